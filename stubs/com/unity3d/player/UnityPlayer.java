package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): UnitySendMessage only logs
 * what the Unity object would receive, as "object.method(message)" under LOG_TAG.
 */
public class UnityPlayer {

	public static final String LOG_TAG = "UnityPlayer";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d(LOG_TAG, gameObject + "." + method + "(" + message + ")");
	}
}
