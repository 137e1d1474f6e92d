/*
 * Stand-in for Unipay's payment plug-in. No billing service is reached: every payment answers
 * unpaid (result code -1) through the callback.
 */
package com.tencent.unipay.plugsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

public class UnipayPlugAPI {
	private final Context mContext;
	private IUnipayServiceCallBack mCallBack;
	private boolean mLogEnable = false;
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public UnipayPlugAPI(Context context) {
		mContext = context;
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		mCallBack = callBack;
	}

	public void bindUnipayService() {
		Intent intent = new Intent("com.tencent.unipay.plugsdk.UnipayService").setPackage(mContext.getPackageName());
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindUnipayService() {
		mContext.unbindService(mConnection);
	}

	public void setEnv(String env) {
	}

	public void setOfferId(String offerId) {
	}

	public void setLogEnable(boolean enable) {
		mLogEnable = enable;
	}

	public void SaveGameCoinsWithNum(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange,
			byte[] appResData) throws RemoteException {
		if (mLogEnable) {
			Log.i("UnipayPlugAPI", "SaveGameCoinsWithNum " + String.join(" ", userId, userKey, sessionId,
					sessionType, zoneId, pf, pfKey, acctType, saveValue) + " resData " + Arrays.hashCode(appResData));
		}
		// The callback runs at once, before this call returns, where a real payment waits for the
		// user.
		mCallBack.UnipayCallBack(-1, -1, 2, -1, 0, "no payment service", "");
	}
}
