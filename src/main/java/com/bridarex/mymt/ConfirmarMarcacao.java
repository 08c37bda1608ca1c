/*
 * Shows a client name passed in the launching intent and wires the home icon and the bottom menu
 * buttons to other screens. The same intent carries a fully qualified activity class name, kept in
 * a field, which back navigation resolves by reflection to choose the screen to return to. Login
 * status is read once during onCreate and decides whether the Mymt button opens the dashboard or
 * the login screen.
 */
package com.bridarex.mymt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.MymtLogin;
import com.bridarex.R;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

public class ConfirmarMarcacao extends AppCompatActivity {

    /**
     * centro_favorito_string holds the activity class name read from the intent; it is a field
     * rather than a local because onBackPressed reads it long after onCreate returns.
     */
    String veiculoString, inspeccaoString, centro_favorito_string;

    private static final String TAG_NOME = "nome";
    private static final String TAG_CENTRO_FAV = "centro_favorito_string";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_confirmar_marcacao);

        //get intent bundle
        Intent intent = getIntent();
        Bundle extras = getIntent().getExtras();
        if (intent!=null) {
            // Both extras are read with the keys in TAG_NOME and TAG_CENTRO_FAV; a key absent from
            // the bundle gives null.
            String nomeString = extras.getString(TAG_NOME);
            centro_favorito_string = extras.getString(TAG_CENTRO_FAV);

            //insert into data
            TextView cliente = (TextView) findViewById(R.id.textView17);
            cliente.setText(nomeString);

        }
        //back to home
        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);

            }
        });

        //Menu buttons, go to pages
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        UserFunctions user = new UserFunctions();
        // Read once here and declared final so the listener can capture it; a login or logout
        // after this screen opens is not seen until the activity is created again.
        final Boolean loguser = user.isUserLoggedIn(ConfirmarMarcacao.this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });


        btnMymt.setOnClickListener(new View.OnClickListener() {
            @Override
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
    }
    @Override
    public void onBackPressed() {
        Intent inicio;
        try {
            // Class.forName needs a fully qualified name such as com.bridarex.MainActivity; if no
            // such class exists the exception is only printed, nothing is started and the screen
            // stays open because the default back handling is skipped.
            inicio = new Intent(getApplicationContext(),
                    Class.forName(centro_favorito_string));
            startActivity(inicio);
            // The target is started before the default back handling and finish close this
            // activity, so the resolved screen takes its place.
            super.onBackPressed();
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    }
