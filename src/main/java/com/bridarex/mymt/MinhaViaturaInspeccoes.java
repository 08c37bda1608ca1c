/*
 * Shows the inspection records of one vehicle, fetched from the server for the signed-in user.
 * onCreate copies the vehicle details and credentials from the launching intent into static
 * fields, fills the title and next-inspection date, wires the navigation buttons, calls
 * clearInspecoes and then starts a JSONParse task that posts email, password and cod_viatura. When
 * the reply reports success, onPostExecute stores each entry through DatabaseHandlerInspecoes,
 * reads them all back as a cursor and binds date, km and note to the list. Tapping a row opens the
 * edit screen; onDestroy stops the task and closes the dialog, cursor and database.
 */
package com.bridarex.mymt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandlerInspecoes;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MinhaViaturaInspeccoes extends AppCompatActivity {

    /**
     * Set only in onPostExecute after a successful reply, so it stays null if the request failed
     * or never finished.
     */
    private Cursor cursor;
    ListView listView;
    private DatabaseHandlerInspecoes dbHandler;
    /** The running request, and the table and cursor the list shows; ended in onDestroy. */
    private JSONParse task;
    /**
     * Null until a successful reply arrives; onDestroy closes it only when set.
     */
    private DatabaseHandlerInspecoes dbinspecoes;

    /**
     * Static, so the URL is read once when the class is first loaded, not per request.
     */
    private static String inspecoesURL = UserFunctions.inspecoesURL();

    private SimpleCursorAdapter dataAdapter;

    private static final String KEY_ID = "id";
    /**
     * KEY_CODIGO, KEY_DATA, KEY_KM, KEY_ANOTACAO and KEY_FOTO are read both as keys of each
     * returned JSON entry and as column names of the cursor from fetchAllInspecoes.
     */
    private static final String KEY_CODIGO = "codigo";
    private static final String KEY_CODIGO_VIAT = "cod_viatura";
    private static final String KEY_DATA = "data";
    private static final String KEY_KM = "km";
    private static final String KEY_ANOTACAO = "anotacao";
    private static final String KEY_FOTO = "foto";


    /**
     * Static, so these values outlive the instance and each onCreate overwrites them; the click
     * listeners read them when tapped, not when the listener was created.
     */
    private static String email = null;
    private static String password = null;
    private static String cod_viatura = null;
    private static String cod_inspecao = null;
    private static String marca = null;
    private static String modelo = null;
    private static String matricula = null;
    private static String data_matricula = null;
    private static String intervalo_revisoes = null;
    private static String tipo_combustivel = null;
    private static String proxima_insp = null;
    private static String foto = null;
    private static String tipo_veiculo = null;

    private static String KEY_SUCCESS = "success";

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        setContentView(R.layout.activity_minha_viatura_inspeccoes);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton myMt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        // Java asserts are off unless enabled, so a missing view would show up as a
        // NullPointerException on the next line.
        assert btnMastertest != null;
        // setOnClickListener further down makes the button clickable again, so taps still open
        // mastertest.
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();

        Boolean logged = user.isUserLoggedIn(this);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        btnCentros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);
            }
        });

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

        // The launching intent must carry extras, or getString fails on a null Bundle; missing
        // keys give null.
        Bundle extras = getIntent().getExtras();

        email = extras.getString("email");
        password = extras.getString("password");
        cod_viatura = extras.getString("cod_viatura");
        marca = extras.getString("marca");
        modelo = extras.getString("modelo");
        matricula = extras.getString("matricula");
        data_matricula = extras.getString("data_matricula");
        intervalo_revisoes = extras.getString("intervalo_revisoes");
        tipo_combustivel = extras.getString("tipo_combustivel");
        proxima_insp = extras.getString("proxima_insp");
        foto = extras.getString("foto");
        tipo_veiculo = extras.getString("tipo_veiculo");


        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPagina);
        assert txtTituloPagina != null;
        // Concatenation prints a null marca or modelo as "null", but matricula must be present
        // since toUpperCase is called on it; e.g. "Opel", "Corsa", "ab-12-cd" gives "Opel Corsa
        // AB-12-CD".
        txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

        TextView txtDataProxima = (TextView) findViewById(R.id.txtDataProxima);
        assert txtDataProxima != null;
        txtDataProxima.setText(proxima_insp);

        ImageView home = (ImageView) findViewById(R.id.photohome);

        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        UserFunctions userFunctionInsp = new UserFunctions();
        // Called before the request starts, ahead of onPostExecute adding rows to the inspections
        // table.
        userFunctionInsp.clearInspecoes(getApplicationContext());


        // The list travels as the single varargs element and is read back as Lists[0] in
        // doInBackground.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("cod_viatura", cod_viatura));

        // A new task is made per onCreate because an AsyncTask can be executed only once;
        // onDestroy relies on this field being set.
        task = new JSONParse();
        task.execute(params);

        TextView adicionarinsp = (TextView) findViewById(R.id.adicionarinspecao);
        assert adicionarinsp != null;
        adicionarinsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen gets only email, password, cod_viatura, marca, modelo, matricula
                // and proxima_insp.
                Intent adicionar = new Intent(getApplicationContext(), MinhaViaturaInspeccoesAdd.class);
                adicionar.putExtra("email", email);
                adicionar.putExtra("password", password);
                adicionar.putExtra("cod_viatura", cod_viatura);
                adicionar.putExtra("marca", marca);
                adicionar.putExtra("modelo", modelo);
                adicionar.putExtra("matricula", matricula);
                adicionar.putExtra("proxima_insp", proxima_insp);
                startActivity(adicionar);
            }
        });

    }

    public void gotoAdicionar(View view) {

    }

    @Override
    public void onBackPressed() {

        // The new MinhaViatura intent carries no extras; super.onBackPressed then ends this
        // activity.
        Intent inicio = new Intent(getApplicationContext(), MinhaViatura.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the worker thread, and a cancelled task gets onCancelled instead
        // of onPostExecute, so no table or cursor is created after this point.
        task.cancel(true);
        // execute runs onPreExecute on the calling thread before returning, so pDialog is already
        // set here; dismissing keeps the dialog from outliving the activity's window.
        task.pDialog.dismiss();
        if (cursor != null) cursor.close();
        if (dbinspecoes != null) dbinspecoes.close();
        super.onDestroy();
    }

    /**
     * Inner class, so it holds the activity; onPreExecute and onPostExecute run on the UI thread,
     * doInBackground on a worker thread.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {
        /**
         * Also read by onDestroy in the outer activity.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaInspeccoes.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            // Back dismisses the dialog, but no cancel listener is set, so the request keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();

            // Network work stays here on the worker thread; the result is handed unchanged to
            // onPostExecute.
            JSONObject json = jParser.getJSONFromUrl(inspecoesURL, Lists[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Dismissed first so both the error path and the success path close the dialog.
            pDialog.dismiss();
            // JSONParser.sucesso decides success and JSONParser.erro supplies the message shown.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            try {

                // Only success 1 gets here (checked above).
                if (json.getString(KEY_SUCCESS) != null) {

                    // Kept in the field so onDestroy can close it.
                    dbinspecoes = new DatabaseHandlerInspecoes(getApplicationContext());

                    // entries are keyed "0", "1", ... alongside the success flag
                    for (int i = 0; i < json.length() - 1; i++) {
                        // With "success" plus three entries, length() is 4 and keys "0", "1" and
                        // "2" are read. Any other top-level key would push the count past the last
                        // index, getJSONObject would throw, and rows already added stay in the
                        // table; the catch shows an error.
                        JSONObject json_inspecao = json.getJSONObject(Integer.toString(i));
                        // Arguments go in order codigo, cod_viatura, data, km, anotacao, foto; a
                        // missing key makes getString throw JSONException, caught below.
                        dbinspecoes.addInspecao(json_inspecao.getString(KEY_CODIGO), json_inspecao.getString(KEY_CODIGO_VIAT), json_inspecao.getString(KEY_DATA), json_inspecao.getString(KEY_KM), json_inspecao.getString(KEY_ANOTACAO), json_inspecao.getString(KEY_FOTO));
                    }



                    // The cursor stays open while the list shows it and is closed in onDestroy.
                    cursor = dbinspecoes.fetchAllInspecoes();
                    // Parallel to the view ids below: data goes to txtDataInsp, km to txtKmInsp,
                    // anotacao to txtAnotacaoInsp.
                    String[] columns = new String[]{
                            KEY_DATA,
                            KEY_KM,
                            KEY_ANOTACAO

                    };
                    int[] to = new int[]{
                            R.id.txtDataInsp,
                            R.id.txtKmInsp,
                            R.id.txtAnotacaoInsp
                    };

                    // CursorAdapter requires an _id column in the cursor; flags 0 registers no
                    // content observer, so later table changes do not appear until a new cursor is
                    // bound.
                    SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(
                            MinhaViaturaInspeccoes.this, R.layout.mymt_inspeccoes_listitem,
                            cursor,
                            columns,
                            to,
                            0
                    );

                    ListView listadeinspeccoes = (ListView) findViewById(R.id.listaInsp);

                    assert listadeinspeccoes != null;
                    listadeinspeccoes.setAdapter(dataAdapter);
                    listadeinspeccoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> listadeinspeccoes, View view, int position, long id) {
                            // A CursorAdapter returns its cursor moved to the tapped position, so
                            // the reads below take that row's values.
                            Cursor cursor = (Cursor) listadeinspeccoes.getItemAtPosition(position);


                            // The edit screen gets the vehicle details plus the row's codigo,
                            // data, km, anotacao and foto; getColumnIndexOrThrow throws if the
                            // cursor lacks a column.
                            Intent inspeccao = new Intent(getApplicationContext(), MinhaViaturaInspeccoesEditar.class);
                            inspeccao.putExtra("email", email);
                            inspeccao.putExtra("password", password);
                            inspeccao.putExtra("cod_viatura", cod_viatura);
                            inspeccao.putExtra("marca", marca);
                            inspeccao.putExtra("modelo", modelo);
                            inspeccao.putExtra("matricula", matricula);
                            inspeccao.putExtra("proxima_insp", proxima_insp);
                            inspeccao.putExtra("codigo", cursor.getString(
                                    cursor.getColumnIndexOrThrow(KEY_CODIGO)));
                            inspeccao.putExtra("data", cursor.getString(
                                    cursor.getColumnIndexOrThrow(KEY_DATA)));
                            inspeccao.putExtra("km", cursor.getString(
                                    cursor.getColumnIndexOrThrow(KEY_KM)));
                            inspeccao.putExtra("anotacao", cursor.getString(
                                    cursor.getColumnIndexOrThrow(KEY_ANOTACAO)));
                            inspeccao.putExtra("foto", cursor.getString(
                                    cursor.getColumnIndexOrThrow(KEY_FOTO)));

                            startActivity(inspeccao);
                        }
                    });

                }

            } catch (JSONException e) {
                // Only JSONException is caught here; rows added before the failure stay in the
                // table.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Runs on the UI thread in place of onPostExecute after cancellation, so neither the table
         * nor the list is filled.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

}
