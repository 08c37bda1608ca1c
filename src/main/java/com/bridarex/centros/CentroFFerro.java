/*
 * Shows the contact and booking screen for a third inspection centre, following the same pattern
 * as the other centre screens with its own layout, coordinates, phone, email and centre key. In
 * onCreate the action bar is hidden before the layout is set, and the local DatabaseHandler is
 * created before the listeners that use it. Each control starts a different intent. The booking
 * image hands the centre key to MainEfectuarMarcacao when exactly one user row is stored, and
 * offers a login dialog otherwise.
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

public class CentroFFerro extends AppCompatActivity {
    /**
     * Set on each booking tap. Static, so every instance of this activity shares the last value.
     */
    private static String centro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar may be null depending on the theme, hence the check before hiding it;
        // this happens before the layout is inflated.
        ActionBar bar = getSupportActionBar();
        if(bar!=null) {
            bar.hide();
        }
        setContentView(R.layout.activity_centro_fferro);
        final ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        final ImageButton button = (ImageButton) findViewById(R.id.btnCentros);
        final ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        final ImageButton btnInspeccoes =(ImageButton) findViewById(R.id.btnInspeccoes);


        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        UserFunctions user = new UserFunctions();
        // Taken once here. The Mymt listener keeps using this captured value even if the login
        // state changes later.
        Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A logged-in user opens MainMymt; otherwise the login screen is shown.
                if (loguser) {

                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);
                } else {
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });

        // Built once and captured by the booking listener, which counts its rows again on each
        // tap.
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        ImageView home = (ImageView) findViewById(R.id.photohome);
        // The assert only records that the layout holds this view; assertions do not run on
        // Android.
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);

            }
        });

        ImageView direction = (ImageView)findViewById(R.id.image4);
        assert direction != null;
        direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL sets the route's destination to this centre's coordinates and its start
                // to the current location.
                Intent inicio = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=38.5564,-9.0721&saddr=Current+Location" ));
                startActivity(inicio);

            }
        });

        ImageView marcar = (ImageView)findViewById(R.id.image);
        assert marcar != null;
        marcar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Attached below as the "centro" extra so the booking screen knows which centre
                // was chosen.
                centro = "centro-fernao-ferro";
                Log.d("CLICK FAZER MARCAÇÃO","ver tabHostActivity3.class");


                // a stored user row means the user is authenticated
                if(db.getRowCount()==1){

                    // Runs only for a row count of exactly one. Zero rows or several rows lead to
                    // the login dialog.
                    Intent fazerMarcacao = new Intent(getApplicationContext(),MainEfectuarMarcacao.class);
                    fazerMarcacao.putExtra("centro",centro);
                    startActivity(fazerMarcacao);

                }else{

                    // Cancelable dialog: Login closes it and opens MymtLogin, while Cancelar only
                    // closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CentroFFerro.this);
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
                    AlertDialog alert = builder.create();

                    alert.show();

                }
            }
        });

        ImageView telefonar = (ImageView)findViewById(R.id.image2);
        assert telefonar != null;
        telefonar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixed with tel: to form the call URI. ACTION_CALL starts the call directly
                // rather than opening the dialer.
                String mobileNo = "+351200000003";
                String uri = "tel:" + mobileNo.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }

        });

        ImageView email = (ImageView)findViewById(R.id.image3);
        assert email != null;
        email.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // Declaring message/rfc822 keeps the chooser to email apps. The recipient, subject
                // and body text are prefilled.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL    , new String[]{"centro.c@inspeccoes.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT   , "Pretendo obter a seguinte informação:");
                // When no email app can take the intent, the caught ActivityNotFoundException
                // leads to a short toast instead.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CentroFFerro.this,"Não existe clientes de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Launches MainCentros before finishing, so back returns to the centre list.
     */
    public void onBackPressed() {

        Intent inicio = new Intent(getApplicationContext(),MainCentros.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }
}
