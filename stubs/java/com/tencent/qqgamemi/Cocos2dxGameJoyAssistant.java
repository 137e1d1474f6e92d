/*
 * Stand-in for the game assistant's floating window: it only remembers whether it is shown.
 */
package com.tencent.qqgamemi;

import android.app.Activity;

public class Cocos2dxGameJoyAssistant {
	public static boolean shown = false;

	public static void showAssistant(Activity activity) {
		shown = true;
	}

	public static void hideAssistant(Activity activity) {
		shown = false;
	}
}
