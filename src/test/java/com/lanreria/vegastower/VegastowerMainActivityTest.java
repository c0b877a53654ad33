/*
 * Drives the main activity through Robolectric launches built from Intent.parseUri strings and
 * checks what reaches Unity, read back through unityGot from the message-queue test. Deeplinks,
 * notice extras and later intents are held until VegastowerMessageQueue.onReadyListener runs and
 * are then sent in order. Other tests cover the manifest (application class, deeplink filter,
 * permissions), the notification checks and settings redirect, and the foreground state that the
 * application tracks across activity starts, stops and destroys.
 */
package com.lanreria.vegastower;

import static com.lanreria.vegastower.VegastowerMessageQueueTest.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lanreria.vegastowercasino.Manifest;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VegastowerMainActivityTest {

	private static final String DEEPLINK = "vegastower://room/7#Intent;action=android.intent.action.VIEW;end";

	/**
	 * A MAIN intent with no data and no extras.
	 */
	private static final String MAIN = "#Intent;action=android.intent.action.MAIN;end";

	private static ActivityController<VegastowerMainActivity> launch(String uri) throws Exception {
		return Robolectric.buildActivity(VegastowerMainActivity.class, Intent.parseUri(uri, 0)).setup();
	}

	@Test
	public void manifestMakesTheApplicationAndTakesDeeplinks() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		assertTrue(application instanceof VegastowerApplication);
		// The BROWSABLE category is added so the lookup matches an intent filter that accepts
		// links opened from outside the app.
		Intent view = Intent.parseUri(DEEPLINK, 0).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(VegastowerMainActivity.class.getName(), application.getPackageManager().resolveActivity(view, 0).activityInfo.name);
	}

	@Test
	public void deeplinkLaunchReachesUnityAfterReady() throws Exception {
		launch(DEEPLINK);
		// The launch alone sends nothing to Unity; delivery waits for the ready call.
		assertEquals(0, unityGot().size());
		VegastowerMessageQueue.onReadyListener();
		assertEquals(List.of("UnityDeeplinks.OnDeeplink(vegastower://room/7)"), unityGot());
	}

	@Test
	public void noticeLaunchSendsEveryExtraAsPair() throws Exception {
		launch("#Intent;B.onNotice=true;S.roomId=7;S.title=Jackpot;end");
		VegastowerMessageQueue.onReadyListener();
		// Strips the "UnityDeeplinks.OnNotiData(" prefix and the closing bracket, leaving a
		// payload such as "onNotice=null&roomId=7&title=Jackpot".
		String pairs = unityGot().get(0).replaceFirst("^UnityDeeplinks\\.OnNotiData\\((.*)\\)$", "$1");
		// Compared as a set, so the order of the pairs does not matter; the boolean onNotice extra
		// is expected to read "onNotice=null".
		assertEquals(Set.of("onNotice=null", "roomId=7", "title=Jackpot"), Set.of(pairs.split("&")));
	}

	@Test
	public void newIntentWaitsForReadyThenGoesAtOnce() throws Exception {
		ActivityController<VegastowerMainActivity> controller = launch(MAIN);
		// A new intent that arrives before the ready call is held, as at launch.
		controller.newIntent(Intent.parseUri("vegastower://a#Intent;action=android.intent.action.VIEW;end", 0));
		assertEquals(0, unityGot().size());
		VegastowerMessageQueue.onReadyListener();
		controller.newIntent(Intent.parseUri("vegastower://b#Intent;action=android.intent.action.VIEW;end", 0));
		// After the ready call, a later intent goes out at once, behind the held one.
		assertEquals(List.of("UnityDeeplinks.OnDeeplink(vegastower://a)", "UnityDeeplinks.OnDeeplink(vegastower://b)"), unityGot());
	}

	@Test
	public void notificationsAnswerAndOpenTheAppsSettings() throws Exception {
		launch(MAIN);
		Application application = RuntimeEnvironment.getApplication();
		// The check returns an int: 1 while notifications are enabled, 0 once the shadow turns
		// them off.
		assertEquals(1, VegastowerMainActivity.notiEnabled());
		shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		assertEquals(0, VegastowerMainActivity.notiEnabled());

		VegastowerMainActivity.redirectToNotiSetting();
		Intent started = shadowOf(application).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
		// The expected value is the app's package name, which differs from the Java package of
		// these classes.
		assertEquals("com.lanreria.vegastowercasino", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
	}

	@Test
	public void appStateFollowsStartsAndStopsAndDestroyEndsTheQueue() throws Exception {
		VegastowerApplication application = (VegastowerApplication) RuntimeEnvironment.getApplication();
		ActivityController<VegastowerMainActivity> first = launch(MAIN);
		// The first start moves the state to RETURNED_TO_FOREGROUND; a second running activity
		// only gives FOREGROUND.
		assertEquals(ApplicationState.RETURNED_TO_FOREGROUND, application.getApplicationState());
		assertTrue(application.isReturnedForground());
		ActivityController<VegastowerMainActivity> second = launch(MAIN);
		assertEquals(ApplicationState.FOREGROUND, application.getApplicationState());
		first.pause().stop();
		// With one of the two activities still started, stopping the other leaves the app in the
		// foreground.
		assertEquals(ApplicationState.FOREGROUND, application.getApplicationState());
		second.pause().stop();
		assertEquals(ApplicationState.BACKGROUND, application.getApplicationState());
		assertFalse(application.isReturnedForground());

		// Destroying an unrelated plain Activity leaves the queue in the foreground; only
		// destroying the main activity ends it.
		Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
		assertTrue(VegastowerMessageQueue.isForeground());
		first.destroy();
		assertFalse(VegastowerMessageQueue.isForeground());
		VegastowerMessageQueue.pushMessage(VegastowerMessageQueue.DEEPLINK, "vegastower://lost");
		VegastowerMessageQueue.onReadyListener();
		// After that destroy, a pushed message and a ready call deliver nothing.
		assertEquals(0, unityGot().size());
	}

	@Test
	public void manifestDeclaresThePermissions() throws Exception {
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		for (String name : new String[] { Manifest.permission.C2D_MESSAGE, Manifest.permission.RECEIVE_ADM_MESSAGE, Manifest.permission.vegastowercasino }) {
			assertEquals(name, packageManager.getPermissionInfo(name, 0).name);
		}
	}

	@Test
	public void viewWithoutDataOrExtrasWithoutNoticeLeaveOnlyEmpty() throws Exception {
		// The first URI is a VIEW intent with no data; the second has extras but no onNotice flag.
		// Each launch plus ready call yields one OnEmpty.
		for (String uri : new String[] { "#Intent;action=android.intent.action.VIEW;end", "#Intent;S.roomId=7;end" }) {
			launch(uri);
			VegastowerMessageQueue.onReadyListener();
		}
		assertEquals(List.of("UnityDeeplinks.OnEmpty()", "UnityDeeplinks.OnEmpty()"), unityGot());
	}
}
