/*
 * Drives the bus screens against the stub server that AppRunner starts: the three search tabs of
 * BusActivity, the line map with its station markers, route polyline and moving bus labels, the
 * transfer details and their map, and the polling that must end with the map screens. Each test
 * types into a field or clicks, waits on the main looper with AppRunner.await until a list adapter
 * or a set of map overlays fills, then follows the intent the screen started into the next
 * activity. BusRoutes.POLLS counts server polls under keys such as "2/1", and BusManager keeps the
 * line picked last, so both are read across screens.
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import main.smart.bus.activity.BaiduMapLinesActivity;
import main.smart.bus.activity.BaiduRouteDetailsActivity;
import main.smart.bus.activity.BusActivity;
import main.smart.bus.activity.BusLineStationMap;
import main.smart.bus.util.BusManager;
import main.smart.common.util.ConstData;
import stubserver.BusRoutes;

/**
 * AppRunner sets the server host property and starts the stub server before any test runs, so
 * every request below reaches it.
 */
@RunWith(AppRunner.class)
public class BusTest {

    private static BusActivity bus(Intent intent) {
        // setup() runs create, start, resume and visible; a null intent gives a plain launch with
        // no extras.
        return Robolectric.buildActivity(BusActivity.class, intent).setup().get();
    }

    private static ListView list(Activity a, int id) {
        ListView list = a.findViewById(id);
        // The adapter must already be set when this runs; a search with no results never passes
        // the check, so await fails after 15 s, and this helper is only for searches expected to
        // find something.
        AppRunner.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static Intent opened(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked once; the intent is returned so the next activity is built with the same extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Station markers: the ones drawn from a drawable (bus markers come from a bitmap). */
    private static List<Marker> stations(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        // Markers come out in the order the map holds its overlays, so index 0 is the first
        // station marker added.
        for (Overlay o : map.getOverlays()) if (o instanceof Marker && ((Marker) o).getIcon().getResId() != 0) out.add((Marker) o);
        return out;
    }

    private static <T> List<T> drawn(BaiduMap map, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The options objects are collected in overlay order, so index 0 is the earliest drawn
        // polyline or label of that type.
        for (Overlay o : map.getOverlays()) if (type.isInstance(o.getOptions())) out.add(type.cast(o.getOptions()));
        return out;
    }

    @Test
    public void lineSearchListsMatchingLines() {
        BusActivity a = bus(null);
        ShadowTabHost tabs = shadowOf((TabHost) a.findViewById(R.id.tabhost));
        // Each tab is looked up by a tag equal to its title, and the indicator label, icon and
        // content view are checked in the same order.
        String[] titles = {"线路查询", "换乘查询", "站点查询"};
        int[] contents = {R.id.bus_line_fragment, R.id.bus_baidu_route, R.id.bus_searchstation_fragment};
        for (int i = 0; i < 3; i++) {
            ShadowTabHost.ShadowTabSpec tab = shadowOf(tabs.getSpecByTag(titles[i]));
            assertEquals(titles[i], ((TextView) tab.getIndicatorAsView().findViewById(R.id.tab_label)).getText().toString());
            assertNotNull(((ImageView) tab.getIndicatorAsView().findViewById(R.id.tab_icon)).getDrawable());
            assertEquals(contents[i], tab.getContentViewId());
        }
        EditText input = a.findViewById(R.id.bus_line_input);
        // Only the text is set and nothing is clicked, so the list must fill from the text change
        // itself.
        input.setText("1路");
        assertEquals("1路  火车站→汽车北站", list(a, R.id.bus_line_list).getAdapter().getItem(0).toString());
        assertEquals(2, ((ListView) a.findViewById(R.id.bus_line_list)).getAdapter().getCount());
        input.setText("99路");
        // Checked without waiting: a line that matches nothing must empty the list on the text
        // change.
        assertEquals(0, ((ListView) a.findViewById(R.id.bus_line_list)).getAdapter().getCount());
    }

    @Test
    public void lineMapShowsStationsRouteAndMovingBuses() throws Exception {
        BusActivity a = bus(null);
        ((EditText) a.findViewById(R.id.bus_line_input)).setText("2路");
        // Row 1 is the second of the results for 2路.
        shadowOf(list(a, R.id.bus_line_list)).performItemClick(1);
        ActivityController<BusLineStationMap> c = Robolectric.buildActivity(BusLineStationMap.class, opened(a, BusLineStationMap.class)).setup();
        BaiduMap map = ((MapView) c.get().findViewById(R.id.bmapsView)).getMap();
        List<Marker> stations = stations(map);
        // Four station markers; the first one added carries the finish icon and the fourth the
        // start icon.
        assertEquals(4, stations.size());
        assertEquals(R.drawable.sketch_finish, stations.get(0).getIcon().getResId());
        assertEquals(R.drawable.sketch_start, stations.get(3).getIcon().getResId());
        // The route arrives from a background request, so the test waits for a polyline of exactly
        // 7 points.
        AppRunner.await(() -> drawn(map, PolylineOptions.class).stream().anyMatch(p -> p.getPoints().size() == 7));
        map.performMarkerClick(stations.get(0));
        assertEquals("济宁学院", ShadowToast.getTextOfLatestToast()); // 下行 高新区→济宁学院 ends here

        AppRunner.await(() -> drawn(map, TextOptions.class).size() == 2);
        assertEquals("鲁H210", drawn(map, TextOptions.class).get(0).getText());
        assertEquals("211", drawn(map, TextOptions.class).get(1).getText());
        double lat = drawn(map, TextOptions.class).get(0).getPosition().latitude;
        // Moving the main looper on by one ConstData.INTERVAL lets the polling timer fire once;
        // the first label's latitude must then change while the label count stays 2, so buses are
        // moved in place rather than added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConstData.INTERVAL));
        AppRunner.await(() -> drawn(map, TextOptions.class).get(0).getPosition().latitude != lat);
        assertEquals(2, drawn(map, TextOptions.class).size());

        c.pause().stop().destroy();
        int polls = BusRoutes.POLLS.get("2/1");
        // After the screen is destroyed, three intervals pass and a 300 ms sleep gives any request
        // already sent time to reach the server; an unchanged count shows the polling stopped with
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3L * ConstData.INTERVAL));
        Thread.sleep(300);
        assertEquals(polls, (int) BusRoutes.POLLS.get("2/1"));
    }

    @Test
    public void transferSearchOpensRouteDetailsAndMap() {
        BusActivity a = bus(null);
        a.findViewById(R.id.baidu_route_search).performClick();
        // A search with both fields empty only shows this toast.
        assertEquals("请输入起点和终点", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.baidu_route_fragment_qd)).setText("火车站");
        ((EditText) a.findViewById(R.id.baidu_route_fragment_zd)).setText("高新区");
        a.findViewById(R.id.baidu_route_search).performClick();
        ListView routes = list(a, R.id.baidu_route_list);
        // A single route item is its plain string, with the lines joined by an arrow and the total
        // stop count.
        assertEquals("1路 → 2路  共4站", routes.getAdapter().getItem(0));
        shadowOf(routes).performItemClick(0);
        BaiduRouteDetailsActivity d = Robolectric.buildActivity(BaiduRouteDetailsActivity.class, opened(a, BaiduRouteDetailsActivity.class)).setup().get();
        // Child 1 of the details container is the second step of the plan.
        TextView step2 = (TextView) ((ViewGroup) d.findViewById(R.id.baidurouteview)).getChildAt(1);
        assertEquals("2. 在市政府乘坐2路，经过2站，到高新区下车", step2.getText().toString());
        d.findViewById(R.id.baidu_route_map).performClick();
        BaiduMapLinesActivity m = Robolectric.buildActivity(BaiduMapLinesActivity.class, opened(d, BaiduMapLinesActivity.class)).setup().get();
        BaiduMap map = ((MapView) m.findViewById(R.id.baidumapline)).getMap();
        // The details map must show two polylines and three station markers for this plan.
        assertEquals(2, drawn(map, PolylineOptions.class).size());
        assertEquals(3, stations(map).size());
    }

    @Test
    public void stationSearchListsLinesThroughBothStations() {
        BusActivity a = bus(null);
        ((TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(2);
        ((EditText) a.findViewById(R.id.qszd)).setText("汽车北站");
        ((EditText) a.findViewById(R.id.jszd)).setText("火车站");
        a.findViewById(R.id.bus_station_search).performClick();
        ListView lines = list(a, R.id.bus_station_list);
        assertEquals(1, lines.getAdapter().getCount());
        shadowOf(lines).performItemClick(0);
        opened(a, BusLineStationMap.class);
        // The click stores the chosen line in the BusManager singleton as well as opening the map
        // screen.
        assertEquals("1路", BusManager.getInstance().getSelectedLine().getLineName());
        assertEquals(1, BusManager.getInstance().getSelectedLine().getLineId());
    }

    @Test
    public void extrasFillTheSearchFields() {
        // Extra "tab" with "qs" and "js" opens the transfer tab with both fields filled.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), BusActivity.class).putExtra("tab", 1).putExtra("qs", "火车站").putExtra("js", "高新区");
        BusActivity a = bus(route);
        assertEquals(1, ((TabHost) a.findViewById(R.id.tabhost)).getCurrentTab());
        assertEquals("火车站", ((EditText) a.findViewById(R.id.baidu_route_fragment_qd)).getText().toString());
        assertEquals("高新区", ((EditText) a.findViewById(R.id.baidu_route_fragment_zd)).getText().toString());
        // With "qszd" and "jszd" and no "tab" extra, the station tab (index 2) is opened.
        Intent station = new Intent(RuntimeEnvironment.getApplication(), BusActivity.class).putExtra("qszd", "市政府").putExtra("jszd", "人民医院");
        BusActivity b = bus(station);
        assertEquals(2, ((TabHost) b.findViewById(R.id.tabhost)).getCurrentTab());
        assertEquals("市政府", ((EditText) b.findViewById(R.id.qszd)).getText().toString());
        assertEquals("人民医院", ((EditText) b.findViewById(R.id.jszd)).getText().toString());
    }

    @Test
    public void lineWithoutWayPointsIsDrawnFromStationsAndPolledWhileAMapRemains() throws Exception {
        BusActivity a = bus(null);
        ((EditText) a.findViewById(R.id.bus_line_input)).setText(" 3 ");
        shadowOf(list(a, R.id.bus_line_list)).performItemClick(0);
        Intent open = opened(a, BusLineStationMap.class);
        ActivityController<BusLineStationMap> c1 = Robolectric.buildActivity(BusLineStationMap.class, open).setup();
        BaiduMap map = ((MapView) c1.get().findViewById(R.id.bmapsView)).getMap();
        // The first polyline is built from the station positions; the test waits until two are
        // drawn and then expects the second to hold the same 4 points, compared through their
        // string form.
        AppRunner.await(() -> drawn(map, PolylineOptions.class).size() == 2);
        List<PolylineOptions> lines = drawn(map, PolylineOptions.class);
        assertEquals(4, lines.get(1).getPoints().size());
        assertEquals(lines.get(0).getPoints().toString(), lines.get(1).getPoints().toString());

        // A second map screen is opened from the same intent before the first is destroyed, so
        // polling must go on for the one that remains.
        ActivityController<BusLineStationMap> c2 = Robolectric.buildActivity(BusLineStationMap.class, open).setup();
        c1.pause().stop().destroy();
        Thread.sleep(300);
        int polls = BusRoutes.POLLS.get("3/0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConstData.INTERVAL));
        // Polls after one more interval prove the surviving screen still polls under key "3/0".
        AppRunner.await(() -> BusRoutes.POLLS.get("3/0") > polls);
        c2.pause().stop().destroy();
        Thread.sleep(300);
        int last = BusRoutes.POLLS.get("3/0");
        // With both screens gone, two intervals and a sleep must add no poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ConstData.INTERVAL));
        Thread.sleep(300);
        assertEquals(last, (int) BusRoutes.POLLS.get("3/0"));
    }

    @Test
    public void searchesTellWhenInputIsMissingOrNothingIsFound() {
        BusActivity a = bus(null);
        TabHost tabs = a.findViewById(R.id.tabhost);
        tabs.setCurrentTab(2);
        // The station search with empty fields shows the same toast as the transfer search.
        a.findViewById(R.id.bus_station_search).performClick();
        assertEquals("请输入起点和终点", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.qszd)).setText("汽车北站");
        ((EditText) a.findViewById(R.id.jszd)).setText("高新区");
        a.findViewById(R.id.bus_station_search).performClick();
        // These two stations share no line, so the reply toast is awaited and the list stays
        // empty.
        AppRunner.await(() -> "没有从起点站开往终点站的线路".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) a.findViewById(R.id.bus_station_list)).getAdapter().getCount());
        tabs.setCurrentTab(1);
        ((EditText) a.findViewById(R.id.baidu_route_fragment_qd)).setText("火车站");
        ((EditText) a.findViewById(R.id.baidu_route_fragment_zd)).setText("南湖公园");
        a.findViewById(R.id.baidu_route_search).performClick();
        // An unknown destination makes the transfer search report that no plan was found.
        AppRunner.await(() -> "未找到换乘方案".equals(ShadowToast.getTextOfLatestToast()));
    }
}
