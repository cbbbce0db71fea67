/*
 * Response to the SMS request; only the code is read.
 */
package com.zenranex.sdk.server;

public class BindVerifyCodeRsp extends BaseRsq {
}
