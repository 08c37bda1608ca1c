/*
 * Shows the Caldas da Rainha centre screen and attaches click handlers for the tab bar, home, map
 * directions, booking, calling and emailing. All wiring happens in onCreate; each handler either
 * starts another app screen or hands an implicit intent to the system. Booking depends on the
 * DatabaseHandler row count read at click time, while the Mymt tab depends on a login flag read
 * when the screen is created. Pressing Back reopens MainCentros and closes this activity.
 */
package com.bridarex.centros;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.MymtLogin;
import com.bridarex.R;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;
import com.bridarex.mymt.MainEfectuarMarcacao;

public class CentroCaldas extends AppCompatActivity {

    /**
     * Shared by all instances because it is static; it is set to "centro-caldas-da-rainha"
     * immediately before being attached to the booking intent.
     */
    private static String centro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centro_caldas);

        // The support action bar may be null for themes without one, so it is hidden only when
        // present.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The inspections tab opens its screen unconditionally, with no login check.
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);

            }
        });
        final UserFunctions user = new UserFunctions();
        // Evaluated a single time in onCreate; the Mymt handler reuses this snapshot, so logging
        // in from another screen only takes effect here after the activity is recreated.
        final Boolean loguser = user.isUserLoggedIn(this);

        /**
         * TabBar buttons
         */
        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {

            public void onClick (View v){
                // For example, a logged-in user reaches MainMymt, and anyone else is sent to
                // MymtLogin.
                if(loguser) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);
                }else{
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });

        /**
         * Go to HOME screen
         */
        ImageView imgHome = (ImageView) findViewById(R.id.photohome);
        // Assertions are disabled by default on Android, so a null view would fail at
        // setOnClickListener instead of at this line.
        assert imgHome != null;
        imgHome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        /**
         * Go to Directions GoogleMaps
         */
        ImageView btnDirection = (ImageView) findViewById(R.id.image4);
        assert btnDirection != null;
        btnDirection.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The destination coordinates go in daddr and the starting point is the device's
                // current location; the system picks a maps app or browser for the http URL.
                Intent inicio = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=39.4175, -9.16846&saddr=Current+Location"));
                startActivity(inicio);
            }
        });

        /*****************************************************************************************************
         *
         * Open SQLITE Buttons
         */
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        ImageView btnMarcar = (ImageView) findViewById(R.id.image);
        assert btnMarcar != null;
        btnMarcar.setOnClickListener(new View.OnClickListener() {
            /**
             * Fazer marcação = click
             */
            public void onClick(View view) {
                centro = "centro-caldas-da-rainha";

                // Debug log only; it changes nothing in the booking flow.
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");

                // The booking screen opens only when the count is exactly one; any other count,
                // including zero, shows the registration prompt.
                if (db.getRowCount() == 1) {
                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    // The selected centre's slug is sent under the extra key "centro".
                    marcacao.putExtra("centro", centro);
                    startActivity(marcacao);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroCaldas.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Allows the prompt to be dismissed with Back or an outside tap, which starts
                    // nothing.
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog is closed first so it is gone before MymtLogin
                                    // comes to the front.
                                    dialog.cancel();
                                    Intent login = new Intent(getApplicationContext(), MymtLogin.class);
                                    startActivity(login);
                                }
                            });

                    builder.setNegativeButton(
                            "Cancelar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        ImageView imgPhone = (ImageView) findViewById(R.id.image2);
        assert imgPhone != null;
        imgPhone.setOnClickListener(new View.OnClickListener() {
            /**
             * Telefonar
             */
            public void onClick(View v) {
                String mobileNo = "200000002";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL dials immediately rather than showing the dialer, and Android
                // permits it only with the CALL_PHONE permission granted.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });
        //Send email
        ImageView imgEmail = (ImageView) findViewById(R.id.image3);
        assert imgEmail != null;
        imgEmail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);

                // Setting message/rfc822 limits the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL,new String[]{"contacto2@company.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                try {
                    // If no installed app can send the message, ActivityNotFoundException is
                    // caught and a toast tells the user instead of the screen crashing.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroCaldas.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The centre list is started before the default back handling, so Back always lands on
        // MainCentros rather than on whatever screen opened this one.
        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);
        startActivity(inicio);

        super.onBackPressed();

        //destroy this activity
        this.finish();
    }
}
