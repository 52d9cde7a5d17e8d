/*
 * Shows a card-number field and a query button. A tap trims the input. If the input is empty it
 * shows a short toast and stays on the screen; otherwise it starts RecordListActivity with the
 * number in the "cardNo" extra.
 */
package main.smart.chongzhi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.hysoft.jnzhengyi.R;

import main.smart.chongzhi.ui.RecordListActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 充值查询: a card number opens the card's order list.
 */
public class RecordFragment extends SupportFragment {
    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is looked up once here and captured as final by the click listener, so each
        // tap reads the field's text at that moment.
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        final EditText etCard = view.findViewById(R.id.et_record_card);
        view.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNo = etCard.getText().toString().trim();
                // Trimming comes first, so input made only of spaces counts as empty.
                if (cardNo.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), RecordListActivity.class);
                intent.putExtra("cardNo", cardNo);
                startActivity(intent);
            }
        });
        return view;
    }
}
