/*
 * Unity host activity that sets up the shared message queue and hands incoming intents to Unity
 * through it. On creation it recreates the queue, attaches the app's private preferences and then
 * turns the launch intent into a queued message. Later intents that arrive through onNewIntent
 * take the same path. A notice intent, marked by a true boolean extra, becomes a string of
 * key=value pairs joined by '&', while an ACTION_VIEW intent passes its data URI. Static helpers
 * report and open the notification settings, using the context and instance saved in onCreate.
 */
package com.lanreria.vegastower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

public class VegastowerMainActivity extends UnityPlayerActivity {

	public static final String LOG_TAG = "VegasUnityAar";
	public static final String NOTICE_EXTRA_KEY = "onNotice";
	public static final String SHARED_PREFERENCE_NAME = "VegasTowerUnity";
	/**
	 * Set at the end of onCreate; redirectToNotiSetting starts the settings screen through it, so
	 * it needs onCreate to have run.
	 */
	private static VegastowerMainActivity Instance = null;

	/**
	 * Application context kept statically so the static helpers can run without an activity
	 * argument.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCE_NAME, Activity.MODE_PRIVATE);
		// Recreating the queue drops any earlier instance with its pending messages and ready
		// flag; this must come before setPreferences and onDeeplink, which do nothing without an
		// instance.
		VegastowerMessageQueue.singleton();
		VegastowerMessageQueue.setPreferences(preferences);

		Intent intent = getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		onDeeplink(intent);
		
		Instance = this;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		
		onDeeplink(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static int notiEnabled() {
		// Returns 1 or 0 rather than a boolean; needs onCreate to have set context first.
		return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
	}

	public static void redirectToNotiSetting() {
		Intent intent = new Intent();

		// Above API 25 the settings screen takes the package through the official extra; API 21 to
		// 25 use the "app_package" and "app_uid" extras; older versions fall back to the app
		// details page.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra("app_package", context.getPackageName());
			intent.putExtra("app_uid", context.getApplicationInfo().uid);
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
		}

		Instance.startActivity(intent);
	}

	// push notice 데이터인경우 extras 데이터와 url scheme을 분리
	protected void onDeeplink(Intent intent) {
		if (intent.getExtras() != null) {
			Log.d(LOG_TAG, "onDeeplink hasNoticeKey: { " + intent.getExtras().getBoolean(VegastowerMainActivity.NOTICE_EXTRA_KEY) + " }");
			Log.d(LOG_TAG, "onDeeplink extras: { " + Arrays.toString(intent.getExtras().keySet().toArray()) + " }");
		}
		Log.d(LOG_TAG, "onDeeplink dataString: { " + intent.getDataString() + " }");

		// Example: extras {onNotice=true, id="7"} give something like "onNotice=null&id=7" in
		// key-set order, because getString returns null for non-string values such as the boolean
		// flag.
		String data = "";
		try {
			// The notice flag wins over ACTION_VIEW, so an intent that carries both is sent only
			// as a notice.
			if (intent.getExtras() != null && intent.getExtras().getBoolean(VegastowerMainActivity.NOTICE_EXTRA_KEY)) {

				for(String key : intent.getExtras().keySet()) {
					// The separator goes before every pair except the first, which is detected by
					// data still being empty.
					if(!"".equalsIgnoreCase(data)) {
						data += "&";
					}
					data += key + "=" + intent.getExtras().getString(key);
				}
				Log.d(LOG_TAG, "onDeeplink push notice Data -> jsonData: { "+ data +" }");

				VegastowerMessageQueue.pushMessage(VegastowerMessageQueue.NOTICE, data);

			} else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null) {
				data = intent.getDataString();
				Log.d(LOG_TAG, "onDeeplink push deeplink Data -> data: { " + data + " }");

				VegastowerMessageQueue.pushMessage(VegastowerMessageQueue.DEEPLINK, data);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "onDeeplink error", e);
		}
	}
}
