/*
 * Shows a vehicle's recorded rotations in a list that is reloaded from the server each time the
 * screen is created. onCreate reads the vehicle and login extras into static fields, clears the
 * locally stored rotations, and starts JSONParse with email, password and cod_viatura. Its
 * onPostExecute runs on the UI thread: it copies each returned row into the
 * DatabaseHandlerRotacoes table, then binds a cursor over that table to the list. Tapping a row
 * starts MinhaViaturaRotacoesEditar with that row's fields, and the add link starts
 * MinhaViaturaRotacoesAdd; both get the same six identity extras. onDestroy cancels the request,
 * then closes the cursor and then the database.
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
import com.bridarex.library.DatabaseHandlerRevisoes;
import com.bridarex.library.DatabaseHandlerRotacoes;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MinhaViaturaRotacoes extends AppCompatActivity {
    private static String KEY_SUCCESS = "success";
    /**
     * Computed once, when the class is first initialised, and shared by every instance of this
     * screen.
     */
    private static String rotacaoURL = UserFunctions.rotacaoURL();
    private SimpleCursorAdapter dataAdapter;
    private DatabaseHandlerRevisoes dbHandler;
    /** The running request, and the table and cursor the list shows; ended in onDestroy. */
    private JSONParse task;
    private DatabaseHandlerRotacoes dbrotacoes;
    private Cursor cursor;
    /**
     * These are the keys read from each row object in the server reply; KEY_DATA and KEY_KM also
     * name the cursor columns that the list displays.
     */
    private static final String KEY_CODIGO = "codigo";
    private static final String KEY_CODIGO_VIAT = "cod_viatura";
    private static final String KEY_DATA = "data";
    private static final String KEY_KM  = "km";
    private static final String KEY_OBSERVACOES = "observacoes";
    private static final String KEY_ID = "id";
    /**
     * These are static, so every instance of this screen shares them: each onCreate overwrites
     * them with its own extras, and the click listeners read whatever values are current at the
     * moment of the click.
     */
    private static String email;
    private static String password;
    private static String cod_viatura;
    private static String marca;
    private static String modelo;
    private static String matricula;
    private static String proxima_rot;
    ListView  listView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        setContentView(R.layout.activity_minha_viatura_rotacoes);


        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        email = bundle.getString("email");
        password = bundle.getString("password");
        cod_viatura = bundle.getString("cod_viatura");
        marca = bundle.getString("marca");
        modelo = bundle.getString("modelo");
        matricula= bundle.getString("matricula");

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();
        Boolean isUserLoggedIn = user.isUserLoggedIn(MinhaViaturaRotacoes.this);

        /* entrar em Inspeções*/
        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(MinhaViaturaRotacoes.this.getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        /* entrar em Centros*/
        btnCentros.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewCentros = new Intent(MinhaViaturaRotacoes.this.getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);
            }
        });

        /* entrar em Mastertest*/
        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewMastertest = new Intent(MinhaViaturaRotacoes.this.getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPagina);
        assert txtTituloPagina != null;
        // matricula must be present in the extras, since toUpperCase is called on it here.
        txtTituloPagina.setText(marca + " " + modelo + " " + (matricula.toUpperCase()));

        /* START Menu superior - Mastertest Logo*/
        ImageView home = (ImageView) findViewById(R.id.photohome);
        assert home != null;
        home.setOnClickListener(new AdapterView.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(MinhaViaturaRotacoes.this.getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });
        /* END Menu superior - Mastertest Logo*/

        /* Limpar rotações guardadas localmente */
        UserFunctions userFunctionRot = new UserFunctions();
        // This runs before the request starts, so the table the list reads from holds only what
        // this reply inserts, provided clearRotacoes empties the same table that fetchAllRotacoes
        // reads.
        userFunctionRot.clearRotacoes(getApplicationContext());
        /* > Load data from Server */
        /* Building Parameters */
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // These three values are posted to rotacaoURL by JSONParser; the server answers with the
        // rotations for this cod_viatura.
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("cod_viatura", cod_viatura));

        /* getting JSON string from URL */
        task = new JSONParse();
        task.execute(params);
        /* < Load data from Server */

        /* Adicionar Rotacao */
        TextView adicionarrot = (TextView) findViewById(R.id.adicionarotacao);
        assert adicionarrot != null;
        adicionarrot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The add screen reads these six extras in its onCreate and sends them back when
                // it returns here. Returning starts a new instance of this screen, which fetches
                // the list again.
                Intent adicionar = new Intent(MinhaViaturaRotacoes.this.getApplicationContext(), MinhaViaturaRotacoesAdd.class);
                adicionar.putExtra("email", email);
                adicionar.putExtra("password", password);
                adicionar.putExtra("cod_viatura", cod_viatura);
                adicionar.putExtra("marca", marca);
                adicionar.putExtra("modelo", modelo);
                adicionar.putExtra("matricula", matricula);
                startActivity(adicionar);
            }
        });
        /* Adicionar Rotacao */
    }

    /**
     * Fetches this vehicle's rotations and builds the list from them. onPreExecute shows a
     * progress dialog, doInBackground does the network call off the UI thread, and onPostExecute
     * fills the table and the list.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaRotacoes.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            // Being cancelable only lets the user dismiss the dialog; the request keeps running
            // and onPostExecute still runs.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... List) {
            JSONParser jParser = new JSONParser();
            /* Parsing Json object response */
            JSONObject json = jParser.getJSONFromUrl(rotacaoURL, List[0]);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is dismissed first so that it closes on every path below, including the
            // early return and the catch.
            pDialog.dismiss();

             /* Check resposta do servidor */
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Only success 1 gets here (checked above). A row that cannot be read goes to
                // the catch below, which says so.
                if (json.getString(KEY_SUCCESS) != null) {
                    // json.length() counts every key, "success" included, so the loop reads length
                    // minus one rows. For example, a reply with "success" and keys "0", "1", "2"
                    // has length 4, and the loop reads rows 0 to 2. The handler is kept in a field
                    // so that onDestroy can close it.
                    dbrotacoes = new DatabaseHandlerRotacoes(getApplicationContext());

                    /* a resposta tem as rotações em chaves "0", "1", ... além de "success" */
                    for (int i=0; i < json.length()-1; i++) {

                        // getJSONObject throws if the key is missing or is not an object. Rows
                        // inserted before the throw stay in the table, but the list below is never
                        // built; the catch shows an error.
                        JSONObject json_rotacao = json.getJSONObject(Integer.toString(i));
                        // Each of the five fields is read with getString, which throws
                        // JSONException if the key is missing, so one incomplete row stops the
                        // loop.
                        dbrotacoes.addRotacao(json_rotacao.getString(KEY_CODIGO),
                                json_rotacao.getString(KEY_CODIGO_VIAT),
                                json_rotacao.getString(KEY_DATA),
                                json_rotacao.getString(KEY_KM),
                                json_rotacao.getString(KEY_OBSERVACOES));
                    }

                    // Like every CursorAdapter, SimpleCursorAdapter needs an _id column in the
                    // cursor, so fetchAllRotacoes must return one along with the columns read
                    // below.
                    cursor = dbrotacoes.fetchAllRotacoes();
                    String[] columns = new String[] {
                        KEY_DATA,
                        KEY_KM
                    };

                    // The views are matched to the columns by position: data goes to
                    // txtRotacaoData and km goes to txtRotacaoKms.
                    int[] to = new int[] {
                        R.id.txtRotacaoData,
                        R.id.txtRotacaoKms
                    };

                    // Flag 0 registers no content observer, so the list does not refresh when the
                    // table changes. The cursor stays in the field so that onDestroy can close it.
                    SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(
                        MinhaViaturaRotacoes.this, R.layout.mymt_rotacoes_listitem,
                        cursor,
                        columns,
                        to,
                        0);

                    /* preencher lista de rotações */
                    ListView listaderotacoes = (ListView) findViewById(R.id.listaRot);
                    assert listaderotacoes != null;
                    listaderotacoes.setAdapter(dataAdapter);

                    /* Editar Rotacao */
                    listaderotacoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> listaderotacoes, View view,
                                                int position, long id) {
                            // Get the cursor, positioned to the corresponding row in the result set
                            Cursor cursor = (Cursor) listaderotacoes.getItemAtPosition(position);
                            // MinhaViaturaRotacoesEditar receives the same six identity extras as
                            // the add screen, plus the four fields of the tapped row.
                            Intent rotacao = new Intent(MinhaViaturaRotacoes.this.getApplicationContext(), MinhaViaturaRotacoesEditar.class);
                            rotacao.putExtra("email", email);
                            rotacao.putExtra("password", password);
                            rotacao.putExtra("cod_viatura", cod_viatura);
                            rotacao.putExtra("marca", marca);
                            rotacao.putExtra("modelo", modelo);
                            rotacao.putExtra("matricula", matricula);

                            // Get the fields of the selected row.
                            String codigo =cursor.getString(cursor.getColumnIndexOrThrow("codigo"));
                            rotacao.putExtra("codigo", codigo);

                            String data =cursor.getString(cursor.getColumnIndexOrThrow("data"));
                            rotacao.putExtra("data", data);

                            String kms =cursor.getString(cursor.getColumnIndexOrThrow("km"));
                            rotacao.putExtra("km", kms);

                            String observacoes =cursor.getString(cursor.getColumnIndexOrThrow("observacoes"));
                            rotacao.putExtra("observacoes", observacoes);

                            startActivity(rotacao);

                        }
                    });
                    /* Editar Rotacao */
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // This is reached when a key is missing or a row is not an object. Rows inserted
                // before the throw remain in the table.
                Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the worker if it is still running, and a cancelled AsyncTask
        // does not run onPostExecute, so the list is never built on a destroyed screen.
        task.cancel(true);
        // pDialog is set in onPreExecute, which execute runs before returning in onCreate, so it
        // exists here.
        task.pDialog.dismiss();
        // The cursor is closed before its database. Both stay null when no successful reply
        // arrived, hence the checks.
        if (cursor != null) cursor.close();
        if (dbrotacoes != null) dbrotacoes.close();
        super.onDestroy();
    }

    /* Adicionar Rotacao */
    public void gotoAdicionar(View view) {

    };

    /* Voltar atrás (MinhaViatura) */
    @Override
    public void onBackPressed() {
        // Opens the vehicle screen explicitly instead of relying on the back stack, which can hold
        // an earlier copy of this list because the add and edit screens start it anew. No extras
        // are passed.
        Intent inicio = new Intent(getApplicationContext(), MinhaViatura.class);
        startActivity(inicio);
        // The default onBackPressed finishes this activity, so it does not stay beneath the screen
        // just started.
        super.onBackPressed();
        finish();
    }
}
