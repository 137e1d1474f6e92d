package com.tencent.tmgp.nsrelease;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bradenex.lib.MooHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.cocos2dx.plugin.ChannelAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, under Robolectric. It does what the Android launcher and the native game do: starts
 * LoadingActivity, waits for the splash to hand over, creates GameActivity from that intent, loads
 * the ChannelAndroid plug-in, then takes the game's requests from the file named by -Dinput, one a
 * line: a JSON object goes to MooHelper.process, Key=value pairs to ChannelAndroid.execute. It
 * prints each answer, and each toast that the request shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		Intent next = waitForHandOver(splash);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		ChannelAndroid channel = new ChannelAndroid(game);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String answer;
			if (line.trim().startsWith("{")) {
				answer = MooHelper.process(line);
			} else {
				answer = channel.execute(cpInfo(line)).toString();
			}
			System.out.println(line + " -> " + answer);
			int toasts = ShadowToast.shownToastCount();
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** Waits for the splash's background delay, then returns the intent it started. */
	public static Intent waitForHandOver(LoadingActivity splash) throws InterruptedException {
		while (!splash.isFinishing()) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The plug-in's request table from a line of "Key=value" pairs. */
	public static Hashtable<String, String> cpInfo(String line) {
		Hashtable<String, String> cpInfo = new Hashtable<String, String>();
		for (String pair : line.trim().split("\\s+")) {
			String[] kv = pair.split("=", 2);
			cpInfo.put(kv[0], kv[1]);
		}
		return cpInfo;
	}
}
