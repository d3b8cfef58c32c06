package com.appeasylinkwallet.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for a screen of the rest of the app, which this code does not hold: a plain activity, so
 * that the tile that opens it works.
 */
public class DownActivity extends AppCompatActivity {
}
