/*
 * Shows the fuel-consumption records of one vehicle. onCreate reads the credentials and vehicle
 * details from the launching intent and posts them to the consumption endpoint through the inner
 * AsyncTask. When the reply arrives, onPostExecute stores each record in a local consumption table
 * with a computed litres-per-100-km figure and binds a cursor over that table to the list. Tapping
 * a row opens the edit screen with that row's fields plus the same vehicle extras. onDestroy
 * cancels the request and closes the cursor and table handler that onPostExecute opened.
 */
package com.bridarex.mymt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandlerConsumos;
import com.bridarex.library.DatabaseHandlerRevisoes;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MinhaViaturaConsumos extends AppCompatActivity {

    private static final String KEY_ID = "id";
    /**
     * Keys shared by the JSON records and the local table; the item click handler reads the same
     * names back as cursor columns.
     */
    private static final String KEY_CODIGO = "codigo";
    private static final String KEY_CODIGO_VIAT = "cod_viatura";
    private static final String KEY_DATA = "data";
    private static final String KEY_KM = "km";
    private static final String KEY_LITROS = "litros";
    private static final String KEY_OBSERVACOES = "observacoes";
    private static final String KEY_VALOR = "valor";
    private static final String KEY_FOTO = "foto";
    private static final String KEY_CONSUMO_FINAL = "consumo_final";
    private static String KEY_SUCCESS = "success";
    /**
     * Resolved once, when the class is loaded, and reused by every request.
     */
    private static String consumosURL = UserFunctions.consumosURL();

    /**
     * Static, so the values from the latest onCreate are what the listeners and the inner task
     * read, and they outlive this instance.
     */
    private static String cod_viatura, email, password, marca, modelo, matricula, km;

    private DatabaseHandlerRevisoes dbHandler;
    ListView listView;
    private SimpleCursorAdapter dataAdapter;
    /** The running request, and the table and cursor the list shows; ended in onDestroy. */
    private JSONParse task;
    private DatabaseHandlerConsumos dbconsumos;
    private Cursor cursor;

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        setContentView(R.layout.activity_minha_viatura_consumos);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton button = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();
        Boolean islogged = user.isUserLoggedIn(this);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        btnCentros.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);
            }
        });

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

        // The launching intent must carry these extras: getExtras() returns null when there are
        // none, and the next call would then fail.
        Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        password = extras.getString("password");
        cod_viatura = extras.getString("cod_viatura");
        marca = extras.getString("marca");
        modelo = extras.getString("modelo");
        matricula = extras.getString("matricula");

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPagina);
        assert txtTituloPagina != null;
        // matricula must be non-null here, since toUpperCase is called on it directly.
        txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

        UserFunctions userFunctionCons = new UserFunctions();
        // Posted form fields, in this order: email, password, cod_viatura; doInBackground sends
        // only this first list.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("cod_viatura", cod_viatura));
        task = new MinhaViaturaConsumos.JSONParse();
        task.execute(params);

        // This call completes before onPostExecute's inserts, even though execute runs first:
        // onPostExecute is delivered on the main thread, which is busy with onCreate until it
        // returns.
        userFunctionCons.clearConsumos(getApplicationContext());


        TextView adicionarcons = (TextView) findViewById(R.id.adicionarConsumo);
        assert adicionarcons != null;
        // Forwards all six vehicle extras so the add screen works on the same vehicle and account.
        adicionarcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent adicionar = new Intent(getApplicationContext(), MinhaViaturaConsumosAdd.class);
                adicionar.putExtra("email", email);
                adicionar.putExtra("password", password);
                adicionar.putExtra("cod_viatura", cod_viatura);
                adicionar.putExtra("marca", marca);
                adicionar.putExtra("modelo", modelo);
                adicionar.putExtra("matricula", matricula);
                startActivity(adicionar);
            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

    }

    /**
     * Unlike the add link, this opens the add screen with no extras and also finishes this
     * activity.
     */
    public void gotoAdicionar(View view) {
        Intent adicionar = new Intent(getApplicationContext(), MinhaViaturaConsumosAdd.class);
        startActivity(adicionar);
        finish();
    }

    @Override
    protected void onDestroy() {
        // pDialog is non-null here because execute() runs onPreExecute synchronously during
        // onCreate; cancel(true) interrupts the network call, and a cancelled task never reaches
        // onPostExecute.
        task.cancel(true);
        task.pDialog.dismiss();
        // Both stay null when no successful reply has arrived, hence the checks.
        if (cursor != null) cursor.close();
        if (dbconsumos != null) dbconsumos.close();
        super.onDestroy();
    }

    /**
     * Opens MinhaViatura without extras, then lets the default back handling finish this screen.
     */
    public void onBackPressed(){
        Intent inicio = new Intent(getApplicationContext(), MinhaViatura.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }

    /**
     * Takes the form fields as its single parameter, fetches the reply off the main thread and
     * builds the list from it on the main thread.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaConsumos.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            // Getting JSON from URL
            JSONParser jParser = new JSONParser();
            // A blocking HTTP request; it is allowed here because doInBackground runs on a worker
            // thread.
            JSONObject json = jParser.getJSONFromUrl(consumosURL, Lists[0]);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // When JSONParser.sucesso rejects the reply, the text from JSONParser.erro is shown
            // and nothing is stored or listed.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Checking for SUCCESS TAG
                String success = json.getString(KEY_SUCCESS);

                // Only success 1 gets here (checked above), so the other keys are the records.
                if (success != null) {
                    dbconsumos = new DatabaseHandlerConsumos(getApplicationContext());
                    // The reply holds the success key plus records keyed "0", "1", …, so length
                    // minus one is the record count. For example, {"success":1,"0":{…},"1":{…}}
                    // has length 3 and gives i = 0 and 1.
                    for (int i = 0; i < (json.length()-1); i++) {
                        // pick array of objects by position
                        JSONObject json_consumos = json.getJSONObject(Integer.toString(i));
                        String ultimo_cons_kms = json_consumos.getString(KEY_KM);
                        String ultimo_cons_litros = json_consumos.getString(KEY_LITROS);
                        float ultconskms = Float.parseFloat(ultimo_cons_kms);
                        float ultconslitros = Float.parseFloat(ultimo_cons_litros);
                        // Litres per 100 km: 45 L over 600 km gives 4500 / 600 = 7.5. With km 0
                        // the float division yields Infinity, or NaN when litres is also 0, and no
                        // exception is thrown. A non-numeric km or litres makes parseFloat throw
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        float ultimo_consumo = (ultconslitros*100)/ultconskms;
                        // Formatting uses the device locale, so 7.5 becomes "7.50", or "7,50"
                        // under a Portuguese locale; this text is what the table stores and the
                        // list shows.
                        String consumo_final = String.format("%.2f",ultimo_consumo);
                        // Every field is copied from the record as text except the consumption,
                        // which is the value just computed and not the record's own consumo_final
                        // key.
                        dbconsumos.addConsumos(
                                json_consumos.getString(KEY_CODIGO),
                                json_consumos.getString(KEY_CODIGO_VIAT),
                                json_consumos.getString(KEY_DATA),
                                json_consumos.getString(KEY_KM),
                                json_consumos.getString(KEY_LITROS),
                                consumo_final,
                                json_consumos.getString(KEY_OBSERVACOES),
                                json_consumos.getString(KEY_VALOR),
                                json_consumos.getString(KEY_FOTO)
                        );
                    }
                    // Kept in the field so onDestroy can close it; the adapter reads rows straight
                    // from this cursor.
                    cursor = dbconsumos.fetchAllConsumos();

                    //Array para selecção das colunas dados
                    String[] columns = new String[]{
                            "data",
                            "consumo_final",
                            "litros",
                            "valor"
                    };
                    //arrayId para identificar a vista
                    int[] to = new int[]{
                            R.id.txtConsumoData,
                            R.id.txtConsumoKms,
                            R.id.txtConsumoLitros,
                            R.id.txtConsumoEuros
                    };
                    // A CursorAdapter needs the cursor to include an _id column. Flags 0 means the
                    // adapter neither requeries nor watches the cursor for content changes, so the
                    // list only reflects rows present when it was bound.
                    SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(
                            MinhaViaturaConsumos.this, R.layout.mymt_consumos_listitem,
                            cursor,
                            columns,
                            to,
                            0);

                    final ListView listadeconsumos = (ListView) findViewById(R.id.listaCons);
                    assert listadeconsumos != null;
                    listadeconsumos.setAdapter(dataAdapter);

                    listadeconsumos.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> listadeconsumos, View view,
                                                        int position, long id) {
                                    // Pega o Cursor na linha correspondente
                                    Cursor cursor = (Cursor)
                                            listadeconsumos.getItemAtPosition(position);

                                    Intent consumos = new Intent(getApplicationContext(), MinhaViaturaConsumosEditar.class);
                                    consumos.putExtra("email",email);
                                    consumos.putExtra("password",password);
                                    consumos.putExtra("cod_viatura",cod_viatura);
                                    consumos.putExtra("marca",marca);
                                    consumos.putExtra("modelo",modelo);
                                    consumos.putExtra("matricula", matricula);
                                    // getColumnIndexOrThrow throws IllegalArgumentException when
                                    // the table lacks a column, instead of returning -1.
                                    consumos.putExtra("codigo", cursor.getString(cursor.getColumnIndexOrThrow(KEY_CODIGO)));
                                    consumos.putExtra("data", cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATA)));
                                    consumos.putExtra("km", cursor.getString(cursor.getColumnIndexOrThrow(KEY_KM)));
                                    consumos.putExtra("litros", cursor.getString(cursor.getColumnIndexOrThrow(KEY_LITROS)));
                                    consumos.putExtra("observacoes", cursor.getString(cursor.getColumnIndexOrThrow(KEY_OBSERVACOES)));
                                    consumos.putExtra("valor", cursor.getString(cursor.getColumnIndexOrThrow(KEY_VALOR)));
                                    consumos.putExtra("foto", cursor.getString(cursor.getColumnIndexOrThrow(KEY_FOTO)));
                                    startActivity(consumos);
                                }
                            }
                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
        }
    }

}
