/*
 * Shows the booking form that finishes a booking made without logging in, then sends the booking
 * to the server. onCreate reads the centre, date and hour from the intent extras and shows a
 * summary line. A click on the button reads the four fields and checks them, then hands the form
 * values to JSONParseNovaMarcacao. That task posts them off the UI thread and then opens the
 * confirmation screen or shows an error toast. The task field is shared with onDestroy, which
 * stops a request still running.
 */
package com.bridarex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the booking without login: the centre, date and hour chosen in MainMarcPage come
 * as extras, the user gives name, e-mail, phone and plate, and the booking is sent.
 */
public class MainMarcPageFinish extends AppCompatActivity {
    private JSONParseNovaMarcacao task;

    /**
     * Built once when the class loads: the BASE_URL of UserFunctions followed by
     * marcarInspecao.php.
     */
    private static String marcarInspecaoURL = UserFunctions.marcarInspecaoURL();
    private static String KEY_SUCCESS = "success";
    String centro;
    String data;
    String hora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar =  getSupportActionBar();
        if(actionBar!=null)
        actionBar.hide();

        setContentView(R.layout.activity_main_marc_page_finish);

        Bundle extras = getIntent().getExtras();
        // Kept in fields because the click listener sends them later; refcentro is only shown,
        // while the escolhacentro value is what the server gets.
        centro = extras.getString("escolhacentro");
        data = extras.getString("escolhadata");
        hora = extras.getString("escolhahora");

        TextView aviso = (TextView) findViewById(R.id.aviso);
        aviso.setText("Marcação no centro de " + extras.getString("refcentro") + ", " + data + " às " + hora);

        Button button = (Button) findViewById(R.id.button4);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String nome = ((EditText) findViewById(R.id.editText1)).getText().toString();
                String email = ((EditText) findViewById(R.id.editText2)).getText().toString();
                String telm = ((EditText) findViewById(R.id.editText3)).getText().toString();
                // The plate is uppercased before the check and the send, e.g. "12ab" becomes
                // "12AB".
                String matricula = ((EditText) findViewById(R.id.editText4)).getText().toString().toUpperCase();
                // The phone is optional: an empty one passes this check and is sent as an empty
                // telefone field.
                if (nome.length() > 0 && email.length() > 0 && matricula.length() > 0) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("nome", nome));
                    params.add(new BasicNameValuePair("email", email));
                    params.add(new BasicNameValuePair("telefone", telm));
                    params.add(new BasicNameValuePair("matricula", matricula));
                    params.add(new BasicNameValuePair("data", data));
                    params.add(new BasicNameValuePair("hora", hora));
                    params.add(new BasicNameValuePair("meio_marcacao", "App Android"));
                    // The task is stored in the field before execute so that onDestroy can reach
                    // it; each valid click starts a new task and replaces the field.
                    params.add(new BasicNameValuePair("centro", centro));
                    (task = new JSONParseNovaMarcacao()).execute(params);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Inserir Nome, Email e Matrícula", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the booking. On success it opens MainConfirmaSemlogin.
     */
    class JSONParseNovaMarcacao extends AsyncTask<List<NameValuePair>, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread during execute, before doInBackground, so pDialog
            // exists whenever onDestroy reaches the task.
            pDialog = new ProgressDialog(MainMarcPageFinish.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            // Cancelling only closes the dialog: no cancel listener is set, so the request keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... params) {
            JSONParser jParser = new JSONParser();
            // params[0] is the single list given to execute; the parser returns null when the
            // request or the parsing fails.
            JSONObject json = jParser.getJSONFromUrl(marcarInspecaoURL, params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            try {
                // Three cases end in the toast: a null reply, a success other than 1 (e.g.
                // {"success":0}), and a missing or non-numeric success, which makes getInt throw.
                if (json != null && json.getInt(KEY_SUCCESS) == 1) {
                    Intent inicio = new Intent(getApplicationContext(), MainConfirmaSemlogin.class);
                    startActivity(inicio);
                    // Finishing removes the filled form, so going back from the confirmation does
                    // not reopen it.
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Ocorreu um erro tente mais tarde, obrigado.", Toast.LENGTH_LONG).show();
        }
    }

    /** A request still running is dropped, and its dialog closed before this screen's window goes. */
    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so the dialog has to be dismissed here,
        // before the window it belongs to is destroyed.
        if (task != null) { task.cancel(true); task.pDialog.dismiss(); }
        super.onDestroy();
    }
}
