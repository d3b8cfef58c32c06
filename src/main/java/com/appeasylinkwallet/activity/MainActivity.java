/*
 * The home screen: two buttons swap the recharge grid and the "more" grid in one container, and
 * the recharge grid is shown on first launch.
 */
package com.appeasylinkwallet.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.appeasylinkwallet.R;

import app.recharge.MoreFragment;
import app.recharge.RechargeFragment;

/**
 * The home screen: one fragment container, switched between the recharge grid and the "more" grid.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_recharge).setOnClickListener(v -> show(RechargeFragment.newInstance()));
        findViewById(R.id.btn_more).setOnClickListener(v -> show(MoreFragment.newInstance()));
        // Only on a fresh start; after a recreation the FragmentManager restores the fragment that
        // was shown, and adding a new one would reset it.
        if (savedInstanceState == null) {
            show(RechargeFragment.newInstance());
        }
    }

    private void show(Fragment fragment) {
        // replace drops the current fragment, and nothing goes on the back stack, so Back leaves
        // the activity rather than returning to the previous grid; commit() applies the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
