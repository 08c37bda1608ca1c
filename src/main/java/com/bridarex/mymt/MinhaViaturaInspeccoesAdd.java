/*
 * Add screen for an inspection record: the base class supplies the date and km fields, this screen
 * adds an optional note, and all of them are posted with cod_viatura.
 */
package com.bridarex.mymt;

import android.os.Bundle;

import com.bridarex.R;
import com.bridarex.library.UserFunctions;

/**
 * Adds an inspection record to a vehicle, then reopens MinhaViaturaInspeccoes for it.
 */
public class MinhaViaturaInspeccoesAdd extends MinhaViaturaRegisto {
    private static final Dados dados = new Dados();

    public MinhaViaturaInspeccoesAdd() {
        // proxima_insp is read from the start extras and put back on the list intent, so the list
        // gets its value again.
        super(dados, R.layout.activity_minha_viatura_inspeccoes_add, MinhaViaturaInspeccoes.class, "proxima_insp");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        campo(R.id.editTextanotacao, "anotacao", null);
        adicionar(R.id.inspecaoAdd, UserFunctions.addInspecaoURL(), "Inspeção criada com sucesso");
    }
}
