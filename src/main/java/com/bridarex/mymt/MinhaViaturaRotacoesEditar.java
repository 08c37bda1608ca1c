/*
 * Lets the user edit the date, kilometres and notes of one rotation, or delete it. onCreate copies
 * the Intent extras into static fields, fills the form, and wires the menu buttons, the date
 * picker, the save button and the remove link. Save checks that date and km are filled, then
 * JSONParse posts the form to the edit URL. A confirmed removal has JSONParseRemoverRotacao post
 * the rotation code to the remove URL. Each task shows a progress dialog while it runs; a success
 * reply reopens MinhaViaturaRotacoes with the vehicle extras and finishes this screen, while a
 * failed reply only shows the server's error.
 */
package com.bridarex.mymt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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

/**
 * Edit screen for one rotation of a vehicle. The rotation's current values arrive as Intent
 * extras. Saving or removing sends a request to the server and, once it answers success, returns to
 * MinhaViaturaRotacoes for the same vehicle.
 */
public class MinhaViaturaRotacoesEditar extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Static, so the values read in onCreate are shared by every instance of this activity; the
     * tasks and onBackPressed read them back when they build the Intent for the rotation list.
     */
    private static String email;
    private static String password;
    private static String cod_viatura;
    private static String marca;
    private static String modelo;
    private static String matricula;
    /**
     * Code of the rotation on this screen. Saving sends it under the key cod_rotacao and removing
     * sends it under the key codigo.
     */
    private static String codigo;
    /**
     * Values the screen opened with. The save handler reads the edited text into locals with the
     * same names, so these fields keep the opening values.
     */
    private static String data;
    private static String km;
    private static String observacoes;

    /**
     * Both URLs are read from UserFunctions once, when the class is initialised.
     */
    private static String editRotacaoURL = UserFunctions.editRotacaoURL();
    private static String removerRotacaoURL = UserFunctions.removerRotacaoURL();

    TextView loginErrorMsg;

    EditText inputData;
    EditText inputKm;
    EditText inputObservacoes;
    Button rotacaoEdit;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Date the picker opens on. onCreate sets it to today and each pick replaces it; pMonth is
     * zero-based, as in Calendar.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
    private Button pPickDate;

    /**
     * Stores the picked date so the picker reopens on it, then writes that date into the date
     * field.
     */
    private DatePickerDialog.OnDateSetListener pDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    pYear = year;
                    pMonth = monthOfYear;
                    pDay = dayOfMonth;
                    updateDisplay();
                }
            };

    //==========================================
    //==========================================
    //==========================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//permissao conexao BD
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // With permitAll, StrictMode flags nothing on this thread from here on, network access on
        // the main thread included.
        StrictMode.setThreadPolicy(policy);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // getSupportActionBar returns null when the theme has no action bar, hence the check.
            mActionBar.hide();
        }


        setContentView(R.layout.activity_minha_viatura_rotacoes_editar);

        final ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        final ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        final ImageButton btnMyMT = (ImageButton) findViewById(R.id.btnMymt);
        final ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        //======guardar login

        UserFunctions currentuser = new UserFunctions();
        Boolean userlogin = currentuser.isUserLoggedIn(this);

        //====================
        //=CLIQUE para INSP=
        //====================

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //view insp
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);

            }
        });
        //====================
        //=CLIQUE para CENTROS=
        //====================

        btnCentros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //view centros
                Intent viewCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);

            }
        });

        //====================
        //=CLIQUE para masterTEST=
        //====================

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //view masterTEST
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);

            }
        });

        // Precondition: the starting Intent carries extras. getExtras returns null without them
        // and these reads would then throw NullPointerException.
        final Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        password = extras.getString("password");
        cod_viatura = extras.getString("cod_viatura");
        marca = extras.getString("marca");
        modelo = extras.getString("modelo");
        matricula = extras.getString("matricula");
        codigo = extras.getString("codigo");
        data = extras.getString("data");
        km = extras.getString("km");
        observacoes = extras.getString("observacoes");

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPaginaInsp);
        assert txtTituloPagina != null;
        // matricula must be present, since it is upper-cased here; for example, marca, modelo and
        // ab12cd give a title ending in AB12CD.
        txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

        // These are the same views bound again below as inputData, inputKm and inputObservacoes,
        // so the form opens with the stored values.
        TextView txtData = (TextView)findViewById(R.id.editTextdata);
        assert txtData != null;
        txtData.setText(data);

        TextView txtKm = (TextView)findViewById(R.id.editTextkms);
        assert txtKm != null;
        txtKm.setText(km);

        TextView txtObservacoes = (TextView)findViewById(R.id.editTextobservacoes);
        assert txtObservacoes != null;
        txtObservacoes.setText(observacoes);

        //=====
        //=====ROTACAO EDITAR=====
        //=====
        loginErrorMsg = (TextView) findViewById(R.id.aviso);
        inputData = (EditText) findViewById(R.id.editTextdata);
        inputKm = (EditText) findViewById(R.id.editTextkms);
        inputObservacoes = (EditText) findViewById(R.id.editTextobservacoes);
        rotacaoEdit = (Button) findViewById(R.id.rotacaoEdit);


        pPickDate = (Button) findViewById(R.id.pickDate);
        // The activity builds the dialog through onCreateDialog on first use and reuses that
        // dialog on later clicks.
        pPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // The picker starts on today's date, not on the stored one; the field keeps the stored
        // text until a date is picked.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        // Checks run in order: an empty date stops before km is checked, so each click shows at
        // most one toast. The notes field may be empty.
        rotacaoEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final Context context = getApplicationContext();

                //Verificar data
                if (inputData.getText().toString().isEmpty()) {
                    CharSequence text = "Campo Data é obrigatorio ";
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                } else {
                    String data = inputData.getText().toString();
                    //Verificar km
                    if (inputKm.getText().toString().isEmpty()) {
                        CharSequence text = "Campo Kms é obrigatorio ";
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    } else {
                        String km = inputKm.getText().toString();
                        String observacoes = inputObservacoes.getText().toString();

                        //preparar params para editar Rotação
                        List<NameValuePair> params = new ArrayList<>();
                        // Keys the edit endpoint reads. The credentials go with each request and
                        // the rotation is named by cod_rotacao.
                        params.add(new BasicNameValuePair("email", email));
                        params.add(new BasicNameValuePair("password", password));
                        params.add(new BasicNameValuePair("cod_rotacao", codigo));
                        params.add(new BasicNameValuePair("data", data));
                        params.add(new BasicNameValuePair("km", km));
                        params.add(new BasicNameValuePair("observacoes", observacoes));

                        // execute returns at once and the request runs in the background. The
                        // toast and the navigation wait for its reply (onPostExecute).
                        new JSONParse().execute(params);
                    }
                }
            }
        });


        //=========================== HOME click==================
        ImageView home = (ImageView) findViewById(R.id.photohome);
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);

            }
        });

        //remover Rotacao
        TextView removerRot = (TextView)findViewById(R.id.removerRot);
        assert removerRot != null;
        removerRot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity, not the application context, is passed because the dialog needs a
                // window to attach to.
                AlertDialog.Builder builderRemover = new AlertDialog.Builder(MinhaViaturaRotacoesEditar.this);
                builderRemover.setMessage("Deseja remover esta Rotação?");
                builderRemover.setCancelable(true);

                builderRemover.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the confirmation before the removal task opens its own
                                // progress dialog.
                                dialog.cancel();

                                //preparar params para remover Rotação
                                List<NameValuePair> params = new ArrayList<>();
                                params.add(new BasicNameValuePair("email", email));
                                params.add(new BasicNameValuePair("password", password));
                                // The remove endpoint takes the rotation code under the key
                                // codigo, where the edit request uses cod_rotacao.
                                params.add(new BasicNameValuePair("codigo", codigo));

                                new JSONParseRemoverRotacao().execute(params);
                            }
                        });

                builderRemover.setNegativeButton(
                        "Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertRemover = builderRemover.create();
                alertRemover.show();

            }
        });

    }

    public void login(View view) {

    }

    // updates the date We display in the TextView
    private void updateDisplay() {
        // Writes year-month-day, shifting Calendar's zero-based month up by one, with no zero
        // padding and a trailing space. Month index 4 and day 7 give a value ending in -5-7 and a
        // space, and that text is sent as-is if saved.
        inputData.setText(
                new StringBuilder()
                        .append(pYear).append("-")
                        .append(pMonth + 1).append("-")
                        .append(pDay).append(" "));
    }

    // shows the chosen date in a toast
    private void displayToast() {
        Toast.makeText(this, new StringBuilder()
                .append("A data de rotação é ").append(inputData.getText()),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID builds a dialog; for any other id the method returns null and
        // showDialog shows nothing.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, pDateSetListener,pYear, pMonth, pDay);
        }
        return null;
    }

    /**
     * Called when the activity has detected the user's press of the back
     * key. The default implementation simply finishes the current activity,
     * but you can override this to do whatever you want.
     */
    @Override
    public void onBackPressed() {
        // Back opens the rotation list for the same vehicle with the vehicle extras.
        // super.onBackPressed then finishes this activity too.
        Intent inicio = new Intent(getApplicationContext(), MinhaViaturaRotacoes.class);
        inicio.putExtra("email", email);
        inicio.putExtra("password", password);
        inicio.putExtra("cod_viatura", cod_viatura);
        inicio.putExtra("marca", marca);
        inicio.putExtra("modelo", modelo);
        inicio.putExtra("matricula", matricula);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // Here you get the position of your selected item
        int selectedItemPosition = parent.getSelectedItemPosition();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }


//==================================== ASYNC TASK - ROTACAO =================
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        /**
         * Created on the UI thread in onPreExecute and dismissed in onPostExecute. It is
         * cancelable, so back closes it while the request keeps running.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaRotacoesEditar.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            // Runs on a worker thread; Lists[0] is the parameter list handed to execute.
            JSONParser jParser = new JSONParser();

            // Getting the JSON from the URL(editRotacaoURL) with respective JSONParams (Lists[0])
            JSONObject json = jParser.getJSONFromUrl(editRotacaoURL, Lists[0]);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // On a failed reply the form stays open with the user's input, so it can be corrected
            // and saved again.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            Context mContext = getApplicationContext();
            CharSequence text = "Rotação editada com sucesso";
            Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
            toast.show();

            // Starts the list again with the vehicle extras so it shows the edited rotation;
            // finish takes this screen off the back stack.
            Intent back = new Intent(getApplicationContext(), MinhaViaturaRotacoes.class);
            back.putExtra("email", email);
            back.putExtra("password", password);
            back.putExtra("cod_viatura", cod_viatura);
            back.putExtra("marca", marca);
            back.putExtra("modelo", modelo);
            back.putExtra("matricula", matricula);
            startActivity(back);
            finish();
        }
    }
    //==================================== ASYNC TASK - REMOVER ROTACAO =================
    class JSONParseRemoverRotacao extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaRotacoesEditar.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();

            // Getting the JSON from the URL(removerRotacaoURL) with respective JSONParams (Lists[0])
            JSONObject json = jParser.getJSONFromUrl(removerRotacaoURL, Lists[0]);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // On failure the screen stays open and the rotation is kept.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            // Reopens the rotation list for the same vehicle once the server has removed it.
            Intent removerRot = new Intent(getApplicationContext(), MinhaViaturaRotacoes.class);
            removerRot.putExtra("email", email);
            removerRot.putExtra("password", password);
            removerRot.putExtra("cod_viatura", cod_viatura);
            removerRot.putExtra("marca", marca);
            removerRot.putExtra("modelo", modelo);
            removerRot.putExtra("matricula", matricula);
            startActivity(removerRot);
            finish();

            // The toast uses the application context, so it still appears after finish has closed
            // this screen.
            Context mContext = getApplicationContext();
            CharSequence text = "Rotação removida.";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(mContext, text, duration);
            toast.show();
        }

    }
}
