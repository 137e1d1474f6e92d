package org.cocos2dx.plugin;

/**
 * Hands the channel plug-in's results to the native game, on the GL thread.
 */
public class ChannelWrapper {

	public static String create() {
		return "";
	}

	public static void onChannelResult(InterfaceChannel obj, final int ret, final String msg) {
		final String className = obj.getClass().getName().replace('.', '/');
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnChannelResult(className, ret, msg);
			}
		});
	}

	private native static void nativeOnChannelResult(String className, int ret, String msg);
}
