/*
 * Shows the service revisions of one vehicle and opens screens to add or edit them. onCreate reads
 * the login and vehicle values from the launching Intent, fills the header and starts a JSONParse
 * task with the credentials and vehicle code. The task's onPostExecute stores each returned
 * revision through DatabaseHandlerRevisoes, queries them all back into a cursor and binds that
 * cursor to the ListView. Tapping a row opens the edit screen with the vehicle values and that
 * row's columns. onDestroy cancels the task and closes the cursor and database that onPostExecute
 * opened.
 */
package com.bridarex.mymt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandlerRevisoes;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MinhaViaturaRevisoes extends AppCompatActivity {
	//variáveis do utilizador
	private static final String KEY_CODIGO = "codigo";
	/**
	 * These keys, with KEY_CODIGO above, name the fields read from each revision object in the
	 * response, in the order addRevisao takes them.
	 */
	private static final String KEY_CODIGO_VIAT = "cod_viatura";
	private static final String KEY_DATA ="data";
	private static final String KEY_KM ="km";
	private static final String KEY_VALOR = "valor";
	private static final String KEY_OBSERVACOES = "observacoes";
	private static final String KEY_FOTO ="foto";
	private static final String KEY_ID ="id";
	/**
	 * Status field of the server reply, read in onPostExecute once JSONParser.sucesso has passed.
	 */
	private static String KEY_SUCCESS="success";
	/**
	 * Set in onCreate and read later by the click listeners, which forward them to the add and
	 * edit screens; being static, they are shared by every instance of this activity, so the
	 * latest onCreate's values are the ones used.
	 */
	private static String email;
	private static String password;
	private static String cod_viatura;
	private static String marca;
	private static String modelo;
	private static String matricula;
	private static String proxima_rev;
	/**
	 * Resolved once from UserFunctions when the class is initialised, not per request.
	 */
	private static String revisoesURL = UserFunctions.revisoesURL();
	private SimpleCursorAdapter dataAdapter;
	ListView listView;
	private DatabaseHandlerRevisoes dbHandler;
	/** The running request, and the table and cursor the list shows; ended in onDestroy. */
	private JSONParse task;
	private DatabaseHandlerRevisoes dbrevisoes;
	private Cursor cursor;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden; the layout's tituloPagina text and photohome image take its
		// place.
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		setContentView(R.layout.activity_minha_viatura_revisoes);
		//Botoes footer
		ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
		final ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
		final ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
		final ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);
		assert btnMastertest != null;
		btnMastertest.setClickable(false);
		//Verificar se o utilizador está logado
		final UserFunctions userFunctions = new UserFunctions();
		userFunctions.isUserLoggedIn(MinhaViaturaRevisoes.this);
		// Each footer button opens its screen with a fresh Intent carrying no extras.
		btnInspeccoes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
				startActivity(viewInspeccoes);
			}
		});
		btnCentros.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent viewCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
				startActivity(viewCentros);
			}
		});
		btnMastertest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
				startActivity(viewMastertest);
			}
		});

		//Recuperar dados do Utilizador e da viatura (outra activity)
		Bundle extras = getIntent().getExtras();
		// extras must be non-null and must hold matricula, since both are dereferenced below
		// without a check.
		email = extras.getString("email");
		password = extras.getString("password");
		cod_viatura = extras.getString("cod_viatura");
		marca = extras.getString("marca");
		modelo = extras.getString("modelo");
		matricula = extras.getString("matricula");
		proxima_rev = extras.getString("proxima_rev");
		//Colocar dados da viatura no título da página
		TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPagina);
		assert txtTituloPagina != null;
		// For example, a matricula of "aa-00-bb" is shown as "AA-00-BB" after marca and modelo,
		// separated by spaces.
		txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

		TextView txtProximaKms = (TextView) findViewById(R.id.txtProximaKms);
		assert txtProximaKms != null;
		// proxima_rev is shown as received, with " Kms" appended.
		txtProximaKms.setText(proxima_rev + " Kms");

		final ImageView home = (ImageView) findViewById(R.id.photohome);
		assert home != null;
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(inicio);
			}
		});
//ListaRevisões
		UserFunctions userFunctionRev = new UserFunctions();
		// Called before the request starts, so it completes before onPostExecute inserts the
		// fetched rows.
		userFunctionRev.clearRevisoes(getApplicationContext());
		// Form parameters of the request; the whole list is the task's single argument, read back
		// as Lists[0].
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("cod_viatura", cod_viatura));
		task = new JSONParse();
		task.execute(params);

		TextView adicionarrev = (TextView) findViewById(R.id.adicionarrevisao);
		assert adicionarrev != null;
		adicionarrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The add screen receives the same seven extras this activity was started with.
				Intent adicionar = new Intent(getApplicationContext(), MinhaViaturaRevisoesAdd.class);
				adicionar.putExtra("email", email);
				adicionar.putExtra("password", password);
				adicionar.putExtra("cod_viatura", cod_viatura);
				adicionar.putExtra("marca", marca);
				adicionar.putExtra("modelo", modelo);
				adicionar.putExtra("matricula", matricula);
				adicionar.putExtra("proxima_rev", proxima_rev);
				startActivity(adicionar);
			}
		});
	}

	//----------------------------------------------GOTO ADICIONAR REVISAO----------------------------------
	public void gotoAdicionar(View view){

	}
/*------------------------- BUSCAR AS REVISÕES DA VIATURA AO SERVIDOR ---------------------------------------------*/
	class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute or in the activity's onDestroy.
		 */
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MinhaViaturaRevisoes.this);
			pDialog.setMessage("A estabelecer ligação...");
			pDialog.setIndeterminate(false);
			// The user can close the dialog with back; no cancel listener is set, so the request
			// keeps running.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(List<NameValuePair>... Lists) {
			JSONParser jParser = new JSONParser();
			// Runs off the UI thread; the parsed reply is handed unchanged to onPostExecute on the
			// UI thread.
			JSONObject json = jParser.getJSONFromUrl(revisoesURL, Lists[0]);
			return json;

		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// Dismissed first so the dialog closes on both the error and the success path.
			pDialog.dismiss();
			if (!JSONParser.sucesso(json)) {
				// A failed reply shows the text from JSONParser.erro, and nothing is stored or
				// listed.
				Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
				return;
			}

			try {

				// Only success 1 gets here (checked above).
				if (json.getString(KEY_SUCCESS) != null) {
					// Kept in a field, not a local, so onDestroy can close it.
					dbrevisoes = new DatabaseHandlerRevisoes(getApplicationContext());

					// The response holds one object per revision under the keys "0", "1", … plus
					// the "success" key, so length()-1 is the number of revisions. For example,
					// "success" with "0", "1" and "2" gives a length of 4, and the loop reads "0"
					// to "2". Any other top-level key would make the loop ask for an index that
					// does not exist and throw; the catch shows an error.
					for (int i = 0; i < json.length()-1; i++) {
						JSONObject json_revisao = json.getJSONObject(Integer.toString(i));

						// getString throws JSONException when a key is absent; rows already added
						// before that stay in the table.
						dbrevisoes.addRevisao(json_revisao.getString(KEY_CODIGO), json_revisao.getString(KEY_CODIGO_VIAT), json_revisao
								.getString(KEY_DATA), json_revisao.getString(KEY_KM), json_revisao.getString(KEY_VALOR), json_revisao.getString(KEY_OBSERVACOES), json_revisao.getString(KEY_FOTO));

						}
//-------------------------------------------------ListaRevisões-------------------------------------------------------
					cursor = dbrevisoes.fetchAllRevisoes();

					// Matched by position with the ids below: data fills txtRevisaoData, km fills
					// txtRevisaoKms and valor fills txtRevisaoEuros.
					String[] columns = new String[] {
							 "data",
							 "km",
							 "valor"
					};

					int[] to = new int[] {
							  R.id.txtRevisaoData,
							  R.id.txtRevisaoKms,
							  R.id.txtRevisaoEuros
					};

					// Flag 0 registers no content observer, so the list shows the rows present
					// when the cursor was queried; the cursor also needs an _id column, as
					// CursorAdapter requires.
					SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(MinhaViaturaRevisoes.this,
							R.layout.mymt_revisoes_listitem, cursor, columns, to, 0);
				//Colocar em ListView
					ListView listaderevisoes = (ListView) findViewById(R.id.listaRev);
					assert listaderevisoes != null;
					listaderevisoes.setAdapter(dataAdapter);

					listaderevisoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> listaderevisoes, View view, int position, long id) {

							// The adapter returns its single cursor moved to the tapped row, so
							// the columns read below belong to that row.
							Cursor cursor = (Cursor) listaderevisoes.getItemAtPosition(position);

							Intent revisao = new Intent(getApplicationContext(), MinhaViaturaRevisoesEditar.class);
							revisao.putExtra("email", email);
							revisao.putExtra("password", password);
							revisao.putExtra("cod_viatura", cod_viatura);
							revisao.putExtra("marca", marca);
							revisao.putExtra("modelo", modelo);
							revisao.putExtra("matricula", matricula);
							revisao.putExtra("proxima_rev", proxima_rev);
							// Each column is looked up by name, and getColumnIndexOrThrow throws
							// IllegalArgumentException if the query did not return it.
							revisao.putExtra("codigo", cursor.getString(cursor.getColumnIndexOrThrow("codigo")));
							revisao.putExtra("data", cursor.getString(cursor.getColumnIndexOrThrow("data")));
							revisao.putExtra("km", cursor.getString(cursor.getColumnIndexOrThrow("km")));
							revisao.putExtra("valor", cursor.getString(cursor.getColumnIndexOrThrow("valor")));
							revisao.putExtra("observacoes", cursor.getString(cursor.getColumnIndexOrThrow("observacoes")));
							revisao.putExtra("foto", cursor.getString(cursor.getColumnIndexOrThrow("foto")));
							startActivity(revisao);
						}
					});

					}

			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error in any revision lands here with one generic message, and the list
				// is left without an adapter.
				Toast.makeText(getApplicationContext(), "Erro de ligação. Tente novamente.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts doInBackground if it is still running and makes the task call
		// onCancelled instead of onPostExecute.
		task.cancel(true);
		// Dismissed here because onPostExecute, which normally closes it, will not run after the
		// cancel.
		task.pDialog.dismiss();
		// Both are opened only in onPostExecute, so they stay null if the reply never arrived or
		// failed.
		if (cursor != null) cursor.close();
		if (dbrevisoes != null) dbrevisoes.close();
		super.onDestroy();
	}
//-------------------BACK PRESSED-----------------------------------------
	@Override
	public void onBackPressed() {
		// Back closes this screen and returns to the one that launched it.
		super.onBackPressed();
		finish();
	}
}
