/*
 * Account-editing screen: it fills a form from the locally stored user record, lets the user
 * change profile fields, the favourite centre and optionally the password, and posts the changes
 * to the server in a background task. The save button checks the required fields and builds a
 * name-value list. It starts JSONParse, or JSONParsePass with an extra nova_password entry when a
 * new password is typed. The activity's String fields carry the state: onClick fills them before
 * starting a task, and onPostExecute reads them to rewrite the local record through db. On success
 * the local user is logged out, re-added with the new values, and control passes to MainMymt; on
 * failure the server's error is shown and the form stays as typed.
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
import com.bridarex.MainMymt;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MinhaConta extends AppCompatActivity  implements AdapterView.OnItemSelectedListener {

	/**
	 * Keys for the userdata map returned by DatabaseHandler.getUserDetails; the names sent to the
	 * server are written out literally further down.
	 */
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";
    private static String KEY_NAME = "nome";
    private static String KEY_TELEFONE = "telefone";
	private static String KEY_EMAIL = "email";
	private static String KEY_NIF = "nif";
	private static String KEY_MORADA = "morada";
	private static String KEY_COD_POSTAL = "cod_postal";
	private static String KEY_LOCALIDADE = "localidade";
    private static String KEY_CENTRO_FAVORITO = "centro_favorito";
    private static String KEY_ACTIVO = "activo";
    private static String KEY_PASS = "password";

	EditText inputName;
	EditText inputPhone;
	EditText inputEmail;
    EditText inputPassword;
	EditText inputNif;
    EditText inputAdress;
    EditText inputPostalCod;
    EditText inputLocal;
	EditText editText2Password;
	TextView loginErrorMsg;
	Button buttonAlterar;
    /**
     * Filled by the save button and read again in onPostExecute, so a task stores whatever these
     * hold when it finishes, not when it started.
     */
    String nome;
    String password;
    String email;
    String nova_password;
    String novo_email;
    String telefone;
    String nif;
    String morada;
    String cod_postal;
    String localidade;
    /**
     * Database value of the spinner's current item, set by the spinner's listener.
     */
    String centro_favorito_bd;
    /**
     * Field initializers run in order, so this starts as null; the save button copies
     * centro_favorito_bd into it before each request.
     */
    String centro_favorito = centro_favorito_bd;
    /**
     * Local user record loaded once in onCreate; its password entry is the stored hash sent as the
     * current credential, and its email is the address the account has now.
     */
    HashMap<String, String> userdata;
	UserFunctions userFunction = new UserFunctions();
    /**
     * Latest started requests, kept so onDestroy can cancel them and close their dialogs; each
     * save overwrites the matching field.
     */
    private JSONParse task;
    private JSONParsePass taskPass;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remover a barra de titulo
        getSupportActionBar().hide();
        setContentView(R.layout.activity_minha_conta);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest) ;
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros) ;
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt) ;
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();
        Boolean loggedIn = user.isUserLoggedIn(this);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(),
                        MainInspeccoes.class);
                startActivity(viewInspeccoes);

            }

        });

        btnCentros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewCentros = new Intent(getApplicationContext(),
                        MapsActivity_centro.class);
                startActivity(viewCentros);

            }


        });

        btnMastertest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewMastertest = new Intent(getApplicationContext(),
                        mastertest.class);
                startActivity(viewMastertest);
            }


        });

        // db must be set before userdata is read here and before either task completes, because
        // both onPostExecute methods write through it.
        db = new DatabaseHandler(getApplicationContext());
        userdata = db.getUserDetails();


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
        buttonAlterar = (Button) findViewById(R.id.buttonAlterar);


        // Only profile fields are prefilled; both password fields start empty, so leaving the
        // first one empty keeps the current password.
        inputName.setText(userdata.get(KEY_NAME));
        inputEmail.setText(userdata.get(KEY_EMAIL));
        inputPhone.setText(userdata.get(KEY_TELEFONE));
        inputAdress.setText(userdata.get(KEY_MORADA));
        inputPostalCod.setText(userdata.get(KEY_COD_POSTAL));
        inputLocal.setText(userdata.get(KEY_LOCALIDADE));
        inputNif.setText(userdata.get(KEY_NIF));

        Spinner spinner_centro_fav = (Spinner) findViewById(R.id.spinnerCentroFav);

        // Two parallel arrays: centro_favorito gives the labels shown and centro_favorito_bd the
        // values stored, and a position in one is used as an index into the other, so their orders
        // must match.
        ArrayAdapter<CharSequence> adapter_centro_fav = ArrayAdapter.createFromResource(this, R.array.centro_favorito, android.R.layout.simple_spinner_item);
        String[] centros_ref_array = getResources().getStringArray(R.array.centro_favorito_bd);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, centros_ref_array);

        // Aplica o layout para o dropdown, quando o utilizador clica no buto
        adapter_centro_fav.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Aplica o adaptador no spinner
        spinner_centro_fav.setAdapter(adapter_centro_fav);
        // The stored centre is located by its value in the bd array; ArrayAdapter.getPosition
        // gives -1 when absent. If the stored value is the third entry of centro_favorito_bd,
        // position 2 is selected and the third label appears.
        spinner_centro_fav.setSelection(adapter.getPosition(userdata.get(KEY_CENTRO_FAVORITO)));

        spinner_centro_fav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the chosen label's position into its stored value, so centro_favorito_bd
                // follows the visible selection.
                centro_favorito_bd = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        buttonAlterar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Context context = getApplicationContext();

                // An empty new-password field leads to the update without a password change; the
                // confirm field is not read in that branch.
                if (inputPassword.getText().toString().isEmpty()) {
                    if (inputName.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Campo Nome é obrigatorio ", Toast.LENGTH_SHORT).show();
                    } else {
                        nome = inputName.getText().toString();
                        // The current credential is the stored hash from the local record, not
                        // anything the user typed.
                        password = userdata.get(KEY_PASS);

                        if (inputEmail.getText().toString().isEmpty()) {
                            Toast.makeText(context, "Campo Email é obrigatorio ", Toast.LENGTH_SHORT).show();
                        } else {
                            // email is the address on record and novo_email the form's value; when
                            // they differ, the old one goes as email and the new one as
                            // novo_email.
                            email = userdata.get(KEY_EMAIL);
                            novo_email = inputEmail.getText().toString();
                            telefone = inputPhone.getText().toString();
                            morada = inputAdress.getText().toString();
                            cod_postal = inputPostalCod.getText().toString();
                            localidade = inputLocal.getText().toString();
                            nif = inputNif.getText().toString();
                            centro_favorito = centro_favorito_bd;

                            // Same names as the password branch, but without nova_password.
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("nome", nome));
                            params.add(new BasicNameValuePair("password", password));
                            params.add(new BasicNameValuePair("novo_email", novo_email));
                            params.add(new BasicNameValuePair("email", email));
                            params.add(new BasicNameValuePair("telefone", telefone));
                            params.add(new BasicNameValuePair("morada", morada));
                            params.add(new BasicNameValuePair("cod_postal", cod_postal));
                            params.add(new BasicNameValuePair("localidade", localidade));
                            params.add(new BasicNameValuePair("nif", nif));
                            params.add(new BasicNameValuePair("centro_favorito", centro_favorito));

                            (task = new JSONParse()).execute(params);
                        }

                    }
                } else if (inputName.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Compo Nome é obrigatorio ", Toast.LENGTH_SHORT).show();

                } else {// nova password preenchida
                    nome = inputName.getText().toString();
                    // Both password fields must match exactly; "abc" against "abd" gives the error
                    // toast and no request is sent.
                    String passcheck = editText2Password.getText().toString();
                    String pass = inputPassword.getText().toString();


                    //Verificar se os dois são iguais
                    if (!pass.equals(passcheck))
                        Toast.makeText(context, "Erro. Verifique a password", Toast.LENGTH_SHORT).show();
                    else {
                        // Only the hash of the new password is sent, and JSONParsePass stores that
                        // same hash locally on success.
                        nova_password = userFunction.md5(pass);
                        password = userdata.get(KEY_PASS);

                        // Email is checked after the password match, so a mismatch is reported
                        // first even when the email field is empty.
                        if (inputEmail.getText().toString().isEmpty()) {
                            Toast.makeText(context, "Compo Email é obrigatorio ", Toast.LENGTH_SHORT).show();

                        } else {
                            email = userdata.get(KEY_EMAIL);
                            novo_email = inputEmail.getText().toString();
                            telefone = inputPhone.getText().toString();
                            morada = inputAdress.getText().toString();
                            cod_postal = inputPostalCod.getText().toString();
                            localidade = inputLocal.getText().toString();
                            nif = inputNif.getText().toString();
                            centro_favorito = centro_favorito_bd;

                            // The other branch's list plus nova_password, placed after the current
                            // password.
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("nome", nome));
                            params.add(new BasicNameValuePair("password", password));
                            params.add(new BasicNameValuePair("nova_password", nova_password));
                            params.add(new BasicNameValuePair("novo_email", novo_email));
                            params.add(new BasicNameValuePair("email", email));
                            params.add(new BasicNameValuePair("telefone", telefone));
                            params.add(new BasicNameValuePair("morada", morada));
                            params.add(new BasicNameValuePair("cod_postal", cod_postal));
                            params.add(new BasicNameValuePair("localidade", localidade));
                            params.add(new BasicNameValuePair("nif", nif));
                            params.add(new BasicNameValuePair("centro_favorito", centro_favorito));

                            (taskPass = new JSONParsePass()).execute(params);
                        }
                    }
                }
            }
        });

        // The home image opens MainActivity without finishing this screen.
        ImageView home = (ImageView) findViewById (R.id.photohome);
        home.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent inicio = new Intent(getApplicationContext (),MainActivity.class);
                startActivity(inicio);
            }
        });
    }


	public void login(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onBackPressed() {

        // Back opens MainMymt explicitly, then the default back handling and finish close this
        // screen.
        Intent inicio = new Intent(getApplicationContext(), MainMymt .class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }

    /** A request still running is dropped, and its dialog closed before this screen's window goes. */
    @Override
    protected void onDestroy() {
        if (task != null) { task.cancel(true); task.pDialog.dismiss(); }
        if (taskPass != null) { taskPass.cancel(true); taskPass.pDialog.dismiss(); }
        super.onDestroy();
    }

    /**
     * Local user store, opened in onCreate and written by both tasks after a successful reply.
     */
    DatabaseHandler db;

    /**
     * Request used when a new password was typed; it differs from JSONParse only in the password
     * it writes to the local record.
     */
    class JSONParsePass extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog belongs to this activity's window and is closed in onPostExecute or
            // onDestroy; being cancelable, back only hides it, since no cancel listener stops the
            // request.
            pDialog = new ProgressDialog(MinhaConta.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(UserFunctions.alterURL(),Lists[0]);

           return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // JSONParser.sucesso decides the outcome; on failure the text from JSONParser.erro is
            // shown and the screen stays open with the form as typed.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getBaseContext(), JSONParser.erro(json), Toast.LENGTH_SHORT).show();
                return;
            }

            String activo = "1";
            // The local session is logged out and the user re-added with the values just sent and
            // activo "1", so the next screen reads the updated details.
            userFunction.logoutUser(getApplicationContext());
            // nova_password, the new hash, becomes the stored password, so later saves send it as
            // the current credential.
            db.addUser(nome, novo_email, telefone, nif, morada, cod_postal, localidade, centro_favorito, activo,nova_password);

            Toast.makeText(getBaseContext(), "Dados de conta modificados com sucesso!", Toast.LENGTH_SHORT).show();

            // Launch Dashboard Screen
            Intent refresh = new Intent(getApplicationContext(), MainMymt.class);
            // Hands over to MainMymt and finishes, so back does not return to this form.
            startActivity(refresh);

            // Close this screen
            finish();
        }
    }

    /**
     * Request used when the password field was left empty; on success it stores the unchanged
     * password hash.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaConta.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            // Same call as in JSONParsePass; the list differs only by lacking nova_password.
            JSONParser jParser = new JSONParser();
            // Receber pedido
            JSONObject json = jParser.getJSONFromUrl(UserFunctions.alterURL(),Lists[0]);

           return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // Same failure handling as JSONParsePass: error toast, no local change, screen stays.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getBaseContext(), JSONParser.erro(json), Toast.LENGTH_SHORT).show();
                return;
            }

            String activo = "1";
            userFunction.logoutUser(getApplicationContext());
            // password still holds the stored hash read in onClick, so the local credential is
            // kept as it was.
            db.addUser(nome, novo_email, telefone, nif, morada, cod_postal, localidade, centro_favorito, activo,password);

            Toast.makeText(getBaseContext(), "Dados de conta modificados com sucesso!", Toast.LENGTH_SHORT).show();

                // Launch Dashboard Screen
            Intent refresh = new Intent(getApplicationContext(), MainMymt.class);
            startActivity(refresh);

                // Close this screen
            finish();
        }
    }


}
