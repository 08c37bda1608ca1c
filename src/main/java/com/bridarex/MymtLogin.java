/*
 * Shows a login screen unless a stored session already exists, in which case it opens MainMymt at
 * once and closes itself. On a login click it checks connectivity, hashes the typed password with
 * UserFunctions.md5 and hands the email and hash to a JSONParse background task. That task's
 * result decides the outcome: a success value of 1 replaces the locally stored user with the
 * returned fields and opens MainMymt, any other value shows an inline error, and no response or a
 * JSON error shows a connection toast. The task field is shared with onDestroy, which cancels the
 * running request and closes its dialog.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.JSONParser;
import com.bridarex.library.NetworkUtil;
import com.bridarex.library.UserFunctions;
import com.bridarex.mymt.RecuperarLogin;
import com.bridarex.mymt.RegistarLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MymtLogin extends AppCompatActivity {
	/**
	 * Holds the latest login request so onDestroy can cancel it; each login click overwrites it,
	 * so only the most recent task is reachable here.
	 */
	private JSONParse task;


	// JSON Response node names
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Field names read from the nested "user" object in onPostExecute; their use there follows the
	 * argument order of DatabaseHandler.addUser.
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

	EditText inputEmail, inputPassword;

	Button btnLogin, btnRegister, btnRecover;

	TextView loginErrorMsg;

	UserFunctions userFunction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymt_login);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}

		// Check login status in database
		UserFunctions userFunctions = new UserFunctions();
		// Checked before any view lookup: when a session exists the screen finishes straight away
		// and none of the listeners below are attached.
		if (userFunctions.isUserLoggedIn(MymtLogin.this)) {
			// user already logged in show databoard
			Intent dashboard = new Intent(getApplicationContext(),
					MainMymt.class);
			// CLEAR_TOP lets an existing MainMymt in the back stack come to the front with the
			// activities above it removed.
			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(dashboard);
			// Close Login Screen
			finish();
		} else {
			// user is not logged in show login screen

			inputEmail = (EditText) findViewById(R.id.logemail);
			inputPassword = (EditText) findViewById(R.id.logpass);

			btnLogin = (Button) findViewById(R.id.btnLogin);
			btnRegister = (Button) findViewById(R.id.btnLinkToRegister);
			btnRecover = (Button) findViewById(R.id.btnLinkToRecover);

			// Shared with onPostExecute, which writes the wrong-credentials message into this
			// view.
			loginErrorMsg = (TextView) findViewById(R.id.espaco);
			// footer
			ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
			ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
			ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
			ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

			assert btnMastertest != null;
			btnMastertest.setClickable(false);
			UserFunctions fc = new UserFunctions();
			Boolean loguser = fc.isUserLoggedIn(MymtLogin.this);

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

			ImageView home = (ImageView) findViewById(R.id.photohome);
			home.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					Intent inicio = new Intent(getApplicationContext(), MainInspeccoes.class);
					startActivity(inicio);
				}

			});

			/**
			 * Login button click event. A Toast alerts the user
			 * when there is no internet connection
			 * */
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// check if you are connected or not
					if (NetworkUtil.getConnectivityStatus(MymtLogin.this) == 0) {
						Toast.makeText(getApplicationContext(), "Ative, por favor, uma ligação à internet.",Toast.LENGTH_LONG).show();
					}
					else {
						// call Login method to connect the server
						String email = inputEmail.getText().toString();
						String pass = inputPassword.getText().toString();
						// Only the hash leaves the device; the server receives it under the
						// "password" key.
						String password = UserFunctions.md5(pass);

						// Sent as form pairs in this order: email first, then the hashed password.
						List<NameValuePair> login_param = new ArrayList<NameValuePair>();
						login_param.add(new BasicNameValuePair("email", email));
						login_param.add(new BasicNameValuePair("password", password));

						(task = new JSONParse()).execute(login_param);
					}
				}
			});

			// Finishing the login screen here and in the recover handler means Back from those
			// screens does not return to it.
			btnRegister.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent i = new Intent(getApplicationContext(),
							RegistarLogin.class);
					startActivity(i);
					// Close Login Screen
					finish();
				}
			});

			// recuperar password
			btnRecover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent i = new Intent(getApplicationContext(),
							RecuperarLogin.class);
					startActivity(i);
					// Close Login Screen
					finish();
				}
			});

		}
	}

	/**
	 * Runs the login request off the UI thread; onPreExecute and onPostExecute run on the UI
	 * thread, so only doInBackground touches the network.
	 */
	class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {
		/**
		 * Also read by onDestroy to close the dialog while a request is still pending.
		 */
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MymtLogin.this);
			pDialog.setMessage("A verificar login...");
			pDialog.setIndeterminate(false);
			// The user can dismiss the dialog with Back, but that does not cancel the request, so
			// onPostExecute still handles its result.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(List<NameValuePair>... Lists) {

			// Only the first list passed to execute is sent; the click handler always passes
			// exactly one.
			JSONParser jParser = new JSONParser();
			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(UserFunctions.loginURL(),
					Lists[0]);
			// Return JSON String
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			try {

				// Checking for SUCCESS TAG
				// verificar se login e valido ou nao
				if (json != null && json.getString(KEY_SUCCESS) != null) {

					String res = json.getString(KEY_SUCCESS);

					// The server returns success as text, for example "1", which parses to 1 and
					// counts as a valid login; "0" falls to the inline error.
					if (Integer.parseInt(res) == 1) {
						// user successfully loged in
						// Store user details in SQLite Database
						DatabaseHandler db = new DatabaseHandler(
								getApplicationContext());
						JSONObject json_user = json.getJSONObject("user");

						// Clear all previous data in database
						UserFunctions userFunction = new UserFunctions();
						// The previous local user data is cleared first, so the record written
						// next is the one just returned.
						userFunction.logoutUser(getApplicationContext());

						db.addUser(json_user.getString(KEY_NAME),
								json_user.getString(KEY_EMAIL),
								json_user.getString(KEY_TELEFONE),

								json_user.getString(KEY_NIF),
								json_user.getString(KEY_MORADA),
								json_user.getString(KEY_COD_POSTAL),
								json_user.getString(KEY_LOCALIDADE),
								json_user.getString(KEY_CENTRO_FAVORITO),
								json_user.getString(KEY_ACTIVO),
								json_user.getString(KEY_PASS));

						// user is logged in show dashboard
						Intent dashboard = new Intent(getApplicationContext(),
								MainMymt.class);
						dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(dashboard);
						// Close Login Screen
						finish();

					}

					else {
						loginErrorMsg.setText("Email ou password errados!");
						loginErrorMsg.setTextSize(20);
						;
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				// Malformed user data, such as a missing field in the "user" object, ends here
				// with the same toast as a failed connection.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
			}
		}

	}

	/** A request still running is dropped, and its dialog closed before this screen's window goes. */
	@Override
	protected void onDestroy() {
		// pDialog is created in onPreExecute, which runs inside execute before task is used
		// elsewhere, so a stored task already has its dialog.
		if (task != null) { task.cancel(true); task.pDialog.dismiss(); }
		super.onDestroy();
	}
}
