/*
 * Stand-in for MSDK's sign-in platform; no QQ or Weixin server is reached. It keeps one local
 * login record, signs in with fresh tokens and answers the observer on the main looper. A wake-up
 * intent carries its answer as extras: "flag", "platform", and "open_id" for flag 3003.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;

import java.util.UUID;

public class WGPlatform {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Activity sActivity = null;
	private static Context sContext = null;
	private static WGPlatformObserver sObserver = null;
	private static LoginRet sRecord = null;
	private static LoginRet sPending = null;

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		sActivity = activity;
		sContext = activity.getApplicationContext();
	}

	public static boolean IsDifferentActivity(Activity activity) {
		return sActivity != null && sActivity != activity && !sActivity.isDestroyed();
	}

	public static void onDestory(Activity activity) {
		if (sActivity == activity) {
			sActivity = null;
		}
	}

	public static void WGSetPermission(int permissions) {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void WGSetObserver(WGPlatformObserver observer) {
		sObserver = observer;
	}

	public static void WGLogin(EPlatform platform) {
		if (platform == EPlatform.ePlatform_Weixin && !isInstalled("com.tencent.mm")) {
			LoginRet ret = new LoginRet();
			ret.flag = 2000;
			ret.platform = WeGame.WXPLATID;
			ret.desc = "Weixin is not installed";
			notifyLogin(ret);
			return;
		}
		int id = platform == EPlatform.ePlatform_QQ ? WeGame.QQPLATID : WeGame.WXPLATID;
		// Each login here makes a new random open id, unlike QQ and Weixin, which give the same
		// user the same open id for one app.
		sRecord = newLogin(id, UUID.randomUUID().toString());
		notifyLogin(sRecord);
	}

	public static void WGLoginWithLocalInfo() {
		if (sRecord == null) {
			LoginRet ret = new LoginRet();
			ret.flag = -2;
			ret.desc = "no local login record";
			notifyLogin(ret);
		} else {
			notifyLogin(sRecord);
		}
	}

	public static void WGLogout() {
		sRecord = null;
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		if (sRecord != null) {
			ret.flag = sRecord.flag;
			ret.desc = sRecord.desc;
			ret.platform = sRecord.platform;
			ret.open_id = sRecord.open_id;
			ret.pf = sRecord.pf;
			ret.pf_key = sRecord.pf_key;
			ret.token.addAll(sRecord.token);
		}
	}

	/** Switches to the pending wake-up account (true) or keeps the local one (false). */
	public static boolean WGSwitchUser(boolean switchToLaunchUser) {
		LoginRet chosen = switchToLaunchUser ? sPending : sRecord;
		sPending = null;
		if (chosen == null) {
			return false;
		}
		sRecord = chosen;
		notifyLogin(sRecord);
		return true;
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return intent.getIntExtra("platform", 0) == WeGame.QQHALL;
	}

	/** Answers OnWakeupNotify for a wake-up intent; a plain launch carries no flag. */
	public static boolean handleCallback(Intent intent) {
		if (intent == null || !intent.hasExtra("flag")) {
			return false;
		}
		final WakeupRet ret = new WakeupRet();
		ret.flag = intent.getIntExtra("flag", -1);
		ret.platform = intent.getIntExtra("platform", 0);
		if (ret.flag == 3003) {
			sPending = newLogin(ret.platform, intent.getStringExtra("open_id"));
		}
		sHandler.post(() -> sObserver.OnWakeupNotify(ret));
		return true;
	}

	private static LoginRet newLogin(int platform, String openId) {
		LoginRet ret = new LoginRet();
		ret.flag = 0;
		ret.platform = platform;
		ret.open_id = openId;
		boolean weixin = platform == WeGame.WXPLATID;
		ret.pf = weixin ? "wechat" : "qq";
		ret.pf_key = UUID.randomUUID().toString();
		for (int type : weixin ? new int[] {3, 5} : new int[] {1, 2}) {
			ret.token.add(new TokenRet(type, UUID.randomUUID().toString()));
		}
		return ret;
	}

	private static void notifyLogin(final LoginRet ret) {
		sHandler.post(() -> sObserver.OnLoginNotify(ret));
	}

	private static boolean isInstalled(String packageName) {
		try {
			sContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
