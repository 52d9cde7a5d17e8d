/*
 * Holds the signature-check address, made by appending checkSigna to the recharge server's base
 * address.
 */
package com.hengyu.util;

import main.smart.common.util.ConstData;

/**
 * 充值服务器的签名接口。
 */
public class Constant {
    public static final String SignaUrl = ConstData.ICRecharge + "checkSigna";
}
