/*
 * Runs a login screen. On creation it checks the local DatabaseHandler and, if it holds exactly
 * one row, opens MainMymt and finishes; otherwise it sets up the login form. When a connection is
 * present, a tap on the login button hands the email and the UserFunctions.md5 result of the
 * password to a JSONParse task. That task posts them to UserFunctions.loginURL off the UI thread
 * and, on a success response, replaces the stored user with the returned one and opens MainMymt.
 * The task field links each request to onDestroy.
 */
package com.bridarex.tab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainMymt;
import com.bridarex.R;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.JSONParser;
import com.bridarex.library.NetworkUtil;
import com.bridarex.library.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends Activity {
    /**
     * Set on each login tap, so onDestroy only reaches the most recently started request.
     */
    private JSONParse task;


    UserFunctions userFunction;
    Button btnLogin;
    TextView btnLinkToRegister;
    TextView btnLinkToRecuperar;
    EditText inputEmail;
    EditText inputPassword;
    TextView loginErrorMsg;

    // JSON Response node names
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR = "error";
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * Keys read from the response's user object, listed in the order addUser takes them;
     * KEY_SUCCESS alone is read from the top-level object.
     */
    private static String KEY_NAME = "nome";
    private static String KEY_EMAIL = "email";
    private static String KEY_TELEFONE = "telefone";
    private static String KEY_NIF = "nif";
    private static String KEY_MORADA = "morada";
    private static String KEY_COD_POSTAL = "cod_postal";
    private static String KEY_LOCALIDADE = "localidade";
    private static String KEY_CENTRO_FAVORITO = "centro_favorito";
    private static String KEY_ACTIVO = "activo";
    private static String KEY_PASS = "password";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userFunction = new UserFunctions();

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // Exactly one stored row is taken as a saved login; zero or several rows leave the user on
        // the login form.
        if(db.getRowCount() == 1) {
            Intent loged = new Intent(getApplicationContext(), MainMymt.class);
            startActivity(loged);
            finish();
        }
        setContentView(R.layout.activity_mymt_login);

        inputEmail = (EditText) findViewById(R.id.logemail);
        inputPassword = (EditText) findViewById(R.id.logpass);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLinkToRegister = (TextView) findViewById(R.id.btnLinkToRegister);
        btnLinkToRecuperar = (TextView) findViewById(R.id.btnLinkToRecover);
        loginErrorMsg = (TextView) findViewById(R.id.espaco);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A connectivity status of 0 only shows a toast; no request is built or sent.
                if (NetworkUtil.getConnectivityStatus(ContactActivity.this) == 0) {

                    Toast.makeText(getApplicationContext(), "Ative, por favor, uma ligação à internet.", Toast.LENGTH_LONG).show();
                }else {

                    String email = inputEmail.getText().toString();
                    String pass = inputPassword.getText().toString();
                    // Only the md5 result of the typed password is sent, under the key password.
                    String password = UserFunctions.md5(pass);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("email", email));
                    params.add(new BasicNameValuePair("password", password));
                    (task = new JSONParse()).execute(params);
                }
            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so it stays on the back stack under
                // MainActivity.
                Intent inicio = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(inicio);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity before closing this screen, instead of returning to whatever
        // started it.
        Intent inicio = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }

    class JSONParse extends AsyncTask<List<NameValuePair> , String, JSONObject> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ContactActivity.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            // Back can dismiss the dialog, but no cancel listener is set, so the request keeps
            // running and onPostExecute still acts on its result.
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(List<NameValuePair> ... Lists) {
            JSONParser jParser = new JSONParser();
            // Only the first list is posted; the click handler passes exactly one.
            JSONObject json = jParser.getJSONFromUrl(UserFunctions.loginURL(), Lists[0]);

            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {

            // Closed first so the dialog is gone on every outcome below, including a
            // JSONException.
            pDialog.dismiss();
            try {
                // A null result gets the connection-error toast below; a missing success key
                // throws JSONException and ends in the same toast.
                if (json != null && json.getString(KEY_SUCCESS) != null) {
                    String res = json.getString(KEY_SUCCESS);

                    // For example, success "1" stores the user and opens MainMymt, while "0" keeps
                    // this screen open with an error message.
                    if (Integer.parseInt(res) == 1){
                        // user successfully logged in
                        // Store user details in SQLite Database
                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                        // A missing user object throws here, before logoutUser runs, so the stored
                        // data is left untouched.
                        JSONObject json_user = json.getJSONObject("user");

                        // Clear all previous data in database
                        userFunction.logoutUser(getApplicationContext());
                        // The getString arguments are evaluated before addUser runs, so a missing
                        // key throws after logoutUser has run and nothing is added.
                        db.addUser(json_user.getString(KEY_NAME), json_user.getString(KEY_EMAIL),
                                json_user.getString(KEY_TELEFONE),json_user.getString(KEY_NIF),
                                json_user.getString(KEY_MORADA),json_user.getString(KEY_COD_POSTAL),
                                json_user.getString(KEY_LOCALIDADE),json_user.getString(KEY_CENTRO_FAVORITO),
                                json_user.getString(KEY_ACTIVO), json_user.getString(KEY_PASS));

                        // Launch Dashboard Screen
                        Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                        // Close all views before launching Dashboard

                        dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TOP removes activities above an existing MainMymt instead of
                        // stacking another copy.
                        startActivity(dashboard);
                        // Close Login Screen
                        finish();
                    }else { // Error in login
                        // The typed email and password are left in place for another try.
                        loginErrorMsg.setText("Email ou password errados!");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** A request still running is dropped, and its dialog closed before this screen's window goes. */
    @Override
    protected void onDestroy() {
        if (task != null) { task.cancel(true); task.pDialog.dismiss(); }
        super.onDestroy();
    }
}
