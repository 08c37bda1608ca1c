/*
 * Holds the dashboard of the logged-in user area, where each button only starts another screen.
 * The inspections guide, the centres map, mastertest and the home image need no user data. The
 * bookings button reads the stored user from DatabaseHandler and passes its email and password on
 * as extras. Logout empties the local login table before it opens the login screen and closes this
 * dashboard.
 */
package com.bridarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.UserFunctions;
import com.bridarex.mymt.ListagemMinhasViaturas;
import com.bridarex.mymt.MinhaConta;
import com.bridarex.mymt.MinhasMarcacoes;

import java.util.HashMap;

/**
 * The user area's dashboard: the account, the vehicles, the bookings and the logout.
 */
public class MainMymt extends AppCompatActivity {

    /**
     * These match the column names DatabaseHandler uses as map keys, so userdata.get finds the
     * stored values.
     */
    private static String KEY_EMAIL = "email";
    private static String KEY_PASS = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hosted as a tab (TabMyMTMarcacoes) the screen has no action bar of its own
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.hide();

        setContentView(R.layout.activity_main_mymt);

        // These three image buttons open screens that do not depend on the login state.
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        btnCentros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);
            }
        });

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flags are set and the dashboard is not finished, so the dashboard stays in
                // the back stack below MainActivity.
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        Button btnMinhaConta = (Button) findViewById(R.id.btnMinhaConta);
        btnMinhaConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent conta = new Intent(getApplicationContext(), MinhaConta.class);
                startActivity(conta);
            }
        });

        Button btnMinhasViaturas = (Button) findViewById(R.id.btnMinhasViaturas);
        btnMinhasViaturas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viaturas = new Intent(getApplicationContext(), ListagemMinhasViaturas.class);
                startActivity(viaturas);
            }
        });

        Button btnMinhasMarcacoes = (Button) findViewById(R.id.btnMinhasMarcacoes);
        btnMinhasMarcacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again on each click; with no stored user the map is empty and
                // both extras end up null.
                HashMap<String, String> userdata = new DatabaseHandler(getApplicationContext()).getUserDetails();
                Intent marcacoes = new Intent(getApplicationContext(), MinhasMarcacoes.class);
                marcacoes.putExtra("email", userdata.get(KEY_EMAIL));
                // This is the md5 hex that was stored at login, not the text the user typed.
                marcacoes.putExtra("password", userdata.get(KEY_PASS));
                startActivity(marcacoes);
            }
        });

        Button btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunctions userFunction = new UserFunctions();
                // The table is emptied first, so isUserLoggedIn returns false from here on.
                userFunction.logoutUser(getApplicationContext());
                Intent login = new Intent(getApplicationContext(), MymtLogin.class);
                // If a MymtLogin is already in the task, CLEAR_TOP drops the activities above it;
                // finish also removes this dashboard.
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
            }
        });
    }
}
