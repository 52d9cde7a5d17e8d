/*
 * Finds bus lines that pass a start station and then an end station in the same direction, and
 * opens the map for a tapped line. After the view is built, BusManager loads the lines if needed,
 * and the callback fills both autocomplete fields with every station name. The search button
 * checks both fields, then scans the loaded lines on the main thread and refills mFound, the
 * adapter's backing list. Tapping a result stores it as the selected line in the shared BusManager
 * before starting BusLineStationMap.
 */
package main.smart.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import main.smart.bus.bean.LineBean;
import main.smart.bus.bean.StationBean;
import main.smart.bus.util.BusManager;

/**
 * 站点查询：列出从起始站开往终点站的线路，点击打开该线路的地图
 */
public class BusStationFragment extends Fragment {
    private BusManager mBusMan = BusManager.getInstance();
    private List<LineBean> mFound = new ArrayList<LineBean>();
    private ArrayAdapter<LineBean> mAdapter;
    private AutoCompleteTextView mQs, mJs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_station, container, false);
        mQs = view.findViewById(R.id.qszd);
        mJs = view.findViewById(R.id.jszd);
        ListView list = view.findViewById(R.id.bus_station_list);
        mAdapter = new ArrayAdapter<LineBean>(inflater.getContext(), android.R.layout.simple_list_item_1, mFound);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The selection is passed through the BusManager singleton, not the intent, so it
                // is set before the activity starts.
                mBusMan.setSelectedLine(mFound.get(position));
                startActivity(new Intent(getActivity(), BusLineStationMap.class));
            }
        });
        view.findViewById(R.id.bus_station_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                search();
            }
        });
        mBusMan.withLines(new Runnable() {
            public void run() {
                // LinkedHashSet keeps each station name once, in first-seen order across lines, so
                // the suggestion list has no duplicates.
                Set<String> names = new LinkedHashSet<String>();
                for (LineBean line : mBusMan.getLines()) {
                    for (StationBean station : line.getStations()) names.add(station.getStationName());
                }
                List<String> all = new ArrayList<String>(names);
                mQs.setAdapter(new ArrayAdapter<String>(mQs.getContext(), android.R.layout.simple_dropdown_item_1line, all));
                mJs.setAdapter(new ArrayAdapter<String>(mQs.getContext(), android.R.layout.simple_dropdown_item_1line, all));
            }
        });
        return view;
    }

    private void search() {
        final String qs = mQs.getText().toString().trim();
        final String js = mJs.getText().toString().trim();
        // Both names are required; input made only of spaces counts as empty after trim.
        if (qs.length() == 0 || js.length() == 0) {
            Toast.makeText(getActivity(), R.string.bus_input_start_end, Toast.LENGTH_SHORT).show();
            return;
        }
        mBusMan.withLines(new Runnable() {
            public void run() {
                mFound.clear();
                for (LineBean line : mBusMan.getLines()) {
                    int from = line.indexOf(qs);
                    // Each LineBean is one direction, and indexOf uses that direction's stop
                    // order, so the end must come after the start. Example: with stops A, B, C,
                    // start B (1) and end C (2) match, but start C and end B do not; using the
                    // same name for both gives equal indexes and never matches.
                    if (from >= 0 && line.indexOf(js) > from) mFound.add(line);
                }
                mAdapter.notifyDataSetChanged();
                if (mFound.isEmpty()) Toast.makeText(mQs.getContext(), R.string.bus_no_line, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
