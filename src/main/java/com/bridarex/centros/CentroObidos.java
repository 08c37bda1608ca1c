/*
 * Builds the detail screen for one inspection centre. onCreate hides the action bar, inflates the
 * layout and attaches a click listener to each navigation button and contact image, so everything
 * after that happens inside those listeners. The Mymt button chooses between the dashboard and the
 * login screen using a login flag read once at creation. The booking image checks the local
 * database row count and either opens the booking screen with this centre's identifier or shows a
 * dialog offering login. The other images open a map route, a phone call or an email chooser, and
 * Back returns to the centre list.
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

@SuppressWarnings("deprecation")
public class CentroObidos extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance of this class; the booking listener assigns
     * it right before putting it in the Intent, so the extra always carries this screen's
     * identifier.
     */
    private static String centro;

    //Define the onCreate method that fires when the Activity is called.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the screen content from a layout resource.
        //The resource will be inflated, adding all top-levelviews to the screen.

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so hide is only
        // called when one exists.
        if (actionBar != null) {
            actionBar.hide();
        }
        // Every findViewById below depends on this layout already being set; called before it, the
        // lookups return null.
        setContentView(R.layout.activity_centro_obidos);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton)findViewById(R.id.btnMymt);
        ImageButton btnInspec =(ImageButton)findViewById(R.id.btnInspeccoes);

        btnInspec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent viewInspeccoes = new Intent(getApplicationContext(),MainInspeccoes.class);
                startActivity(viewInspeccoes);

            }
        });
        UserFunctions user = new UserFunctions();
        // Login state is read only here; the Mymt listener captures this final value, so a login
        // made while this screen stays alive is not seen until onCreate runs again.
        final Boolean loguser = user.isUserLoggedIn(this);


        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);


            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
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
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        ImageView direction = (ImageView) findViewById(R.id.image4);
        direction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Asks whichever app handles this URL to show a route to the fixed destination
                // (daddr), starting from the device's current location (saddr).
                Intent inicio = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=39.000001, -9.000001&saddr=Current+Location"));
                startActivity(inicio);
            }
        });

        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                centro = "centro-amoreira-obidos";

                // Booking is allowed only when the local table has exactly one row: a count of 1
                // opens the booking screen, while 0 rows or, for example, 2 rows fall through to
                // the dialog below.
                if (db.getRowCount() == 1) {

                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    // The booking screen receives this centre's identifier under the key "centro".
                    marcacao.putExtra("centro", centro);
                    startActivity(marcacao);
                } else {
                    //  Nao tem Registo

                    // Criar AlertDialog  (não está registado)
                    final AlertDialog.Builder builder = new AlertDialog.Builder(CentroObidos.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Being cancelable lets Back or a tap outside dismiss the dialog without
                    // choosing a button, with the same effect as Cancelar.
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog is dismissed before the login screen starts, so
                                    // it is not still showing when the user comes back here.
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
        telefonar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobileNo = "+351200000001";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL places the call directly rather than opening the dialer with the
                // number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });
        ImageView email = (ImageView) findViewById(R.id.image3);
        email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages;
                // EXTRA_EMAIL takes a String array even for a single recipient.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"geral1@inspeccao.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    // Reached when no installed app accepts the send Intent; a short Toast tells
                    // the user, and the exception does not escape the listener.
                    Toast.makeText(CentroObidos.this, "Não existe clientes de email instalados.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    } // fim do onCreate

    /**
     * Starts the centre list first, then runs the default Back handling that closes this screen,
     * so the list takes its place; finish() then ends this activity as well.
     */
    public void onBackPressed() {

        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();


    }

}
