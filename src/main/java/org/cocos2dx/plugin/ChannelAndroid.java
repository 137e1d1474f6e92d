/*
 * Connects a Cocos2d-x channel plugin to the MSDK login platform and to the QQPlay payment
 * singleton. The constructor stores the activity and itself in static fields, registers with
 * QQPlay, installs an MsdkCallback observer on WGPlatform and calls IAPWrapper.init. Game requests
 * arrive through execute as an "Action" value, and the login actions call WGPlatform.WGLogin for
 * QQ or Weixin and record the choice in mPlatform. Results come back later through MsdkCallback: a
 * successful login fills the token fields, pushes them into QQPlay and reports LOGIN_SUCCESS
 * through ChannelWrapper. getCurrentUserProfile, getCurrentWXToken and pay then read that shared
 * state.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ChannelAndroid implements InterfaceChannel {

    /**
     * Never reassigned, so the LANG checks in showDiffLogin always pass.
     */
    private static String LANG = "java";
    /**
     * Result codes handed to ChannelWrapper.onChannelResult: 1 after a successful login, 10 when
     * the login notify reports flag 2000.
     */
    private static int LOGIN_SUCCESS = 1;
    private static int WX_NOT_INSTALL = 10;
    /**
     * Static, so constructing a second instance replaces the activity and adapter that every
     * instance and the callbacks use.
     */
    private static Activity mContext = null;
    private static InterfaceChannel mChannelAdapter = null;
    private ProgressDialog mAutoLoginWaitingDlg;
    private String mUid;
    private String mOpenId;
    private String mToken;
    private String mRefreshToken;
    private String mPayToken;
    private String mPf;
    private String mPf_Key;
    /**
     * -1 means no explicit login has been chosen. doQQLogin and doWeiXinLogin set it, and doLogout
     * resets it. doTencentLogin only acts when it holds QQ_PLATFORM or WEIXIN_PLATFORM.
     */
    private int mPlatform = -1;
    private final int QQ_PLATFORM = 1;
    private final int WEIXIN_PLATFORM = 2;
    /**
     * Both start empty until initTencentData sets them for QQ or Weixin.
     */
    private String mSessionId = "";
    private String mSessionType = "";

    /**
     * The context must be an Activity or the cast throws ClassCastException. The observer is
     * installed here, before any login call, so every login and wakeup notification reaches
     * MsdkCallback.
     */
    public ChannelAndroid(Context context) {
        mContext = (Activity)context;
        mChannelAdapter = this;
        QQPlay.getInstance().initChannel(this);
        WGPlatform.WGSetObserver(new MsdkCallback());
        IAPWrapper.init(this);
    }

    /**
     * Dispatches on the "Action" value, and a missing action throws NullPointerException at
     * equals. Only getCurrentUserProfile and getWXToken return data. Every other action, known or
     * unknown, gets an empty table. For example, {"Action":"pay","mc":"0","money":"60"} starts a
     * payment and returns {}.
     */
    public Hashtable<String, String> execute(Hashtable<String, String> cpInfo) {
        String action = cpInfo.get("Action");
        if(action.equals("doLogin"))
        {
            doLogin();
        }
        else if(action.equals("doLogout"))
        {
            doLogout();
        }
        else if(action.equals("init"))
        {
            init(cpInfo);
        }
        else if(action.equals("getCurrentUserProfile"))
        {
            return getCurrentUserProfile();
        }
        else if(action.equals("pay"))
        {
            pay(cpInfo);
        }
        else if(action.equals("setRoleDetail"))
        {
            setRoleDetail(cpInfo);
        }
        else if(action.equals("enterBBS"))
        {
            enterBBS(cpInfo);
        }
        else if(action.equals("reLogin"))
        {
            reLogin();
        }
        else if(action.equals("doLoginWX"))
        {
        	doWeiXinLogin();
        }
        else if(action.equals("getWXToken"))
        {
        	return getCurrentWXToken();
        }

        return new Hashtable<String, String>();
    }

    @Override
    public void onAutoLogin() {
        // Posted to the main thread because it shows a ProgressDialog. The WGLoginWithLocalInfo
        // result arrives in OnLoginNotify, which dismisses the dialog on flag 0 or -2.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startWaiting();
                WGPlatform.WGLoginWithLocalInfo();
            }
        });
    }

    private void startWaiting() {
        Logger.d("startWaiting");
        // Dismisses any dialog still showing before the field is overwritten, otherwise the old
        // one would stay on screen with no reference left to it.
        stopWaiting();
        mAutoLoginWaitingDlg = new ProgressDialog(mContext);
        mAutoLoginWaitingDlg.setTitle("自动登录中...");
        mAutoLoginWaitingDlg.show();
    }

    private void stopWaiting() {
        Logger.d("stopWaiting");
        // The null check covers calls made before any dialog exists, such as a login notify for a
        // non-automatic login.
        if ((mAutoLoginWaitingDlg != null) && mAutoLoginWaitingDlg.isShowing()) {
            mAutoLoginWaitingDlg.dismiss();
        }
    }

    /**
     * Reads the stored login record on the main thread. For a QQ, QQ hall or Weixin record it
     * calls doTencentLogin only when flag is non-zero. For any other platform it always calls it.
     * doTencentLogin does nothing while mPlatform is -1.
     */
    public void letUserLogin() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginRet ret = new LoginRet();
                WGPlatform.WGGetLoginRecord(ret);
                Logger.d("flag: " + ret.flag);
                Logger.d("platform: " + ret.platform);
                if (ret.platform == WeGame.QQPLATID || ret.platform == WeGame.QQHALL) {
                    if (ret.flag != 0) {
                        doTencentLogin();
                    }
                } else if(ret.platform == WeGame.WXPLATID){
                    if (ret.flag != 0) {
                        doTencentLogin();
                    }
                } else {
                    doTencentLogin();
                }
            }
        });
    }

    /**
     * Repeats the last explicit platform login, and does nothing after doLogout or before any
     * explicit login.
     */
    private void reLogin() {
        doTencentLogin();
    }

    private void enterBBS(Hashtable<String, String> cpInfo) {
        String url = cpInfo.get("url");

        // An absent or empty url is ignored. Otherwise the URL is opened with an ACTION_VIEW
        // intent from the stored activity.
        if (url != null && url.length() > 0) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(it);
        }
    }

    private void setRoleDetail(Hashtable<String, String> ht) {

    }

    private void init(Hashtable<String, String> ht){

    }

    /**
     * Expects a completed login. Hashtable rejects null values, and mUid, mToken, mOpenId,
     * mPayToken, mPf and mPf_Key stay null until initTencentData sets them.
     */
    private Hashtable<String, String> getCurrentUserProfile() {

        Hashtable<String, String> ret = new Hashtable<String, String>();

        ret.put("uId", mUid);
        ret.put("token", mToken);
        ret.put("openId", mOpenId);
        ret.put("payTaken", mPayToken);
        ret.put("pf", mPf);
        ret.put("pf_key", mPf_Key);
        ret.put("sessionId", mSessionId);
        ret.put("Nick","test") ;

        return ret;
    }
    
    /**
     * Has the same null precondition as getCurrentUserProfile. After a Weixin login both entries
     * hold the same value, because mPayToken copies mToken.
     */
    private Hashtable<String, String> getCurrentWXToken()
    {
    	Hashtable<String, String> ret = new Hashtable<String, String>();
    	
    	ret.put("payTaken", mPayToken);
        ret.put("token", mToken);
    	return ret;
    }

    /**
     * "mc" is parsed on the caller's thread, so a missing or non-numeric value throws
     * NumberFormatException before anything is posted. The type selects QQPlay's payload: "0" uses
     * the fushi data and "1" the yueka data.
     */
    private void pay(Hashtable<String, String> ht){
        final int type= Integer.valueOf(ht.get("mc"));
        final String money = ht.get("money");
        PluginWrapper.runOnMainThread(new Runnable() {
        @Override
        public void run() {
            QQPlay.getInstance().pay(money,type);
          }
        });
    }

    private void doLogin(){

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                    doQQLogin();
            }
        });
    }

    /**
     * Resetting mPlatform makes later reLogin and retry calls do nothing until a new explicit
     * login.
     */
    private void doLogout(){
        WGPlatform.WGLogout();
        mPlatform = -1;
    }
    /**
     * Each explicit login logs out the current session first, then requests the new platform.
     * mPlatform is recorded so doTencentLogin can repeat the same platform later.
     */
    private void doQQLogin(){
        WGPlatform.WGLogout();
        WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        mPlatform = QQ_PLATFORM;
    }
    private void doWeiXinLogin(){
    	WGPlatform.WGLogout();
        WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        mPlatform = WEIXIN_PLATFORM;
    }
    /**
     * Only the two recorded platforms trigger a login. With mPlatform at -1, for example after an
     * automatic login, this is a no-op.
     */
    private void doTencentLogin(){
        if (mPlatform == QQ_PLATFORM) {
            doQQLogin();
        } else if(mPlatform == WEIXIN_PLATFORM){
        	doWeiXinLogin();
        }
    }
    /**
     * Shown for wakeup flag 3003. The positive button keeps the local account with
     * WGSwitchUser(false), and the neutral button takes the woken account with WGSwitchUser(true).
     * If the switch returns false, the last explicit platform login is repeated.
     */
    private void showDiffLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(mContext, "选择使用本地账号", Toast.LENGTH_LONG).show();
                if (LANG.equals("java")) {
                    if (!WGPlatform.WGSwitchUser(false)) {
                        // 切换账号失败，重新触发腾讯的登录
                        doTencentLogin();
                    }
                }
            }
        });
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(mContext, "选择使用拉起账号", Toast.LENGTH_LONG).show();
                if (LANG.equals("java")) {
                    if (!WGPlatform.WGSwitchUser(true)) {
                            // 切换账号失败，重新触发腾讯的登录
                        doTencentLogin();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Runs for login flag 0. The tokens are read by the platform that the login came from, so an
     * automatic or switched login fills them even while mPlatform is -1.
     */
    private void initTencentData(final LoginRet ret) {
        // Dismisses the auto-login dialog if one is showing.
        stopWaiting();
        // The open id serves as both the user id and the open id handed to QQPlay.
        mUid = ret.open_id;
        mOpenId = ret.open_id;
        if (ret.platform == WeGame.QQPLATID || ret.platform == WeGame.QQHALL) {
            // Token type 1 fills mToken and type 2 fills mPayToken.
            mToken = ret.getTokenByType(1);
            mPayToken = ret.getTokenByType(2);
            mSessionId = "openid";
            mSessionType = "kp_actoken";
        } else if (ret.platform == WeGame.WXPLATID) {
            // Type 3 fills mToken and type 5 fills mRefreshToken; other types are ignored. The pay
            // token then reuses mToken.
            for (TokenRet tr : ret.token) {
                // Worked case: tokens [type 3 "A", type 5 "R"] give mToken "A", mRefreshToken "R"
                // and, after the loop, mPayToken "A".
                switch (tr.type) {
                    case 3:
                        mToken = tr.value;
                        break;
                    case 5:
                        mRefreshToken = tr.value;
                        break;
                }
            }
            mPayToken = mToken;
            mSessionId = "hy_gameid";
            mSessionType = "wc_actoken";
        }
        // pf and pf_key are taken for every platform. For a platform other than QQ or Weixin, the
        // token and session fields keep their previous values.
        mPf = ret.pf;
        mPf_Key = ret.pf_key;
        // QQPlay is filled before LOGIN_SUCCESS is reported, so a payment started in response to
        // that result already carries this user's id, key, pf and session values.
        QQPlay.getInstance().initUserId(mUid);
        QQPlay.getInstance().initUserKey(mPayToken);
		QQPlay.getInstance().initPf(mPf);
        QQPlay.getInstance().initPfKey(mPf_Key);
        QQPlay.getInstance().initSessionId(mSessionId);
        QQPlay.getInstance().initSessionType(mSessionType);
        // letUserLogin only posts a runnable, so the success result below is sent before the login
        // record is checked.
        letUserLogin();
        ChannelWrapper.onChannelResult(mChannelAdapter, LOGIN_SUCCESS,ChannelWrapper.create());
    }

    private void initWakeup(final WakeupRet ret) {
    }

    /**
     * Inner observer installed by the constructor. It reads and writes the outer instance's token
     * fields and mPlatform.
     */
    class MsdkCallback implements WGPlatformObserver {

        /**
         * Flag 0 is a successful login and 2000 reports WX_NOT_INSTALL to the game. Flag -2
         * retries the last explicit platform and closes the waiting dialog. Every other flag is
         * only logged.
         */
        public void OnLoginNotify(LoginRet ret) {
            switch (ret.flag) {
                case 0:
                    initTencentData(ret);
                    break;
                case 2000:
                    ChannelWrapper.onChannelResult(mChannelAdapter, WX_NOT_INSTALL,ChannelWrapper.create());
                    break;
                case -2:
                    // After an automatic login mPlatform is -1, so the retry does nothing and only
                    // the dialog is closed.
                    doTencentLogin();
                    stopWaiting();
                    // falls through to log the description
                default:
                    Logger.d(ret.desc);
            }
        }

        public void OnShareNotify(ShareRet ret) {
        }

        private void logCallbackRet(CallbackRet ret) {
        }

        public void OnRelationNotify(RelationRet ret) {
        }

        /**
         * Returns a fixed text with the current local time appended in yyyy-MM-dd HH:mm:ss form.
         */
        @SuppressLint("SimpleDateFormat")
        public String OnCrashExtMessageNotify() {
            Date nowTime = new Date();
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return "new Upload extra crashing message for rqd1.7.8 on " + time.format(nowTime);
        }

        /**
         * Flags 0, 3002 and 3004 go through initWakeup and letUserLogin, and 3003 asks which
         * account to keep. Flag 3001 and any unlisted flag repeat the last explicit platform
         * login. logCallbackRet and initWakeup have empty bodies.
         */
        public void OnWakeupNotify(WakeupRet ret) {
            logCallbackRet(ret);
            switch (ret.flag) {
                case 0:
                case 3002:
                case 3004:
                    initWakeup(ret);
                    letUserLogin();
                    break;
                case 3003:
                    showDiffLogin();
                    break;
                case 3001:
                    doTencentLogin();
                    break;
                default:
                    doTencentLogin();
            }
        }

        @Override
        public void OnLocationNotify(RelationRet arg0) {

        }

        @Override
        public void OnLocationGotNotify(LocationRet arg0) {

        }


        @Override
        public void OnFeedbackNotify(int arg0, String arg1) {

        }

    }
}
