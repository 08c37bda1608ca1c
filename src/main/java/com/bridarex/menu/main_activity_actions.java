/*
 * Shows the activity_main_activity_actions layout when created and adds no behavior beyond the
 * default activity lifecycle.
 */
package com.bridarex.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bridarex.R;

public class main_activity_actions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_actions);

    }

}
