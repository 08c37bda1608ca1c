package com.bridarex.mymt;

import android.os.Bundle;

import com.bridarex.R;
import com.bridarex.library.UserFunctions;

/**
 * Edit screen for one service record of a vehicle; its current values arrive as extras. Saving or
 * removing sends a request to the server and returns to MinhaViaturaRevisoes for the same vehicle.
 */
public class MinhaViaturaRevisoesEditar extends MinhaViaturaRegisto {
    private static final Dados dados = new Dados();

    public MinhaViaturaRevisoesEditar() {
        super(dados, R.layout.activity_minha_viatura_revisoes_editar, MinhaViaturaRevisoes.class, "proxima_rev");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        campo(R.id.editTextvalor, "valor", null);
        campo(R.id.editTextobservacoes, "observacoes", null);
        editar(R.id.revisaoEdit, "cod_revisao", UserFunctions.editRevisaoURL(), "Revisão editada com sucesso");
        remover(R.id.removerRev, "Deseja remover esta Revisão?", UserFunctions.removerRevisaoURL(), "Revisão removida.");
    }
}
