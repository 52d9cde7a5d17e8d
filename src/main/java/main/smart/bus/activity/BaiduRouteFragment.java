/*
 * Runs a Baidu transit search between two typed places in the selected city. Each returned plan is
 * listed as its vehicle titles joined by arrows, followed by a total stop count. refreshData
 * rebuilds the rows only from the shared result, so refreshing the tab shows whatever result is
 * stored there. Tapping a row passes its index and both typed place names to the details screen.
 * This relies on rows keeping the result's route order.
 */
package main.smart.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;
import java.util.List;

import main.smart.common.util.ConstData;

/**
 * 换乘查询：从起点到终点查公交换乘方案，结果存入 ConstData.res，点击打开方案详情
 */
public class BaiduRouteFragment extends Fragment implements BusActivity.TabRefresh, OnGetRoutePlanResultListener {
    private EditText mQd, mZd;
    /**
     * Backs the adapter directly, so clearing and refilling it, followed by notifyDataSetChanged,
     * updates the list.
     */
    private List<String> mRoutes = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private RoutePlanSearch mSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baidu_route, container, false);
        mQd = view.findViewById(R.id.baidu_route_fragment_qd);
        mZd = view.findViewById(R.id.baidu_route_fragment_zd);
        ListView list = view.findViewById(R.id.baidu_route_list);
        mAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, mRoutes);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), BaiduRouteDetailsActivity.class);
                // The index matches the plan's position in the result's route lines, because
                // refreshData adds rows in that order.
                intent.putExtra("index", position);
                intent.putExtra("qd", mQd.getText().toString());
                intent.putExtra("zd", mZd.getText().toString());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.baidu_route_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                search();
            }
        });
        // The search object lives as long as the view: it is made here and destroyed in
        // onDestroyView.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        return view;
    }

    private void search() {
        String qd = mQd.getText().toString().trim();
        String zd = mZd.getText().toString().trim();
        // Both places are required after trimming; otherwise a toast is shown and no search is
        // sent.
        if (qd.length() == 0 || zd.length() == 0) {
            Toast.makeText(getActivity(), R.string.bus_input_start_end, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both places are looked up by name within ConstData.SELECT_CITY, which is also the search
        // city.
        mSearch.transitSearch(new TransitRoutePlanOption().city(ConstData.SELECT_CITY)
                .from(PlanNode.withCityNameAndPlaceName(ConstData.SELECT_CITY, qd))
                .to(PlanNode.withCityNameAndPlaceName(ConstData.SELECT_CITY, zd)));
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // The result is stored even when it holds no routes, replacing any earlier result.
        ConstData.res = result;
        refreshData();
        // An empty list after refreshing, from a failed search or from no plans, is reported with
        // a toast.
        if (mRoutes.isEmpty()) Toast.makeText(getActivity(), R.string.bus_no_route, Toast.LENGTH_SHORT).show();
    }

    /** 列出 ConstData.res 中的方案：所乘线路与站数 */
    @Override
    public void refreshData() {
        mRoutes.clear();
        if (ConstData.res != null && ConstData.res.getRouteLines() != null) {
            for (TransitRouteLine line : ConstData.res.getRouteLines()) {
                StringBuilder text = new StringBuilder();
                int stops = 0;
                for (TransitRouteLine.TransitStep step : line.getAllStep()) {
                    // Arrows go only between titles, so steps titled A and B give A → B.
                    text.append(text.length() > 0 ? " → " : "").append(step.getVehicleInfo().getTitle());
                    // Stop counts add up across steps: 3 on one line and 5 on the next give 8.
                    stops += step.getVehicleInfo().getPassStationNum();
                }
                mRoutes.add(text + "  " + getString(R.string.bus_route_stops, stops));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Releases the search before the view goes; a new one is made if the view is created
        // again.
        mSearch.destroy();
        super.onDestroyView();
    }
}
