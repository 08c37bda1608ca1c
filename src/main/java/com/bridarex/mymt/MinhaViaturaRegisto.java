package com.bridarex.mymt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.JSONParser;
import com.bridarex.mastertest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * What the add and edit screens of fuel, service and inspection records share: footer, title,
 * date picker, required fields, the request to the server and the way back to the list.
 * A subclass's onCreate adds its own fields with campo(), then calls adicionar() or
 * editar() and remover().
 */
public abstract class MinhaViaturaRegisto extends AppCompatActivity {

    /**
     * The vehicle, and on edit screens the record's codigo. Each screen keeps its own in a static
     * field: a new start of the same screen overwrites it, other screens do not.
     */
    static class Dados {
        String email, password, cod_viatura, marca, modelo, matricula, proxima, codigo;
    }

    /** A form field, sent as nome; the edit screens read it from the extra of that name. */
    private static class Campo {
        final EditText texto;
        final String nome;
        /** Name in the "Campo ... é obrigatorio" toast, null if it may be left empty. */
        final String obrigatorio;

        Campo(EditText texto, String nome, String obrigatorio) {
            this.texto = texto;
            this.nome = nome;
            this.obrigatorio = obrigatorio;
        }
    }

    static final int DATE_DIALOG_ID = 0;

    private final Dados dados;
    private final int layout;
    private final Class<?> lista;
    /** Extra read on start and handed back to the list (proxima_rev, proxima_insp), or null. */
    private final String proxima;

    /** Sent in this order after the email, password and code. */
    private final List<Campo> campos = new ArrayList<>();
    private EditText inputData;
    private int pYear;
    private int pMonth;
    private int pDay;

    MinhaViaturaRegisto(Dados dados, int layout, Class<?> lista, String proxima) {
        this.dados = dados;
        this.layout = layout;
        this.lista = lista;
        this.proxima = proxima;
    }

    private DatePickerDialog.OnDateSetListener pDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    pYear = year;
                    pMonth = monthOfYear;
                    pDay = dayOfMonth;
                    updateDisplay();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        setContentView(layout);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        /* entrar em Inspeções*/
        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainInspeccoes.class));
            }
        });
        /* entrar em Centros*/
        btnCentros.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MapsActivity_centro.class));
            }
        });
        /* entrar em Mastertest*/
        btnMastertest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), mastertest.class));
            }
        });

        /* PASSAR DADOS DO LOGIN */
        lerExtras(getIntent().getExtras());

        TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPaginaInsp);
        txtTituloPagina.setText(dados.marca + " " + dados.modelo + " " + dados.matricula.toUpperCase());

        inputData = campo(R.id.editTextdata, "data", "Data");
        campo(R.id.editTextkms, "km", "Kms");

        Button pPickDate = (Button) findViewById(R.id.pickDate);
        pPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // The picker starts on today's date, also on the edit screens (not on the stored date).
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        /* START Menu superior - Mastertest Logo*/
        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }

    /** Reads the vehicle from the extras the list puts. */
    void lerExtras(Bundle extras) {
        dados.email = extras.getString("email");
        dados.password = extras.getString("password");
        dados.cod_viatura = extras.getString("cod_viatura");
        dados.marca = extras.getString("marca");
        dados.modelo = extras.getString("modelo");
        dados.matricula = extras.getString("matricula");
        if (proxima != null) {
            dados.proxima = extras.getString(proxima);
        }
    }

    /** Looks up a form field; obrigatorio as in Campo. */
    EditText campo(int id, String nome, String obrigatorio) {
        EditText texto = (EditText) findViewById(id);
        campos.add(new Campo(texto, nome, obrigatorio));
        return texto;
    }

    /** Add screens: the date starts on today; botao sends the form with cod_viatura to url. */
    void adicionar(int botao, String url, String mensagem) {
        updateDisplay();
        gravar(botao, null, url, mensagem);
    }

    /**
     * Edit screens: the form starts on the record's values; botao sends it to url with the
     * record's codigo as chave (cod_consumo, cod_revisao, cod_inspecao).
     */
    void editar(int botao, String chave, String url, String mensagem) {
        Bundle extras = getIntent().getExtras();
        dados.codigo = extras.getString("codigo");
        for (Campo campo : campos) {
            campo.texto.setText(extras.getString(campo.nome));
        }
        gravar(botao, chave, url, mensagem);
    }

    /** chave null: a new record, sent with cod_viatura. */
    private void gravar(int botao, final String chave, final String url, final String mensagem) {
        Button btnGravar = (Button) findViewById(botao);
        btnGravar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Context context = getApplicationContext();
                for (Campo campo : campos) {
                    if (campo.obrigatorio != null && campo.texto.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Campo " + campo.obrigatorio + " é obrigatorio ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("email", dados.email));
                params.add(new BasicNameValuePair("password", dados.password));
                if (chave == null) {
                    params.add(new BasicNameValuePair("cod_viatura", dados.cod_viatura));
                } else {
                    params.add(new BasicNameValuePair(chave, dados.codigo));
                }
                for (Campo campo : campos) {
                    params.add(new BasicNameValuePair(campo.nome, campo.texto.getText().toString()));
                }
                new JSONParse(url, mensagem).execute(params);
            }
        });
    }

    /** Edit screens: texto asks pergunta, then removes the record (sent as codigo) at url. */
    void remover(int texto, final String pergunta, final String url, final String mensagem) {
        TextView txtRemover = (TextView) findViewById(texto);
        txtRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderRemover = new AlertDialog.Builder(MinhaViaturaRegisto.this);
                builderRemover.setMessage(pergunta);
                builderRemover.setCancelable(true);
                builderRemover.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("email", dados.email));
                        params.add(new BasicNameValuePair("password", dados.password));
                        params.add(new BasicNameValuePair("codigo", dados.codigo));
                        new JSONParse(url, mensagem).execute(params);
                    }
                });
                builderRemover.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builderRemover.create().show();
            }
        });
    }

    /** The record list of this vehicle, with the extras its onCreate reads. */
    private Intent lista() {
        Intent lista = new Intent(getApplicationContext(), this.lista);
        lista.putExtra("email", dados.email);
        lista.putExtra("password", dados.password);
        lista.putExtra("cod_viatura", dados.cod_viatura);
        lista.putExtra("marca", dados.marca);
        lista.putExtra("modelo", dados.modelo);
        lista.putExtra("matricula", dados.matricula);
        if (proxima != null) {
            lista.putExtra(proxima, dados.proxima);
        }
        return lista;
    }

    // Same form as the rotation screens: "Y-M-D " (no zero padding, trailing space).
    private void updateDisplay() {
        inputData.setText(new StringBuilder()
                .append(pYear).append("-")
                .append(pMonth + 1).append("-")
                .append(pDay).append(" "));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DATE_DIALOG_ID) {
            return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
        }
        return null;
    }

    /* Voltar atrás (voltar para listagem) */
    @Override
    public void onBackPressed() {
        startActivity(lista());
        super.onBackPressed();
    }

    /** Posts the parameters to the given URL; a reply with success 1 shows mensagem and returns to the list. */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {

        private final String url, mensagem;
        private ProgressDialog pDialog;

        JSONParse(String url, String mensagem) {
            this.url = url;
            this.mensagem = mensagem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaRegisto.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... Lists) {
            return new JSONParser().getJSONFromUrl(url, Lists[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
            startActivity(lista());
            finish();
        }
    }
}
