/*
 * Books a vehicle inspection at the centre whose code arrives in the "centro" intent extra. On
 * creation it fills the customer fields from the stored user record and loads the customer's
 * vehicles into a spinner, either from the local vehicle table or, when that table reads empty,
 * from the server. It also offers the next ten days without Sundays. Choosing a day asks the
 * server for free time slots at that centre and refills the hour spinner; the submit button then
 * posts the booking and, on success, opens ConfirmarMarcacao. Three AsyncTask subclasses make the
 * network calls, each behind a progress dialog, and the activity keeps them in fields so onDestroy
 * can stop them.
 */
package com.bridarex.mymt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.R;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.DatabaseHandlerViaturas;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainEfectuarMarcacao extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Static, so shared by every instance of this screen; centro_referencia is the centre code
	 * sent to the server, and centro is its display text shown in the notice.
	 */
	private static String centro;
	private static String centro_referencia;
	private static String KEY_NAME = "nome";
	private static String KEY_TELEFONE = "telefone";
	private static String KEY_EMAIL = "email";
	private static String KEY_PASSWORD = "password";
	private static String KEY_MARCA = "marca";
	private static String KEY_MODELO = "modelo";
	private static String KEY_MATRICULA = "matricula";
	/**
	 * KEY_COD_VIATURA reads the code from a local vehicle row, while KEY_CODIGO reads the
	 * same-named field from the server's vehicle JSON.
	 */
	private static String KEY_COD_VIATURA = "codigo";
	private static String KEY_CODIGO = "codigo";
	private static String KEY_CLIENTE = "cod_cliente";
	private static String KEY_DATA_MATRICULA = "data_matricula";
	private static String KEY_INT_REVISAO = "intervalo_revisoes";
	private static String KEY_TIPO_VEICULO = "tipo_veiculo";
	private static String KEY_COMBUSTIVEL = "tipo_combustivel";
	private static String KEY_FOTO = "foto";
	private static String KEY_SUCCESS = "success";
	/**
	 * Same value as KEY_PASSWORD; KEY_PASS feeds the vehicle request, KEY_PASSWORD the booking
	 * request.
	 */
	private static String KEY_PASS = "password";
	private DatabaseHandlerViaturas dballviaturas;
	private JSONParseViaturas taskViaturas;
	private JSONParseCapacidades taskCapacidades;
	private JSONParseNovaMarcacao taskMarcacao;
	private static final String TAG_INSPECCAO = "inspeccao";
	private static final String TAG_VEICULO = "veiculo";
	private static final String TAG_NOME = "nome";
	private static final String TAG_MATRICULA = "matricula";
	private static final String TAG_TELM = "telm";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_CENTRO_FAV = "centro_favorito_string";
	/**
	 * The three endpoints are resolved once, when the class loads.
	 */
	private static String marcarInspecaoURL = UserFunctions.marcarInspecaoURL();
	private static String capacidadesURL = UserFunctions.capacidadesURL();
	private static String viaturasURL = UserFunctions.viaturasURL();
	/**
	 * A class name looked up with Class.forName to return to the centre's own screen on back and
	 * on several failure paths.
	 */
	private static String centro_favorito_string;
	String nome;
	String email;
	String telm;
	String password;
	String matricula;
	static final int DATE_DIALOG_ID = 0;
	private TextView pDisplayDate;
	private Button pPickDate;
	private int pYear;
	private int pMonth;
	private int pDay;
	private Spinner spinnerTipoInspecao, spinner2, spinnerdata, spinnerhora;
	private TextView loginErrorMsg;	
	EditText inputName;
	EditText inputEmail;
	EditText inputPhone;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_efectuar_marcacao);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			centro_referencia = extras.getString("centro");
		}
		// The three string arrays must stay index-aligned: the code's position in
		// centro_favorito_bd picks both the display name and the class name. The extra must appear
		// in that array, because getPosition gives -1 otherwise and getItem(-1) throws.
		ArrayAdapter<CharSequence> centros_array = ArrayAdapter.createFromResource(this, R.array.centro_favorito, R.layout.multiline_spinner_item);
		ArrayAdapter<CharSequence> centros_ref_array = ArrayAdapter.createFromResource(this, R.array.centro_favorito_bd, R.layout.multiline_spinner_item);
		ArrayAdapter<CharSequence> centros_array_activity = ArrayAdapter.createFromResource(this, R.array.centro_activity, R.layout.multiline_spinner_item);
		int centro_position = centros_ref_array.getPosition(centro_referencia);
		centro = (String) centros_array.getItem(centro_position);
		centro_favorito_string = centros_array_activity.getItem(centro_position).toString();
		loginErrorMsg = (TextView) findViewById(R.id.aviso);
		loginErrorMsg.setText("Preencha os seguintes campos para proceder à marcação da sua inspeção no centro de " + centro);
		inputName = (EditText) findViewById(R.id.editText1);
		inputEmail = (EditText) findViewById(R.id.editText2);
		inputPhone = (EditText) findViewById(R.id.editText3);
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The user record supplies name, email and phone for the fields, plus the password reused
		// in both server requests.
		final HashMap<String, String> userdata = db.getUserDetails();
		inputName.setText(userdata.get(KEY_NAME));
		inputEmail.setText(userdata.get(KEY_EMAIL));
		inputPhone.setText(userdata.get(KEY_TELEFONE));

		UserFunctions userFunction = new UserFunctions();
		// This runs before the local vehicle table is read, and that read decides whether the
		// vehicles are fetched from the server.
		userFunction.clearViaturas(getApplicationContext());
		email = userdata.get(KEY_EMAIL);
		password = userdata.get(KEY_PASS);
		dballviaturas = new DatabaseHandlerViaturas(getApplicationContext());
		HashMap<String, String> allviaturas = dballviaturas.getAllViaturasDetails();
		// When the table is empty, JSONParseViaturas posts the credentials, stores the returned
		// vehicles and then builds the vehicle spinner itself.
		if (allviaturas.isEmpty()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			(taskViaturas = new JSONParseViaturas()).execute(params);
		}
		else {
			viaturastospinner();
		}
		final Spinner spinnerData = (Spinner) findViewById(R.id.spinnerData);
		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(MainEfectuarMarcacao.this, android.R.layout.simple_spinner_item, android.R.id.text1);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerData.setAdapter(spinnerAdapter);
		// The format is weekday, then yyyy-MM-dd. Formatting and parsing now truncates the
		// calendar to midnight of today, so only the date part moves in the loop.
		SimpleDateFormat dataformato = new SimpleDateFormat("EEE, yyyy-MM-dd");
		String currentDateandTime = dataformato.format(new Date());
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(dataformato.parse(currentDateandTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// offer the next ten days, skipping Sundays
		for(int i = 0; i < 10; i++) {
			c.add(Calendar.DATE, 1);
			String output = dataformato.format(c.getTime());
			// Any ten consecutive days contain one or two Sundays, so the
			// list holds 8 or 9 dates, starting tomorrow.
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				spinnerAdapter.add(output);
			}
		}
		spinnerAdapter.notifyDataSetChanged();
		spinnerData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Each selection starts a fresh JSONParseCapacidades and replaces taskCapacidades. A
			// Spinner also reports its initial selection, so the first date's hours load without a
			// tap.
			public void onItemSelected(AdapterView<?> spinnerData, View arg1, int arg2, long arg3) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("centro", centro_referencia));
				// the last 10 characters are the yyyy-MM-dd part
				params.add(new BasicNameValuePair("data", spinnerData.getSelectedItem().toString().substring(spinnerData.getSelectedItem().toString().length()-10)));
				(taskCapacidades = new JSONParseCapacidades()).execute(params);
			}
			public void onNothingSelected(AdapterView<?> spinnerData) {
			}
		}
				);
		ImageView home = (ImageView) findViewById(R.id.photohome);
		// Starts MainActivity without finishing this screen.
		home.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(inicio);
			}
		});
		spinnerTipoInspecao = (Spinner) findViewById(R.id.spinner1);

		Button button = (Button) findViewById(R.id.button4);
		button.setOnClickListener(new View.OnClickListener() {
			// Every field is re-read at submit time, so edits made after onCreate are the ones
			// sent.
			public void onClick(View view) {
				EditText et = (EditText) findViewById(R.id.editText1);
				nome = et.getText().toString();
				et = (EditText) findViewById(R.id.editText2);
				email = et.getText().toString();
				et = (EditText) findViewById(R.id.editText3);
				telm = et.getText().toString();
				spinnerTipoInspecao = (Spinner) findViewById(R.id.spinner1);
				String tipoInspecao = spinnerTipoInspecao.getSelectedItem().toString();
				spinnerhora = (Spinner) findViewById(R.id.spinnerHora);
				// A null hour means no slot was loaded, for example when the server reported no
				// free capacity for the chosen day.
				if (spinnerhora.getSelectedItem() == null) {
					Toast.makeText(getApplicationContext(), "Escolha uma hora", Toast.LENGTH_LONG).show();
					return;
				}
				String textSpinnerhora = spinnerhora.getSelectedItem().toString();
				spinnerdata = (Spinner) findViewById(R.id.spinnerData);
				String textSpinnerdata = spinnerdata.getSelectedItem().toString().substring(spinnerdata.getSelectedItem().toString().length()-10);
				Spinner spinnerMatricula = (Spinner) findViewById(R.id.spinnerMatricula);
				// The position is -1 when the vehicle spinner has no adapter yet or no rows, which
				// happens while the vehicle fetch is still running.
				Integer position = spinnerMatricula.getSelectedItemPosition();
				if (position < 0) {
					Toast.makeText(getApplicationContext(), "Inserir Nome, Email e Matrícula", Toast.LENGTH_LONG).show();
					return;
				}
				ArrayAdapter<CharSequence> adapter_tipo_veiculo = ArrayAdapter.createFromResource(MainEfectuarMarcacao.this, R.array.tipo_veiculo, R.layout.multiline_spinner_item);
				// The vehicle type is stored as an index into R.array.tipo_veiculo, and its label
				// is what gets sent; a stored "2" sends the third entry. Using the spinner
				// position as the row index relies on viaturastospinner adding rows 0 to
				// getRowCount()-1 in order.
				int position_tipo = Integer.parseInt(dballviaturas.getViaturasDetails(position).get(KEY_TIPO_VEICULO));
				String tipo_veiculo = adapter_tipo_veiculo.getItem(position_tipo).toString();
				matricula = (dballviaturas.getViaturasDetails(position).get(KEY_MATRICULA)).toUpperCase();
				if (nome.length() > 0 && email.length() > 0 && matricula.length() > 0) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("email", email));
					// The password comes from the stored user record, not from any field on
					// screen.
					params.add(new BasicNameValuePair("password", userdata.get(KEY_PASSWORD)));							
					params.add(new BasicNameValuePair("tipo_veiculo", tipo_veiculo));
					params.add(new BasicNameValuePair("tipo_inspecao", tipoInspecao));
					params.add(new BasicNameValuePair("data", textSpinnerdata));
					params.add(new BasicNameValuePair("hora", textSpinnerhora));
					params.add(new BasicNameValuePair("meio_marcacao", "App Android"));
					params.add(new BasicNameValuePair("centro", centro_referencia));
					params.add(new BasicNameValuePair("cod_viatura", dballviaturas.getViaturasDetails(position).get(KEY_COD_VIATURA)));
					(taskMarcacao = new JSONParseNovaMarcacao()).execute(params);
				}
				else {
					Toast.makeText(getApplicationContext(), "Inserir Nome, Email e Matrícula", Toast.LENGTH_LONG).show();				}
			}
		});
	}
	/**
	 * Builds one label per local vehicle row, as "PLATE make model" with the plate upper-cased.
	 * The spinner position therefore equals the row index that the submit handler later reads
	 * back. It is called either directly from onCreate or from JSONParseViaturas.onPostExecute,
	 * which both run on the UI thread.
	 */
	public void viaturastospinner() {
		final Spinner spinnerMatricula = (Spinner) findViewById(R.id.spinnerMatricula);
		final ArrayAdapter<String> spinnerAdapterMatricula = new ArrayAdapter<String>(MainEfectuarMarcacao.this, android.R.layout.simple_spinner_item, android.R.id.text1);
		spinnerAdapterMatricula.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < dballviaturas.getRowCount(); i++) {
			spinnerAdapterMatricula.add((dballviaturas.getViaturasDetails(i).get(KEY_MATRICULA)).toUpperCase() + " " + dballviaturas.getViaturasDetails(i).get(KEY_MARCA) + " " + dballviaturas.getViaturasDetails(i).get(KEY_MODELO));				
		}
		spinnerMatricula.setAdapter(spinnerAdapterMatricula);				
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		parent.getSelectedItemPosition();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	/**
	 * Fetches free capacity per time slot for one centre and date. The reply holds a "capacidades"
	 * object whose keys are times written as HHMM and whose values are counts.
	 */
	class JSONParseCapacidades extends AsyncTask<List<NameValuePair>, String, JSONObject> {
		private ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainEfectuarMarcacao.this);
			pDialog.setTitle("A estabelecer ligação...");
			pDialog.setMessage("A verificar horas disponiveis.");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override
		protected JSONObject doInBackground(List<NameValuePair>... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(capacidadesURL, params[0]);
			return json;
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			// The hour adapter is replaced before the reply is checked, so hours from a previously
			// chosen date are cleared even when the request fails.
			final Spinner spinnerHora = (Spinner) findViewById(R.id.spinnerHora);
			final ArrayAdapter<String> spinnerAdapterHora = new ArrayAdapter<String>(MainEfectuarMarcacao.this, android.R.layout.simple_spinner_item, android.R.id.text1);
			spinnerAdapterHora.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerHora.setAdapter(spinnerAdapterHora);
			// A null reply means the request failed. The user sees a toast and is sent to the
			// centre's own screen.
			if (json == null) {
				this.isCancelled();
				try {
					Context context = getApplicationContext();
					CharSequence text = "O servidor encontra-se temporariamente indisponível. Contacto-nos pelas vias alternativas. Obrigado";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					Intent inicio = new Intent(getApplicationContext(), Class.forName(centro_favorito_string));
					startActivity(inicio);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					JSONObject json_capacidades = json.getJSONObject("capacidades");
					@SuppressWarnings("unchecked")
					Iterator<String> iter = json_capacidades.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						try {
							// A value that is missing or is not an integer counts as zero
							// capacity, so that slot is left out.
							Object value = json_capacidades.get(key);
							int valor = 0;
							if (value != null){
								try {
									valor = Integer.parseInt(value.toString());
								} catch (NumberFormatException nfe) {};
							}
							if (valor > 0) {
								// pad the key to four digits and turn HHMM into HH:MM
								if (key.length() < 4) {
									key = 0 + key;
								}
								// For example, "930" becomes "0930" and then "09:30", while "1400"
								// becomes "14:00".
								key = key.substring(0, 2) + ":" + key.substring(2);
								spinnerAdapterHora.add(key);
							}
							// Sorting with a null comparator uses String order, which matches time
							// order because every label is a zero-padded HH:MM.
							spinnerAdapterHora.sort(null);
							spinnerAdapterHora.notifyDataSetChanged();
						} catch (JSONException e) {
						}
					};
				} catch (JSONException e1) {
					// A reply without a "capacidades" object returns to the centre's screen
					// without a toast.
					try {
						Intent inicio = new Intent(getApplicationContext(), Class.forName(centro_favorito_string));
						startActivity(inicio);
					} catch (ClassNotFoundException e2) {
						e2.printStackTrace();
					}
				}
			}
		}	
	}
	/**
	 * Posts the booking. Only an integer success value of 1 counts as booked; that case passes the
	 * name, the centre class name and the plate on to ConfirmarMarcacao.
	 */
	class JSONParseNovaMarcacao extends AsyncTask<List<NameValuePair>, String, JSONObject> {
		private ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainEfectuarMarcacao.this);
			pDialog.setMessage("A estabelecer ligação...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override
		protected JSONObject doInBackground(List<NameValuePair>... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(marcarInspecaoURL, params[0]);
			return json;
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			try {
				if (json != null && json.getInt(KEY_SUCCESS) == 1) {
					Intent inicio = new Intent(getApplicationContext(), ConfirmarMarcacao.class);
					inicio.putExtra(TAG_NOME, nome);
					inicio.putExtra(TAG_CENTRO_FAV, centro_favorito_string);
					inicio.putExtra(TAG_MATRICULA, matricula);
					startActivity(inicio);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached on a null reply, on any success value other than 1, and when success is
			// missing or not a number.
			Toast.makeText(getApplicationContext(), "Ocorreu um erro tente mais tarde, obrigado.", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fetches the customer's vehicles. The reply is one object holding vehicles under the keys
	 * "0", "1" and so on, alongside the success key.
	 */
	class JSONParseViaturas extends AsyncTask<List<NameValuePair>, String, JSONObject> {
		private ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainEfectuarMarcacao.this);
			pDialog.setMessage("A estabelecer ligação...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override
		protected JSONObject doInBackground(List<NameValuePair>... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(viaturasURL, params[0]);
			return json;
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			JSONObject json_viatura;
			try {
				// Any success value passes, but a missing key throws and is caught below, and then
				// nothing is stored.
				if (json != null && json.getString(KEY_SUCCESS) != null) {	
					// The field is replaced, so the later spinner and submit reads use this
					// handler.
					dballviaturas = new DatabaseHandlerViaturas(getApplicationContext());
					// Subtracting one leaves the success key out of the count: three vehicles plus
					// success give a length of 4, so i runs from 0 to 2. Any other extra key would
					// make getJSONObject throw for a missing index.
					for (int i = 0; i < (json.length()-1); i++) {
						json_viatura = json.getJSONObject(Integer.toString(i));
						dballviaturas.addViatura(json_viatura.getString(KEY_CODIGO), json_viatura.getString(KEY_CLIENTE), json_viatura.getString(KEY_MARCA), json_viatura.getString(KEY_MODELO), json_viatura.getString(KEY_MATRICULA), json_viatura.getString(KEY_DATA_MATRICULA), json_viatura.getString(KEY_INT_REVISAO), json_viatura.getString(KEY_TIPO_VEICULO), json_viatura.getString(KEY_COMBUSTIVEL), json_viatura.getString(KEY_FOTO));
					}
					dballviaturas.close();
					viaturastospinner();
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/** A request still running is dropped, and its dialog closed before this screen's window goes. */
	@Override
	protected void onDestroy() {
		// A non-null task always has a dialog, because onPreExecute runs synchronously inside
		// execute() on the UI thread.
		if (taskViaturas != null) { taskViaturas.cancel(true); taskViaturas.pDialog.dismiss(); }
		if (taskCapacidades != null) { taskCapacidades.cancel(true); taskCapacidades.pDialog.dismiss(); }
		if (taskMarcacao != null) { taskMarcacao.cancel(true); taskMarcacao.pDialog.dismiss(); }
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// If the class name cannot be loaded, the exception is caught before super.onBackPressed,
		// so the screen stays open.
		try {
			Intent inicio = new Intent(getApplicationContext(), Class.forName(centro_favorito_string));
			startActivity(inicio);
			super.onBackPressed();
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
