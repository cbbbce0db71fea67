/*
 * Registration reply that holds only the base response fields.
 */
package com.zenranex.sdk.server;

public class RegisterRsp extends BaseRsq {
}
