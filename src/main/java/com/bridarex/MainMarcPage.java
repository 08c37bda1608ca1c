/*
 * Lets the user book a slot in three steps: pick a centre, pick one of the next non-Sunday dates,
 * then pick a free hour fetched from the server. The centre and date spinners share state through
 * fields. Choosing a date, or changing the centre after a date is picked, starts a
 * JSONParseCapacidades task that sends the centre reference and date and rebuilds the hour spinner
 * from the reply. The Next button passes the chosen centre, date, hour and centre label to
 * MainMarcPageFinish and closes this screen. With no network nothing is wired and the
 * no-connection screen is shown.
 */
package com.bridarex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bridarex.library.JSONParser;
import com.bridarex.library.NetworkUtils;
import com.bridarex.library.UserFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMarcPage extends AppCompatActivity {
    /**
     * Holds the most recently started request; only this one is cancelled in onDestroy.
     */
    private JSONParseCapacidades taskCapacidades;

    /**
     * Resolved once when the class loads and shared by all instances.
     */
    private static String capacidadesURL = UserFunctions.capacidadesURL();
    /**
     * These three are static, so the last centre reference, label and screen class name carry over
     * to later openings of this screen in the same process. Both spinner listeners do nothing
     * while centro equals "no-centro"; centro starts as null, so the first selection goes through.
     */
    private static String centro;
    private static String centroRef;
    private static String centroActivity;
    private Spinner spinnerhora;
    /**
     * One-element holders for the chosen yyyy-MM-dd date and centre reference, filled by the
     * spinner listeners and read by the Next button.
     */
    final String[] dataescolhida= new String[]{""};
    final String[] centroescolhido= new String[]{""};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar =  getSupportActionBar();
        if(actionBar!=null)
        actionBar.hide();

        setContentView(R.layout.activity_dekra_main_marc);

        if(!NetworkUtils.isNetworkConnected(this))
        {
            // internet connection is not available

            Toast.makeText(getApplicationContext(),
                    "Falha na ligação à Internet. Ligue os seus dados ou a uma rede Wireless.", Toast.LENGTH_LONG).show();


            // Without a connection, this screen stays open under the no-connection screen with
            // none of its controls wired.
            Intent inicio = new Intent(getApplicationContext(), MainNoNetworkConnection.class);
            startActivity(inicio);
        }
        else{

            //Get spinners plus set adapters
            final Spinner spinnerCentro = (Spinner) findViewById(R.id.centros_spinner);
            final Spinner spinnerData = (Spinner) findViewById(R.id.data_spinner);

            ArrayAdapter<CharSequence> centroadapter = ArrayAdapter.createFromResource(this, R.array.centro_favorito, R.layout.spinner_item);
            ArrayAdapter<CharSequence> horaadapter = ArrayAdapter.createFromResource(this, R.array.hora_marc, R.layout.spinner_item);

            centroadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            horaadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCentro.setAdapter(centroadapter);
            // A Spinner also reports its initial selection after layout, so a centre is normally
            // set before the user touches either spinner.
            spinnerCentro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if(!"no-centro".equals(centro)) {
                        //Create array and get centro selected value
                        final ArrayAdapter<CharSequence> centros_array = ArrayAdapter.createFromResource(MainMarcPage.this, R.array.centro_favorito, R.layout.spinner_item);
                        //Create array and get respective ref from BD value
                        final ArrayAdapter<CharSequence> centros_ref_array = ArrayAdapter.createFromResource(MainMarcPage.this, R.array.centro_favorito_bd, R.layout.spinner_item);
                        // The three resource arrays are parallel. The selected label's index in
                        // centro_favorito picks the server reference from centro_favorito_bd and
                        // the class name from centro_activity. For example, the label at index 2
                        // yields the reference and class name at index 2 of the other two arrays.
                        int centro_position = centros_array.getPosition(spinnerCentro.getSelectedItem().toString());
                        centro = (String) centros_ref_array.getItem(centro_position);
                        centroescolhido[0] = centro;
                        // This class name is loaded with Class.forName when a request fails.
                        centroActivity = getResources().getStringArray(R.array.centro_activity)[centro_position];
                        centroRef = spinnerCentro.getSelectedItem().toString();
                        // A date already picked gets the new centre's hours, through the date
                        // spinner's own listener.
                        if (spinnerData.getSelectedItemPosition() > 0)
                            spinnerData.getOnItemSelectedListener().onItemSelected(spinnerData, null, spinnerData.getSelectedItemPosition(), 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerData.setAdapter(spinnerAdapter);

            //Get Current Date
            SimpleDateFormat dataformato = new SimpleDateFormat("EEE, yyyy-MM-dd");
            String currentDateandTime = dataformato.format(new Date());

            Calendar c = Calendar.getInstance();


            //Convert to Date
            try {
                // Formatting today and parsing it back drops the time of day, leaving c at
                // midnight today.
                c.setTime(dataformato.parse(currentDateandTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            spinnerAdapter.add("Escolha uma data");

            // Walks the ten days after today and skips Sundays. Ten consecutive days hold one or
            // two Sundays, so the spinner gets eight or nine dates after the placeholder.
            for( int i=0; i<10; i++){

                // get next date
                c.add(Calendar.DATE, 1);


                // format it
                String output = dataformato.format(c.getTime());


                if(c.get(Calendar.DAY_OF_WEEK)!= Calendar.SUNDAY)
                {
                    spinnerAdapter.add(output);
                }

            }
            spinnerAdapter.notifyDataSetChanged();

            spinnerData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(!"no-centro".equals(centro)) {
                        final List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The last 10 characters are the yyyy-MM-dd part of the entry, without the
                        // weekday prefix.
                        dataescolhida[0] = spinnerData.getSelectedItem().toString().substring(spinnerData.getSelectedItem().toString().length() - 10);
                        // centroescolhido holds the reference from centro_favorito_bd, not the
                        // visible label.
                        params.add(new BasicNameValuePair("centro", centroescolhido[0]));
                        params.add(new BasicNameValuePair("data", dataescolhida[0]));
                        // A new task runs on every date selection, and on a centre change once a
                        // date is picked. Each one replaces the hour spinner's adapter when it
                        // finishes.
                        (taskCapacidades = new JSONParseCapacidades()).execute(params);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            final LinearLayout btnNext = (LinearLayout) findViewById(R.id.btnNext);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(),MainMarcPageFinish.class);

                    spinnerhora = (Spinner) findViewById(R.id.hora_spinner);
                    String textSpinnerhora = spinnerhora.getSelectedItem().toString();

                    // Compares against the placeholder that onPostExecute adds first, so changing
                    // that text means changing it in both places.
                    if (textSpinnerhora.equals("Escolha uma hora")){
                        Toast.makeText(getApplicationContext(),"Escolha uma hora",Toast.LENGTH_LONG).show();
                    }
                    else {
                        // MainMarcPageFinish reads these keys: the centre reference, the
                        // yyyy-MM-dd date, the HH:mm hour and the centre label.
                        i.putExtra("escolhacentro",centroescolhido[0]);
                        i.putExtra("escolhadata",dataescolhida[0]);
                        i.putExtra("escolhahora",textSpinnerhora);
                        i.putExtra("refcentro",centroRef);

                        startActivity(i);
                        // Finishing removes this screen, so back from the next step does not
                        // return here.
                        finish();
                    }
                }
            });

            final LinearLayout home = (LinearLayout) findViewById(R.id.btnAreaCliente);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(inicio);
                }
            });

            final LinearLayout mydekramt = (LinearLayout) findViewById(R.id.btnMyDekraMt);
            mydekramt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inicio = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(inicio);
                }
            });
        }

    }

    /**
     * Runs one availability lookup. onPreExecute shows a progress dialog, and doInBackground
     * fetches JSON for the first parameter list off the UI thread. onPostExecute, back on the UI
     * thread, closes the dialog and refills the hour spinner.
     */
    class JSONParseCapacidades extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainMarcPage.this);
            pDialog.setTitle("A estabelecer ligação...");
            pDialog.setMessage("A verificar horas disponiveis.");
            pDialog.setIndeterminate(false);
            // Cancelable means back closes only the dialog; the request keeps running and still
            // refills the hour spinner when it ends.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... params) {
            // Getting JSON from URL
            JSONParser jParser = new JSONParser();
            // A null result is handled below as the server being unavailable.
            JSONObject json = jParser.getJSONFromUrl(capacidadesURL, params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            Spinner spinnerHora = (Spinner) findViewById(R.id.hora_spinner);
            // A fresh adapter is built for each reply, so hours from an earlier centre or date are
            // never mixed in.
            final ArrayAdapter<String> spinnerAdapterHora = new ArrayAdapter<String>(MainMarcPage.this, R.layout.spinner_item, android.R.id.text1);
            spinnerAdapterHora.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerHora.setAdapter(spinnerAdapterHora);

            spinnerAdapterHora.add("Escolha uma hora");

            if (json == null)
            {
                if (isCancelled())
                {

                }
                else
                {
                    try {
                        Context context = getApplicationContext();
                        CharSequence text = "O servidor encontra-se temporariamente indisponível. Contacto-nos pelas vias alternativas. Obrigado";
                        int duration = Toast.LENGTH_SHORT;

                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();

                        // Falls back to the selected centre's screen by class name. If the name
                        // matches no class, only the stack trace is printed and the user stays
                        // here.
                        Intent inicio = new Intent(getApplicationContext(), Class.forName(centroActivity));
                        startActivity(inicio);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                try {
                    // Expects a "capacidades" object that maps a time key to a count; hours are
                    // added in the order keys() returns them.
                    JSONObject json_capacidades = json.getJSONObject("capacidades");

                    Iterator<String> iter = json_capacidades.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // A key whose lookup throws is skipped by the empty catch, and the loop
                        // moves on.
                        try {
                            Object value = json_capacidades.get(key);
                            // Any value that is not an integer, JSON null included, leaves valor
                            // at 0, so that hour is left out.
                            int valor = 0;
                            //convert valor to int
                            if (value!=null)
                            {
                                try{
                                    valor = Integer.parseInt(value.toString());
                                }catch(NumberFormatException nfe){}
                            }
                            if( valor > 0 )
                            {
                                String hora = key;
                                // Keys are times without a colon, and a three-digit key gets a
                                // leading zero. For example, key "930" with value "2" becomes
                                // "0930" and then "09:30", while key "1400" with value "0" is
                                // skipped.
                                if (key.length() < 4) hora = "0" + hora;
                                hora = hora.substring(0, 2) + ":" + hora.substring(2);
                                spinnerAdapterHora.add(hora);
                            }
                            spinnerAdapterHora.notifyDataSetChanged();
                        } catch (JSONException e) {}
                    }
                }
                catch (JSONException e)
                {
                    try {

                        // A reply without a "capacidades" object opens the centre's screen like a
                        // null reply, but without the toast.
                        Intent inicio = new Intent(getApplicationContext(), Class.forName(centroActivity));
                        startActivity(inicio);
                    } catch (ClassNotFoundException e5) {
                        e5.printStackTrace();
                    }

                }
            }
        }
    }

    /** A request still running is dropped, and its dialog closed before this screen's window goes. */
    @Override
    protected void onDestroy() {
        // The field is assigned and then execute runs onPreExecute on this same thread before
        // returning, so pDialog is already set here; dismissing a dialog that has already closed
        // does nothing.
        if (taskCapacidades != null) { taskCapacidades.cancel(true); taskCapacidades.pDialog.dismiss(); }
        super.onDestroy();
    }
}
