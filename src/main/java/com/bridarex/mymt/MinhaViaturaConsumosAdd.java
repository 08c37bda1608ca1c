package com.bridarex.mymt;

import android.os.Bundle;

import com.bridarex.R;
import com.bridarex.library.UserFunctions;

/**
 * Adds a fuel record to a vehicle, then reopens MinhaViaturaConsumos for it.
 */
public class MinhaViaturaConsumosAdd extends MinhaViaturaRegisto {
    private static final Dados dados = new Dados();

    public MinhaViaturaConsumosAdd() {
        super(dados, R.layout.activity_minha_viatura_consumos_add, MinhaViaturaConsumos.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Litros is required: the list divides litros by km to show the consumption.
        campo(R.id.editTextlitros, "litros", "Litros");
        campo(R.id.editTextvalor, "valor", null);
        campo(R.id.editTextobservacoes, "observacoes", null);
        adicionar(R.id.consumoAdd, UserFunctions.addConsumoURL(), "Consumo criado com sucesso");
    }

    /**
     * dados is static, so a start without extras (MinhaViaturaConsumos.gotoAdicionar) keeps the
     * vehicle of the previous start.
     */
    @Override
    void lerExtras(Bundle extras) {
        if (extras != null) {
            super.lerExtras(extras);
        }
    }
}
