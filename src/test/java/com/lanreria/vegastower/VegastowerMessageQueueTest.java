/*
 * Checks the static VegastowerMessageQueue API with the main activity launched before each test.
 * Messages pushed under DEEPLINK or NOTICE reach Unity in push order on the ready call, and a
 * ready call with nothing queued sends OnEmpty. pop instead returns only the queued data, first in
 * first out. Other tests cover the string key-value store and the unique user id.
 */
package com.lanreria.vegastower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VegastowerMessageQueueTest {

	/** What the Unity object received, as the stand-in logs it. */
	static List<String> unityGot() {
		// Entries are the "object.method(message)" lines logged under UnityPlayer.LOG_TAG, in
		// logging order.
		List<String> got = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
			got.add(item.msg);
		}
		return got;
	}

	@Before
	public void launch() {
		Robolectric.buildActivity(VegastowerMainActivity.class).setup();
	}

	@Test
	public void readyCallSendsQueuedMessagesInOrderOrEmpty() {
		VegastowerMessageQueue.pushMessage(VegastowerMessageQueue.DEEPLINK, "vegastower://a");
		VegastowerMessageQueue.pushMessage(VegastowerMessageQueue.NOTICE, "roomId=7");
		assertEquals(0, unityGot().size());
		VegastowerMessageQueue.onReadyListener();
		// Each message kind maps to its own Unity method: DEEPLINK to OnDeeplink, NOTICE to
		// OnNotiData.
		assertEquals(List.of("UnityDeeplinks.OnDeeplink(vegastower://a)", "UnityDeeplinks.OnNotiData(roomId=7)"), unityGot());

		launch();
		VegastowerMessageQueue.onReadyListener();
		// The log keeps the earlier two entries, so this OnEmpty is the third, at index 2.
		assertEquals("UnityDeeplinks.OnEmpty()", unityGot().get(2));
	}

	@Test
	public void pollingPopsDataInOrderThenNull() {
		VegastowerMessageQueue.pushMessage(VegastowerMessageQueue.DEEPLINK, "a");
		VegastowerMessageQueue.pushMessage(VegastowerMessageQueue.NOTICE, "b");
		assertTrue(VegastowerMessageQueue.hasMoreElement());
		assertEquals("a", VegastowerMessageQueue.pop());
		assertEquals("b", VegastowerMessageQueue.pop());
		assertFalse(VegastowerMessageQueue.hasMoreElement());
		// An empty queue gives null rather than throwing.
		assertNull(VegastowerMessageQueue.pop());
	}

	@Test
	public void keyValueStore() {
		VegastowerMessageQueue.saveData("coins", "100");
		VegastowerMessageQueue.saveData("level", "3");
		assertEquals("100", VegastowerMessageQueue.getData("coins"));
		VegastowerMessageQueue.deleteData("coins");
		assertNull(VegastowerMessageQueue.getData("coins"));
		assertEquals("3", VegastowerMessageQueue.getData("level"));
		VegastowerMessageQueue.clearData();
		assertNull(VegastowerMessageQueue.getData("level"));
	}

	@Test
	public void uniqueUserIdIsMadeOnceAndKept() {
		String id = VegastowerMessageQueue.getUniqueUserId();
		// The id is 36 characters long, and later calls return the same value.
		assertEquals(36, id.length());
		assertEquals(id, VegastowerMessageQueue.getUniqueUserId());
		launch();
		assertEquals(id, VegastowerMessageQueue.getUniqueUserId());

		// Storing a blank value under the id key makes the next call generate a new id of the same
		// length.
		VegastowerMessageQueue.saveData(VegastowerMessageQueue.USER_UNIQUE_ID, " ");
		String replaced = VegastowerMessageQueue.getUniqueUserId();
		assertNotEquals(id, replaced);
		assertEquals(36, replaced.length());
	}
}
