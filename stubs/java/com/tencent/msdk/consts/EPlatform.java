/*
 * Stand-in for MSDK's login platforms.
 */
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_QQ, ePlatform_Weixin
}
