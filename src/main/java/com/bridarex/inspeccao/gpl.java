package com.bridarex.inspeccao;

import android.os.Bundle;
import android.widget.TextView;

import com.bridarex.R;

/**
 * Guide screen the checklist opens from the row with this title: the inspeccoestipo screen
 * (bottom bar, header image back to MainInspeccoes) showing the row's title.
 */
public class gpl extends inspeccoestipo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titulo = (TextView) findViewById(R.id.tituloPaginaInsp);
        titulo.setText("Adaptação ao GPL");
    }

}
