/*
 * Registration-code reply; it adds nothing to the base response fields.
 */
package com.zenranex.sdk.server;

public class RegVerifyCodeRsq extends BaseRsq {
}
