/*
 * Shows the Beja centre screen and wires its buttons: tab-bar navigation, home, map directions,
 * booking, a phone call and an email. Every listener is registered in onCreate and, when clicked,
 * starts another activity or an external intent. Two checks share no state: the Mymt tab uses the
 * login flag read once in onCreate, while the booking button asks DatabaseHandler for its row
 * count on each click. Back navigation always opens MainCentros and then finishes this screen.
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

public class CentroBeja extends AppCompatActivity {

    /**
     * Static, so every instance of this class shares it; the booking click writes "centro-beja"
     * just before putting it in the intent, so the extra never carries a stale value.
     */
    private static String centro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centro_beja);

        // getSupportActionBar returns null when the theme provides no action bar, hence the check
        // before hiding it.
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
                // Opens the inspections screen with no login check, unlike the Mymt tab.
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);

            }
        });
        /**
         * verificar se owner está logado
         */
        final UserFunctions user = new UserFunctions();
        // Read once when the screen is created; the Mymt listener keeps this captured value, so a
        // login made elsewhere is not seen by that button until onCreate runs again.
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
                // For example, with loguser true the tab opens MainMymt; with false it opens
                // MymtLogin instead.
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
        // Java assertions are off by default on Android, so a missing view would surface as a
        // NullPointerException on the next line rather than here.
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
                // daddr is the fixed destination and saddr "Current+Location" is the start;
                // ACTION_VIEW lets a maps app or the browser handle the URL.
                Intent inicio = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=38.022064,-7.8588&saddr=Current+Location"));
                startActivity(inicio);
            }
        });

        /*****************************************************************************************************
         *
         * Open SQLITE Buttons (marcar, telefonar, email)
         */
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        ImageView btnMarcar = (ImageView) findViewById(R.id.image);
        assert btnMarcar != null;
        btnMarcar.setOnClickListener(new View.OnClickListener() {
            /**
             * Fazer marcação = click
             */
            public void onClick(View view) {

                centro = "centro-beja";
                // Only exactly one row lets the booking go ahead; zero rows, or two or more, fall
                // through to the login prompt.
                if (db.getRowCount() == 1) {
                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    // The centre slug travels to the booking screen under the key "centro".
                    marcacao.putExtra("centro", centro);
                    startActivity(marcacao);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroBeja.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Cancelable, so Back or a tap outside dismisses the prompt without starting
                    // any screen.
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog is dismissed before MymtLogin starts, so it is
                                    // not still showing on return.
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
        /**
         * Telefonar
         */
        ImageView imgPhone = (ImageView) findViewById(R.id.image2);
        assert imgPhone != null;
        imgPhone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String mobileNo = "200000001";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only when the CALL_PHONE permission is held.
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

                // The message/rfc822 type narrows the handlers offered to apps that accept email.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto1@company.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                try {
                    // The chooser lets the user pick a mail app; if none can handle the intent,
                    // the exception is caught and a short toast is shown instead.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroBeja.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // MainCentros is started first so the centre list appears, then super.onBackPressed and
        // finish remove this screen so it does not stay below the list.
        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);
        startActivity(inicio);

        super.onBackPressed();

        //destroy this activity
        this.finish();
    }
}
