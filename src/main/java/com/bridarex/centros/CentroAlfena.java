/*
 * Builds the detail screen for a single inspection centre, keeping the default action bar, and
 * attaches intent-starting click handlers to its views. The navigation buttons open the
 * inspections, test and My MT sections. The centre icons book an appointment, open map directions,
 * dial the centre or compose an email. The login flag and the DatabaseHandler are created once in
 * onCreate and read later inside the handlers. Booking passes the key "centro-alfena" to
 * MainEfectuarMarcacao as the "centro" extra, and pressing back opens MainCentros.
 */
package com.bridarex.centros;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class CentroAlfena extends AppCompatActivity {
    /**
     * Static field shared by all instances of this activity. It is assigned inside the booking
     * click immediately before putExtra reads it, so the value sent is always this centre's key.
     */
    private static String centro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centro_alfena);
        ImageView home = (ImageView) findViewById(R.id.photohome);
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
        // Evaluated when the screen is created, not on each click. A user who logs in elsewhere
        // keeps seeing the login route here until this activity is recreated.
        final Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);

                startActivity(viewInspec);

            }

        });

        btnMymt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The captured flag picks the target: true opens MainMymt directly, while false
                // sends the user to MymtLogin first.
                if (loguser) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);

                    startActivity(dashboard);
                } else {
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);

                    startActivity(goLog);
                }

            }

        });

        // The single handler instance is captured by the booking listener, which asks for the
        // current row count each time the icon is pressed.
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                centro="centro-alfena";
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");
                // Only a count of exactly 1 opens the booking screen. For example, a count of 0 or
                // 2 both fall through to the dialog asking the user to register and log in.
                if (db.getRowCount() == 1) {
                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    marcacao.putExtra("centro", centro);
                    startActivity(marcacao);
                }

                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroAlfena.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Because the dialog is cancelable, back or an outside tap closes it without
                    // starting login.
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling first removes the dialog, so it is gone when the
                                    // user returns from MymtLogin.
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
        // findViewById yields null when the layout lacks the id. The assert expresses that
        // activity_centro_alfena is expected to define it.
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
                // The daddr parameter carries the destination latitude and longitude, and
                // saddr=Current+Location routes from wherever the device is. ACTION_VIEW leaves it
                // to any app that can handle the URL.
                Intent inicio = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=40.500000,-8.000000&saddr=Current+Location"));


                startActivity(inicio);

            }

        });
        ImageView telefonar = (ImageView) findViewById(R.id.image2);
        assert telefonar != null;
        telefonar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                String mobileNo="200000002";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL dials at once rather than showing the dialer. Android permits this
                // only when the app has been granted CALL_PHONE.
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
                // Setting the type to message/rfc822 restricts the picker to email-capable apps.
                // EXTRA_EMAIL takes an array of recipients, here with one entry.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"center.two@inspections.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT   , "Pretendo obter a seguinte informação:");
                try {
                    // The chooser appears on every send. If nothing can handle it,
                    // ActivityNotFoundException is caught and a short toast reports that no email
                    // client is installed.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroAlfena.this, "Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // MainCentros is launched before this activity closes through super.onBackPressed() and
        // finish(), so back from any centre always lands on the centres list.
        Intent inicio = new Intent(getApplicationContext(), MainCentros.class);

        startActivity(inicio);
        super.onBackPressed();
        finish();
    }
}
