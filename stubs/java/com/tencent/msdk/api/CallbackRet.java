package com.tencent.msdk.api;

/**
 * Stand-in for MSDK's callback result: flag 0 is success.
 */
public class CallbackRet {
	public int flag = -1;
	public String desc = "";
	public int platform = 0;
}
