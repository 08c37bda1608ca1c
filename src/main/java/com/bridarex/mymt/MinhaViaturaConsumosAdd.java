package com.bridarex.mymt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
 * Adds a fuel record to a vehicle, then reopens MinhaViaturaConsumos for it.
 */
public class MinhaViaturaConsumosAdd extends AppCompatActivity {
    EditText inputData, inputKm, inputLitros, inputValor, inputObservacoes;

    private static String addConsumoURL = UserFunctions.addConsumoURL();

    private int pYear;
    private int pMonth;
    private int pDay;
    static final int DATE_DIALOG_ID = 0;
    /**
     * Static, so a start without extras (MinhaViaturaConsumos.gotoAdicionar) keeps the vehicle
     * of the previous start.
     */
    private static String email;
    private static String password;
    private static String cod_viatura;
    private static String marca;
    private static String modelo;
    private static String matricula;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        setContentView(R.layout.activity_minha_viatura_consumos_add);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        /* entrar em Inspeções*/
        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainInspeccoes.class));
            }
        });
        /* entrar em Centros*/
        btnCentros.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MapsActivity_centro.class));
            }
        });
        /* entrar em Mastertest*/
        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), mastertest.class));
            }
        });

        /* > PASSAR DADOS DO LOGIN */
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            email = bundle.getString("email");
            password = bundle.getString("password");
            cod_viatura = bundle.getString("cod_viatura");
            marca = bundle.getString("marca");
            modelo = bundle.getString("modelo");
            matricula = bundle.getString("matricula");
        }
        /* < PASSAR DADOS DO LOGIN */

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPaginaInsp);
        txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

        inputData = (EditText) findViewById(R.id.editTextdata);
        inputKm = (EditText) findViewById(R.id.editTextkms);
        inputLitros = (EditText) findViewById(R.id.editTextlitros);
        inputValor = (EditText) findViewById(R.id.editTextvalor);
        inputObservacoes = (EditText) findViewById(R.id.editTextobservacoes);
        Button consumoAdd = (Button) findViewById(R.id.consumoAdd);
        Button pPickDate = (Button) findViewById(R.id.pickDate);

        pPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // get the current date
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);
        updateDisplay();

        consumoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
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
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("email", email));
                    params.add(new BasicNameValuePair("password", password));
                    params.add(new BasicNameValuePair("cod_viatura", cod_viatura));
                    params.add(new BasicNameValuePair("data", inputData.getText().toString()));
                    params.add(new BasicNameValuePair("km", inputKm.getText().toString()));
                    params.add(new BasicNameValuePair("litros", inputLitros.getText().toString()));
                    params.add(new BasicNameValuePair("valor", inputValor.getText().toString()));
                    params.add(new BasicNameValuePair("observacoes", inputObservacoes.getText().toString()));
                    new JSONParse().execute(params);

                    Toast.makeText(context, "Consumo criado com sucesso", Toast.LENGTH_LONG).show();
                    startActivity(lista());
                }
            }
        });

        /* START Menu superior - Mastertest Logo*/
        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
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
    protected Dialog onCreateDialog(int id) {
        if (id == DATE_DIALOG_ID) {
            return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
        }
        return null;
    }

    /* Voltar atrás (voltar para listagem) */
    @Override
    public void onBackPressed() {
        startActivity(lista());
        super.onBackPressed();
    }

    /**
     * Sends the new fuel record to the server. The response is not inspected.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaConsumosAdd.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            return new JSONParser().getJSONFromUrl(addConsumoURL, Lists[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
        }
    }
}
