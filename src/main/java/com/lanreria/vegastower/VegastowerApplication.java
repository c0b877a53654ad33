/*
 * Tracks whether the app is in the background or the foreground by counting activities that have
 * started but not yet stopped. It registers itself for activity lifecycle callbacks when it is
 * created. Starting the first activity marks a return to the foreground, further starts mark plain
 * foreground, and stopping the last one marks background. The other callbacks only log the counter
 * and the state, except that destroying the main activity tears down the shared message queue.
 */
package com.lanreria.vegastower;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class VegastowerApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Count of activities between onActivityStarted and onActivityStopped; 0 means none is
	 * started.
	 */
	private int running = 0;

	/**
	 * Stays null until the first activity starts, so callers of getApplicationState must handle
	 * null.
	 */
	private ApplicationState applicationState;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering itself is what drives the counter; without this line no callbacks arrive and
		// the state stays null.
		registerActivityLifecycleCallbacks(this);
	}

	public ApplicationState getApplicationState() {
		return this.applicationState;
	}

	/**
	 * True only while the latest start took the counter from 0 to 1; a second concurrent start
	 * turns the state into FOREGROUND.
	 */
	public boolean isReturnedForground() {
		if (this.applicationState != null) {
			if (this.applicationState == ApplicationState.RETURNED_TO_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Log.d(VegastowerMainActivity.LOG_TAG, "onActivityCreated -> running: " + running + ", ApplicationState: " + this.applicationState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		++running;
		// Example: from background, starting A makes running 1 (RETURNED_TO_FOREGROUND), and
		// starting B before A stops makes it 2 (FOREGROUND).
		if (running == 1) {
			this.applicationState = ApplicationState.RETURNED_TO_FOREGROUND;
		} else if (running > 1) {
			this.applicationState = ApplicationState.FOREGROUND;
		}
		Log.d(VegastowerMainActivity.LOG_TAG, "onActivityStarted -> running: " + running + ", ApplicationState: " + this.applicationState);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.d(VegastowerMainActivity.LOG_TAG, "onActivityResumed -> running: " + running + ", ApplicationState: " + this.applicationState);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.d(VegastowerMainActivity.LOG_TAG, "onActivityPaused -> running: " + running + ", ApplicationState: " + this.applicationState);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		--running;
		// Only the last stop switches to BACKGROUND; with running still above 0 the earlier state
		// is kept, so A and B running then B stopping leaves FOREGROUND.
		if (running == 0) {
			this.applicationState = ApplicationState.BACKGROUND;
		}
		Log.d(VegastowerMainActivity.LOG_TAG, "onActivityStopped -> running: " + running + ", ApplicationState: " + this.applicationState);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		Log.d(VegastowerMainActivity.LOG_TAG, "onActivitySaveInstanceState -> running: " + running + ", ApplicationState: " + this.applicationState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Log.d(VegastowerMainActivity.LOG_TAG, "onActivityDestroyed -> running: " + running + ", ApplicationState: " + this.applicationState);
		// Only a destroyed main activity tears down the message queue, discarding pending messages
		// and the Unity-ready flag; other activities leave it to the main activity.
		if (activity instanceof VegastowerMainActivity) {
			VegastowerMessageQueue.onDestory();
		}
	}
}
