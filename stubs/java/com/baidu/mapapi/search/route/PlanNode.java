/* Stand-in for the Baidu search SDK's PlanNode: a route's start or end, by city and place name. */
package com.baidu.mapapi.search.route;

public class PlanNode {
    private final String mName;

    private PlanNode(String name) {
        mName = name;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String name) {
        return new PlanNode(name);
    }

    public String getName() {
        return mName;
    }
}
