package com.brirarel.university.activity;

import android.support.v7.app.AppCompatActivity;

public class PayActivity extends AppCompatActivity {
}
