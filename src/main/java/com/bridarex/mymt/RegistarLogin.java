/*
 * Registers a new account from a form with name, phone, address, e-mail, password typed twice,
 * NIF, postal code, locality and a favourite centre. A click checks, in this order, that the name
 * is filled, that both passwords match and that the e-mail is filled. It then sends nine form
 * pairs, with the password replaced by UserFunctions.md5 of it, to the registration URL through a
 * JSONParse task. The spinner shows centre names but stores the code at the same position in a
 * second resource array. On success the user is told a validation e-mail was sent and moves to
 * MymtLogin. A server error leaves the form open, and onDestroy cancels the latest task and closes
 * its dialog.
 */
package com.bridarex.mymt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class RegistarLogin extends AppCompatActivity {
    EditText inputName;
    EditText inputPhone;
    EditText inputAdress;
    EditText inputEmail;
    EditText inputPassword;
    EditText inputPostalCod;
    EditText inputNif;
    EditText editText2Password;
    EditText inputLocal;
    Button buttonEnviar;
    UserFunctions userFunction = new UserFunctions();
    TextView loginErrorMsg;
    /**
     * Holds the most recent request so onDestroy can reach it; each submit replaces it, so only
     * the latest one is cancelled there.
     */
    private JSONParse task;
    /**
     * Set only by the spinner listener, and it stays null until the spinner reports a selection. A
     * null value is sent as the centro_favorito pair.
     */
    String centro_favorito_bd ;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_registar_login);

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


        loginErrorMsg = (TextView) findViewById(R.id.aviso);
        inputName = (EditText) findViewById(R.id.editTextNome);
        inputPhone = (EditText) findViewById(R.id.editTextPhone);
        inputEmail = (EditText) findViewById(R.id.editTextEmail);
        inputPassword = (EditText) findViewById(R.id.editTextPassword);
        editText2Password = (EditText) findViewById(R.id.editText2Password);
        inputNif = (EditText) findViewById(R.id.editTextNif);
        inputAdress = (EditText) findViewById(R.id.editTextMorada);
        inputPostalCod = (EditText) findViewById(R.id.editTextCod_postal);
        inputLocal = (EditText) findViewById(R.id.editTextLocalidade);

        buttonEnviar = (Button) findViewById(R.id.buttonEnviar);

        Spinner spinner_centro_fav = (Spinner) findViewById(R.id.spinnerCentroFav);
        // Supplies the names the spinner displays; the value sent comes from the parallel array
        // below.
        ArrayAdapter<CharSequence> adapter_centro_fav = ArrayAdapter.createFromResource(this,R.array.centro_favorito,android.R.layout.simple_spinner_item);

        // Values sent to the server, parallel to the displayed centre names
        final String[] centros_ref_array = getResources().getStringArray(R.array.centro_favorito_bd);
        // This adapter is never attached to a view and serves only as a position lookup. Both
        // arrays must have the same length and order, because the spinner's position 2 sends
        // element 2 of centro_favorito_bd.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, centros_ref_array);

        adapter_centro_fav.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assert spinner_centro_fav != null;
        spinner_centro_fav.setAdapter(adapter_centro_fav);
        spinner_centro_fav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Stores the code, not the displayed name, at the same position.
               centro_favorito_bd = adapter.getItem(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /**
         * Registar Button click event
         * */
        buttonEnviar.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                Context context = getApplicationContext();
                String nome;
                String telefone;
                String email;
                String morada;
                String password;
                String cod_postal;
                String nif;
                String centro_favorito;
                String localidade;
                String passcheck;


                // Check for empty data in the form
                if (inputName.getText().toString().isEmpty()) {
                    // Prompt user to enter the name
                    Toast.makeText(context, "Campo Nome é obrigatorio ", Toast.LENGTH_SHORT).show();

                } else {
                    nome = inputName.getText().toString();
                    // Two empty password fields count as matching, so an empty password passes, is
                    // hashed and is sent.
                    passcheck = editText2Password.getText().toString();
                    password = inputPassword.getText().toString();
                    if (!password.equals(passcheck)){
                        Toast.makeText(context, "Erro. Verifique a password", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Only the hash leaves the device; the plain password is replaced before
                        // the e-mail check and the request.
                        password=UserFunctions.md5(password);
                        if (inputEmail.getText().toString().isEmpty()) {
                            // Prompt user to enter the e-mail
                            Toast.makeText(context, "Compo Email é obrigatorio ", Toast.LENGTH_SHORT).show();
                        } else {


                            email = inputEmail.getText().toString();


                            // Phone, address, postal code, locality and NIF are optional and sent
                            // as typed, possibly empty.
                            telefone = inputPhone.getText().toString();
                            morada = inputAdress.getText().toString();
                            cod_postal = inputPostalCod.getText().toString();
                            localidade = inputLocal.getText().toString();
                            nif = inputNif.getText().toString();
                            centro_favorito = centro_favorito_bd;



                            // Nine pairs whose keys are the server's field names. The new task is
                            // kept in the task field before it runs, so onDestroy can cancel it.
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("nome", nome));
                            params.add(new BasicNameValuePair("telefone", telefone));
                            params.add(new BasicNameValuePair("morada", morada));
                            params.add(new BasicNameValuePair("email", email));
                            params.add(new BasicNameValuePair("password", password));
                            params.add(new BasicNameValuePair("cod_postal", cod_postal));
                            params.add(new BasicNameValuePair("nif", nif));
                            params.add(new BasicNameValuePair("localidade", localidade));
                            params.add(new BasicNameValuePair("centro_favorito", centro_favorito));


                            (task = new JSONParse()).execute(params);
                        }
                    }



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

    @Override
    public void onBackPressed() {
        // MymtLogin is started before this screen closes; super.onBackPressed already finishes the
        // activity, and finish is called again after it.
        Intent inicio = new Intent(getApplicationContext(), MymtLogin.class);
        startActivity(inicio);
        super.onBackPressed();

        finish();
    }

    /** A request still running is dropped, and its dialog closed before this screen's window goes. */
    @Override
    protected void onDestroy() {
        // pDialog is set in onPreExecute, which runs on the UI thread inside execute, so it is
        // assigned whenever task is. After cancel, onPostExecute does not run, so this dismiss is
        // what closes the dialog.
        if (task != null) { task.cancel(true); task.pDialog.dismiss(); }
        super.onDestroy();
    }

    /**
     * An inner class, so its private pDialog is reachable from onDestroy in the enclosing
     * activity.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(RegistarLogin.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            // Cancelable lets Back close the dialog, but the request keeps running until it
            // completes or onDestroy cancels it.
            pDialog.setCancelable(true);
            pDialog.show();


        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();

            // getting JSON string from URL
            JSONObject json = jParser.getJSONFromUrl(UserFunctions.newuserregURL(), Lists[0]);
            // The result passes unchanged to onPostExecute.
            return json;

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            pDialog.dismiss();
            // A null reply means no usable answer was returned; the user stays on the form with
            // the fields intact and can submit again.
            if (json == null) {
                Toast.makeText(getBaseContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_SHORT).show();
                return;
            }

            boolean jsonsuccess;

            try {
                // The flag is compared as text with "1". A reply without a "success" key throws
                // JSONException, which is printed and then falls through to the move to MymtLogin
                // below.
                jsonsuccess = json.getString("success").equals("1");

                if (jsonsuccess) {
                    Toast.makeText(getBaseContext(), "Foi-lhe enviado um email de validação, siga as instruções para activar a sua conta.", Toast.LENGTH_SHORT).show();
                    loginErrorMsg.setText("Foi-lhe enviado um email de validação, siga as instruções para activar a sua conta.");
                } else {
                    Toast.makeText(getBaseContext(), json.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    loginErrorMsg.setText(json.getString("error_msg"));
                    // Unlike the recovery screen, a server error returns here, so the user stays
                    // on the form to correct the input.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Reached after success, or after a JSONException while reading the reply.
            Intent refresh = new Intent(getApplicationContext(), MymtLogin.class);
            startActivity(refresh);
            finish();
        }
    }
}
