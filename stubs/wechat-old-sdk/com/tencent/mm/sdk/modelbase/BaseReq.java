/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the base of a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
