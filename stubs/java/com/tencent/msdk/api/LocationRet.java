package com.tencent.msdk.api;

/**
 * Stand-in for MSDK's location result; no member is read.
 */
public class LocationRet extends CallbackRet {
}
