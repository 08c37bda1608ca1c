/*
 * Shows the detail screen for a single inspection centre and wires every action to a click
 * listener in onCreate. Once the layout is inflated, the navigation buttons open other screens of
 * the app. The Mymt button uses a login flag that is captured once, when the activity is created.
 * Tapping the booking image logs a debug line and checks how many rows the local database holds.
 * It then either forwards this centre's identifier to the booking screen or asks the user to log
 * in. The contact images open a map route, a call or an email chooser, and Back leads to the list
 * of centres.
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

@SuppressWarnings("deprecation")
public class CentroRioMaior extends AppCompatActivity {

    /**
     * Shared by all instances because it is static; it is overwritten with the same fixed
     * identifier on every booking tap before it is read, so a value left over from an earlier tap
     * is never sent.
     */
    private static String centro;
    //Define the onCreate method that fires when the Activity is called.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the screen content from a layout resource.
        //The resource will be inflated, adding all top-levelviews to the screen.

        ActionBar actionBar=getSupportActionBar();
        // On themes without an action bar getSupportActionBar returns null, which this guard
        // skips.
        if (actionBar!=null) {
            actionBar.hide();
        }
        // The layout must be inflated before any of the findViewById calls below, which search
        // only the views it adds.
        setContentView(R.layout.activity_centro_rio_maior);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspec = (ImageButton) findViewById(R.id.btnInspeccoes);


        btnInspec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);

            }
        });


        UserFunctions user = new UserFunctions();
        // Evaluated once per onCreate; the anonymous listener below can only read locals that are
        // final, and it keeps using this snapshot for every tap.
        final Boolean loguser = user.isUserLoggedIn(this);


        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);


            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {


            // With the snapshot true the dashboard opens; otherwise the login screen opens, and a
            // new onCreate of this screen is needed for it to notice a later login.
            public void onClick(View view) {
                // Check if user is already logged in or not

                if (loguser) {
                    // user already logged in.
                    // Dashboard Screen é visualizada
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);

                } else {

                    // Sem sessão iniciada: abre o ecrã de login.
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);

                }
            }

        });


        ImageView home = (ImageView) findViewById(R.id.photohome);
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        ImageView direction = (ImageView) findViewById(R.id.image4);
        assert direction != null;
        direction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The URL carries a fixed destination (daddr) and the device's current location as
                // the start (saddr); the app that handles it draws the route.
                Intent inicio = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=39.000002, -8.000002&saddr=Current+Location"));
                startActivity(inicio);
            }
        });
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                centro = "centro-rio-maior";
                // A debug entry is written on each booking tap, before the database is checked.
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");
                // Only a row count of exactly 1 counts as registered: with 1 row the booking
                // screen opens, while 0 rows, or 3 rows, both lead to the login dialog.
                if (db.getRowCount() == 1) {
                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    // The identifier travels to the booking screen as an Intent extra named
                    // "centro".
                    marcacao.putExtra("centro", centro);
                    startActivity(marcacao);
                } else {
                    //  Nao tem Registo

                    // Criar AlertDialog
                    final AlertDialog.Builder builder = new AlertDialog.Builder(CentroRioMaior.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // A cancelable dialog also closes on Back or a tap outside it, which does the
                    // same as the Cancelar button.
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Closing the dialog before starting the login screen keeps it
                                    // from still being open when the user returns to this screen.
                                    dialog.cancel();
                                    Intent login = new Intent(getApplicationContext(), MymtLogin.class);
                                    startActivity(login);
                                }
                            }
                    );
                    builder.setNegativeButton(
                            "Cancelar",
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
        // fim do efectuar Marcacao

        ImageView telefonar = (ImageView) findViewById(R.id.image2);
        assert telefonar != null;
        telefonar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobileNo = "+351200000002";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL dials straight away instead of showing the number in the dialer
                // first.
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
                // Declaring the message/rfc822 type makes the chooser offer apps that send email;
                // recipients go in as a String array, as EXTRA_EMAIL expects.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"geral2@inspeccao.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    // Without any email app the chooser cannot be started; the exception is caught
                    // here and a short Toast explains why nothing opened.
                    Toast.makeText(CentroRioMaior.this, "Não existe clientes de email instalados.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * The centre list is started before super.onBackPressed closes this screen, so Back lands on
     * that list; finish() then also ends this activity.
     */
    public void onBackPressed(){

        Intent inicio = new Intent(getApplicationContext(),MainCentros.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();


    }

}
