/*
 * Add screen for a service record: posts date, km, valor and observacoes with cod_viatura, then
 * reopens MinhaViaturaRevisoes on success.
 */
package com.bridarex.mymt;

import android.os.Bundle;

import com.bridarex.R;
import com.bridarex.library.UserFunctions;

/**
 * Adds a service record to a vehicle, then reopens MinhaViaturaRevisoes for it.
 */
public class MinhaViaturaRevisoesAdd extends MinhaViaturaRegisto {
    private static final Dados dados = new Dados();

    public MinhaViaturaRevisoesAdd() {
        // proxima_rev goes from the start extras back onto the list intent unchanged.
        super(dados, R.layout.activity_minha_viatura_revisoes_add, MinhaViaturaRevisoes.class, "proxima_rev");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are optional: gravar still sends them, as empty strings when left blank.
        campo(R.id.editTextvalor, "valor", null);
        campo(R.id.editTextobservacoes, "observacoes", null);
        adicionar(R.id.revisaoAdd, UserFunctions.addRevisaoURL(), "Revisão criada com sucesso");
    }
}
