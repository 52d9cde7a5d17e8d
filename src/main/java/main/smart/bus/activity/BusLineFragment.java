/*
 * Filters the lines held by the shared BusManager by the typed text and lists the matches. The
 * filter runs again on every text change and whenever the manager invokes the withLines callback.
 * A tap sets the manager's selected line before opening the station map screen.
 */
package main.smart.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;
import java.util.List;

import main.smart.bus.bean.LineBean;
import main.smart.bus.util.BusManager;

/**
 * 线路查询：列出名称含输入内容的线路（每个方向一条），点击打开该线路的地图
 */
public class BusLineFragment extends Fragment {
    private BusManager mBusMan = BusManager.getInstance();
    /**
     * Backs the adapter directly; search clears and refills it in place before notifying.
     */
    private List<LineBean> mFound = new ArrayList<LineBean>();
    private ArrayAdapter<LineBean> mAdapter;
    private EditText mInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_line, container, false);
        mInput = view.findViewById(R.id.bus_line_input);
        ListView list = view.findViewById(R.id.bus_line_list);
        mAdapter = new ArrayAdapter<LineBean>(inflater.getContext(), android.R.layout.simple_list_item_1, mFound);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The selection is set before the map screen starts, so it is already in place
                // when that screen opens.
                mBusMan.setSelectedLine(mFound.get(position));
                startActivity(new Intent(getActivity(), BusLineStationMap.class));
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                search();
            }
        });
        // Runs the filter again when BusManager invokes this callback, so text typed earlier is
        // applied to the lines it then holds.
        mBusMan.withLines(new Runnable() {
            public void run() {
                search();
            }
        });
        return view;
    }

    private void search() {
        String key = mInput.getText().toString().trim();
        mFound.clear();
        // An empty or all-space query lists no lines rather than all of them.
        if (key.length() > 0) {
            for (LineBean line : mBusMan.getLines()) {
                // A line matches when its name contains the text or its code equals it exactly:
                // typing 1 matches any name containing 1, but only the code 1.
                if (line.getLineName().contains(key) || line.getLineCode().equals(key)) mFound.add(line);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
