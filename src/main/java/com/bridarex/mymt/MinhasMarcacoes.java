/*
 * Shows the user's bookings loaded from the server, and lets the user delete one by tapping it and
 * confirming. onCreate reads email and password from the Intent, wires the menu buttons and starts
 * JSONParse. Its onPostExecute turns the numbered objects of a success reply into MatrixCursor
 * rows bound to the list. A confirmed tap starts JSONParseRemMarc with that row's codigo, and a
 * success reply restarts this activity so the list is fetched again. Both tasks are kept in fields
 * so onDestroy can cancel them and close their dialogs.
 */
package com.bridarex.mymt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MinhasMarcacoes extends AppCompatActivity {

    /**
     * Keys read from each booking object in the reply. KEY_CENTRO reads the centre name from the
     * field titulo.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_DATA = "data";
    private static final String KEY_HORA = "hora";
    private static final String KEY_MATRICULA = "matricula";
    private static final String KEY_CENTRO = "titulo";
    private static final String KEY_CODIGO = "codigo";

    /**
     * Static, so the credentials read in onCreate are shared with the tasks and with every
     * instance of this activity.
     */
    private static String email;
    private static String password;
    private static String data;
    private static String hora;
    private static String matricula;
    private static String centro;
    /**
     * Each row overwrites it while the list is built, so it ends with the last row's code; the
     * delete handler reads the code from the tapped row's cursor instead.
     */
    private static String codigo;

    ListView listView;
    /**
     * Most recent fetch and delete tasks, kept so onDestroy can cancel them. Each stays null until
     * its first execute.
     */
    private JSONParse task;
    private JSONParseRemMarc taskRem;
    private static String KEY_SUCCESS = "success";

    private static String marcacoesURL = UserFunctions.marcacoesURL();
    private static String marcacaoDeleteURL = UserFunctions.marcacaoDeleteURL();

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        // This call has no null check, so the theme must supply a support action bar or a
        // NullPointerException is thrown.
        getSupportActionBar().hide();

        setContentView(R.layout.activity_minhas_marcacoes);

        // Precondition: the Intent carries the credentials as extras; getExtras returns null
        // otherwise and these reads throw.
        final Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        password = extras.getString("password");


        //=========================== MENU INICIAL ===============================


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

// ================================ MINHAS MARCACOES =======================
        UserFunctions userFunctions = new UserFunctions();

        //preparar params para buscar as Marcacoes
        List<NameValuePair> params = new ArrayList<>();
        // The fetch sends only the credentials. The task is stored in task before it runs, so
        // onDestroy can reach it.
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));

        (task = new JSONParse()).execute(params);

        //=========================== HOME click==================

        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);

            }
        });



    }
    /** Called when the activity has detected the user's press of the back
     * key. The default implementation simply finishes the current activity,
     * but you can override this to do whatever you want.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /** A request still running is dropped, and its dialog closed before this screen's window goes. */
    @Override
    protected void onDestroy() {
        // execute runs onPreExecute on the calling thread before it returns, so each stored task
        // has its pDialog by the time this runs.
        if (task != null) { task.cancel(true); task.pDialog.dismiss(); }
        if (taskRem != null) { taskRem.cancel(true); taskRem.pDialog.dismiss(); }
        super.onDestroy();
    }

    //==================================== ASYNC TASK - APAGAR MARCACAO =================
    class JSONParseRemMarc extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        /**
         * Same dialog lifecycle as in the fetch task. It is shown before the request and closed
         * when the response arrives or the screen is destroyed.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhasMarcacoes.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();

            // Getting the JSON from the URL(marcacaoDeleteURL) with respective JSONParams (Lists[0])
            JSONObject json = jParser.getJSONFromUrl(marcacaoDeleteURL, Lists[0]);

            return json;
        }


        @Override
        protected void onPostExecute(JSONObject json) {
            // The deletion message and the reload follow only a success reply.
            pDialog.dismiss();
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }

            Context context = getApplicationContext();
            CharSequence text = "Marcação apagada.";
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            // Starting this activity again with the same credentials re-runs the fetch in
            // onCreate. The list is rebuilt after the deletion, and replaces this one.
            Intent marcacoes = new Intent(getApplicationContext(), MinhasMarcacoes.class);
            marcacoes.putExtra("email", email);
            marcacoes.putExtra("password", password);
            startActivity(marcacoes);
            finish();
        }
    }

    //==================================== ASYNC TASK - MARCACOES =================
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        /**
         * Shown while the list loads and dismissed when the reply arrives or in onDestroy.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhasMarcacoes.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();

            // Getting the JSON from the URL(marcacoesURL) with respective JSONParams (Lists[0])
            JSONObject json = jParser.getJSONFromUrl(marcacoesURL, Lists[0]);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            // Only a success reply is read as rows. Any other reply, or a row missing a field, leaves
            // the list empty and shows the error.
            try {
                // Checks for success message.
                if (JSONParser.sucesso(json)) {
                    // SimpleCursorAdapter needs a column named _id, so the loop index i fills it.
                    // codigo goes in the last column, index 5, for the click handler.
                    final MatrixCursor matrixCursor = new MatrixCursor(new String[] {"_id", "data", "hora", "matricula",
                            "titulo", "codigo"});

                    //iterate through the JSON response
                    int i;
                    // The reply holds one object per booking under the keys 0, 1, 2 and so on, and
                    // the loop reads length minus one of them; a reply with four keys gives
                    // bookings 0 to 2.
                    for (i = 0;  i < json.length() - 1; i++) {
                        JSONObject json_marcacoes = json.getJSONObject(Integer.toString(i));

                        final String data = json_marcacoes.getString(KEY_DATA);
                        // Keeps the first five characters, so 09:30:00 is shown as 09:30.
                        final String hora = json_marcacoes.getString(KEY_HORA).substring(0, 5);
                        final String matricula = json_marcacoes.getString(KEY_MATRICULA);
                        final String centro = json_marcacoes.getString(KEY_CENTRO);
                        codigo = json_marcacoes.getString(KEY_CODIGO);

                        matrixCursor.addRow(new Object[] {i, data, hora, matricula, centro, codigo});
                    }

                    // Binds by position: data, hora, matricula and titulo fill the four text views
                    // in that order. _id and codigo stay in the cursor only.
                    String[] columns = new String[] {KEY_DATA, KEY_HORA, KEY_MATRICULA, KEY_CENTRO};
                    int[] to = new int[] {R.id.txtMarcacaoData, R.id.txtMarcacaoHora, R.id.txtMatricula,
                            R.id.txtNomeCentro};

                    final SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(MinhasMarcacoes.this,
                            R.layout.mymt_marcacoes_listitem, matrixCursor, columns, to, 0);

                    ListView listademarcacoes = (ListView) findViewById(R.id.listaMarc);

                    listademarcacoes.setAdapter(dataAdapter);

                    listademarcacoes.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(final AdapterView<?> listademarcacoes, View
                                view, final int position, final long id) {


                            // The item is the adapter's cursor, moved to the tapped position.
                            Cursor itemAtPosition = (Cursor)listademarcacoes.getItemAtPosition(position);
                            // codigo of the clicked row, read before the cursor moves again
                            final String codigoMarcacao = itemAtPosition.getString(5);

                            //click on listitem call dialog
                            AlertDialog.Builder builderMarc = new AlertDialog.Builder(MinhasMarcacoes.this);
                            builderMarc.setMessage("Deseja remover esta Marcacao?");
                            builderMarc.setCancelable(true);

                            builderMarc.setPositiveButton(
                                    "Sim",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                            //preparar params para remover Marcacao
                                            List<NameValuePair> paramsRemMarc = new ArrayList<>();
                                            paramsRemMarc.add(new BasicNameValuePair("email", email));
                                            paramsRemMarc.add(new BasicNameValuePair("password", password));
                                            // The delete endpoint takes the booking's code under
                                            // the key codigo.
                                            paramsRemMarc.add(new BasicNameValuePair("codigo", codigoMarcacao));

                                            (taskRem = new JSONParseRemMarc()).execute(paramsRemMarc);


                                        }
                                    });

                            builderMarc.setNegativeButton(
                                    "Não",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertMarc = builderMarc.create();
                            alertMarc.show();

                        }
                    });

                    // Returning here skips the error toast after the try block.
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when the reply is not a success or a row fails to parse; JSONParser.erro
            // supplies the message.
            Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
        }

    }
}
