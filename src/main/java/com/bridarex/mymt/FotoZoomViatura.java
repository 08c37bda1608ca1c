/*
 * Shows one vehicle photo full-screen under a title built from the make, model and plate extras,
 * and shows the app logo when no bitmap comes back. The image is fetched synchronously inside
 * onCreate, so the thread policy is relaxed before the load runs, and onCreate does not return
 * until getBitmap90 does. The bottom bar buttons and the home icon each start another screen on
 * top of this one without finishing it.
 */
package com.bridarex.mymt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.ImageLoader;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

/**
 * The vehicle's photo, large, under its make, model and plate (extras marca, modelo, matricula, foto).
 */
public class FotoZoomViatura extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The photo is loaded on the UI thread, as MinhaViaturaEditar does
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        ActionBar bar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before hiding it.
        if (bar != null) bar.hide();
        setContentView(R.layout.activity_foto_zoom_viatura);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bar button pushes its screen on the back stack, so back returns to this
                // photo.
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
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        // Every extra is needed. getExtras returns null when the intent carries none. The plate is
        // upper-cased, so a missing plate throws at the title line, while a missing make or model
        // shows as the word null.
        Bundle extras = getIntent().getExtras();
        String marca = extras.getString("marca");
        String modelo = extras.getString("modelo");
        String matricula = extras.getString("matricula");
        String foto = extras.getString("foto");

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPagina);
        // For example, make Seat, model Ibiza and plate aa-11-bb give the title "Seat Ibiza
        // AA-11-BB".
        txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

        ImageView image = (ImageView) findViewById(R.id.fotoZoom);
        // The URL is the server's vehicle photo base with the foto file name appended. A null
        // bitmap, whatever the reason, shows the logo instead.
        Bitmap bitmap = new ImageLoader(getApplicationContext()).getBitmap90(UserFunctions.fotosviaturasURL() + foto);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.logo_mt);
        }
    }
}
