/*
 * Lazily created singleton that runs in-game purchases through UnipayPlugAPI. ChannelAndroid fills
 * the user, key, pf and session fields after login, and the game supplies two byte payloads
 * through initFushiData and initYuekaData. onStart must run before pay, because it creates,
 * configures and binds the API. Results arrive through unipayStubCallBack and are stored in
 * retCode, then handed to handler. The handler shows a toast and, on code 0, reports PAY_SUCCESS
 * to the channel.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

/**
 * 充值接口调用
 * 
 */

public class QQPlay{

	/**
	 * Filled by getInstance on its first call.
	 */
	public static QQPlay mQQPlay = null;
	/**
	 * Static, set by init and read by onStart and the result toasts. init must run before onStart.
	 */
	private static Activity mContext = null;				//cocos2d-x activity
	private static InterfaceChannel mChannelAdapter = null;	//当前渠道插件

	private static int PAY_SUCCESS = 7;			//支付成功
	private String userId = "";					//用户id
	private String userKey = "";				//用户key
	/**
	 * These defaults match the values initTencentData sets for QQ. A Weixin login replaces them
	 * with "hy_gameid" and "wc_actoken".
	 */
	private String sessionId = "openid";
	private String sessionType = "kp_actoken";
	private String zoneId = "1"; 								//游戏大区
	private String pf = "";										//平台来源信息
	private String pfKey = "";									//平台密钥
	private String acctType = "common";							//账户类型
	/**
	 * Replaced on each pay with a fresh copy of the payload chosen by type.
	 */
	private byte[] appResData = null;									//游戏自定义数据
	private byte[] mFushiData = null;
	private byte[] mYuekaData = null;
	private UnipayPlugAPI  unipayAPI = null; //支付API

	/**
	 * Holds the last payment result and is -100 before any result. pay's bind failure or the
	 * service callback writes it, and handler reads it.
	 */
	private int retCode =  -100;  
	private int  buyType = -1;
	// 平台返回码定义

	private final int PAYRESULT_SERVICE_BIND_FAIL = -2;							// 服务绑定失败
	private final int PAYRESULT_ERROR = -1;										// 支付失败
	private final int PAYRESULT_SUCCESSED = 0;									// 交易成功；
	private final int PAYRESULT_CANCEL = 2;										// 用户取消支付
	private final int PAYRESULT_PARAMERROR=3;									// 参数错误，传入的参数有问题

	private final int PAYCHANEL_UNKOWN = -1;										// 未知渠道
	private final int PAYCHANEL_ACCT_QDQB = 0;									// QQ游戏钱包
	private final int PAYCHANEL_TENPAY_CFT = 1;									// 财付通余额
	private final int PAYCHANEL_TENPAY_BANK = 2;								// 财付通银行卡
	private final int PAYCHANEL_TENPAY_KJ = 3;									// 财付通快捷支付
	private final int PAYCHANEL_QQCARD = 4;										// QQ 卡
	private final int PAYCHANEL_MCARD = 5;										// 财付通点卡
	private final int PAYCHANEL_YB= 7;                                          // 易宝
	private final int PAYCHANEL_WECHAT = 8;                                      // 微信支付
	private final int PAYCHANEL_HF = 9;		                                  //话费支付
	private final int PAYCHANEL_GOLDCOUPONS = 10;
	private final int PAYCHANEL_ACCT_QBQD = 11;		                            //qb充值qd余额

	private final int  PAYSTATE_PAYUNKOWN = -1;									// 未知；
	private final int  PAYSTATE_PAYSUCC = 0;									// 成功；
	private final int  PAYSTATE_PAYCANCEL = 1;									// 支付过程中取消；
	private final int  PAYSTATE_PAYERROR = 2;									// 支付发生错误；

	private final int PAYPROVIDESTATE_UNKOWN = -1;								// 未知；
	private final int PAYPROVIDESTATE_SUCC = 0;									// 支付成功， 已发货给用户；

	/**
	 * Created on first call, from GameActivity.onCreate, ChannelAndroid's constructor or a
	 * main-thread runnable.
	 */
	public static QQPlay getInstance() {
		// Check-then-create, so later calls return the same instance.
		if(mQQPlay==null)
			mQQPlay = new QQPlay();
		return mQQPlay;
	}
	
	public void initChannel(InterfaceChannel channel){
		mChannelAdapter =channel;
	}
	
	public void initUserId(String value){
		userId = value;
	}
	
	public void initUserKey(String value){
		userKey = value;
	}
	
	public void initPf(String value){
		pf = value;
	}
	
	public void initPfKey(String value){
		pfKey = value;
	}
	
	public void init(Context context){
        mContext = (Activity)context;
	}
	
	/**
	 * Stores a copy, so later changes to the caller's array do not reach payments. A null array
	 * throws NullPointerException at data.length.
	 */
	public void initYuekaData(byte[] data) {
		mYuekaData = new byte[data.length];
		System.arraycopy(data, 0, mYuekaData, 0, data.length);   
	}
	
	public void initFushiData(byte[] data) {
		mFushiData = new byte[data.length];
		System.arraycopy(data, 0, mFushiData, 0, data.length);   
	}
	
	public void initSessionId(String value){
		sessionId = value;
	}
	
	public void initSessionType(String value){
		sessionType = value;
	}
	
	/**
	 * Type 0 copies the fushi payload, type 1 copies the yueka payload and any other type returns
	 * null. The chosen payload must have been set first, or its length read throws
	 * NullPointerException. Example: after initYuekaData with 3 bytes, type 1 returns a new 3-byte
	 * array.
	 */
	private byte[]  getResData(int type){
		byte[] copy = null;
		if(type == 0)
		{
			copy = new byte[mFushiData.length];   
			System.arraycopy(mFushiData, 0, copy, 0, mFushiData.length);    
		}
		
		else if(type == 1)
		{
			copy = new byte[mYuekaData.length];   
			System.arraycopy(mYuekaData, 0, copy, 0, mYuekaData.length);    
		}
		
		return copy;
	}

	// 发起支付
	public void pay(String value,int type) {
		// onStart must have run first, because unipayAPI is null until then. A RemoteException is
		// handled as a bind failure, so the failure toast shows.
		buyType = type;
		appResData = getResData(type);

		try {
			// Sends the fields as last set, so a payment before login carries the empty-string
			// user, key and pf defaults.
			unipayAPI.SaveGameCoinsWithNum(userId,userKey, sessionId, sessionType,zoneId, pf, pfKey, acctType, value, false, appResData);
		} catch (RemoteException e) {
			e.printStackTrace();
			retCode = PAYRESULT_SERVICE_BIND_FAIL;
			handler.sendEmptyMessage(0);
		}
	}

	// 支付回调
	IUnipayServiceCallBack.Stub  unipayStubCallBack = new IUnipayServiceCallBack.Stub()
	{
		@Override
		public void UnipayNeedLogin() throws RemoteException {
		}

		@Override
		public void UnipayCallBack(int resultCode,int payChannel, int payState, int providerState, int saveNum, String resultMsg,
				String extendInfo) throws RemoteException {
			// Only resultCode is kept. Posting a message moves the toast and the channel report
			// onto the handler's thread. Example: 0 gives the success toast and PAY_SUCCESS, while
			// 2 (cancel) gives the failure toast.
			retCode = resultCode;
			handler.sendEmptyMessage(0);
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this QQPlay instance.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (retCode == PAYRESULT_SUCCESSED ) {

				String str = "购买成功！符石稍后送达~~";
				Toast.makeText(mContext, str,
						Toast.LENGTH_SHORT).show();

				ChannelWrapper.onChannelResult(mChannelAdapter, PAY_SUCCESS,ChannelWrapper.create());

			} else {
				Toast.makeText(mContext, "充值失败请稍后再试~~",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 停止
	 * 
	 */
	public void onStop() {
		
		// Needs a prior onStart, since unipayAPI is null until then.
		unipayAPI.unbindUnipayService(); // 解绑服务
	}

	/**
	 * 启动
	 */
	public void onStart() {

		// The callback is set before binding so the service reports to unipayStubCallBack.
		// Environment, offer id and logging are configured after the bind call.
		unipayAPI = new UnipayPlugAPI(mContext); // 支付 API
		unipayAPI.setCallBack(unipayStubCallBack); // 设置支付回调
		unipayAPI.bindUnipayService(); // 绑定支付服务
		
		unipayAPI.setEnv("release"); // release 是正式环境
		unipayAPI.setOfferId("YOUR_OFFER_ID"); // 支付的offerId
		unipayAPI.setLogEnable(true); // 设备是否打印Log信息
	
	}
}
