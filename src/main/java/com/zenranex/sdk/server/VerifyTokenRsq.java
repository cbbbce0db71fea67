package com.zenranex.sdk.server;

/** 验证 token 的应答，与登录应答相同 */
public class VerifyTokenRsq extends LoginRsp {
}
