package com.lanreria.vegastower;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric as Android launches it, with the intent given as
 * -Dintent='...' (an Intent.parseUri string; none: a plain MAIN launch), then makes the Unity
 * scene's ready call. Run: mvn -q test -Dtest=VegastowerLauncher -Dintent='...'
 */
@RunWith(RobolectricTestRunner.class)
public class VegastowerLauncher {

	@Test
	public void launch() throws Exception {
		// Prints Robolectric's log, including every Unity message, to the console so the run shows
		// what Unity received.
		ShadowLog.stream = System.out;
		String uri = System.getProperty("intent", "");
		Intent intent = uri.isEmpty() ? new Intent(Intent.ACTION_MAIN) : Intent.parseUri(uri, 0);
		Robolectric.buildActivity(VegastowerMainActivity.class, intent).setup();
		// Messages queued during the launch reach Unity only after this ready call.
		VegastowerMessageQueue.onReadyListener();
	}
}
