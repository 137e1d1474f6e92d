package com.tencent.msdk.consts;

/**
 * Stand-in for MSDK's login platforms.
 */
public enum EPlatform {
	ePlatform_QQ, ePlatform_Weixin
}
