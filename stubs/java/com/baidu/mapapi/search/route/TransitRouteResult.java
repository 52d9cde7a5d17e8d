/* Stand-in for the Baidu search SDK's TransitRouteResult: the routes found, none when null. */
package com.baidu.mapapi.search.route;

import java.util.List;

public class TransitRouteResult {
    private final List<TransitRouteLine> mLines;

    TransitRouteResult(List<TransitRouteLine> lines) {
        mLines = lines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return mLines;
    }
}
