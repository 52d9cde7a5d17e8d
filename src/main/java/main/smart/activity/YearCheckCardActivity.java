/*
 * Loads the user's concession cards from the face server each time the screen resumes and lists
 * them as formatted rows. The parsed beans are kept in cards so a tapped row can open its details
 * by card number. Each request is signed with a timestamp in seconds, a nonce and a SHA signature
 * over them and the face token. Adding a card collects four fields in a dialog. Only when all four
 * are filled are they passed to the face-capture screen with type addentity.
 */
package main.smart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.hysoft.jnzhengyi.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import main.smart.common.http.SHAActivity;
import main.smart.common.util.ConstData;
import main.smart.zhifu.face.kt.FaceOpenCVActivity;
import main.smart.zhifu.verify.EditCouponCardActivity;
import main.smart.zhifu.verify.EntityCardBean;
import main.smart.zhifu.verify.view.StringDialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 年审: the account's concession cards from the face server. A card opens its details, a button the
 * review list, and 添加卡片 takes name, card number, ID number and phone to the face screen.
 */
public class YearCheckCardActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayAdapter<String> adapter;
    /**
     * Kept aligned with the adapter rows: row i shows element i, which is why both are replaced
     * together.
     */
    private List<EntityCardBean.MsgBean> cards = new ArrayList<>();
    /**
     * Read from the user preferences, defaulting to empty, and sent as the KH parameter.
     */
    private String uname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_check_card);
        uname = getSharedPreferences("user", MODE_PRIVATE).getString("uname", "");
        ListView list = findViewById(R.id.lv_card);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, EditCouponCardActivity.class).putExtra("KH", cards.get(position).getKH())));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_add_card).setOnClickListener(this);
        findViewById(R.id.btn_check_list).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list on return, for example after
        // adding a card through the face screen.
        getCardList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.btn_add_card) {
            showAddDialog();
        } else if (id == R.id.btn_check_list) {
            startActivity(new Intent(this, YearCheckListActivity.class));
        }
    }

    private void getCardList() {
        // Seconds rather than milliseconds: 12345678 ms becomes 12345.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = SHAActivity.getNonceStr();
        // The request is tagged with this activity so it can be cancelled by tag.
        OkGo.<String>get(ConstData.FACEURL + "/QueryCardList")
                .tag(this)
                .params("KH", uname)
                .params("timestamp", timestamp)
                .params("nonce", nonce)
                .params("signature", SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp, nonce, ConstData.FACETOKEN)))
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any exception while parsing or filling the list, such as a body that is
                        // not JSON, ends in a failure toast.
                        try {
                            EntityCardBean bean = JSON.parseObject(response.body(), EntityCardBean.class);
                            // Only code 00 replaces the list; any other code leaves the previous
                            // rows in place.
                            if ("00".equals(bean.getCode())) {
                                adapter.clear();
                                // cards is replaced before rows are added, so taps on the new rows
                                // resolve to the new beans.
                                cards = bean.getMsg();
                                for (EntityCardBean.MsgBean card : bean.getMsg()) {
                                    // Each row formats the card's KBMC, KH and YXQ values into the
                                    // review_card_row string.
                                    adapter.add(getString(R.string.review_card_row, card.getKBMC(), card.getKH(), card.getYXQ()));
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(YearCheckCardActivity.this, R.string.review_card_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showAddDialog() {
        View form = getLayoutInflater().inflate(R.layout.dialog_add_card, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.review_add_card)
                .setView(form)
                .setPositiveButton(R.string.reset_confirm, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Set after show() so that a refused form keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = text(form, R.id.et_card_name);
            String cardno = text(form, R.id.et_card_no);
            String identity = text(form, R.id.et_identity);
            String phone = text(form, R.id.et_phone);
            // Fields are trimmed first, so one holding only spaces counts as empty and the dialog
            // stays open.
            if (name.isEmpty() || cardno.isEmpty() || identity.isEmpty() || phone.isEmpty()) {
                Toast.makeText(this, R.string.review_fill_all, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, FaceOpenCVActivity.class);
            intent.putExtra("type", "addentity");
            intent.putExtra("cardname", name);
            intent.putExtra("cardno", cardno);
            intent.putExtra("phoneno", phone);
            intent.putExtra("identity", identity);
            // KXH is sent empty for a new card.
            intent.putExtra("KXH", "");
            // The dialog is dismissed only on this path, after every field has passed the check.
            dialog.dismiss();
            startActivity(intent);
        });
    }

    /**
     * Returns the trimmed text of a form field; the id must belong to an EditText inside the form.
     */
    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }
}
