/*
 * Shows a list of InCome records that the caller passes in as a serializable "inComes" extra;
 * nothing is loaded from the network here. initView shows the ListView with a MyBillListAdapter
 * when the list has items, and an empty-state layout otherwise. Tapping a row opens
 * BillDetailsActivity with the tapped record as its "inCome" extra.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.adapter.MyBillListAdapter;
import com.brirarel.university.model.InCome;

import java.util.List;

public class MyBillActivity extends AppCompatActivity{
    private LinearLayout llReturn;
    private ListView lvInCome;
    private LinearLayout llEmpty;

    /**
     * Null when the extra is missing; initView treats null and an empty list the same way.
     */
    private List<InCome> inComes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        // The list must be read before initView decides between the ListView and the empty layout.
        getIntentData();
        findViewById();
        initView();
        setOnClickListener();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lvInCome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MyBillActivity.this, BillDetailsActivity.class);
                // position indexes the same list the adapter was built from, so the record passed
                // on matches the tapped row.
                intent.putExtra("inCome", inComes.get(position));
                startActivity(intent);
            }
        });
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvInCome = (ListView) findViewById(R.id.lv_income);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void initView() {
        if (inComes != null && inComes.size() != 0) {
            lvInCome.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            MyBillListAdapter myBillListAdapter = new MyBillListAdapter(this, inComes);
            lvInCome.setAdapter(myBillListAdapter);
        } else {
            lvInCome.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra yields null here, which initView handles.
        inComes = (List<InCome>) intent.getSerializableExtra("inComes");
    }
}
