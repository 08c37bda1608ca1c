/*
 * Lets the user book a vehicle inspection at one centre, chosen by the reference passed in the
 * "centro" extra. onCreate resolves that reference to a display name and a return-activity class
 * through three aligned string arrays. It pre-fills the contact fields from the local user
 * database and lists the stored vehicles and the next ten days without Sundays. Choosing a day
 * runs JSONParseCapacidades, which rebuilds the hour spinner from the server's free slots. The
 * button checks that an hour and a vehicle are chosen, then runs JSONParse to post the booking; on
 * success ConfirmarMarcacao opens, and back returns to the centre's own activity by class name.
 */
package com.bridarex.centros;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import com.bridarex.mymt.ConfirmarMarcacao;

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

public class Mail extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Each field holds only the latest request of its kind, so onDestroy can stop it and close its
	 * dialog; starting a new request replaces the reference to the previous one.
	 */
	private JSONParse task;
	private JSONParseCapacidades taskCapacidades;


	private Spinner spinnerTipoInspecao;	
	private Spinner spinnerhora;
	private Spinner spinnerdata;
	private Spinner spinner2;
	private Button pPickDate;
	private TextView pDisplayDate;
	private TextView loginErrorMsg;
	private int pYear;
	private int pMonth;
	private int pDay;

	String email;
	String nome;
	String matricula;
	String telm;
	EditText inputName;
	EditText inputPhone;
	EditText inputEmail;
	
	/**
	 * Keys for the extras handed to ConfirmarMarcacao and for the booking parameters.
	 */
	private static final String TAG_INSPECCAO = "inspeccao";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_NOME = "nome";
	private static final String KEY_TIPO_VEICULO = "tipo_veiculo";
	private static final String TAG_VEICULO = "veiculo";
	private static final String TAG_MATRICULA = "matricula";
	private static final String TAG_TELM = "telm";
	private static final String TAG_CENTRO_FAV = "centro_favorito_string";

	/**
	 * Keys into the maps returned by DatabaseHandler and DatabaseHandlerViaturas; KEY_PASSWORD is
	 * also the name of the password parameter sent to the server.
	 */
	private static String KEY_NAME = "nome";
	private static String KEY_TELEFONE = "telefone";
	private static String KEY_EMAIL = "email";
	private static String KEY_PASSWORD = "password";
	private static String KEY_MARCA = "marca";
	private static String KEY_MODELO = "modelo";
	private static String KEY_MATRICULA = "matricula";
	private static String KEY_COD_VIATURA = "codigo";
	/**
	 * These are static, so every instance of this screen shares them and they outlive it; onCreate
	 * sets them again each time it runs.
	 */
	private static String centro_favorito_string;
	private static String centro_referencia;
	private static String centro;
	/**
	 * Both URLs are read once, when the class is first loaded.
	 */
	private static String marcarInspecaoURL = UserFunctions.marcarInspecaoURL();
	private static String capacidadesURL = UserFunctions.capacidadesURL();
	
	static final int DATE_DIALOG_ID = 0;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_efectuar_marcacao);
		// Receber valores do centro de referencia

		Bundle extras = getIntent().getExtras();
		// Without extras, centro_referencia keeps the value left by an earlier instance, or null
		// on first use.
		if (extras != null) {
			centro_referencia = extras.getString("centro");
		}

		// Array de centros e respectiva Class associada com etiqueta de nome
		ArrayAdapter<CharSequence> centros_array = ArrayAdapter
				.createFromResource(this, R.array.centro_favorito,
						R.layout.multiline_spinner_item);
		ArrayAdapter<CharSequence> centros_ref_array = ArrayAdapter
				.createFromResource(this, R.array.centro_favorito_bd,
						R.layout.multiline_spinner_item);
		ArrayAdapter<CharSequence> centros_array_activity = ArrayAdapter
				.createFromResource(this, R.array.centro_activity,
						R.layout.multiline_spinner_item);
		
		// All three arrays are read at the same index. The reference's position in
		// centro_favorito_bd picks the name shown from centro_favorito and the class name used by
		// onBackPressed from centro_activity. The reference must be present, since getPosition
		// gives -1 otherwise.
		int centro_position = centros_ref_array.getPosition(centro_referencia); 
		centro = (String) centros_array.getItem(centro_position);
		centro_favorito_string = centros_array_activity
				.getItem(centro_position).toString();
		
	    loginErrorMsg = (TextView) findViewById(R.id.aviso);
	    loginErrorMsg.setText("Preencha os seguintes campos para proceder à marcação da sua inspeção no centro de "+centro);

		inputName = (EditText) findViewById(R.id.editText1);
		inputEmail = (EditText) findViewById(R.id.editText2);
		inputPhone = (EditText) findViewById(R.id.editText3);
		
		// Preencher os dados do utilizador a partir da BD
		final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The stored user map also supplies the password that is sent with the booking request.
		final HashMap<String, String> userdata = db.getUserDetails();
		inputName.setText(userdata.get(KEY_NAME));
		inputEmail.setText(userdata.get(KEY_EMAIL));
		inputPhone.setText(userdata.get(KEY_TELEFONE));
		// Array de Matriculas
		final Spinner spinnerMatricula = (Spinner) findViewById(R.id.spinnerMatricula);
		ArrayAdapter<String> spinnerAdapterMatricula = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				android.R.id.text1);
		spinnerAdapterMatricula
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Spinner index i matches row i of DatabaseHandlerViaturas; the button handler relies on
		// this to read the vehicle's code, plate and type by the selected position.
		spinnerMatricula.setAdapter(spinnerAdapterMatricula);
		spinnerMatricula.setOnItemSelectedListener(this);
		
        final DatabaseHandlerViaturas dballviaturas = new DatabaseHandlerViaturas(getApplicationContext());
        dballviaturas.getAllViaturasDetails();
        int rows = dballviaturas.getRowCount();
        for (int i = 0; i < rows; i++) {
        	// Each entry is the plate in upper case, then the brand and the model, separated by
        	// single spaces.
        	spinnerAdapterMatricula.add(dballviaturas.getViaturasDetails(i).get(KEY_MATRICULA).toUpperCase()+" "+dballviaturas.getViaturasDetails(i).get(KEY_MARCA)+" "+dballviaturas.getViaturasDetails(i).get(KEY_MODELO));
        }

		// Array dos proximos 10 dias, sem domingos
		final Spinner spinnerData = (Spinner) findViewById(R.id.spinnerData);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, android.R.id.text1);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerData.setAdapter(spinnerAdapter);
		
		SimpleDateFormat dataformato = new SimpleDateFormat("EEE, yyyy-MM-dd");
		String currentDateandTime = dataformato.format(new Date());
		Calendar c = Calendar.getInstance();
		try {
			// Formatting and then parsing back with a pattern that has no time fields sets the
			// calendar to midnight today, so the added days carry no clock time.
			c.setTime(dataformato.parse(currentDateandTime));
		} catch (ParseException e) {
		    e.printStackTrace();
		}		
		// Each pass adds a day before formatting, so today is never listed. Ten consecutive days
		// contain one or two Sundays, so the spinner gets eight or nine dates.
		for (int i = 0; i < 10; i++) {
		    c.add(Calendar.DATE, 1);
		    // Each entry ends with the ten characters yyyy-MM-dd after the weekday prefix; both
		    // the lookup and the booking take the date from the end for this reason.
		    String output = dataformato.format(c.getTime());
		    if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
		    	spinnerAdapter.add(output);
		}
		spinnerAdapter.notifyDataSetChanged();
		
		spinnerData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// verificar capacidades para a data selecionada
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("centro",
						centro_referencia));
				// os últimos 10 caracteres são a data (yyyy-MM-dd), sem o dia da semana
				String data = spinnerData.getSelectedItem().toString();
				params.add(new BasicNameValuePair("data", data.substring(data.length() - 10)));

				(taskCapacidades = new JSONParseCapacidades()).execute(params);

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		ImageView home = (ImageView) findViewById(R.id.photohome);
		
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inicio = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(inicio);
			}
		});
		
		// Array do tipo de inspecção
		this.spinnerTipoInspecao = (Spinner) findViewById(R.id.spinner1);
		Button button = (Button) findViewById(R.id.button4);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				EditText etNome = (EditText) findViewById(R.id.editText1);
				nome = etNome.getText().toString();
				EditText etEmail = (EditText) findViewById(R.id.editText2);
				email = etEmail.getText().toString();
				EditText etTelm = (EditText) findViewById(R.id.editText3);
				telm = etTelm.getText().toString();

				Mail.this.spinnerTipoInspecao = (Spinner) Mail.this
						.findViewById(R.id.spinner1);
				String tipoInspecao = Mail.this.spinnerTipoInspecao.getSelectedItem().toString();
				// get texto da hora selecionada
				Mail.this.spinnerhora = (Spinner) Mail.this
						.findViewById(R.id.spinnerHora);
				// The hour spinner has no selection until a capacity lookup has put at least one
				// hour into it.
				if (Mail.this.spinnerhora.getSelectedItem() == null) {
					Toast.makeText(getApplicationContext(), "Escolha uma hora", Toast.LENGTH_LONG).show();
					return;
				}
				String texthora = Mail.this.spinnerhora.getSelectedItem()
						.toString();
				// GET texto da data selecionada
				Mail.this.spinnerdata = (Spinner) Mail.this
						.findViewById(R.id.spinnerData);
				String textdata = Mail.this.spinnerdata.getSelectedItem()
						.toString();
				// This is the same cut the capacity lookup uses, so the booking sends the same
				// date that was checked for free hours.
				textdata = textdata.substring(textdata.length() - 10);
				
				// GET texto da matricula seleccionada
				Spinner spinnerMatricula = (Spinner) findViewById(R.id.spinnerMatricula);
				// The position is -1 when no vehicle is stored, because the spinner is then empty.
				Integer position = spinnerMatricula.getSelectedItemPosition();
				if (position < 0) {
					Toast.makeText(getApplicationContext(), "Inserir Nome, Email e Matrícula", Toast.LENGTH_LONG).show();
					return;
				}
				//get tipo veiculo associado à matricula
				ArrayAdapter<CharSequence> adapter_tipo_veiculo = ArrayAdapter
						.createFromResource(Mail.this, R.array.tipo_veiculo,
								R.layout.multiline_spinner_item);
				// The vehicle's stored tipo_veiculo is an index into the tipo_veiculo array, and
				// the server receives the label at that index; for example, a stored "2" sends the
				// third label. The stored value must be numeric.
				int position_tipo = Integer.parseInt(dballviaturas.getViaturasDetails(position).get(KEY_TIPO_VEICULO));
				String tipo_veiculo = adapter_tipo_veiculo.getItem(position_tipo).toString();
				matricula = dballviaturas.getViaturasDetails(position).get(KEY_MATRICULA).toUpperCase();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(TAG_EMAIL, email));
				params.add(new BasicNameValuePair(KEY_PASSWORD, userdata.get(KEY_PASSWORD)));
				params.add(new BasicNameValuePair(KEY_TIPO_VEICULO, tipo_veiculo));
				params.add(new BasicNameValuePair("tipo_inspecao", tipoInspecao));
				params.add(new BasicNameValuePair("data", textdata));
				params.add(new BasicNameValuePair("hora", texthora));
				params.add(new BasicNameValuePair("meio_marcacao", "App Android"));
				// The static centre reference read in onCreate, the same one the capacity lookup
				// sent.
				params.add(new BasicNameValuePair("centro",	Mail.this.centro_referencia));
				params.add(new BasicNameValuePair("cod_viatura", dballviaturas.getViaturasDetails(position).get(KEY_COD_VIATURA)));
				// Only name, email and plate are tested here; the hour and the vehicle were
				// checked above.
				if (nome.length() > 0 && email.length() > 0 && matricula.length() > 0) {
					// EXECUTAR SERVICO DE PEDIDO DE MARCAÇÃO NO SERVIDOR
					(task = new JSONParse()).execute(params);
				} else {
					CharSequence text = "Inserir Nome, Email e Matrícula";
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(getApplicationContext(),
							text, duration);
					toast.show();
				}
			}
		});
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		int i = parent.getSelectedItemPosition();

	}

	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
	}

	@Override
	public void onBackPressed() {
		// centro_favorito_string must be a fully qualified class name taken from centro_activity.
		// The centre activity starts before this screen closes. If the class is not found, the
		// stack trace is printed and the screen stays open, because super.onBackPressed is
		// skipped.
		try {
			// volta para a activity do centro
			Intent inicio = new Intent(getApplicationContext(),
					Class.forName(centro_favorito_string));
			startActivity(inicio);
			super.onBackPressed();
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the booking parameters to marcarInspecaoURL off the main thread, then acts on the
	 * reply on the main thread.
	 */
	class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Mail.this);
			pDialog.setMessage("A estabelecer ligação...");
			pDialog.setIndeterminate(false);
			// Being cancelable lets the user dismiss the dialog with back; nothing here stops the
			// request when that happens.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(List<NameValuePair>... Lists) {
			JSONParser jParser = new JSONParser();
			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(marcarInspecaoURL, Lists[0]);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			// JSONParser.sucesso decides success; on failure, the text from JSONParser.erro is
			// shown as is.
			if (JSONParser.sucesso(json)) {
				Intent inicio = new Intent(getApplicationContext(),
						ConfirmarMarcacao.class);
				// The confirmation screen gets the name and plate captured when the button was
				// pressed, along with the centre's activity class name.
				inicio.putExtra(TAG_NOME, nome);
				inicio.putExtra(TAG_CENTRO_FAV, centro_favorito_string);
				inicio.putExtra(TAG_MATRICULA, matricula);
				startActivity(inicio);
			} else {
				Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the free hours for the chosen centre and day, and rebuilds the hour spinner from
	 * them.
	 */
	class JSONParseCapacidades extends
			AsyncTask<List<NameValuePair>, String, JSONObject> {

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Mail.this);
			pDialog.setTitle("A estabelecer ligação...");
			pDialog.setMessage("A verificar horas disponiveis.");

			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(List<NameValuePair>... Lists) {
			JSONParser jParser = new JSONParser();
			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(capacidadesURL, Lists[0]);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();

			Spinner spinnerHora = (Spinner) findViewById(R.id.spinnerHora);
			ArrayAdapter<String> spinnerAdapterHora = new ArrayAdapter<String>(
					Mail.this, android.R.layout.simple_spinner_item,
					android.R.id.text1);

			spinnerAdapterHora
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// The new, empty adapter is set before the reply is checked, so a failed lookup leaves
			// no hour to choose and the booking button stops at its hour check.
			spinnerHora.setAdapter(spinnerAdapterHora);
			// A missing reply, or one without a "capacidades" object, is treated as a connection
			// error.
			if (json == null || json.optJSONObject("capacidades") == null) {
				Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
				return;
			}

			try {
				// get json objecto capacidades
				final JSONObject json_capacidades = json
						.getJSONObject("capacidades");
				// get obj iterator

				Iterator<String> iter = json_capacidades.keys();

				while (iter.hasNext()) {

					String key = iter.next();

					try {
						Object value = json_capacidades.get(key);
						int valor = 0;
						if (value != null) {
							try {
								// A value that is not a whole number counts as zero, and only
								// positive capacities become choices.
								valor = Integer.parseInt(value.toString());
							} catch (NumberFormatException e) {
								valor = 0;
							}
						}

						if (valor > 0) {

							// formata a hora como HH:MM
							if (key.length() < 4) {
								key = "0" + key;
							}
							key = key.substring(0, 2) + ":" + key.substring(2);

							spinnerAdapterHora.add(key);
						}
						// Sorting uses plain string order, which matches time order once every
						// entry has the HH:MM form; the sort runs again after each key.
						spinnerAdapterHora.sort(null);					
						spinnerAdapterHora.notifyDataSetChanged();

					} catch (JSONException e) {

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** A request still running is dropped, and its dialog closed before this screen's window goes. */
	@Override
	protected void onDestroy() {
		// Only the task each field last held is reached here. Its pDialog is already set, because
		// onPreExecute runs on the main thread as part of execute.
		if (taskCapacidades != null) { taskCapacidades.cancel(true); taskCapacidades.pDialog.dismiss(); }
		if (task != null) { task.cancel(true); task.pDialog.dismiss(); }
		super.onDestroy();
	}
}
