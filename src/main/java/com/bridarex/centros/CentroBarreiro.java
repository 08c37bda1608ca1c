/*
 * Presents the page for one inspection centre and wires its buttons and icons to intents. The
 * handlers all live in onCreate. The My MT button uses a login flag read once at creation, and the
 * booking icon checks the row count of a DatabaseHandler on each press before either opening
 * MainEfectuarMarcacao with the centre key or asking the user to log in. The other icons launch
 * map directions, a direct phone call or an email chooser. Back always returns to MainCentros.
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

public class CentroBarreiro extends AppCompatActivity {
    /**
     * Static, so one value is shared across all instances of this class. The booking click sets it
     * to this centre's key right before putting it into the intent extra.
     */
    private static String centro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check covers themes that provide no support action bar. The bar is hidden
        // before the content view is set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        actionBar.hide();}
        setContentView(R.layout.activity_centro_barreiro);
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton button = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);

                startActivity(viewInspeccoes);

            }

        });

        UserFunctions user = new UserFunctions();
        // Captured once during onCreate and reused by the My MT click. A later login is not
        // reflected until onCreate runs again.
        final Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);

                startActivity(viewInspec);

            }

        });

        btnMymt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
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
        // A missing id makes findViewById return null, and the assert states that this layout must
        // supply the home image.
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);


                startActivity(inicio);

            }

        });
        ImageView direction = (ImageView) findViewById(R.id.image4);
        assert direction != null;
        direction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Opens a route whose destination is given as coordinates in daddr and whose start
                // is the device's current location via saddr. Any app registered for the URL may
                // handle ACTION_VIEW.
                Intent inicio = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=38.500000, -9.000000&saddr=Current+Location"));


                startActivity(inicio);

            }

        });

        // Built once and held by the booking listener, which reads the row count afresh on each
        // click.
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());


        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                centro="centro-barreiro";
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");
                // The booking screen opens only when the table holds exactly one row. Any other
                // count, such as 0 or 3, shows the register-and-login dialog.
                if (db.getRowCount() == 1) {
                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    marcacao.putExtra("centro", centro);

                    startActivity(marcacao);
                }

                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroBarreiro.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Cancelable means back or a tap outside closes the dialog without either
                    // action running.
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog is cancelled before MymtLogin starts, so it is no
                                    // longer on screen when the user navigates back.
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

        ImageView telefonar = (ImageView) findViewById(R.id.image2);
        assert telefonar != null;
        telefonar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                String mobileNo="+351200000003";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL starts the call with no dialer step, which Android permits only if
                // the CALL_PHONE permission is held.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });

        ImageView email = (ImageView) findViewById(R.id.image3);
        assert email != null;
        email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent i = new Intent(Intent.ACTION_SEND);
                // message/rfc822 narrows the picker to email apps. EXTRA_EMAIL needs a String
                // array even with a single recipient.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"center.three@auditors.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT   , "Pretendo obter a seguinte informação:");
                try {
                    // A chooser is shown each time. With no handling app,
                    // ActivityNotFoundException is caught and a toast says no email client is
                    // installed.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroBarreiro.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back always leads to MainCentros. It is started first, then super.onBackPressed() and
        // finish() close this page so it does not stay under the list.
        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);

        startActivity(inicio);
        super.onBackPressed();
        finish();
    }
}
