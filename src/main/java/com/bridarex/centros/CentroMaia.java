/*
 * Displays one inspection centre and hooks each tappable view to navigation or contact. Everything
 * is wired in onCreate. The layout is set first and the action bar is hidden, then listeners are
 * attached to the bottom-bar buttons, the home photo and four centre images (directions, booking,
 * call, email). Account access relies on a login flag fixed at creation, whereas booking re-reads
 * the local database row count on each tap. The back key returns to the centres list.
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

/**
 * Centro Maia
 */
public class CentroMaia extends AppCompatActivity {

    /**
     * Static holder for the key that the booking intent sends as "centro". Only the booking
     * listener assigns it, and every instance of this activity sees the same value.
     */
    private static String centro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centro_maia);

        // This runs after setContentView. getSupportActionBar can still be null with a theme that
        // has no action bar, so the null check guards the hide call.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        actionBar.hide();

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);
        // MainInspeccoes is started on top of this screen, which stays on the back stack.
        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        // The result of isUserLoggedIn is fixed at this point. The account button uses it on every
        // later tap, even if login changes while this screen is open.
        UserFunctions user = new UserFunctions();
        final Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);

                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // True sends the user to MainMymt; false sends them to MymtLogin.
                if ((loguser)) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);
                } else {
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });

        final ImageView photo = (ImageView) this.findViewById(R.id.photohome);
        assert photo != null;
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens MainActivity using an intent with no extra flags.
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        final ImageView image4 = (ImageView) this.findViewById(R.id.image4);
        assert image4 != null;
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The daddr value is this centre's fixed coordinates, and saddr makes the route
                // start at the device's current location. ACTION_VIEW hands the URL to whatever
                // app the system selects.
                Intent inicio = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=0.0003,0.0003&saddr=Current+Location"));
                startActivity(inicio);
            }
        });

        // Created just before the booking listener that captures it. Each tap on the booking image
        // queries its row count afresh.
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        final ImageView image = (ImageView) this.findViewById(R.id.image);
        assert image != null;
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The key is assigned on every tap, before the extra is added, so booking receives
                // this centre's identifier.
                centro = "centro-maia";

                // Booking opens only when exactly one row is stored. For example, 0 rows or 2 rows
                // both lead to the login prompt instead.
                if (db.getRowCount() == 1) {
                    Intent i = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    i.putExtra("centro", centro);
                    startActivity(i);
                } else {
                    // The builder gets the activity itself, since a dialog must attach to an
                    // activity window.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroMaia.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Being cancelable lets back or an outside tap dismiss the prompt with no
                    // navigation.
                    builder.setCancelable(true);
                    builder.setPositiveButton("Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The prompt is dismissed first and then MymtLogin starts, so
                                    // no dialog is left over this activity.
                                    dialog.cancel();
                                    Intent login = new Intent(getApplicationContext(), MymtLogin.class);
                                    startActivity(login);
                                }
                            });
                    builder.setNegativeButton("Cancelar",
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

        final ImageView image2 = (ImageView) this.findViewById(R.id.image2);
        assert image2 != null;
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // trim strips only leading and trailing whitespace. The number then gets the tel:
                // prefix and is parsed into the data URI.
                String mobileNo = "+351200000003";
                String uri = "tel:" + mobileNo.trim() ;

                // ACTION_CALL starts the call directly rather than showing the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });

        final ImageView image3 = (ImageView) this.findViewById(R.id.image3);
        assert image3 != null;
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // Setting message/rfc822 restricts the chooser to apps that can send email.
                i.setType("message/rfc822");
                // The recipient goes in a String array, as EXTRA_EMAIL requires. The subject and
                // body lines are prefilled for the user to change.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"centro3@centro.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                // If no email app is installed, the launch throws ActivityNotFoundException. The
                // catch shows a brief toast instead of letting the activity crash.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroMaia.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // MainCentros starts first, and then the default back handling and finish tear this screen
        // down, leaving the user on the centres list.
        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }

}
