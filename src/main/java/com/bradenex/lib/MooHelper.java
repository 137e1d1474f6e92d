/*
 * Routes JSON requests from the game by their "type" field and answers each with a JSON string, or
 * an empty string when there is nothing to return. The app version and device id are read directly
 * through the Android context. Opening a URL starts a view intent. Web view requests are not
 * handled inline: each is posted to a static Handler that adds or removes a WebView in the shared
 * frame layout. Live views are tracked in a map keyed by a counter-issued id. setContent must run
 * before any request that touches the context or the layout.
 */
package com.bradenex.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.PoSi;
import org.json.JSONException;
import org.json.JSONObject;

public class MooHelper {
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();
	private static Context sContext;
	private static FrameLayout sFrameLayout;
	/**
	 * Holds each WebView added by showWebView under the id that process returned for it, so
	 * removeWebView can find the same view later.
	 */
	private static Map<Integer,View> sViewMap = new HashMap();
	/**
	 * GameActivity calls this in onCreate; until then sContext and sFrameLayout are null and every
	 * request that uses them fails.
	 */
	public static void setContent(Context context, FrameLayout frameLayout){
		sContext = context;
		sFrameLayout = frameLayout;
	}
	
	public native static void sendGuideSteps();

	/**
	 * A null or empty versionName, or any lookup exception (which is logged), still yields
	 * {"version":""} rather than an error.
	 */
	private static  JSONObject getGameVersion() throws JSONException{
		JSONObject ret =new JSONObject();
		String version = "" ;

	    try { 
	        PackageManager pm = sContext.getPackageManager(); 
	        PackageInfo pi = pm.getPackageInfo(sContext.getPackageName(), 0);
	        version = pi.versionName ;
	        if (version == null || version.length() <= 0) {
	            version = "";
	        } 
	    } catch (Exception e) { 
	        Log.e("VersionInfo", "Exception", e);
	    }
	    ret.put("version", version);
	    return ret;
	}
	//{"type":"open_url","url":"http://www.google.com"}
	private static  JSONObject openUrl(JSONObject json) throws JSONException{
		
		// A missing "url" key throws JSONException out through process. On success the method
		// returns null, so process answers with an empty string.
		String url = json.getString("url");
		Uri uri = Uri.parse(url); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		sContext.startActivity(intent); 
		return null;
	    
	}
	
	private static  JSONObject getDevieId() throws JSONException{
		JSONObject ret =new JSONObject();
		TelephonyManager telephonyManager = (TelephonyManager)sContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null device id into the text "null" instead of throwing.
		ret.put("id", ""+telephonyManager.getDeviceId());
		return ret;
	}
	/**
	 * Incremented once per show_webview request, so ids run 1, 2, 3 and are never handed out twice
	 * within a process.
	 */
	private static int sWebViewCount = 0;
	/**
	 * Created when the class initialises, so messages are handled on that thread's looper. A what
	 * of 1 shows a view and 2 removes one; other values are ignored. JSON errors are printed, not
	 * passed back.
	 */
	private static Handler handler = new Handler()
	{
	  public void handleMessage(Message msg)
	  {
		switch(msg.what){
			case 1:{
				JSONObject json = (JSONObject) msg.obj;
				try {
					showWebView(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 2:{
				JSONObject json = (JSONObject) msg.obj;
				try {
					removeWebView(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	  }
	};
	
	public static void removeWebView(JSONObject json) throws JSONException{
		// This id is the one that process returned for the matching show_webview request.
		int id = json.getInt("id");
		View view = sViewMap.get(id);
		sFrameLayout.removeView(view);
		sViewMap.remove(id);		
	}
	
	//{"type":"show_webview","x":0,"y":0,"width":300,"height":300,"url":"http://www.google.com"}
	public static void showWebView(JSONObject json) throws JSONException{
		// This "id" key is not supplied by the caller; process inserts it before posting the
		// message.
		int id = json.getInt("id");
		WebView webView = new WebView(sContext);
		float x = (float) json.getDouble("x");
		float y = (float) json.getDouble("y");
		float width = (float) json.getDouble("width");
		float height = (float) json.getDouble("height");
		String url =  json.getString("url");
		double h = json.getJSONObject("winSize").getDouble("height");
		// Shifts y by how far the window height exceeds 800. Example: winSize height 960 and y 100
		// give 100 - (960 - 800) = -60.
		y = (float) (y-(h - 800.0));
		PoSi posi = new PoSi(x,y,width,height,url);
		// Width and height are truncated to whole pixels.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)posi.width,(int)posi.height);
		webView.setLayoutParams(layoutParams);
		// The top and left margins place the view at (x, y) from the frame layout's top-left
		// corner.
		layoutParams.topMargin   = (int) (posi.y );
		layoutParams.leftMargin  = (int) (posi.x);
		webView.getSettings().setBuiltInZoomControls(false);  
		webView.setBackgroundColor(0); 
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links clicked inside the page load in this same WebView; returning true marks the
		// navigation as handled here.
		webView.setWebViewClient(new WebViewClient(){
	             @Override      
	             public boolean shouldOverrideUrlLoading (WebView view, String url){      
	            	 
	            	 view.loadUrl(url);           
	            	 return true;     
	             } 
	            
		 })   ;    
		webView.loadUrl(url);
		sFrameLayout.addView(webView);
		// Only registered after it is added, so a remove request for this id that runs first finds
		// nothing to remove.
		sViewMap.put(id,webView);
	}
	
	/**
	 * Returns at once; web view work happens later on the handler. For example, a third
	 * show_webview request returns {"id":3} before that view exists. Unknown types and
	 * remove_webview return "".
	 */
	public static String process(String content) throws JSONException{
		JSONObject ret = null;
		JSONObject json = new JSONObject(content);
		String type = json.getString("type");
		Log.d(TAG, "process type =" + type);
		if(type.equals("game_version")){
			ret = getGameVersion();
		}else if(type.equals("open_url")){
			ret = openUrl(json);
		}else if(type.equals("get_deviceid")){
			ret = getDevieId();
		}else if(type.equals("show_webview")){
			// The id is assigned before posting, so the caller receives it immediately and can
			// later send remove_webview with it.
			++sWebViewCount;
			json.put("id", sWebViewCount);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = json;
			handler.sendMessage(msg);
			ret =new JSONObject();
			ret.put("id", sWebViewCount);
			
        }else if(type.equals("remove_webview")){
			Message msg = new Message();
			msg.what = 2;
			msg.obj = json;
			handler.sendMessage(msg);	
        }
			
		return  (ret == null)?"":ret.toString();
	}
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		// StringBuilder.append of a null String writes "null", so this also never returns null.
		sb.append(tm.getDeviceId());

		Log.i("i", "http ---deviceId--" + sb.toString());
		return sb.toString();
	}
}
