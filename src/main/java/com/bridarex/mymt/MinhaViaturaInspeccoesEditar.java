package com.bridarex.mymt;

import android.os.Bundle;

import com.bridarex.R;
import com.bridarex.library.UserFunctions;

/**
 * Edit screen for one inspection record of a vehicle; its current values arrive as extras. Saving
 * or removing sends a request to the server and returns to MinhaViaturaInspeccoes for the same
 * vehicle.
 */
public class MinhaViaturaInspeccoesEditar extends MinhaViaturaRegisto {
    private static final Dados dados = new Dados();

    public MinhaViaturaInspeccoesEditar() {
        super(dados, R.layout.activity_minha_viatura_inspeccoes_editar, MinhaViaturaInspeccoes.class, "proxima_insp");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        campo(R.id.editTextanotacao, "anotacao", null);
        editar(R.id.inspecaoEdit, "cod_inspecao", UserFunctions.editInspecaoURL(), "Inspeção editada com sucesso");
        remover(R.id.removerInsp, "Deseja remover esta Inspeção?", UserFunctions.removerInspecaoURL(), "Inspeção removida.");
    }
}
