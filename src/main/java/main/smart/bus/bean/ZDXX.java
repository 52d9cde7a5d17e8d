package main.smart.bus.bean;

/**
 * 站点信息。
 */
public class ZDXX {
}
