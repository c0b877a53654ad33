/*
 * Holds one static instance that buffers messages for Unity until Unity signals it is ready, and
 * also wraps the app's shared preferences as a small key-value store. Messages pushed before
 * onReadyListener are queued in order. onReadyListener then delivers them all, or sends an empty
 * notice when there were none, and later pushes go straight to Unity. singleton replaces any
 * existing instance and onDestory tears it down; while no instance exists, most static entry
 * points do nothing or return null or false.
 */
package com.lanreria.vegastower;

import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;
import java.util.Vector;

public class VegastowerMessageQueue {

	private static VegastowerMessageQueue instance = null;

	/**
	 * True only between singleton and onDestory; isForeground combines it with a non-null
	 * instance.
	 */
	private static boolean isStart = false;

	/**
	 * Unity game object that receives every UnitySendMessage call; the method constants below name
	 * its handlers.
	 */
	private static final String UNITY_OBJECT_NAME = "UnityDeeplinks";

	/**
	 * Preferences key under which getUniqueUserId stores its generated ID.
	 */
	public static final String USER_UNIQUE_ID					= "VegasTowerUserUniqueID";
	public static final String	NOTICE							= "OnNotiData";
	public static final String	DEEPLINK						= "OnDeeplink";
	public static final String	EMPTY							= "OnEmpty";

	private SharedPreferences preferences;

	private String uniqueUserId;

	public static final synchronized void singleton() {
		Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue Create Singleton -> singleton: {" + (instance != null) + "}");
		// Tearing down first clears any old queue, so pending messages and the ready flag never
		// carry over into the new instance.
		VegastowerMessageQueue.onDestory();

		instance = new VegastowerMessageQueue();
		isStart = true;
	}

	public static final synchronized void onDestory() {
		Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue Destory Singleton -> singleton: {" + (instance != null) + "}");
		if (instance != null) {
			instance.destory();
		}
		instance = null;
		isStart = false;
	}
	
	public static final synchronized void onReadyListener() {
		Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue call metohd onReadyListener -> singleton: {" + (instance != null) + "}");
		if (instance != null) {
			// The flag is set before draining so that later pushMessage calls skip the queue; both
			// methods hold the class lock, so a push cannot interleave with the drain.
			instance.isReadyListener = true;
			
			Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue set readyListener -> queueSize: {" + instance.queue.size() + "}");
			// Unity always gets at least one callback here: an empty message when nothing was
			// waiting, otherwise each queued message in push order.
			if(instance.queue.size() == 0) {
				instance.sendEmptyToUnity();
			}else{
				Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue start send message loop -> queueSize: {" + instance.queue.size() + "}");
				// Removing index 0 on each pass keeps first-in-first-out order; for example, a
				// notice and then a deeplink pushed at launch arrive in that order.
				while(instance.queue.size() > 0) {
					VegastowerMessage message = instance.queue.remove(0);
					instance.sendMessageToUnity(message);
				}
			}
		}
	}

	public static synchronized void pushMessage(String method, String data) {
		Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue call method pushMessage -> method: { " + method + " }, data: {" + data + "}, createSingleton: {" + (instance != null) + "}");
		// Pushes made while no instance exists, such as after the main activity is destroyed, are
		// silently dropped.
		if (instance != null) {
			VegastowerMessage message = new VegastowerMessage(method, data);
			Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue create message pushMessage -> message: { " + message + " }, isReadyListener: {" + instance.isReadyListener + "}");
			// Before Unity is ready, messages are buffered; afterwards they are sent at once and
			// never queued.
			if (instance.isReadyListener) {
				instance.sendMessageToUnity(message);
			} else {
				instance.queue.add(message);
			}
		}
	}

	public static void saveData(String key, String value) {
		if (instance != null) {
			if (instance.getPreferencesObject() != null) {
				SharedPreferences.Editor editor = instance.getPreferencesObject().edit();
				editor.putString(key, value);
				// commit writes synchronously; its boolean result is not checked.
				editor.commit();
				
				Log.d(VegastowerMainActivity.LOG_TAG, "saveData -> key: {"+ key +"}, value: {"+ value +"}");
			}
		}
	}

	public static String getData(String key) {
		if (instance != null) {
			if (instance.getPreferencesObject() != null) {
				// Returns null for a missing key, and also when there is no instance or no
				// preferences.
				return instance.getPreferencesObject().getString(key, null);
			}
		}
		return null;
	}

	public static void deleteData(String key) {
		if (instance != null) {
			if (instance.getPreferencesObject() != null) {
				SharedPreferences.Editor editor = instance.getPreferencesObject().edit();
				editor.remove(key);
				editor.commit();
			}
		}
	}

	public static void clearData() {
		if (instance != null) {
			if (instance.getPreferencesObject() != null) {
				SharedPreferences.Editor editor = instance.getPreferencesObject().edit();
				editor.clear();
				editor.commit();
			}
		}
	}

	/**
	 * A new instance starts without preferences, so every store call silently does nothing until
	 * this runs.
	 */
	protected static void setPreferences(SharedPreferences preferences) {

		if (instance != null) {
			instance.setPreferencesObject(preferences);
		}
	}

	public static String getUniqueUserId() {

		String uniqueId = null;

		if (instance != null) {
			uniqueId = getData(VegastowerMessageQueue.USER_UNIQUE_ID);
			// A missing or blank stored ID is replaced by a random UUID and saved, so later calls
			// return the same value for as long as the preferences keep it.
			if (uniqueId == null || "".equals(uniqueId.trim())) {
				uniqueId = UUID.randomUUID().toString();
				Log.d(VegastowerMainActivity.LOG_TAG, "UniqueID From UUID.randomUUID() : " + uniqueId);
				setUniqueUserId(uniqueId);
			} else {
				Log.d(VegastowerMainActivity.LOG_TAG, "UniqueID From SharedPreferences : " + uniqueId);
			}
		}

		return uniqueId;
	}

	protected static void setUniqueUserId(String id) {
		if (instance != null) {
			saveData(VegastowerMessageQueue.USER_UNIQUE_ID, id);
		}
	}

	/**
	 * The null check on queue covers the state that destory leaves behind.
	 */
	public static boolean hasMoreElement() {
		if (instance != null) {
			if (instance.queue != null) {
				return instance.queue.size() > 0;
			}
		}
		return false;
	}

	/**
	 * Takes the oldest queued message but returns only its data, dropping the method name.
	 */
	public static String pop() {
		if (!VegastowerMessageQueue.hasMoreElement()) {
			return null;
		} else {
			VegastowerMessage message = instance.queue.remove(0);
			return message.getData();
		}
	}

	/**
	 * Reports whether a live queue instance exists, not the activity visibility tracked by the
	 * application class.
	 */
	public static boolean isForeground() {
		return isStart && instance != null;
	}
	
	private VegastowerMessageQueue() {
		this.isReadyListener = false;
	}
	
	/**
	 * False from construction until onReadyListener; while false, pushMessage buffers.
	 */
	private boolean isReadyListener = false;

	private Vector<VegastowerMessage> queue = new Vector<VegastowerMessage>();

	private void sendMessageToUnity(VegastowerMessage message) {
		Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue call sendMessageToUnity -> message: { " + message + " }, queueSize: {" + queue.size() + "}");
		// Exceptions from the Unity bridge are logged and swallowed, so a failed send loses only
		// that message and the drain loop continues.
		try {
			UnityPlayer.UnitySendMessage(VegastowerMessageQueue.UNITY_OBJECT_NAME, message.getMethod(), message.getData());
			Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue sendMessageToUnity complete -> message: { " + message + " }, queueSize: {" + queue.size() + "}");
		} catch (Exception e) {
			Log.e(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue sendMessageToUnity error -> message: { " + message + " }, queueSize: {" + queue.size() + "}", e);
		}
	}
	
	private void sendEmptyToUnity() {
		Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue call sendEmptyToUnity -> queueSize: {" + queue.size() + "}");
		try {
			UnityPlayer.UnitySendMessage(VegastowerMessageQueue.UNITY_OBJECT_NAME, VegastowerMessageQueue.EMPTY, "");
			Log.d(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue sendEmptyToUnity complete -> queueSize: {" + queue.size() + "}");
		} catch (Exception e) {
			Log.e(VegastowerMainActivity.LOG_TAG, "VegastowerMessageQueue sendMessageToUnity error -> queueSize: {" + queue.size() + "}", e);
		}
	}

	private void setPreferencesObject(SharedPreferences pre) {
		this.preferences = pre;
	}

	private SharedPreferences getPreferencesObject() {
		return this.preferences;
	}

	private void setUniqueUserIdString(String id) {
		this.uniqueUserId = id;
	}

	private String getUniqueUserIdString() {
		return this.uniqueUserId;
	}

	/**
	 * Clears the flag and the queue so pending messages are discarded rather than delivered.
	 */
	private void destory() {
		this.isReadyListener = false;
		if(this.queue != null) {
			this.queue.clear();
		}
		this.queue = null;
	}
}
