package org.cocos2dx.plugin;

/**
 * Keeps the channel plug-in that the game loaded, so the activity can ask it to log in again.
 */
public class IAPWrapper {
	private static InterfaceChannel mChannel = null;

	public static void init(InterfaceChannel channel) {
		mChannel = channel;
	}

	public static void onAutoLogin() {
		mChannel.onAutoLogin();
	}
}
