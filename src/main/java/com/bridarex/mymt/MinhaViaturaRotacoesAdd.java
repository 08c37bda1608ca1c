/*
 * A form that records a new rotation (date, km and optional notes) for the vehicle named in the
 * launching intent's extras and posts it to the server. The date field starts at today's date and
 * is rewritten whenever the date picker opened by pPickDate is set; pYear, pMonth and pDay are
 * shared between the picker callback, onCreateDialog and updateDisplay. Pressing rotacaoAdd checks
 * that data and km are filled in, then runs JSONParse with the login, vehicle and form values. A
 * successful reply starts a new MinhaViaturaRotacoes with the same six extras and finishes this
 * form. Back does the same without posting.
 */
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
import android.widget.AdapterView;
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

public class MinhaViaturaRotacoesAdd extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    EditText inputData, inputKm, inputObservacoes;
    TextView loginErrorMsg;
    Button rotacaoAdd;

    /**
     * Computed once, when the class is first initialised.
     */
    private static String addRotacaoURL = UserFunctions.addRotacaoURL();

    /**
     * pMonth is zero-based, as Calendar and DatePicker give it; updateDisplay adds one before
     * showing it.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
    private Button pPickDate;
    /**
     * This id is passed to showDialog and matched in onCreateDialog. The activity creates the
     * dialog only the first time the id is shown and reuses it afterwards, so the dialog keeps the
     * last date picked in it.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * These are static, so all instances share them, and each onCreate overwrites them. The
     * listeners below read them only when clicked, which is after this method has filled them in.
     */
    private static String email;
    private static String password;
    private static String cod_viatura;
    private static String matricula;
    private static String marca;
    private static String modelo;
    private static String data;
    private static String observacoes;
    private static String cod_rotacao;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        setContentView(R.layout.activity_minha_viatura_rotacoes_add);



        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();
        Boolean isUserLoggedIn = user.isUserLoggedIn(MinhaViaturaRotacoesAdd.this);

        /* entrar em Inspeções*/
        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(MinhaViaturaRotacoesAdd.this.getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        /* entrar em Centros*/
        btnCentros.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewCentros = new Intent(MinhaViaturaRotacoesAdd.this.getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);
            }
        });
        /* entrar em Mastertest*/
        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewMastertest = new Intent(MinhaViaturaRotacoesAdd.this.getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });



        /* > PASSAR DADOS DO LOGIN */
        Bundle bundle = getIntent().getExtras();
        email = bundle.getString("email");
        password = bundle.getString("password");
        cod_viatura = bundle.getString("cod_viatura");
        marca = bundle.getString("marca");
        modelo = bundle.getString("modelo");
        matricula= bundle.getString("matricula");
        /* < PASSAR DADOS DO LOGIN */

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPaginaInsp);
        assert txtTituloPagina != null;

        txtTituloPagina.setText(marca + " " + modelo + " " + (matricula.toUpperCase()));

        loginErrorMsg = (TextView) findViewById(R.id.aviso);
        inputData = (EditText) findViewById(R.id.editTextdata);
        inputKm = (EditText) findViewById(R.id.editTextkms);
        inputObservacoes = (EditText) findViewById(R.id.editTextobservacoes);
        rotacaoAdd = (Button) findViewById(R.id.rotacaoAdd);
        pPickDate = (Button) findViewById(R.id.pickDate);

        // add a click listener to the button
        pPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreateDialog builds the DatePickerDialog for this id the first time it is
                // shown.
                showDialog(DATE_DIALOG_ID);
            }
        });

        // get the current date
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        // display the current date (this method is below)
        updateDisplay();

        // The checks run in order: date first, then km, and only the first empty field is
        // reported. The notes may be empty. Each valid click starts its own JSONParse.
        rotacaoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getApplicationContext();
                /* Check data está vazio */
                if (inputData.getText().toString().isEmpty()){
                    Toast.makeText(context, "Campo Data é obrigatorio ",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    String data = inputData.getText().toString();
                /* Check km está vazio */
                    if (inputKm.getText().toString().isEmpty()){
                        Toast.makeText(context, "Campo Kms é obrigatorio ",
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String km =inputKm.getText().toString();
                        String observacoes = inputObservacoes.getText().toString();
                    /* Building Parameters */
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("email", email));
                        params.add(new BasicNameValuePair("password", password));
                        params.add(new BasicNameValuePair("cod_viatura", cod_viatura));
                        params.add(new BasicNameValuePair("data", data)); //Data
                        params.add(new BasicNameValuePair("km", km)); //KM
                        params.add(new BasicNameValuePair("observacoes", observacoes));  //Observações

                        /* getting JSON string from URL */
                        new JSONParse().execute(params);
                    }

                }
            }
        });

        /* START Menu superior - Mastertest Logo*/
        ImageView home = (ImageView) findViewById(R.id.photohome);
        assert home != null;
        home.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(MinhaViaturaRotacoesAdd.this.getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });
        /* END Menu superior - Mastertest Logo*/
    }

    public void login(View view) {
    };

    // updates the date we display in the TextView
    private void updateDisplay() {
        // This overwrites whatever was typed in the field. For example, month 0 and day 7 become
        // "-1-7" after the year, followed by a trailing space and with no zero padding.
        inputData.setText(new StringBuilder()
                .append(pYear).append("-")
                .append(pMonth + 1).append("-")
                .append(pDay).append(" "));
    }

    // the call back received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener pDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Storing the picked values keeps onCreateDialog and updateDisplay in step
                    // with the dialog.
                    pYear = year;
                    pMonth = monthOfYear;
                    pDay = dayOfMonth;
                    updateDisplay();
                }
            };

    // shows the chosen date in a toast
    private void displayToast() {
        Toast.makeText(this, new StringBuilder()
                .append("A data de Rotação é ").append(inputData.getText()), Toast.LENGTH_SHORT)
                .show();
    }






    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The dialog opens on the stored pYear, pMonth and pDay, and pDateSetListener
                // writes the chosen date back into them.
                return new DatePickerDialog(this,
                        pDateSetListener,
                        pYear, pMonth, pDay);
        }
        // Any id other than DATE_DIALOG_ID gets no dialog.
        return null;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        parent.getSelectedItemPosition();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /* Voltar atrás (voltar para listagem) */
    @Override
    public void onBackPressed() {
        // MinhaViaturaRotacoes reads these six extras in onCreate, so they must be passed; the new
        // list instance then fetches the rotations again.
        Intent inicio = new Intent(getApplicationContext(), MinhaViaturaRotacoes.class);
        inicio.putExtra("email", email);
        inicio.putExtra("password", password);
        inicio.putExtra("cod_viatura", cod_viatura);
        inicio.putExtra("marca", marca);
        inicio.putExtra("modelo", modelo);
        inicio.putExtra("matricula", matricula);
        startActivity(inicio);
        // The default onBackPressed finishes this form, so it does not stay under the list.
        super.onBackPressed();
        finish();
    }

    /**
     * Sends the new rotation to the server; only a reply with success 1 returns to the list.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaRotacoesAdd.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // Cancelling the dialog only hides it; the post still completes and onPostExecute
            // still runs.
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... List) {
            JSONParser jParser = new JSONParser();
            /* Parsing Json object response */
            JSONObject json = jParser.getJSONFromUrl(addRotacaoURL, List[0]);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // On failure the error text is shown and the form stays open with its input intact, so
            // the user can try again.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(MinhaViaturaRotacoesAdd.this.getApplicationContext(), "Rotacao criada com sucesso", Toast.LENGTH_LONG).show();

            /* Intent para voltar atrás (ex. MinhaViaturaRotacoes) */
            Intent back = new Intent(MinhaViaturaRotacoesAdd.this.getApplicationContext(), MinhaViaturaRotacoes.class);
            back.putExtra("email", email);
            back.putExtra("password", password);
            back.putExtra("cod_viatura", cod_viatura);
            back.putExtra("marca", marca);
            back.putExtra("modelo", modelo);
            back.putExtra("matricula", matricula);
            startActivity(back);
            // Finishing the form keeps it out of the back stack beneath the refreshed list.
            finish();
        }
    }
}
