/*
 * Stand-in for MSDK's logger: writes to android.util.Log.
 */
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	public static void d(Object msg) {
		Log.d("MSDK", String.valueOf(msg));
	}
}
