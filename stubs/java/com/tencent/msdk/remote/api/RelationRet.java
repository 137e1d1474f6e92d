package com.tencent.msdk.remote.api;

/**
 * Stand-in for MSDK's relation (friends) result; no member is read.
 */
public class RelationRet {
}
