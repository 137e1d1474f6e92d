/*
 * Splash screen. It shows the splash layout and starts a background task that waits, then opens
 * GameActivity and closes itself. When No2GameTools reports that GameActivity has already
 * initialised, the launch intent is also passed to WGPlatform.handleCallback, as is every later
 * intent this activity receives.
 */
package com.tencent.tmgp.nsrelease;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

public class LoadingActivity extends Activity {

    ImageView image;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);
        
        // Starts the timed switch to GameActivity before any callback handling.
        new CoverAsyncTask().execute();
        
        // Both branches end in the same handleCallback call. The hall check only changes which
        // comment path applies.
        if (No2GameTools.getInstance().hasInit()) {
		    if (WGPlatform.wakeUpFromHall(getIntent())) {
		        //处理从游戏大厅跳转过来的逻辑
	            Logger.d(getIntent());
	            WGPlatform.handleCallback(getIntent());
		    } else {
		        //执行登陆逻辑
	            Logger.d(getIntent());
	            WGPlatform.handleCallback(getIntent());
		    }
		}
    	
    }
	
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (WGPlatform.wakeUpFromHall(intent))
        {
            //用户km登陆游戏
            WGPlatform.handleCallback(intent);
        }
        else
        {
            //处理非km登录游戏的情况，例如更换令牌等
            WGPlatform.handleCallback(intent);
        }
    }

    class CoverAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// Waits 1 ms when GameActivity has already initialised, otherwise 2000 ms, so the
				// splash shows longer on a cold start.
				Thread.sleep(No2GameTools.getInstance().hasInit() ? 1 : 2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so starting the activity and finishing here
			// is allowed.
			Intent intent = new Intent(LoadingActivity.this, GameActivity.class);
			LoadingActivity.this.startActivity(intent);
			LoadingActivity.this.finish();
		}

	}
}
