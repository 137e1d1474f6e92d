/*
 * Stand-in for MSDK's relation (friends) result; no member is read.
 */
package com.tencent.msdk.remote.api;

public class RelationRet {
}
