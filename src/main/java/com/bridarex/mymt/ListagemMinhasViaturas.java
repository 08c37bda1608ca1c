/*
 * Fetches the logged-in user's vehicles from the server, stores them in the local vehicle table
 * and shows them in a grid whose cells open a detail screen. onCreate reads the stored email and
 * password from the user database, hands them to the JSONParse background task and calls
 * clearViaturas while the request runs. When the reply arrives on the main thread, onPostExecute
 * checks it for success, adds one row per numbered entry and builds the grid adapter over that
 * table. A tapped cell's fields are copied into shared static fields and sent as extras to
 * MinhaViatura.
 */
package com.bridarex.mymt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.DatabaseHandlerViaturas;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListagemMinhasViaturas extends AppCompatActivity {


    /**
     * Stored user row from DatabaseHandler, kept as a field because the grid click listener reads
     * email and password from it again when building the detail intent.
     */
    HashMap<String, String> userdata;

    /**
     * JSON Response node names.
     **/

    private static String KEY_EMAIL = "email";
    private static String KEY_PASS = "password";
    private static String KEY_SUCCESS = "success";
    private static String KEY_ID = "id";
    /**
     * These names are used both to read each vehicle object from the reply and to read the same
     * values back from getViaturasDetails, so the two must agree.
     */
    private static String KEY_CODIGO = "codigo";
    private static String KEY_FOTO = "foto";
    private static String KEY_CLIENTE = "cod_cliente";
    private static String KEY_MARCA = "marca";
    private static String KEY_MODELO = "modelo";
    private static String KEY_MATRICULA = "matricula";
    private static String KEY_DATA_MATRICULA = "data_matricula";
    private static String KEY_INT_REVISAO = "intervalo_revisoes";
    private static String KEY_TIPO_VEICULO = "tipo_veiculo";
    private static String KEY_COMBUSTIVEL = "tipo_combustivel";
    /**
     * Static, so they are shared by every instance of this activity; each grid tap overwrites them
     * just before building the intent.
     */
    private static String matricula, modelo, marca, codigo_viatura, tipo_veiculo, tipo_combustivel, intervalo_revisoes, data_matricula, foto;

    DatabaseHandler db;
    /**
     * Resolved once, when the class is initialized, and reused by every request.
     */
    private static String viaturasURL = UserFunctions.viaturasURL();
    GridView gridView;
    /** The running request; cancelled in onDestroy. */
    private JSONParse task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minhas_viaturas);

        // Lifts every StrictMode restriction for the main thread; because the policy belongs to
        // the thread, it stays in force after this screen closes.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        getSupportActionBar().hide();

        //Menu buttons, go to pages
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();
        Boolean loguser = user.isUserLoggedIn(ListagemMinhasViaturas.this);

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

        db = new DatabaseHandler(getApplicationContext());

        userdata = db.getUserDetails();
        String email = userdata.get(KEY_EMAIL);
        String password = userdata.get(KEY_PASS);

        UserFunctions userFunction = new UserFunctions();

        // The credentials go out as two form fields named email and password and reach
        // doInBackground as args[0].
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));

        // Kept in a field so onDestroy can cancel it; an AsyncTask instance can be executed only
        // once, so each onCreate builds a new one.
        task = new JSONParse();
        task.execute(params);

        // Runs on the main thread before onPostExecute can, because onPostExecute is posted to the
        // same thread and runs only after onCreate returns; rows added from the reply therefore
        // come after this call.
        userFunction.clearViaturas(getApplicationContext());


        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);

            }
        });

        TextView adicionarviatura = (TextView) findViewById(R.id.adicionarviatura);
        adicionarviatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent adicionav = new Intent(getApplicationContext(), MinhaViaturaAdd.class);
                startActivity(adicionav);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so the grid is not set up on a destroyed activity;
        // the dialog is dismissed here because onPostExecute, which normally does it, will not
        // run.
        task.cancel(true);
        task.pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent inicio = new Intent(getApplicationContext(), MainMymt.class);
        // CLEAR_TOP removes any activities above an existing MainMymt in the task and brings it
        // forward; the default back handling and finish then close this screen.
        inicio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }


    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute or by onDestroy; setCancelable
         * lets the user dismiss it with back, which does not stop the request.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ListagemMinhasViaturas.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... args) {
            // Runs off the main thread; args[0] is the credential list built in onCreate.
            JSONParser jParser = new JSONParser();

            JSONObject json = jParser.getJSONFromUrl(viaturasURL, args[0]);

            return json;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed first so the dialog closes on both the error path and the success path.
            pDialog.dismiss();
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }


            try {

                // Only success 1 gets here (checked above).
                if (json.getString(KEY_SUCCESS) != null) {


                    final DatabaseHandlerViaturas dbviaturas = new DatabaseHandlerViaturas(ListagemMinhasViaturas.this.getApplicationContext());

                    // Vehicles sit under keys "0", "1" and so on beside the success key, so the
                    // loop stops at length minus one: a reply holding success and three vehicles
                    // has length 4 and reads keys 0, 1 and 2.
                    for (int i = 0; i < json.length() - 1; i++) {

                        JSONObject json_viatura = json.getJSONObject(Integer.toString(i));

                        // Every field is required. A missing one throws and stops the loop;
                        // vehicles added before it remain, the grid is not set up, and the catch
                        // shows an error.
                        dbviaturas.addViatura(
                                json_viatura.getString(KEY_CODIGO),
                                json_viatura.getString(KEY_CLIENTE),
                                json_viatura.getString(KEY_MARCA),
                                json_viatura.getString(KEY_MODELO),
                                json_viatura.getString(KEY_MATRICULA),
                                json_viatura.getString(KEY_DATA_MATRICULA),
                                json_viatura.getString(KEY_INT_REVISAO),
                                json_viatura.getString(KEY_TIPO_VEICULO),
                                json_viatura.getString(KEY_COMBUSTIVEL),
                                json_viatura.getString(KEY_FOTO)
                                );


                    }


                    gridView = (GridView) findViewById(R.id.gridView1);
                    // A cell's position is passed straight to getViaturasDetails, so adapter
                    // positions and that lookup must index the table the same way.
                    gridView.setAdapter(new MyMTViaturasMenu_adapter(ListagemMinhasViaturas.this, dbviaturas));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                            // Each get call looks up the row for this position again; all nine
                            // fields come from the same position.
                            codigo_viatura = dbviaturas.getViaturasDetails(position).get(KEY_CODIGO);

                            marca = dbviaturas.getViaturasDetails(position).get(KEY_MARCA);

                            modelo = dbviaturas.getViaturasDetails(position).get(KEY_MODELO);

                            matricula = dbviaturas.getViaturasDetails(position).get(KEY_MATRICULA);

                            tipo_veiculo = dbviaturas.getViaturasDetails(position).get(KEY_TIPO_VEICULO);

                            tipo_combustivel = dbviaturas.getViaturasDetails(position).get(KEY_COMBUSTIVEL);

                            data_matricula = dbviaturas.getViaturasDetails(position).get(KEY_DATA_MATRICULA);

                            intervalo_revisoes = dbviaturas.getViaturasDetails(position).get(KEY_INT_REVISAO);

                            foto = dbviaturas.getViaturasDetails(position).get(KEY_FOTO);

                            Intent viatura = new Intent(getApplicationContext(), MinhaViatura.class);

                            // Extra names here are plain literals, separate from the KEY_
                            // constants, so the receiving screen must use these exact strings.
                            viatura.putExtra("email", userdata.get(KEY_EMAIL));
                            viatura.putExtra("password", userdata.get(KEY_PASS));
                            viatura.putExtra("cod_viatura", codigo_viatura);
                            viatura.putExtra("marca", marca);
                            viatura.putExtra("modelo", modelo);
                            viatura.putExtra("matricula", matricula);
                            viatura.putExtra("tipo_veiculo", tipo_veiculo);
                            viatura.putExtra("data_matricula", data_matricula);
                            viatura.putExtra("intervalo_revisoes", intervalo_revisoes);
                            viatura.putExtra("tipo_combustivel", tipo_combustivel);
                            viatura.putExtra("foto", foto);

                            startActivity(viatura);


                        }

                    });

                    dbviaturas.close();
                }

            } catch (JSONException e) {
                // Malformed JSON is logged and shown as an error; the grid stays unpopulated.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
