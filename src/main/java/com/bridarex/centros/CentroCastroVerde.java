/*
 * Shows the Castro Verde centre screen, connecting its images and tab buttons to navigation,
 * directions, booking, a phone call and an email draft. onCreate sets the layout, hides the action
 * bar and registers every listener; nothing runs until a view is clicked. The Mymt tab branches on
 * a login flag captured once in onCreate, whereas booking branches on the DatabaseHandler row
 * count read at each click. Back navigation starts MainCentros and finishes this activity.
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

public class CentroCastroVerde extends AppCompatActivity {

    /**
     * Static, so it is shared across instances; the booking handler assigns "centro-castro-verde"
     * right before putting it into the intent extra.
     */
    private static String centro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_centro_castro_verde);

        // Guarded because getSupportActionBar yields null when the current theme has no action
        // bar.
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
                // The inspections screen opens whether or not the user is logged in.
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);

            }
        });

        final UserFunctions user = new UserFunctions();
        // Captured once when the activity is created; the Mymt listener keeps using it, so a later
        // login is only picked up after onCreate runs again.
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

            public void onClick (View v) {
                // With the flag true the tab opens MainMymt; with false it routes to MymtLogin.
                if (loguser) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);
                } else {
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });

        /**
         * Go to HOME screen
         */
        ImageView imgHome = (ImageView) findViewById(R.id.photohome);
        // Android does not enable Java assertions by default, so a missing view would only fail on
        // the following call.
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
                // daddr holds the fixed destination and saddr asks for the route to start at the
                // current location; ACTION_VIEW lets the system choose the handler.
                Intent inicio = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=37.7064,-8.08384&saddr=Current+Location"));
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

                centro = "centro-castro-verde";

                // Debug logging only; it has no effect on whether the booking screen opens.
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");

                // Proceeds only when there is exactly one row; zero rows, or more than one, show
                // the login prompt instead.
                if (db.getRowCount() == 1) {

                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    // The centre slug is passed on under the extra key "centro".
                    marcacao.putExtra("centro", centro);
                    startActivity(marcacao);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroCastroVerde.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Back or a tap outside the dialog closes it without starting any activity.
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog is cancelled first so it does not remain on
                                    // screen after MymtLogin opens.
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
                // Unlike the other centres, this number carries a country-code prefix; trim leaves
                // the literal unchanged.
                String mobileNo = "+351200000003";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL starts the call without the dialer and is allowed only when the app
                // holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });
        //Send email
        ImageView imgEmail = (ImageView) findViewById(R.id.image3);
        assert imgEmail != null;
        imgEmail.setOnClickListener(new View.OnClickListener() {
            /***
             * Send email
             */
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);

                // The message/rfc822 type restricts the offered handlers to email apps.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL,new String[]{"contacto3@company.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                try {
                    // The chooser lists every mail app that accepts the intent; when none exists,
                    // ActivityNotFoundException is caught and a short toast explains it.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroCastroVerde.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // MainCentros is started before the default back handling runs, so Back from this screen
        // always returns to the centre list.
        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);
        startActivity(inicio);

        super.onBackPressed();

        //destroy this activity
        this.finish();
    }
}
