/*
 * Stand-in for MSDK's location result; no member is read.
 */
package com.tencent.msdk.api;

public class LocationRet extends CallbackRet {
}
