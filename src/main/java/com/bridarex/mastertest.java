/*
 * Shows a contact screen with a footer for moving between sections, plus image shortcuts that open
 * a map route, place a phone call, or compose an email through any installed mail app. Login state
 * is read once in onCreate and captured by the Mymt footer listener, which picks either MainMymt
 * or the login screen. Back navigation opens MainActivity instead of returning to the previous
 * screen.
 */
package com.bridarex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.UserFunctions;

public class mastertest extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        setContentView(R.layout.activity_mastertest);
        // Passing 0 for both animations shows this screen without a transition animation.
        overridePendingTransition(0, 0);

        // footer
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);
        UserFunctions fc = new UserFunctions();
        // Final so the anonymous listener can capture it; the value is fixed when the screen is
        // created, so a login made later is seen only after this activity is recreated.
        final Boolean loguser = fc.isUserLoggedIn(mastertest.this);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });
        btnMymt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loguser) {
                    // user already logged in show databoard
                    Intent dashboard = new Intent(getApplicationContext(),
                            MainMymt.class);
                    // CLEAR_TOP reuses a MainMymt already in the back stack, removing the
                    // activities above it.
                    dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboard);
                } else {
                    // user is not logged in show login screen
                    Intent goLog = new Intent(getApplicationContext(),
                            MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });
        btnCentros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewMapCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewMapCentros);
            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }

        });

        ImageView direction = (ImageView) findViewById(R.id.image3);
        direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The daddr and saddr query parameters give the destination and the starting
                // point, and the link opens in whichever app handles it.
                Intent inicio = new Intent(
                        android.content.Intent.ACTION_VIEW, Uri
                        .parse("http://maps.google.com/maps?daddr=0.0,0.0&saddr=Current+Location"));
                startActivity(inicio);
            }

        });

        ImageView telefonar = (ImageView) findViewById(R.id.image);
        telefonar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNo = "200000000";
                // The number is trimmed and prefixed with the tel: scheme that ACTION_CALL
                // expects.
                String uri = "tel:" + mobileNo.trim();
                // ACTION_CALL dials at once without a dialer screen and requires the CALL_PHONE
                // permission to be granted.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);

            }
        });

        ImageView email = (ImageView) findViewById(R.id.image2);
        email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@company.example" });
                i.putExtra(Intent.EXTRA_SUBJECT, "Marcação");
                i.putExtra(Intent.EXTRA_TEXT, "Pretendo obter a seguinte informação:");
                try {
                    // With no matching app, startActivity throws ActivityNotFoundException, which
                    // is turned into a short toast instead of a crash.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mastertest.this,
                            "Não existe clientes de email instalados.", Toast.LENGTH_SHORT)
                            .show();
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started first and super.onBackPressed then closes this screen, so Back
        // always lands on the home screen.
        Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }

}
