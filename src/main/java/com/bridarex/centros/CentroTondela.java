/*
 * Sets up the page for one inspection centre, with all its behaviour attached as click listeners
 * during onCreate. The home image is wired first, then the navigation buttons, with the Mymt
 * button using a login flag read once at creation. Listener order does not matter because none
 * runs until the user taps. The booking image counts the rows in the local database and opens the
 * booking screen with this centre's identifier only when exactly one row exists; otherwise it
 * shows a login prompt. The remaining images start a map route, a phone call or an email chooser,
 * and Back goes to the centre list.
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


public class CentroTondela extends AppCompatActivity {

    /**
     * Static field, so every instance of this class reads and writes the same value; the booking
     * listener sets it to the fixed identifier immediately before passing it on, so only that
     * identifier is ever sent.
     */
    private static String centro;

    //Define the onCreate method that fires when the Activity is called.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the screen content from a layout resource.
        //The resource will be inflated, adding all top-levelviews to the screen.
        ActionBar actionBar=getSupportActionBar();
        // The action bar is hidden only when the theme supplies one; without it
        // getSupportActionBar returns null.
        if (actionBar!=null) {
            actionBar.hide();
        }


        // All views looked up below exist only after this layout is inflated; findViewById called
        // earlier would return null.
        setContentView(R.layout.activity_centro_tondela);

        // The home image is wired here, before the buttons, which makes no difference because a
        // listener only runs on a tap.
        ImageView home = (ImageView) findViewById(R.id.photohome);
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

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
        // The login check happens once, in onCreate; the Mymt listener reads this captured value
        // on every tap without querying again.
        final Boolean loguser = user.isUserLoggedIn(this);


        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);


            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {


            // A true flag leads to the dashboard and a false one to the login screen; logging in
            // elsewhere only changes the outcome after this screen's onCreate runs again.
            public void onClick(View view) {
                // Check if user is already logged in or not
                if (loguser) {
                    // Dashboard Screen é visualizada , agora já tou logado

                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);

                } else {
                    // Sem sessão iniciada: abre o ecrã de login.
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);

                }
            }

        });




        ImageView direction = (ImageView) findViewById(R.id.image4);
        assert direction != null;
        direction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Unlike the other centre screens' URLs, there is no space after the comma between
                // the two destination numbers; saddr sets the route start to the current location.
                Intent inicio = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=40.000003,-8.000003&saddr=Current+Location"));
                startActivity(inicio);
            }
        });

        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());



        ImageView marcar = (ImageView) findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                centro = "centro-tondela";
                Log.d("CLICK FAZER MARCAÇÃO", "ver tabHostActivity3.class");
                // Exactly one row is required: with 1 row the booking screen opens with this
                // centre's identifier, while an empty table or, for example, 2 rows both show the
                // registration dialog instead.
                if (db.getRowCount() == 1) {
                    Intent marcacao = new Intent(getApplicationContext(), MainEfectuarMarcacao.class);
                    // The extra is stored under the key "centro", which is the name the booking
                    // screen receives the identifier by.
                    marcacao.putExtra("centro", centro);
                    startActivity(marcacao);
                } else {
                    /*
                    * Criar Alert Dialog a informar que nao está registado
                    * **/
                    final AlertDialog.Builder builder = new AlertDialog.Builder(CentroTondela.this);
                    builder.setMessage("Para efectuar uma marcação deverá estar registado e autenticado.");
                    // Because it is cancelable, the user can also dismiss the dialog with Back or
                    // by tapping outside it, the same as pressing Cancelar.
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Login",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Dismissing the dialog first means it will not still be on
                                    // screen when the user comes back from login.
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
                String mobileNo = "+351200000003";
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL starts the call immediately instead of only showing the number in
                // the dialer.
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
                // With the message/rfc822 type the chooser lists apps able to send email; the
                // recipient goes in as a single-element String array, the form EXTRA_EMAIL takes.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"geral3@inspeccao.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    // When no app can take the send Intent the chooser throws
                    // ActivityNotFoundException; catching it here lets a short Toast explain what
                    // happened.
                    Toast.makeText(CentroTondela.this, "Não existe clientes de email instalados.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Starts the centre list before the default Back behaviour closes this screen, so the user
     * lands on the list; finish() afterwards also ends this activity.
     */
    public void onBackPressed(){

        Intent inicio = new Intent(getApplicationContext(),MainCentros.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();


    }

}
