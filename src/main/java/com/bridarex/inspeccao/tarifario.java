/*
 * Shows the activity_tarifario layout with the shared bottom navigation and home image, each
 * opening another section of the app. Unlike the other section screens, it keeps no reference to
 * the inspections button and makes no overridePendingTransition call, so the system's default
 * transition applies. The personal-area button chooses between dashboard and login using a login
 * check taken once when the activity is created.
 */
package com.bridarex.inspeccao;

import android.content.Intent;
import android.os.Bundle;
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

public class tarifario extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires a theme that provides an action bar, because getSupportActionBar returns
        // null otherwise and this call would then throw.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_tarifario);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);

        btnMastertest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

        UserFunctions user = new UserFunctions();
        final Boolean loguser = user.isUserLoggedIn(this);


        // This second registration replaces the listener set above, since a View holds one click
        // listener. Both open mastertest, so a tap behaves the same either way.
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

                // A true snapshot opens MainMymt with CLEAR_TOP; false sends the user to
                // MymtLogin.
                if (loguser)             {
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


        // Home pushes MainInspeccoes without flags, so Back returns to this screen.
        ImageView home = (ImageView) findViewById(R.id.photohome);

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(inicio);
            }
        });

    }

}
