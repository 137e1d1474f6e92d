/*
 * Stand-in for MSDK's token: QQ's access (1) and pay (2), Weixin's access (3) and refresh (5).
 */
package com.tencent.msdk.api;

public class TokenRet {
	public int type;
	public String value;

	public TokenRet(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
