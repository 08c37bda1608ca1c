/*
 * Shows the activity_calendario layout with the app's bottom navigation wired up. Each button
 * opens another section, the home image returns to the inspections main screen, and the
 * personal-area button chooses between its dashboard and the login screen. The login state is read
 * once in onCreate and captured by that listener, so a login or logout while this activity stays
 * alive is not reflected until it is recreated.
 */
package com.bridarex.inspeccao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.MymtLogin;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

public class calendario extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario);
        // Passing 0 for both the enter and exit animation means no animation resource is requested
        // for the pending transition, so moving between sections does not slide in a new screen.
        overridePendingTransition(0,0);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme supplies no action bar, so the check
        // keeps hide() from being called on null.
        if(actionBar != null) {
            actionBar.hide();
        }
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton button = (ImageButton) findViewById(R.id.btnInspeccoes);


        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();
        final Boolean loguser = user.isUserLoggedIn(this);


        btnMastertest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // loguser is the snapshot taken in onCreate. FLAG_ACTIVITY_CLEAR_TOP closes any
                // activities sitting above an existing MainMymt in the task before the dashboard
                // is shown.
                if (loguser) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboard);
                } else {
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });

        btnCentros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewMapCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewMapCentros);
            }
        });


        ImageView home = (ImageView) findViewById(R.id.photohome);

        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home starts MainInspeccoes with no flags, so this screen remains beneath it in
                // the back stack.
                Intent inicio = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(inicio);
            }
        });




    }

}
