/*
 * Shows the message screen: onCreate only inflates activity_msg and has no data loading or
 * listeners of its own.
 */
package com.garnefen.psc.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnefen.psc.R;

/**
 * 消息页面
 */
public class MsgActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
    }
}
