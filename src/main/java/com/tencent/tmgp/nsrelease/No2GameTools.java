/*
 * Lazily created shared instance. It records the GameActivity passed to init and reports through
 * hasInit whether init ran. onNewIntent forwards intents to that activity only after init.
 */
package com.tencent.tmgp.nsrelease;

import android.content.Intent;

public class No2GameTools {
	public static No2GameTools mNo2GameTools = null;
	private GameActivity mGameActivity = null;
	private boolean mHasInit = false;
	
	public static No2GameTools getInstance() {
		if (mNo2GameTools == null) {
			mNo2GameTools = new No2GameTools();
		}
		return mNo2GameTools;
	}
	
	public void init(GameActivity gameActivity) {
		mGameActivity = gameActivity;
		mHasInit = true;
	}
	
	public boolean hasInit() {
		return mHasInit;
	}
	
	public void onNewIntent(Intent intent) {
		if (mHasInit) {
			mGameActivity.onNewIntent(intent);
		}
	}
}
