/*
 * Checks MooHelper's JSON requests on a freshly started GameActivity: the game version, the device
 * id, opening a url, placing and removing web views in the game's frame layout, and an unknown
 * type. Each test builds a request string, passes it to MooHelper.process and compares the JSON it
 * returns. Where a request acts on the main looper, NativeGame.idle runs that work before the
 * frame layout is read.
 */
package com.bradenex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.tmgp.nsrelease.GameActivity;

import org.cocos2dx.plugin.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MooHelperTest {
	private GameActivity game;

	/**
	 * NativeGame.start ends any game an earlier test left alive, so MooHelper works against this
	 * test's own activity.
	 */
	@Before
	public void setUp() {
		game = NativeGame.start().get();
	}

	@Test
	public void gameVersionIsTheManifestsVersionName() throws Exception {
		// The expected version is 1.0, which the test's name ties to the manifest's versionName.
		assertEquals("{\"version\":\"1.0\"}", MooHelper.process("{\"type\":\"game_version\"}"));
	}

	@Test
	public void deviceIdIsTheDevicesId() throws Exception {
		// Robolectric's TelephonyManager shadow throws SecurityException from getDeviceId unless
		// READ_PHONE_STATE is granted, so the permission is granted before the id is set and read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("{\"id\":\"860000000000001\"}", MooHelper.process("{\"type\":\"get_deviceid\"}"));
		// The JSON answer and MooHelper.getDeviceId are expected to give the same id.
		assertEquals("860000000000001", MooHelper.getDeviceId());
	}

	@Test
	public void openUrlOpensIt() throws Exception {
		// open_url answers an empty string; its effect is a VIEW intent started from the game
		// activity.
		assertEquals("", MooHelper.process("{\"type\":\"open_url\",\"url\":\"https://www.example.com/\"}"));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://www.example.com/"), intent.getData());
	}

	@Test
	public void webViewsShowInTheFrameLayoutUntilRemoved() throws Exception {
		FrameLayout frame = game.getFrameLayout();
		int views = frame.getChildCount();
		// The width is fractional and winSize is given so the test can check how both are turned
		// into layout values.
		String show = "{\"type\":\"show_webview\",\"x\":10,\"y\":100,\"width\":300.7,\"height\":200,"
				+ "\"url\":\"https://www.example.com/\",\"winSize\":{\"width\":640,\"height\":960}}";
		// Two identical requests get ids 1 and 2 in this test.
		assertEquals("{\"id\":1}", MooHelper.process(show));
		assertEquals("{\"id\":2}", MooHelper.process(show));
		// The views are added on the main looper, so the test idles before counting children.
		NativeGame.idle();
		assertEquals(views + 2, frame.getChildCount());
		WebView first = (WebView) frame.getChildAt(views);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) first.getLayoutParams();
		// 300.7 is expected to become 300, a truncation rather than a rounding.
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals(10, params.leftMargin);
		// The top margin is expected to be y minus (winSize height − 800): 100 − (960 − 800) =
		// −60. The left margin keeps x = 10.
		assertEquals(100 - (960 - 800), params.topMargin);
		assertEquals("https://www.example.com/", shadowOf(first).getLastLoadedUrl());
		// Removing by id answers an empty string. After idling, only the first view is gone, so
		// the count drops from views + 2 to views + 1.
		assertEquals("", MooHelper.process("{\"type\":\"remove_webview\",\"id\":1}"));
		NativeGame.idle();
		assertEquals(views + 1, frame.getChildCount());
		assertFalse(frame.indexOfChild(first) >= 0);
	}

	@Test
	public void unknownTypeAnswersNothing() throws Exception {
		// An unknown type answers an empty string and starts no activity.
		assertEquals("", MooHelper.process("{\"type\":\"no_such_request\"}"));
		assertTrue(shadowOf(game).getNextStartedActivity() == null);
	}
}
