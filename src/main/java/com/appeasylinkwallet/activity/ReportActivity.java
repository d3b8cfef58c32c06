/*
 * Shows TodayReportFragment as the whole content of the window, with no layout of its own.
 */
package com.appeasylinkwallet.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.recharge.TodayReportFragment;

/**
 * Hosts the today report.
 */
public class ReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the restored fragment is kept, so no second copy is stacked on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TodayReportFragment()).commit();
        }
    }
}
