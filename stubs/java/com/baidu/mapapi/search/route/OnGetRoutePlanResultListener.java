/* Stand-in for the Baidu search SDK's OnGetRoutePlanResultListener (the transit result only). */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetTransitRouteResult(TransitRouteResult result);
}
