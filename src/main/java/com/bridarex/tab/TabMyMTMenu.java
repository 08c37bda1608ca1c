/*
 * Shows the activity_tab_my_mtmenu layout with no transition animation; it fetches resources and
 * the tab host but adds no tabs.
 */
package com.bridarex.tab;

import android.app.TabActivity;
import android.os.Bundle;

import com.bridarex.R;

public class TabMyMTMenu extends TabActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_my_mtmenu);
        overridePendingTransition(0, 0);

        getResources();
        getTabHost(); // The activity TabHost
    }
}
