/*
 * Stand-in for MSDK's callback result: flag 0 is success.
 */
package com.tencent.msdk.api;

public class CallbackRet {
	public int flag = -1;
	public String desc = "";
	public int platform = 0;
}
