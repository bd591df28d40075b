/*
 * Shows the installed app's label and version name, both read from the package manager for this
 * app's own package, and closes when the return row is tapped. onCreate looks the views up first
 * because initView writes into them.
 */
package com.brirarel.university.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends AppCompatActivity {

    private LinearLayout llReturn;
    private TextView tvAppName;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById();
        initView();
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvVersion = (TextView) findViewById(R.id.tv_version);
    }

    private void initView() {
        try {
            // Flags 0 asks for no extra package details, since only the application info and
            // versionName are used. If the lookup throws, the exception is only printed and both
            // text views keep whatever text the layout gave them.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvAppName.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()));
            tvVersion.setText("版本 " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
