/*
 * Binding response; only the code is read.
 */
package com.zenranex.sdk.server;

public class BindRsp extends BaseRsq {
}
