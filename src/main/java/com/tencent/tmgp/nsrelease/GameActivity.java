/*
 * Main game activity. It loads the native libraries, then in onCreate either finishes at once when
 * WGPlatform reports a different activity, or registers itself with No2GameTools and initialises
 * MSDK, QQPlay, the assistant, MooHelper and PluginWrapper in that order. The back key asks for
 * confirmation before exiting the process. Lifecycle events are forwarded to WGPlatform and
 * QQPlay, and a resume after a long pause triggers IAPWrapper's auto login.
 */
package com.tencent.tmgp.nsrelease;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bradenex.lib.MooHelper;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.qqgamemi.Cocos2dxGameJoyAssistant;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.QQPlay;

public class GameActivity extends Cocos2dxActivity {
	private boolean firstStart = false;
    /**
     * Wall-clock seconds of the last onPause. Zero means no pause has happened yet, so the
     * elapsed-time check in onResume is skipped.
     */
    private long pauseTime = 0;

	static {
		// Runs once, when the class initialises and before any activity method.
		System.loadLibrary("NativeRQD");
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WGPlatform.IsDifferentActivity(this)) {
		    // When this branch is taken, none of the SDK or helper setup below runs for this
		    // instance.
		    this.finish();
		} else {
			// Registered first, so LoadingActivity's hasInit check becomes true from here on.
			No2GameTools.getInstance().init(this);
		
	        initQQ();
	        QQPlay.getInstance().init(this);
	        QQPlay.getInstance().initYuekaData(getYueKaData());
	        QQPlay.getInstance().initFushiData(getFushiData());
	        Cocos2dxGameJoyAssistant.showAssistant(this);
	        // Gives MooHelper the context and frame layout it needs before the game calls process.
	        MooHelper.setContent(getContext(),getFrameLayout());
	        PluginWrapper.init(this);
	        PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {     
        boolean result;  
        // The back key is consumed (result true) and only shows the dialog; exiting happens only
        // from the positive button.
        if (keyCode == KeyEvent.KEYCODE_BACK){  
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String appName = getResources().getString(R.string.app_name);
            builder.setMessage("您确定要退出《"+appName+"》吗?");
            builder.setTitle("退出游戏");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GameActivity.this.finish();// finish 会执行onDestroy()方法.
					// Calls the helper explicitly, then System.exit ends the whole process,
					// including native code.
					onDestory();
					System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }); 
    		builder.create().show();
            
            result = true;  
        } else {  
            result = super.onKeyDown(keyCode, event);  
        }   
        return result;  
    }

	@Override
	protected void onPause() {
		super.onPause();
		WGPlatform.onPause();
		pauseTime = System.currentTimeMillis()/1000;
	}

	@Override
	protected void onResume() {
		super.onResume();
		WGPlatform.onResume();
        // Example: a pause at 1000 s and a resume at 2900 s give 1900 > 1800, so auto login runs;
        // a resume at 2700 s gives 1700 and does not.
        if (firstStart || (pauseTime!=0&&(System.currentTimeMillis()/1000 - pauseTime)>30*60)) {
            IAPWrapper.onAutoLogin();
        }
        firstStart = false;
	}
	/**
	 * Not an override of onDestroy, so the system never calls it; it runs only from the exit
	 * dialog.
	 */
	protected void onDestory() {
		Cocos2dxGameJoyAssistant.hideAssistant(this);
		WGPlatform.onDestory(this);
		super.onDestroy();
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }
	// 初始化 QQ
	private void initQQ() {
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = "YOUR_QQ_APP_ID";
        baseInfo.qqAppKey = "YOUR_QQ_APP_KEY";

        baseInfo.wxAppId = "YOUR_WX_APP_ID";
        baseInfo.wxAppKey = "YOUR_WX_APP_KEY";
        //iap需求，系统分配的offerid
        baseInfo.offerId = "YOUR_QQ_APP_ID";
        //initialize the MSDK environment
        WGPlatform.Initialized(this, baseInfo);
        // 授予全部权限
        WGPlatform.WGSetPermission(16777215);  
	}
	@Override
    protected void onStop() {
      //照写不误,不影响后面使用
    	QQPlay.getInstance().onStop();
      // QQPlay is notified before the superclass both here and in onStart.
      super.onStop();
    }
	@Override
    protected void onStart() {
      //照写不误,不影响后面使用
    	QQPlay.getInstance().onStart();
        super.onStart();
    }
	public byte[] getYueKaData() {
		// Decodes the drawable and re-encodes it as PNG bytes. Quality 100 has no effect because
		// PNG is lossless. getFushiData does the same for its own drawable.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.yueka);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	public byte[] getFushiData() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fushi);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
