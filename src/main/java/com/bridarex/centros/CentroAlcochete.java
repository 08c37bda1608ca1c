/*
 * Shows the detail screen for one inspection centre and ties each image or button to an Android
 * intent. The bottom bar opens the other sections, and the centre's own icons start booking,
 * directions, a phone call or an email. All wiring happens in onCreate, which captures two values
 * the click handlers share: the login flag from UserFunctions, and a DatabaseHandler whose row
 * count decides whether booking may go ahead. Booking hands this centre's key to
 * MainEfectuarMarcacao through the "centro" extra, and back navigation always returns to
 * MainCentros.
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

public class CentroAlcochete extends AppCompatActivity {
    /**
     * Static, so every instance of this class shares it. The booking click writes it just before
     * copying it into the intent extra, so the extra always carries this centre's key.
     */
    private static String centro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme supplies no action bar, so it is checked
        // before hiding. This happens before setContentView inflates the layout.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        actionBar.hide();}
        setContentView(R.layout.activity_centro_alcochete);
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
        // Read once here. The My MT click below uses this captured value, so a login made after
        // this screen opened is not seen until onCreate runs again.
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
        // Created once and captured by the booking handler, which queries its row count on every
        // click rather than caching it.
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        ImageView home = (ImageView) findViewById(R.id.photohome);
        // findViewById returns null when the id is absent from the layout, and the assert records
        // that this layout is expected to contain it.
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
                // In this maps URL, daddr gives the destination as coordinates and saddr asks for
                // the route from the device's current location. ACTION_VIEW lets whichever
                // installed app handles the URL open it.
                Intent inicio = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=38.7000,-8.9000&saddr=Current+Location"));


                startActivity(inicio);

            }

        });
        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                centro="centro-alcochete";
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");
                // Booking needs exactly one row in the local table. With 0 rows, or with 2 or
                // more, the login dialog is shown instead.
                if (db.getRowCount() == 1) {
                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    marcacao.putExtra("centro", centro);

                    startActivity(marcacao);
                }

                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroAlcochete.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Cancelable, so pressing back or tapping outside dismisses the dialog without
                    // running either button.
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
                String mobileNo="200000001";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only when the app holds the CALL_PHONE permission.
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
                // The message/rfc822 type narrows the picker to apps that take email messages.
                // EXTRA_EMAIL must be a String array even for a single address.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"center.one@inspections.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT   , "Pretendo obter a seguinte informação:");
                try {
                    // createChooser shows the app picker every time. When no app can take the
                    // intent, startActivity throws ActivityNotFoundException and a short toast is
                    // shown instead.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroAlcochete.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the centres list. MainCentros is started first, then the default
        // back handling and finish() close this screen so it is not left beneath the list.
        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);

        startActivity(inicio);
        super.onBackPressed();
        finish();
    }
}
