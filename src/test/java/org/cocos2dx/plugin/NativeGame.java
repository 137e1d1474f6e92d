package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tmgp.nsrelease.GameActivity;
import com.tencent.tmgp.nsrelease.Start;

import java.util.Hashtable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the native game's part in the tests: starts GameActivity, loads the channel plug-in and
 * sends it requests; received() lists the result codes that libgame's stand-in got.
 */
public class NativeGame {
	public static ChannelAndroid channel;
	private static ActivityController<GameActivity> sGame;

	public static ActivityController<GameActivity> start() {
		return start(null);
	}

	/** Ends the game that an earlier test left alive, then starts a new one with the intent. */
	public static ActivityController<GameActivity> start(Intent intent) {
		if (sGame != null && !sGame.get().isDestroyed()) {
			sGame.pause().stop().destroy();
		}
		sGame = Robolectric.buildActivity(GameActivity.class, intent).setup();
		channel = new ChannelAndroid(sGame.get());
		return sGame;
	}

	/** Sends "Key=value" pairs to the plug-in and runs what that posts to the main looper. */
	public static Hashtable<String, String> execute(String... pairs) {
		Hashtable<String, String> ret = channel.execute(Start.cpInfo(String.join(" ", pairs)));
		idle();
		return ret;
	}

	/** The login record that MSDK keeps. */
	public static LoginRet record() {
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		return ret;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An intent with which QQ, Weixin or the game hall wakes the game. */
	public static Intent wakeUp(int flag, int platform) {
		return new Intent().putExtra("flag", flag).putExtra("platform", platform);
	}

	public static native String received();
}
