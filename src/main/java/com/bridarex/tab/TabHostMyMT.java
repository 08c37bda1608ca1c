/*
 * Shows the activity_tab_host_my_mt layout and nothing more; it holds no state and handles no
 * input.
 */
package com.bridarex.tab;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bridarex.R;

public class TabHostMyMT extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_host_my_mt);
    }
}
