/*
 * Lets a user ask the server to send their account details to an e-mail address. A click checks
 * that the e-mail field is not empty and packs it as the single "email" pair. It then starts a
 * JSONParse task that posts the pair to the recovery URL while a progress dialog is shown. When
 * the reply arrives, the server's outcome appears as a toast and in the warning label, and the
 * screen moves to MymtLogin. The bottom bar and home image open other screens, and Back also
 * returns to MymtLogin.
 */
package com.bridarex.mymt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.MymtLogin;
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

public class RecuperarLogin extends AppCompatActivity {


    EditText inputEmail;
    Button botaoRecuperar;
    UserFunctions userFunction = new UserFunctions();
    TextView loginErrorMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the layout is set, so this screen shows only its own
        // layout.
        getSupportActionBar().hide();

        setContentView(R.layout.activity_recuperar_login);

        ImageButton btnMastertest;
        ImageButton btnInspeccoes;
        ImageButton btnCentros;
        ImageButton btnMymt;
        btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);
        UserFunctions user = new UserFunctions();
        Boolean usr = user.isUserLoggedIn(this);

        // Each navigation button starts its target screen with the application context and does
        // not finish this one.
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


        // The warning label receives the server's reply text in onPostExecute.
        loginErrorMsg = (TextView) findViewById(R.id.aviso);
        inputEmail = (EditText) findViewById(R.id.editTextEmail);
        botaoRecuperar = (Button) findViewById(R.id.buttonRecuperar);

        /**
         * Recupera Login Button click event
         * */
        botaoRecuperar.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                Context context = getApplicationContext();

                // Check for empty data in the form
                if (inputEmail.getText().toString().isEmpty()) {
                    // Prompt user to enter the e-mail
                    Toast.makeText(context, "Campo e-mail é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else {


                    // The check above uses isEmpty, so text of spaces only passes and is sent
                    // unchanged; no format check is made.
                    String email = inputEmail.getText().toString();




                    // The list becomes the request's form fields, and the task reads only this
                    // first list.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("email", email));

                    // A task instance can run only once, so each click builds a new one; clicks
                    // while a request is running start further requests.
                    new JSONParse().execute(params);
                }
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

    public void login(View view) {

    }

    /**
     * MymtLogin is started before this screen closes; super.onBackPressed already finishes the
     * activity, and finish is called again after it.
     */
    @Override
    public void onBackPressed() {
        Intent inicio = new Intent(getApplicationContext(), MymtLogin.class);
        startActivity(inicio);
        super.onBackPressed();

        finish();
    }

    /**
     * An inner, non-static class, so it can reach this activity's label, contexts and
     * startActivity. onPreExecute and onPostExecute run on the UI thread, and doInBackground runs
     * on a worker thread.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog belongs to this activity. Being cancelable, it can be dismissed with
            // Back, but that does not stop the task.
            pDialog = new ProgressDialog(RecuperarLogin.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();

            // getting JSON string from URL
            JSONObject json = jParser.getJSONFromUrl(UserFunctions.recuperauserURL(), Lists[0]);
            // The parser's result passes unchanged to onPostExecute.
            return json;

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // The dialog is closed first, so it goes away whatever the reply contains.
            pDialog.dismiss();

            boolean jsonsuccess;

            try {
                // The flag is compared as text with "1", so any other value takes the error
                // branch. A reply without a "success" key throws JSONException and skips both
                // messages.
                jsonsuccess = json.getString("success").equals("1");

                if (jsonsuccess) {
                    Toast.makeText(getBaseContext(), "Foi-lhe enviado um email com os dados.", Toast.LENGTH_SHORT).show();
                    loginErrorMsg.setText("Foi-lhe enviado um email com os dados.");
                } else {
                    // The error branch reads "error_msg" twice, once for the toast and once for
                    // the label.
                    Toast.makeText(getBaseContext(), json.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    loginErrorMsg.setText(json.getString("error_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }




            // Reached after success, server error and a JSONException alike, so every reply that
            // arrives ends on MymtLogin with this screen finished.
            Intent refresh = new Intent(getApplicationContext(), MymtLogin.class);
            startActivity(refresh);
            finish();
        }
    }
}
