package com.brirarel.university.activity;

import android.support.v7.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {
}
