package com.bridarex.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;

public class TabMyMTMarcacoes extends TabActivity {

    //Variáveis Globais
    private static String email;
    private static String password;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_host);
        overridePendingTransition(0, 0);//para não haver animações

        Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        password = extras.getString("password");

        Resources res = getResources();

        TabHost tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab

        /** Create an Intent to launch an Activity for the tab **/
        intent = new Intent().setClass(this, MapsActivity_centro.class);

        /** Initialize a TabSpec for each tab and add it to the TabHost **/
        spec = tabHost.newTabSpec("home").setIndicator(null, res.getDrawable(R.drawable.ic_tab_centros)).setContent(intent);
        tabHost.addTab(spec);

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, MainInspeccoes.class);
        spec = tabHost.newTabSpec("about").setIndicator(null, res.getDrawable(R.drawable.ic_tab_mt)).setContent(intent);
        tabHost.addTab(spec);

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, MainMymt.class);
        spec = tabHost.newTabSpec("contact").setIndicator(null, res.getDrawable(R.drawable.ic_tab_mymt)).setContent(intent);
        tabHost.addTab(spec);

        intent.putExtra("email", email);
        intent.putExtra("password", password);

        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.ic_tab_centros);

        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.ic_tab_centros);

        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.ic_tab_centros);

        // only three tabs are added above, so a fourth child may not exist
        if (tabHost.getTabWidget().getChildCount() > 3) {
            tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.ic_tab_centros);
        }

        tabHost.setCurrentTab(2);// set Which tab will show first time user is on screen
    }
}
