/*
 * Drives the channel plug-in the way the native game does. Key=value requests go through
 * NativeGame.execute, which also idles the main looper. Outcomes are read from the result codes
 * the game received, from MSDK's login record, or from the dialogs and activities the plug-in
 * opens. Every test starts a new GameActivity and plug-in in setUp. Wake-ups arrive through the
 * Weixin entry activity, which hands its intent to WGPlatform.handleCallback; the resulting
 * observer calls are then run by idling.
 */
package org.cocos2dx.plugin;

import static org.cocos2dx.plugin.NativeGame.execute;
import static org.cocos2dx.plugin.NativeGame.idle;
import static org.cocos2dx.plugin.NativeGame.received;
import static org.cocos2dx.plugin.NativeGame.record;
import static org.cocos2dx.plugin.NativeGame.wakeUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tmgp.nsrelease.GameActivity;
import com.tencent.tmgp.nsrelease.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndroidTest {
	private ActivityController<GameActivity> game;

	@Before
	public void setUp() {
		// A fresh activity and plug-in per test keep each test's chosen platform separate, but
		// WGPlatform's static login record is not reset here.
		game = NativeGame.start();
	}

	/**
	 * Builds the entry activity with a wake-up intent, then idles so the posted OnWakeupNotify and
	 * any login it triggers reach the game.
	 */
	private static void wakeUpWith(Intent intent) {
		Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
		idle();
	}

	@Test
	public void qqLoginTellsTheGameAndFillsTheProfile() {
		String before = received();
		execute("Action=doLogin");
		// A QQ login adds code 1 to what the game received.
		assertEquals(before + "1 ", received());
		LoginRet login = record();
		assertEquals(WeGame.QQPLATID, login.platform);
		Hashtable<String, String> profile = execute("Action=getCurrentUserProfile");
		// Both uId and openId carry the open id. token is QQ's type-1 token, and payTaken the
		// type-2 token. sessionId is the fixed text "openid".
		assertEquals(login.open_id, profile.get("uId"));
		assertEquals(login.open_id, profile.get("openId"));
		assertEquals(login.getTokenByType(1), profile.get("token"));
		assertEquals(login.getTokenByType(2), profile.get("payTaken"));
		assertEquals(login.pf, profile.get("pf"));
		assertEquals(login.pf_key, profile.get("pf_key"));
		assertEquals("openid", profile.get("sessionId"));
	}

	@Test
	public void weixinLoginNeedsItsApp() {
		String before = received();
		// With no com.tencent.mm package, WGPlatform answers flag 2000, which the game receives as
		// code 10.
		execute("Action=doLoginWX");
		assertEquals(before + "10 ", received());
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Installing the package through the shadow package manager makes WGPlatform's check
		// succeed, so the second attempt logs in (code 1).
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		execute("Action=doLoginWX");
		assertEquals(before + "10 1 ", received());
		LoginRet login = record();
		Hashtable<String, String> token = execute("Action=getWXToken");
		// Weixin's type-3 token fills both token and payTaken.
		assertEquals(login.getTokenByType(3), token.get("token"));
		assertEquals(login.getTokenByType(3), token.get("payTaken"));
	}

	@Test
	public void reLoginRepeatsTheChosenPlatformUntilLogout() {
		execute("Action=doLogin");
		String first = record().open_id;
		String before = received();
		// reLogin repeats the QQ login. WGPlatform.WGLogin makes a new random open id each time,
		// so it differs from the first one.
		execute("Action=reLogin");
		assertEquals(before + "1 ", received());
		assertEquals(WeGame.QQPLATID, record().platform);
		assertFalse(first.equals(record().open_id));
		// After logout, reLogin is expected to send no further code. record() then finds no login
		// record and keeps LoginRet's empty open id.
		execute("Action=doLogout");
		execute("Action=reLogin");
		assertEquals(before + "1 ", received());
		assertEquals("", record().open_id);
	}

	@Test
	public void enterBBSOpensOnlyAGivenUrl() {
		// An empty url opens nothing.
		execute("Action=enterBBS", "url=");
		assertNull(shadowOf(game.get()).getNextStartedActivity());
		execute("Action=enterBBS", "url=https://bbs.example.com/");
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://bbs.example.com/"), intent.getData());
	}

	@Test
	public void loginFlagsOtherThanSuccessDoNotTellTheGame() {
		execute("Action=doLogin");
		String before = received();
		// Clearing the record makes WGLoginWithLocalInfo answer flag -2 instead of the stored
		// login.
		WGPlatform.WGLogout();
		// No local record: flag -2 logs in again on the chosen platform.
		WGPlatform.WGLoginWithLocalInfo();
		idle();
		assertEquals(before + "1 ", received());
		// Flag 1001 goes straight to a new callback of the current plug-in, bypassing WGPlatform,
		// and is expected to give the game no code.
		LoginRet cancelled = new LoginRet();
		cancelled.flag = 1001;
		NativeGame.channel.new MsdkCallback().OnLoginNotify(cancelled);
		idle();
		assertEquals(before + "1 ", received());
	}

	@Test
	public void wakeUpChecksTheLoginRecordOrLogsInAgain() {
		execute("Action=doLogin");
		String before = received();
		// With a login record present, flag 3004 adds no code.
		wakeUpWith(wakeUp(3004, WeGame.QQPLATID));
		assertEquals(before, received());
		WGPlatform.WGLogout();
		// After logout, flag 0 gives one login. Flags 3001 and -1 each give one more, so three
		// codes in all: "1 1 1 ".
		wakeUpWith(wakeUp(0, WeGame.QQPLATID));
		assertEquals(before + "1 ", received());
		wakeUpWith(wakeUp(3001, WeGame.QQPLATID));
		wakeUpWith(wakeUp(-1, WeGame.QQPLATID));
		assertEquals(before + "1 1 1 ", received());
	}

	@Test
	public void wakeUpWithAnotherAccountAsksWhichToUse() {
		execute("Action=doLogin");
		String before = received();
		// Flag 3003 makes WGPlatform store a pending login for this open_id, and the plug-in is
		// expected to ask in an AlertDialog. The neutral button is expected to take the launching
		// account.
		wakeUpWith(wakeUp(3003, WeGame.QQPLATID).putExtra("open_id", "launching-account"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("launching-account", record().open_id);
		assertEquals(before + "1 ", received());
		// Without a pending account the switch fails, and the chosen platform logs in again.
		wakeUpWith(wakeUp(3003, WeGame.QQPLATID).putExtra("open_id", "other-account"));
		// The record is cleared between the wake-up and the click. The positive button must
		// therefore not end on the launching account: the single new code comes from a fresh login
		// with a new open id.
		WGPlatform.WGLogout();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(before + "1 1 ", received());
		assertFalse("other-account".equals(record().open_id));
	}

	@Test
	public void crashMessageCarriesTheTimeOfDay() throws Exception {
		long now = System.currentTimeMillis();
		// The callback is built on the plug-in's current instance and asked for its crash text.
		String message = NativeGame.channel.new MsdkCallback().OnCrashExtMessageNotify();
		// The time follows the last " on ". The format has whole seconds, so the 2000 ms window
		// covers the dropped milliseconds and the time the test takes.
		String time = message.substring(message.lastIndexOf(" on ") + 4);
		long printed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		assertTrue(message, Math.abs(printed - now) < 2000);
	}

	@Test
	public void resumeAfterHalfAnHourLogsInWithTheLocalRecord() throws Exception {
		execute("Action=doLogin");
		String before = received();
		// pauseTime is private and held in seconds, so the test sets it by reflection after
		// pause(), which would otherwise overwrite it.
		Field pauseTime = GameActivity.class.getDeclaredField("pauseTime");
		pauseTime.setAccessible(true);
		game.pause();
		// now − 1800 + 1 means 1799 s paused, under half an hour, so resume is expected to do
		// nothing. The +1 keeps it under even if the clock ticks.
		pauseTime.setLong(game.get(), System.currentTimeMillis() / 1000 - 30 * 60 + 1);
		game.resume();
		idle();
		assertEquals(before, received());
		// A freshly loaded plug-in has chosen no platform; the local record still says QQ.
		NativeGame.channel = new ChannelAndroid(game.get());
		// Here the pause is now − 1800 − 2, that is 1802 s, so resume is expected to log in with
		// the local record.
		game.pause();
		pauseTime.setLong(game.get(), System.currentTimeMillis() / 1000 - 30 * 60 - 2);
		game.resume();
		// Running just one task shows the ProgressDialog before the posted login answer is
		// delivered. The idle after it delivers the answer, which closes the dialog.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
		idle();
		assertFalse(waiting.isShowing());
		assertEquals(before + "1 ", received());
		// The profile's token must match the stored record, showing that the plug-in took the
		// local login.
		assertEquals(record().getTokenByType(1), execute("Action=getCurrentUserProfile").get("token"));
	}
}
