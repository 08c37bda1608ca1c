package com.bridarex.mymt;

import android.os.Bundle;

import com.bridarex.R;
import com.bridarex.library.UserFunctions;

/**
 * Edit screen for one fuel record of a vehicle; its current values arrive as extras. Saving or
 * removing sends a request to the server and returns to MinhaViaturaConsumos for the same vehicle.
 */
public class MinhaViaturaConsumosEditar extends MinhaViaturaRegisto {
    private static final Dados dados = new Dados();

    public MinhaViaturaConsumosEditar() {
        super(dados, R.layout.activity_minha_viatura_consumos_editar, MinhaViaturaConsumos.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Litros is required: the list divides litros by km to show the consumption.
        campo(R.id.editTextlitros, "litros", "Litros");
        campo(R.id.editTextvalor, "valor", null);
        campo(R.id.editTextobservacoes, "observacoes", null);
        editar(R.id.consumoEdit, "cod_consumo", UserFunctions.editConsumoURL(), "Consumo editado com sucesso");
        remover(R.id.removerCons, "Deseja remover este Consumo?", UserFunctions.removerConsumoURL(), "Consumo removido.");
    }
}
