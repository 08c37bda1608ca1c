/*
 * Shows the contact and booking screen for a second inspection centre. It is built the same way as
 * the other centre screens but has its own layout, map destination, phone number, email address
 * and centre key. onCreate sets up one click listener per control. The bottom buttons move between
 * sections, and the images give directions, a call, an email or a booking. Booking is allowed only
 * when DatabaseHandler holds a single stored user row; otherwise a dialog points to login.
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

public class CentroEvora extends AppCompatActivity {
    /**
     * Assigned by the booking listener on each tap. Being static, it is shared across all
     * instances of this activity.
     */
    private static String centro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_centro_evora);
        // After the layout is in place the action bar is fetched again and hidden only if it
        // exists.
        ActionBar bar = getSupportActionBar();
        if(bar!=null) {
            bar.hide();
        }
        final ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        final ImageButton button = (ImageButton) findViewById(R.id.btnCentros);
        final ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        final ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);


        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        UserFunctions user = new UserFunctions();
        // Evaluated once at creation and captured by the Mymt listener, so logging in elsewhere
        // does not change this value while the screen remains open.
        Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // True opens MainMymt; false routes the user to MymtLogin.
                if (loguser) {

                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);
                } else {
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);
        // Assertions are disabled on Android, so this line only records that the layout is
        // expected to contain the view.
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);

            }
        });

        ImageView direction = (ImageView) findViewById(R.id.image4);
        assert direction != null;
        direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination coordinates are fixed for this centre and the start is the
                // device's current location; any installed app that handles the URL may open it.
                Intent inicio = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=38.5563,-7.91399&saddr=Current+Location" ));
                startActivity(inicio);

            }
        });

        // Shared by the booking listener, which asks it for a fresh row count on each tap.
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Identifies this centre to MainEfectuarMarcacao through the "centro" extra
                // attached below.
                centro = "centro-evora";
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");


                // a stored user row means the user is authenticated
                if(db.getRowCount()==1){

                    // Reached only when the table holds exactly one row. An empty table, or one
                    // with two or more rows, shows the login dialog instead.
                    Intent fazerMarcacao = new Intent(getApplicationContext(),MainEfectuarMarcacao.class);
                    fazerMarcacao.putExtra("centro", centro);
                    startActivity(fazerMarcacao);

                }else{

                    // Login dismisses the dialog and opens MymtLogin. Cancelar, or pressing back
                    // because the dialog is cancelable, just dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroEvora.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.").setCancelable(true).setPositiveButton("Login",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                    Intent logMarcacao = new Intent(getApplicationContext(),MymtLogin.class);
                                    startActivity(logMarcacao);
                                }
                            }
                    ).setNegativeButton("Cancelar",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            }
                    );
                    AlertDialog alert = builder .create();

                    alert .show();

                }
            }
        });

        ImageView telefonar = (ImageView) findViewById(R.id.image2);
        assert telefonar != null;
        telefonar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turned into a tel: URI. ACTION_CALL dials it immediately without showing the
                // dialer first.
                String mobileNo = "+351200000002";
                String uri = "tel:" + mobileNo.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }

        });

        ImageView email = (ImageView) findViewById(R.id.image3);
        assert email != null;
        email.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // With this type the chooser lists email apps. The intent carries a prefilled
                // recipient array, subject and opening line.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL    , new String[]{"centro.b@inspeccoes.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT   , "Pretendo obter a seguinte informação:");
                // If no app can handle the chooser, ActivityNotFoundException is caught and a
                // short toast says no email client is installed.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroEvora.this,"Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens MainCentros before finishing, so the back key leads to the list of centres.
     */
    public void onBackPressed() {

        Intent inicio = new Intent(getApplicationContext(),MainCentros.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }
}
