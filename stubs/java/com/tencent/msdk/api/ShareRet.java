/*
 * Stand-in for MSDK's share result; no member is read.
 */
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
