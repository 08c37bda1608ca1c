/*
 * Shows a list of inspection centres fetched as JSON from a web service, with navigation buttons
 * to the app's other screens. onCreate wires the buttons and then checks connectivity: with no
 * network it shows a message and closes, otherwise it starts the DownloadJSON task. That task
 * shows a progress dialog, parses the "centros" array into one string map per centre on a
 * background thread, and then hands the list to ListViewAdapter on the UI thread. The task,
 * dialog, list and adapter live in fields shared by the activity and the inner task, and onDestroy
 * cancels the task and closes the dialog.
 */
package com.bridarex.centros;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.MymtLogin;
import com.bridarex.R;
import com.bridarex.library.ImageLoader;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCentros extends AppCompatActivity
{
    /**
     * Set only when the download starts, so it stays null when onCreate closes early for lack of
     * network; onDestroy relies on that null to skip cancelling.
     */
    private DownloadJSON task;

    /**
     * Created in onPreExecute and dismissed in onPostExecute or onDestroy, so it is non-null only
     * once the task has been executed.
     */
    ProgressDialog mProgressDialog;
    /**
     * Filled on the background thread and read by onPostExecute on the UI thread; AsyncTask runs
     * these in that order, so the adapter receives the finished list.
     */
    ArrayList<HashMap<String, String>> arraylist;
    ListViewAdapter adapter;
    ImageLoader imageLoader = new ImageLoader(this);
    /**
     * Holds the whole response first, then is overwritten by each array element inside the loop.
     */
    JSONObject jsonobject;
    JSONArray jsonarray;
    ListView listview;
    /**
     * These values are the map keys that doInBackground fills, so each value must match a key used
     * in map.put.
     */
    public static String TITULO = "titulo";
    public static String HORARIO_SEMANA = "horario_semana";
    public static String HORARIO_SABADO = "horario_sabado";
    public static String MORADA = "morada";
    public static String TELEFONE = "tel";
    public static String FAX = "fax";
    public static String CATEGORIA = "categoria_b";
    public static String COD_POSTAL = "cod_postal";
    public static String IMG = "img_2";
    public static String LOCALIDADE = "localidade";
    public static String REFERENCIA = "referencia";
    public static String EMAIL = "email";
    public static String URL2 = "_bola";
    public static String URL_BOLA = "url_bola";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide Action Bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.listview_main);


        ImageButton btnMastertest = (ImageButton)findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton)findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton)findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton)findViewById(R.id.btnInspeccoes);


        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        UserFunctions user = new UserFunctions();

        // Read once here, and the Mymt button uses this captured value, so a login or logout made
        // after this screen was created is not seen until the activity is created again.
        final Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });


        btnMymt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Logged-in users go straight to the Mymt dashboard; everyone else is sent to the
                // login screen.
                if (loguser) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);
                } else {
                    Intent goLog =  new Intent(getApplicationContext(),MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });


        final ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });



        // Mapa Activity
        TextView mapabtn = (TextView) findViewById(R.id.btnMap);
        mapabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map view without finishing this list screen.
                Intent inicio = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(inicio);

            }
        });





        // With no connection the toast is shown and finish is called, so task stays null and no
        // dialog is ever created.
        if(!isNetworkAvailable(this)){
            Toast.makeText(MainCentros.this, "Sem ligação à Internet", Toast.LENGTH_LONG).show();
            this.finish();

        }else {
            // Execute DownloadJSON AsyncTask
            (task = new DownloadJSON()).execute();
        }
    }



    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onBackPressed() {
        // Starts the home screen before the default back handling closes this one, so back from
        // here leads to MainActivity rather than to whatever screen was below in the stack.
        Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(inicio);
        super.onBackPressed();
        this.finish();
    }
    // DownloadJSON AsyncTask
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(MainCentros.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Lista de Centros");
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Retrieve JSON Objects from the given URL address
           jsonobject = JSONfunctions.getJSONfromURL("http://api.centros.example/api/get_centros_teste.php");

            try {
                // Locate the array name in JSON
                jsonarray = jsonobject.getJSONArray("centros");

                // Each element becomes one map of twelve string entries. getString throws
                // JSONException when a key is missing, which ends the loop while maps from earlier
                // elements stay in the list: for three centres where the second lacks "fax", the
                // list ends with one map.
                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                   jsonobject = jsonarray.getJSONObject(i);

                    // Retrive JSON Objects
                    map.put("titulo", jsonobject.getString("titulo"));
                    map.put("horario_semana", jsonobject.getString("horario_semana"));
                    map.put("horario_sabado", jsonobject.getString("horario_sabado"));
                    map.put("morada", jsonobject.getString("morada"));
                    map.put("tel", jsonobject.getString("tel"));
                    map.put("fax", jsonobject.getString("fax"));
                    map.put("cod_postal", jsonobject.getString("cod_postal"));
                    map.put("img_2", jsonobject.getString("img_2"));
                    map.put("localidade", jsonobject.getString("localidade"));
                    map.put("email", jsonobject.getString("email"));
                    map.put("referencia", jsonobject.getString("referencia"));
                    map.put("categoria_b", jsonobject.getString("categoria_b"));

                    // Set the JSON Objects into the array
                    arraylist.add(map);
                }
            } catch (JSONException e) {
                // The error is only logged, and the task still returns normally, so onPostExecute
                // shows whatever was collected before the failure.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Locate the listview in listview_main.xml
            listview = (ListView) findViewById(R.id.listview);
            // Pass the results into ListViewAdapter.java
            adapter = new ListViewAdapter(MainCentros.this, arraylist);
            // Set the adapter to the ListView
            listview.setAdapter(adapter);
            // Close the progressdialog
            mProgressDialog.dismiss();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and the && stops
        // isConnected from being called on null; a network that exists but is still connecting
        // counts as unavailable.
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMan.getActiveNetworkInfo() != null && conMan.getActiveNetworkInfo().isConnected();
    }

    /** A request still running is dropped, and its dialog closed before this screen's window goes. */
    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts the background thread if it is blocked; mProgressDialog is
        // non-null here because execute ran onPreExecute whenever task was assigned.
        if (task != null) { task.cancel(true); mProgressDialog.dismiss(); }
        super.onDestroy();
    }
}
