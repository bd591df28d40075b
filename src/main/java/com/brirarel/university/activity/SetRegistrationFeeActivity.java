/*
 * Edits the registration fee items for a caller that starts this screen for a result. Items and
 * names passed in the Intent are shown in an editable list, and the user can add rows. On
 * completion each row is checked in order, and the list comes back under the same chargeItems key
 * with RESULT_OK. The adapter holds the rows being edited, so validation reads them back from the
 * adapter rather than from the field.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.adapter.ChargeItemListAdapter;
import com.brirarel.university.model.ChargeItem;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SetRegistrationFeeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn;
    private TextView tvAccomplish;
    private ListView lvChargeItem;
    private ChargeItemListAdapter chargeItemAdapter;
    private List<ChargeItem> chargeItems;
    private ArrayList<String> names;
    private TextView tvAddChargeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_registration_fee);

        // Intent data is read before initView, which relies on chargeItems and names being either
        // set or null.
        getIntentData();
        findViewById();
        setOnClickListener();
        initView();
    }

    private void getIntentData() {
        // Both extras are optional. A missing chargeItems extra leaves the field null, and
        // initView then replaces it with one blank row.
        chargeItems = (List<ChargeItem>) getIntent().getSerializableExtra("chargeItems");
        names = getIntent().getStringArrayListExtra("names");
    }

    private void initView() {
        if (chargeItems == null) {
            chargeItems = new ArrayList<>();
            ChargeItem chargeItem = new ChargeItem();
            // A money value of -1 marks an amount not yet entered. checkInputContent rejects any
            // negative amount, so this row cannot be submitted until the user fills in a value.
            chargeItem.setFreemoney(-1);
            chargeItem.setFreenum("");
            chargeItem.setFreetype("");
            chargeItems.add(chargeItem);
        }

        chargeItemAdapter = new ChargeItemListAdapter(this, chargeItems, lvChargeItem);
        // setNames is called only for a non-empty names list.
        if (names != null && names.size() > 0) {
            chargeItemAdapter.setNames(names);
        }

        lvChargeItem.setAdapter(chargeItemAdapter);
        Utils.setListViewHeight(lvChargeItem);
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAccomplish = (TextView) findViewById(R.id.tv_accomplish);
        lvChargeItem = (ListView) findViewById(R.id.lv_charge_item);
        tvAddChargeItem = (TextView) findViewById(R.id.tv_add_charge_item);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvAccomplish.setOnClickListener(this);
        tvAddChargeItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;

            case R.id.tv_accomplish:
                checkInputContent();
                break;

            case R.id.tv_add_charge_item:
                // A new row gets only the -1 amount marker. Its name and count stay unset, and
                // during validation TextUtils.isEmpty treats a null name the same as an empty one.
                ChargeItem chargeItem = new ChargeItem();
                chargeItem.setFreemoney(-1);
                chargeItemAdapter.addChargeItem(chargeItem);
                chargeItemAdapter.notifyDataSetChanged();
                Utils.setListViewHeight(lvChargeItem);
                break;
        }
    }

    private void checkInputContent() {
        List<ChargeItem> chargeItems = chargeItemAdapter.getChargeItems();
        ChargeItem lastChargeItem = null;
        // Rows are checked in order, and the first failure shows a dialog and returns, so only one
        // problem is reported at a time.
        for (int i = 0; i < chargeItems.size(); i++) {
            ChargeItem chargeItem = chargeItems.get(i);
            if (i - 1 >= 0) {
                lastChargeItem = chargeItems.get(i - 1);
            }

            if (TextUtils.isEmpty(chargeItem.getFreetype())) {
                showCustomeDialog("请输入费用名称");
                return;
            }

            if (chargeItem.getFreemoney() < 0) {
                showCustomeDialog("请输入费用金额");
                return;
            }

            // An empty head count is replaced in place with the unlimited default. The write
            // happens while rows are being checked, so earlier rows keep the default even if a
            // later row then fails.
            if (TextUtils.isEmpty(chargeItem.getFreenum())) {
                chargeItem.setFreenum("不限制人数");
            }

            // Only neighbouring rows are compared. Names A, A fail at i = 1, while A, B, A pass
            // because the third row is compared only with B. lastChargeItem is non-null here
            // because the i - 1 >= 0 test runs first.
            if (i - 1 >= 0 && chargeItem.getFreetype().equals(lastChargeItem.getFreetype())) {
                showCustomeDialog("费用名称不能重复");
                return;
            }
        }

        Intent intent = new Intent();
        // The cast succeeds only if the list object returned by the adapter is Serializable.
        intent.putExtra("chargeItems", (Serializable) chargeItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showCustomeDialog(String content) {
        // Only a confirm listener is set, and it just closes the dialog, so the user stays on this
        // screen to correct the row.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.show();
    }
}
