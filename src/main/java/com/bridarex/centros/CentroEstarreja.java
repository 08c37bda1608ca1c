/*
 * Builds the contact and booking screen for one inspection centre and ties each button and image
 * on it to a destination. onCreate hides the action bar, loads the layout and then attaches click
 * listeners. The bottom-bar buttons open other sections of the app. The image views open
 * directions, place a phone call, compose an email or start a booking. Login state is read in two
 * ways: the Mymt button uses a UserFunctions result taken once when the screen is created, while
 * the booking image queries DatabaseHandler on every tap.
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

public class CentroEstarreja extends AppCompatActivity {
    /**
     * Written only by the booking listener just before it is used. Because the field is static,
     * its last value is shared by every instance of this class.
     */
    private static String centro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_centro_estarreja);
        ActionBar bar = getSupportActionBar();
        // getSupportActionBar returns null when the theme supplies no action bar, so the hide is
        // guarded.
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
        // Read once here and captured by the Mymt listener, so a login or logout made while this
        // screen is open is not seen until onCreate runs again.
        Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A logged-in user goes straight to MainMymt; anyone else is sent to MymtLogin
                // first.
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
        // The assert states that the layout must contain this id; Android runs apps with Java
        // assertions disabled, so it does not check anything at run time.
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
                // The query sets this centre's coordinates as the destination and the device's
                // current location as the start; the system picks whichever app handles the URL.
                Intent inicio = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=40.7695,-8.56937&saddr=Current+Location"));
                startActivity(inicio);

            }
        });

        // Created once and captured by the booking listener, which queries it again on each tap
        // instead of caching the answer.
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passed below as the "centro" extra, so MainEfectuarMarcacao knows which centre
                // the booking is for.
                centro = "centro-estarreja";
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");


                // a stored user row means the user is authenticated
                if (db.getRowCount() == 1) {

                    // The branch needs exactly one stored row: zero rows, or more than one, both
                    // fall through to the login prompt.
                    Intent fazerMarcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    fazerMarcacao.putExtra("centro", centro);
                    startActivity(fazerMarcacao);

                } else {

                    // The dialog can be dismissed with back (setCancelable true). Login closes it
                    // and opens MymtLogin; Cancelar only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroEstarreja.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.").setCancelable(true).setPositiveButton("Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                    Intent logMarcacao = new Intent(getApplicationContext(), MymtLogin.class);
                                    startActivity(logMarcacao);
                                }
                            }
                    ).setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            }
                    );
                    AlertDialog alert = builder.create();

                    alert.show();

                }
            }
        });

        ImageView telefonar = (ImageView) findViewById(R.id.image2);
        assert telefonar != null;
        telefonar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed and given the tel: scheme. ACTION_CALL places the call
                // directly instead of only opening the dialer.
                String mobileNo = "+351200000001";
                String uri = "tel:" + mobileNo.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }

        });

        ImageView email = (ImageView) findViewById(R.id.image3);
        assert email != null;
        email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);

                // The message/rfc822 type limits the targets to apps that handle email; the
                // recipient, subject and body are filled in below.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"centro.a@inspeccoes.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                // createChooser lets the user pick the mail app each time. If no activity can take
                // the intent, a short toast says that no email client is installed.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroEstarreja.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts MainCentros before this activity finishes, so going back lands on the list of
     * centres.
     */
    public void onBackPressed() {

        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }
}
