/*
 * Shows the activity_infonation layout and nothing else; no views are bound and no intent data is
 * read.
 */
package com.garnefen.psc.ui.notifications;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnefen.psc.R;

public class InfonationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infonation);
    }
}
