/* Stand-in for the Baidu map SDK's OverlayOptions: the description of an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
