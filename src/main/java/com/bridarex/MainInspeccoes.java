/*
 * Acts as a hub for inspections, wiring four top-bar buttons, four flag images and a home photo,
 * each of which starts another screen from the application context. Login state is read once from
 * UserFunctions during onCreate and captured by the Mymt button's listener. That listener uses it
 * to choose between MainMymt and the login screen. No listener finishes this screen, so it stays
 * in the back stack under whatever it opens.
 */
package com.bridarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.inspeccao.calendario;
import com.bridarex.inspeccao.inspeccoeschecklist;
import com.bridarex.inspeccao.inspeccoestipo;
import com.bridarex.inspeccao.tarifario;
import com.bridarex.library.UserFunctions;

public class MainInspeccoes extends AppCompatActivity{




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_inspeccoes);

        //get buttons
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        // Every id looked up here must exist in this layout; a missing one yields null and the
        // later setOnClickListener call on it throws.
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);




        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting view master test app
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);

            }
        });

        final UserFunctions user = new UserFunctions();
        // The value is read only here, so a login or logout after this screen was created is not
        // seen by the Mymt button until onCreate runs again.
        final Boolean loguser = user.isUserLoggedIn(MainInspeccoes.this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting view master test app
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(loguser.booleanValue())
                {
                    // Starting view minha mastertest app
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    // With CLEAR_TOP, if a MainMymt is already in the task, the screens above it
                    // are closed and that one is brought to the front instead of another copy
                    // being stacked on top.
                    dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboard);

                }
                else
                {

                    // The login screen opens with no flags, so going back from it returns here.
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);

                }

            }
        });

        btnCentros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting map of centros
                Intent viewMapCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewMapCentros);

            }
        });

        //Get flags
        final ImageView flag1Button = (ImageView) findViewById(R.id.flag1);
        flag1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), inspeccoeschecklist.class);
                startActivity(inicio);
            }
        });


        final ImageView flag2Button = (ImageView) findViewById(R.id.flag2);
        flag2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), inspeccoestipo.class);
                startActivity(inicio);
            }
        });



        final ImageView flag3Button = (ImageView) findViewById(R.id.flag3);
        flag3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), calendario.class);
                startActivity(inicio);
            }
        });






        final ImageView flag4Button = (ImageView) findViewById(R.id.flag4);
        flag4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), tarifario.class);
                startActivity(inicio);
            }
        });






        // The home photo starts a new MainActivity rather than returning to an existing one, so
        // repeated trips stack further copies.
        final ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });
    }

}
