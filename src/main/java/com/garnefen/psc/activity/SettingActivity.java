/*
 * Minimal screen that only inflates the settings layout in onCreate, binding no views and loading
 * no data.
 */
package com.garnefen.psc.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnefen.psc.R;

public class SettingActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
