/*
 * Subclasses BaseWXEntryActivity with an empty body, so it inherits all its behaviour.
 */
package com.tencent.tmgp.nsrelease.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity
{
}
