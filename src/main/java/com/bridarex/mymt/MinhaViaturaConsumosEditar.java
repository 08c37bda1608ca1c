package com.bridarex.mymt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Edit screen for one fuel record of a vehicle; its current values arrive as extras. Saving or
 * removing sends a request to the server and returns to MinhaViaturaConsumos for the same vehicle.
 */
public class MinhaViaturaConsumosEditar extends AppCompatActivity {

    private static String email;
    private static String password;
    private static String cod_viatura;
    private static String marca;
    private static String modelo;
    private static String matricula;
    private static String codigo;

    private static String editConsumoURL = UserFunctions.editConsumoURL();
    private static String removerConsumoURL = UserFunctions.removerConsumoURL();

    EditText inputData, inputKm, inputLitros, inputValor, inputObservacoes;
    static final int DATE_DIALOG_ID = 0;
    private int pYear;
    private int pMonth;
    private int pDay;

    private DatePickerDialog.OnDateSetListener pDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    pYear = year;
                    pMonth = monthOfYear;
                    pDay = dayOfMonth;
                    updateDisplay();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }
        setContentView(R.layout.activity_minha_viatura_consumos_editar);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainInspeccoes.class));
            }
        });
        btnCentros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MapsActivity_centro.class));
            }
        });
        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), mastertest.class));
            }
        });

        Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        password = extras.getString("password");
        cod_viatura = extras.getString("cod_viatura");
        marca = extras.getString("marca");
        modelo = extras.getString("modelo");
        matricula = extras.getString("matricula");
        codigo = extras.getString("codigo");

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPaginaInsp);
        txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

        inputData = (EditText) findViewById(R.id.editTextdata);
        inputKm = (EditText) findViewById(R.id.editTextkms);
        inputLitros = (EditText) findViewById(R.id.editTextlitros);
        inputValor = (EditText) findViewById(R.id.editTextvalor);
        inputObservacoes = (EditText) findViewById(R.id.editTextobservacoes);
        inputData.setText(extras.getString("data"));
        inputKm.setText(extras.getString("km"));
        inputLitros.setText(extras.getString("litros"));
        inputValor.setText(extras.getString("valor"));
        inputObservacoes.setText(extras.getString("observacoes"));

        Button pPickDate = (Button) findViewById(R.id.pickDate);
        pPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // The picker starts on today's date, not on the stored date shown in the field.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        Button consumoEdit = (Button) findViewById(R.id.consumoEdit);
        consumoEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Context context = getApplicationContext();
                if (inputData.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Campo Data é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else if (inputKm.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Campo Kms é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else if (inputLitros.getText().toString().isEmpty()) {
                    // The list divides litros by km to show the consumption.
                    Toast.makeText(context, "Campo Litros é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else {
                    // The edit request sends the record's code as cod_consumo, removal as codigo.
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("email", email));
                    params.add(new BasicNameValuePair("password", password));
                    params.add(new BasicNameValuePair("cod_consumo", codigo));
                    params.add(new BasicNameValuePair("data", inputData.getText().toString()));
                    params.add(new BasicNameValuePair("km", inputKm.getText().toString()));
                    params.add(new BasicNameValuePair("litros", inputLitros.getText().toString()));
                    params.add(new BasicNameValuePair("valor", inputValor.getText().toString()));
                    params.add(new BasicNameValuePair("observacoes", inputObservacoes.getText().toString()));
                    new JSONParse(editConsumoURL).execute(params);

                    Toast.makeText(context, "Consumo editado com sucesso", Toast.LENGTH_LONG).show();
                    startActivity(lista());
                }
            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        //remover Consumo
        TextView removerCons = (TextView) findViewById(R.id.removerCons);
        removerCons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderRemover = new AlertDialog.Builder(MinhaViaturaConsumosEditar.this);
                builderRemover.setMessage("Deseja remover este Consumo?");
                builderRemover.setCancelable(true);
                builderRemover.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("email", email));
                        params.add(new BasicNameValuePair("password", password));
                        params.add(new BasicNameValuePair("codigo", codigo));
                        new JSONParse(removerConsumoURL).execute(params);

                        startActivity(lista());
                        Toast.makeText(getApplicationContext(), "Consumo removido.", Toast.LENGTH_SHORT).show();
                    }
                });
                builderRemover.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builderRemover.create().show();
            }
        });
    }

    /** The fuel list of this vehicle, with the extras its onCreate reads. */
    private Intent lista() {
        Intent lista = new Intent(getApplicationContext(), MinhaViaturaConsumos.class);
        lista.putExtra("email", email);
        lista.putExtra("password", password);
        lista.putExtra("cod_viatura", cod_viatura);
        lista.putExtra("marca", marca);
        lista.putExtra("modelo", modelo);
        lista.putExtra("matricula", matricula);
        return lista;
    }

    // Same form as the rotation screens: "Y-M-D " (no zero padding, trailing space).
    private void updateDisplay() {
        inputData.setText(new StringBuilder()
                .append(pYear).append("-")
                .append(pMonth + 1).append("-")
                .append(pDay).append(" "));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DATE_DIALOG_ID) {
            return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        startActivity(lista());
        super.onBackPressed();
    }

    /** Posts the parameters to the given URL; the response is not read. */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private final String url;
        private ProgressDialog pDialog;

        JSONParse(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaConsumosEditar.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            return new JSONParser().getJSONFromUrl(url, Lists[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
        }
    }
}
