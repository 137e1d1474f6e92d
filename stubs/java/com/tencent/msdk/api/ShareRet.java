package com.tencent.msdk.api;

/**
 * Stand-in for MSDK's share result; no member is read.
 */
public class ShareRet extends CallbackRet {
}
