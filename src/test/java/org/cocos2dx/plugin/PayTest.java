/*
 * Checks paying through the channel plug-in. The test logs in, sends pay requests, and reads what
 * reached the UnipayPlugAPI log tag, the latest toast and the game's result codes. It also calls
 * the pay callback directly, and checks that the payment service stays bound only while the game
 * is started.
 */
package org.cocos2dx.plugin;

import static org.cocos2dx.plugin.NativeGame.execute;
import static org.cocos2dx.plugin.NativeGame.idle;
import static org.cocos2dx.plugin.NativeGame.received;
import static org.cocos2dx.plugin.NativeGame.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;

import com.tencent.msdk.api.LoginRet;
import com.tencent.tmgp.nsrelease.GameActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Takes the newest message logged under UnipayPlugAPI; with none logged, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static String lastPayment() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnipayPlugAPI");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void payCallsUnipayWithTheLoginAndTheItemsImage() {
		GameActivity game = NativeGame.start().get();
		execute("Action=doLogin");
		LoginRet login = record();
		String before = received();
		// mc=0 with money=60 is expected to log the open id and QQ's type-2 token, then fixed
		// values, pf and pf_key, then the amount. resData is compared through Arrays.hashCode of
		// the image bytes from getFushiData.
		execute("Action=pay", "mc=0", "money=60");
		assertEquals("SaveGameCoinsWithNum " + String.join(" ", login.open_id, login.getTokenByType(2), "openid",
				"kp_actoken", "1", login.pf, login.pf_key, "common", "60") + " resData "
				+ Arrays.hashCode(game.getFushiData()), lastPayment());
		// This request shows the given toast and sends the game no code.
		assertEquals("充值失败请稍后再试~~", ShadowToast.getTextOfLatestToast());
		assertEquals(before, received());
		// mc=1 is expected to pick getYueKaData's image, and the amount 30 follows.
		execute("Action=pay", "mc=1", "money=30");
		assertTrue(lastPayment().endsWith(" 30 resData " + Arrays.hashCode(game.getYueKaData())));
	}

	@Test
	public void paySuccessTellsTheGame() throws Exception {
		NativeGame.start();
		String before = received();
		// Calling the stored pay callback directly with zeros and 60 is expected to show the given
		// toast and send the game code 7.
		QQPlay.getInstance().unipayStubCallBack.UnipayCallBack(0, 0, 0, 0, 60, "", "");
		idle();
		assertEquals("购买成功！符石稍后送达~~", ShadowToast.getTextOfLatestToast());
		assertEquals(before + "7 ", received());
	}

	@Test
	public void paymentServiceIsBoundWhileTheGameIsStarted() {
		ActivityController<GameActivity> game = NativeGame.start();
		Application app = RuntimeEnvironment.getApplication();
		// Starting the game is expected to bind exactly one service connection.
		List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
		assertEquals(1, bound.size());
		ServiceConnection payment = bound.get(0);
		// Stopping the game must unbind that same connection, leaving none bound.
		game.pause().stop();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(payment));
	}
}
