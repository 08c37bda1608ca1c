package com.bridarex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shown by MainMarcPage when there is no network connection; it only says so.
 */
public class MainNoNetworkConnection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_no_network_connection);
    }
}
