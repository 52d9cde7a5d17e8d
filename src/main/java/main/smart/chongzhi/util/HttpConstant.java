package main.smart.chongzhi.util;

import main.smart.common.util.ConstData;

/**
 * Addresses of the card top-up server.
 */
public class HttpConstant {
    public static final String BASE = "http://" + ConstData.HOST + ":8013/";
    /** A card's top-up orders (CardNo, Make). */
    public static final String getOrder = BASE + "order/list";
    /** Creates a top-up order (CardNo, Money, payType, Make). */
    public static final String createOrder = BASE + "order/create";
}
