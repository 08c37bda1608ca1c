/*
 * Shows one vehicle's title and photo and opens its zoom screen and its five record screens,
 * passing every vehicle field on as extras. The fields live in static variables, so a start
 * without extras reuses the values from the last start that had them; the very first start must
 * carry extras, or the title and photo steps throw. A background task asks the server for the
 * vehicle's services and inspections with the user's email and password. From them it derives the
 * next service km and the next inspection date into proxima_rev and proxima_insp. These two values
 * are not shown here: they only travel in the intents built by viatura.
 */
package com.bridarex.mymt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.ImageLoader;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One vehicle, opened from the vehicle grid with its fields as extras. Its record screens start it
 * again without extras, so the fields are static and kept from the last extras.
 */
public class MinhaViatura extends AppCompatActivity {

    /**
     * Shared by every instance and kept across starts. proxima_rev and proxima_insp start as null
     * and are written only by JSONParse, on a background thread.
     */
    private static String email, password, cod_viatura, marca, modelo, matricula, data_matricula,
            intervalo_revisoes, tipo_veiculo, tipo_combustivel, foto, proxima_rev, proxima_insp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.hide();
        setContentView(R.layout.activity_minha_viatura);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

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
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        Bundle extras = getIntent().getExtras();
        // With no extras every field keeps its last value, which can belong to a different vehicle
        // that was opened earlier.
        if (extras != null) {
            email = extras.getString("email");
            password = extras.getString("password");
            cod_viatura = extras.getString("cod_viatura");
            marca = extras.getString("marca");
            modelo = extras.getString("modelo");
            matricula = extras.getString("matricula");
            data_matricula = extras.getString("data_matricula");
            intervalo_revisoes = extras.getString("intervalo_revisoes");
            tipo_veiculo = extras.getString("tipo_veiculo");
            tipo_combustivel = extras.getString("tipo_combustivel");
            foto = extras.getString("foto");
        }

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPagina);
        txtTituloPagina.setText(marca + " " + modelo + " " + matricula.toUpperCase());

        ImageView image = (ImageView) findViewById(R.id.FotoAuto);
        // An empty foto shows the logo and leaves the image without a click handler, so there is
        // no zoom. A null foto throws here.
        if (foto.equals("")) {
            image.setImageResource(R.drawable.logo_mt);
        } else {
            // ImageLoader gets the view and the base URL plus file name. The click handler passes
            // only the four extras FotoZoomViatura reads, and that screen fetches the photo again
            // itself.
            new ImageLoader(getApplicationContext()).DisplayImage(UserFunctions.fotosviaturasURL() + foto, image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent zoom = new Intent(getApplicationContext(), FotoZoomViatura.class);
                    zoom.putExtra("marca", marca);
                    zoom.putExtra("modelo", modelo);
                    zoom.putExtra("matricula", matricula);
                    zoom.putExtra("foto", foto);
                    startActivity(zoom);
                }
            });
        }

        ((Button) findViewById(R.id.btnEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five record buttons send the same thirteen extras from viatura; only the
                // target class differs.
                startActivity(viatura(MinhaViaturaEditar.class));
            }
        });

        ((Button) findViewById(R.id.btnConsumos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(viatura(MinhaViaturaConsumos.class));
            }
        });

        ((Button) findViewById(R.id.btnRevisoes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(viatura(MinhaViaturaRevisoes.class));
            }
        });

        ((Button) findViewById(R.id.btnInspeccoesViatura)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(viatura(MinhaViaturaInspeccoes.class));
            }
        });

        ((Button) findViewById(R.id.btnRotacoes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(viatura(MinhaViaturaRotacoes.class));
            }
        });

        // The next service and inspection come from the vehicle's records on the server
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("cod_viatura", cod_viatura));
        // Started after every listener is set. The listeners read proxima_rev and proxima_insp
        // only at click time, so a click before the task ends passes whatever those statics held
        // before.
        new JSONParse().execute(params);
    }

    // The vehicle's extras, read by each of the screens it opens
    private Intent viatura(Class<?> destino) {
        // Values are read when the button is clicked, not when onCreate ran. The keys match the
        // ones this screen reads from its own extras, plus the two derived values.
        Intent intent = new Intent(getApplicationContext(), destino);
        intent.putExtra("email", email);
        intent.putExtra("password", password);
        intent.putExtra("cod_viatura", cod_viatura);
        intent.putExtra("marca", marca);
        intent.putExtra("modelo", modelo);
        intent.putExtra("matricula", matricula);
        intent.putExtra("data_matricula", data_matricula);
        intent.putExtra("intervalo_revisoes", intervalo_revisoes);
        intent.putExtra("tipo_veiculo", tipo_veiculo);
        intent.putExtra("tipo_combustivel", tipo_combustivel);
        intent.putExtra("foto", foto);
        intent.putExtra("proxima_rev", proxima_rev);
        intent.putExtra("proxima_insp", proxima_insp);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back starts the vehicle listing as a new screen. super.onBackPressed then finishes this
        // one, and finish repeats that.
        Intent inicio = new Intent(getApplicationContext(), ListagemMinhasViaturas.class);
        startActivity(inicio);
        super.onBackPressed();
        finish();
    }

    class JSONParse extends AsyncTask<List<NameValuePair>, String, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViatura.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // Because the dialog is cancelable, back can close it, but that does not stop the
            // task, and doInBackground still writes the statics.
            pDialog.show();
        }

        @Override
        protected Void doInBackground(List<NameValuePair>... Lists) {
            JSONParser jParser = new JSONParser();
            // Both requests send the same email, password and cod_viatura. Each reply is an object
            // whose records are keyed "0", "1" and so on.
            JSONObject revisoes = jParser.getJSONFromUrl(UserFunctions.revisoesURL(), Lists[0]);
            JSONObject inspecoes = jParser.getJSONFromUrl(UserFunctions.inspecoesURL(), Lists[0]);

            // Dates as the record screens write them: year-month-day, no zero padding
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-M-d");
            try {
                // Next service: the highest service km plus the service interval
                int maxKm = 0;
                // Reads keys "0" up to length() - 2, one fewer than the reply's key count. For
                // example, a reply with four keys gives records "0", "1" and "2".
                for (int i = 0; i < revisoes.length() - 1; i++) {
                    maxKm = Math.max(maxKm, Integer.parseInt(revisoes.getJSONObject(Integer.toString(i)).getString("km")));
                }
                // maxKm starts at 0, so with no records the next service is just the interval.
                // Records at 15000 and 30000 km with an interval of 15000 give "45000". A
                // JSONException leaves proxima_rev as it was.
                proxima_rev = Integer.toString(maxKm + Integer.parseInt(intervalo_revisoes));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Next inspection: a year after the latest one, or four years after registration
                Date ultima = null;
                for (int i = 0; i < inspecoes.length() - 1; i++) {
                    // parse ignores text after the day, so a value with a trailing space still
                    // parses. Zero-padded months and days also parse under this pattern.
                    Date data = formato.parse(inspecoes.getJSONObject(Integer.toString(i)).getString("data"));
                    if (ultima == null || data.after(ultima)) ultima = data;
                }
                Calendar c = Calendar.getInstance();
                if (ultima != null) {
                    c.setTime(ultima);
                    // Calendar.add moves only the year and keeps day and month where they exist.
                    // With no inspection records, the date is registration plus four years
                    // instead.
                    c.add(Calendar.YEAR, 1);
                } else {
                    // An unparsable registration date raises ParseException and leaves
                    // proxima_insp as it was.
                    c.setTime(formato.parse(data_matricula));
                    c.add(Calendar.YEAR, 4);
                }
                // Written back in the same unpadded form: month 3, day 7 end as "-3-7".
                proxima_insp = formato.format(c.getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only closes the dialog; nothing on this screen shows the computed values.
            pDialog.dismiss();
        }
    }
}
