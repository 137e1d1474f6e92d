/*
 * Follows the game's launch path and lifecycle. A cold launch goes through the splash to
 * GameActivity, and warm splashes hand their wake-up intents to MSDK. A second GameActivity
 * finishes itself, and the back key quits only after confirmation. The Weixin entry activity
 * forwards its intent, and No2GameTools forwards intents only once initialized.
 * Start.waitForHandOver polls the splash until it finishes, and NativeGame's helpers start the
 * game and count the result codes the game receives.
 */
package com.tencent.tmgp.nsrelease;

import static com.tencent.tmgp.nsrelease.Start.waitForHandOver;
import static org.cocos2dx.plugin.NativeGame.execute;
import static org.cocos2dx.plugin.NativeGame.idle;
import static org.cocos2dx.plugin.NativeGame.received;
import static org.cocos2dx.plugin.NativeGame.wakeUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.qqgamemi.Cocos2dxGameJoyAssistant;

import java.security.Permission;

import org.cocos2dx.plugin.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void launcherReachesGameActivityAfterTheSplash() throws Exception {
		// Clearing the singleton makes hasInit at the end reflect this launch, not an
		// initialization left by an earlier test.
		No2GameTools.mNo2GameTools = null;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A cold splash is expected to hold for at least 2000 ms. waitForHandOver polls every 10
		// ms, so the measured time slightly exceeds the real delay.
		long start = System.currentTimeMillis();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		assertTrue(shadowOf(splash).getContentView() instanceof FrameLayout);
		Intent next = waitForHandOver(splash);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		// The game is started through NativeGame so that the next test's start() destroys it.
		GameActivity game = NativeGame.start(next).get();
		assertFalse(game.isFinishing());
		assertTrue(No2GameTools.getInstance().hasInit());
	}

	@Test
	public void warmSplashHandsEveryIntentToMsdk() throws Exception {
		// A prior login gives the channel a platform to log in again with when the wake-up
		// arrives.
		NativeGame.start();
		execute("Action=doLogin");
		String before = received();
		// Wake-up flag 3001 makes the channel log in again, which the game then receives.
		for (int platform : new int[] {WeGame.QQHALL, WeGame.QQPLATID}) {
			// Each round sends one wake-up intent at creation and one through onNewIntent, each
			// with the other platform. Two intents over two rounds give four codes: "1 1 1 1 ".
			ActivityController<LoadingActivity> splash =
					Robolectric.buildActivity(LoadingActivity.class, wakeUp(3001, platform)).setup();
			// WGPlatform.handleCallback posts OnWakeupNotify to the main looper, so idling
			// delivers it and the login it causes.
			idle();
			splash.newIntent(wakeUp(3001, platform == WeGame.QQHALL ? WeGame.QQPLATID : WeGame.QQHALL));
			idle();
			long start = System.currentTimeMillis();
			waitForHandOver(splash.get());
			// A warm splash is expected to hand over in under 1000 ms, unlike the 2000 ms or more
			// of a cold launch.
			assertTrue(System.currentTimeMillis() - start < 1000);
		}
		assertEquals(before + "1 1 1 1 ", received());
	}

	@Test
	public void gameActivityInitializesOnceWhileAlive() {
		// The first GameActivity is expected to show the assistant and register itself with
		// WGPlatform, so any other activity counts as different.
		GameActivity game = NativeGame.start().get();
		assertTrue(Cocos2dxGameJoyAssistant.shown);
		assertTrue(WGPlatform.IsDifferentActivity(new Activity()));
		// The flag is reset so the next assertion can tell whether the second activity showed the
		// assistant again.
		Cocos2dxGameJoyAssistant.shown = false;
		// A second GameActivity, while the first is alive, is expected to finish at once and skip
		// initialization.
		GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertTrue(second.isFinishing());
		assertFalse(Cocos2dxGameJoyAssistant.shown);
		assertFalse(game.isFinishing());
	}

	@Test
	public void backKeyQuitsOnlyWhenConfirmed() {
		GameActivity game = NativeGame.start().get();
		// The back key is consumed and opens a confirm dialog whose message names the app.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(game.getString(R.string.app_name)));
		// The negative button only dismisses the dialog; the game keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// System.exit would end the test JVM, so this manager turns the exit into a
		// SecurityException that carries the status. On Java 18 and later, setting a security
		// manager needs -Djava.security.manager=allow.
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission lets the rest of the test, including the reset in finally,
			// run unchecked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Reaching this line means the positive button never called System.exit.
			fail("System.exit was not reached");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed whatever happens, so later tests and the runner can exit
			// normally.
			System.setSecurityManager(null);
		}
		// After confirming, the game is finishing, the assistant is hidden, and WGPlatform no
		// longer holds a live activity of its own to compare against.
		assertTrue(game.isFinishing());
		assertFalse(Cocos2dxGameJoyAssistant.shown);
		assertFalse(WGPlatform.IsDifferentActivity(new Activity()));
	}

	@Test
	public void weixinEntryHandsItsIntentToMsdk() {
		NativeGame.start();
		execute("Action=doLogin");
		String before = received();
		// The Weixin entry activity is expected to pass its wake-up intent on, finish itself, and
		// cause exactly one result code.
		Activity entry = Robolectric.buildActivity(com.tencent.tmgp.nsrelease.wxapi.WXEntryActivity.class,
				wakeUp(3001, WeGame.WXPLATID)).setup().get();
		idle();
		assertTrue(entry.isFinishing());
		assertEquals(before + "1 ", received());
	}

	@Test
	public void no2GameToolsForwardsIntentsOnlyOnceInitialized() {
		final Intent[] forwarded = new Intent[1];
		// The subclass only records the intent it is handed; it is never created through
		// Robolectric, so no lifecycle runs.
		GameActivity game = new GameActivity() {
			@Override
			protected void onNewIntent(Intent intent) {
				forwarded[0] = intent;
			}
		};
		No2GameTools.mNo2GameTools = null;
		// An intent sent before init must be dropped without failing; only the one sent after init
		// is checked.
		No2GameTools.getInstance().onNewIntent(new Intent());
		No2GameTools.getInstance().init(game);
		Intent intent = new Intent("wake");
		No2GameTools.getInstance().onNewIntent(intent);
		assertSame(intent, forwarded[0]);
	}
}
