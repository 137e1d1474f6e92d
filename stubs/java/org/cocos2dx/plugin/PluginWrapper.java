/*
 * Stand-in for the cocos2d-x plug-in framework: runs plug-in work on the main thread or on the GL
 * view's queue.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;

public class PluginWrapper {
	private static Handler sMainThreadHandler = null;
	private static GLSurfaceView sGLSurfaceView = null;

	public static void init(Activity activity) {
		sMainThreadHandler = new Handler();
	}

	public static void setGLSurfaceView(GLSurfaceView value) {
		sGLSurfaceView = value;
	}

	public static void runOnMainThread(Runnable r) {
		sMainThreadHandler.post(r);
	}

	public static void runOnGLThread(Runnable r) {
		sGLSurfaceView.queueEvent(r);
	}
}
