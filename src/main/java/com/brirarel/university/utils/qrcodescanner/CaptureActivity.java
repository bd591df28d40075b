package com.brirarel.university.utils.qrcodescanner;

import android.support.v7.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {
}
