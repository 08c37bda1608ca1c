/*
 * Acts as a pass-through screen: it copies the chosen centre's details from the launching Intent
 * into fields, then uses the title alone to open the activity for that centre. The address, phone,
 * fax, postcode, email and reference extras are stored, but only the title decides which screen
 * follows. The layout is set first and no view is updated from these values. With a title that
 * matches no case, this activity stays on screen; with a matching title, it stays under the new
 * activity in the back stack.
 */
package com.bridarex.centros;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bridarex.R;
import com.bridarex.library.ImageLoader;

public class SingleItemView extends AppCompatActivity {
    // Declare Variables
    String titulo;
    /**
     * Each String field holds the Intent extra whose key equals its name; getStringExtra leaves
     * the field null when the sender omitted that key.
     */
    String horario_semana;
    String horario_sabado;
    String img_2;
    String flag2;

    String morada;
    String tel;
    String fax;
    String cod_postal;
    String email;
    String referencia;
    String  img ;
    String localidade;
    String position;
    ImageLoader imageLoader = new ImageLoader(this);

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the dispatch below, so it is what the user sees when no
        // case matches and what Back returns to after a centre screen.
        setContentView(R.layout.activity_single_item_view);
        // Retrieve data passed in the intent
        Intent i = getIntent();
        // Get the results of titulo
        titulo = i.getStringExtra("titulo");
        // Get the results of horario_semana
        horario_semana = i.getStringExtra("horario_semana");
        // Get the results of horario_sabado
        horario_sabado = i.getStringExtra("horario_sabado");
        // Get the results of img_2
        img_2 = i.getStringExtra("img_2");


        // These contact values are only read into fields; none of them is put into the Intents
        // built below, which carry no extras at all.
        morada = i.getStringExtra("morada");
        tel = i.getStringExtra("tel");
        fax = i.getStringExtra("fax");
        cod_postal = i.getStringExtra("cod_postal");
        email = i.getStringExtra("email");
        referencia = i.getStringExtra("referencia");



            // Open the activity of the selected centre
            switch (titulo) {
                // A String switch compares with equals, so a title must match exactly, including
                // accents and parentheses. A null titulo makes the switch throw
                // NullPointerException. There is no default branch, so an unmatched title launches
                // nothing.
                case "Centro de Tondela":
                    Log.d("INFO--", "CENTRO TONDELA CRIAR INTENT");
                    Intent tondela = new Intent(this, CentroTondela.class);
                    startActivity(tondela);

                    break;

                case "Centro de Alcochete":

                    Intent alcochete = new Intent(this, CentroAlcochete.class);
                    startActivity(alcochete);

                    break;

                case "Centro de Beja":

                    Intent beja = new Intent(this, CentroBeja.class);
                    startActivity(beja);

                    break;

                case "Centro de Castro Verde":

                    Intent castroVerde = new Intent(this, CentroCastroVerde.class);
                    startActivity(castroVerde);

                    break;

                case "Centro de Évora":

                    Intent evora = new Intent(this, CentroEvora.class);
                    startActivity(evora);

                    break;

                case "Centro da Maia":

                    Intent maia = new Intent(this, CentroMaia.class);
                    startActivity(maia);

                    break;
                case "Centro de Estarreja":

                    Intent estarreja = new Intent(this, CentroEstarreja.class);
                    startActivity(estarreja);

                    break;
                case "Centro de Caldas da Rainha":

                    Intent caldas = new Intent(this, CentroCaldas.class);
                    startActivity(caldas);

                    break;
                // The label includes the municipality in parentheses; the key is the whole label,
                // so the caller must send it with the same spelling and punctuation.
                case "Centro de Alfena (Valongo)":

                    Intent alfena = new Intent(this, CentroAlfena.class);
                    startActivity(alfena);
                    break;

                case "Centro de Amoreira (Óbidos)":

                    Intent obidos = new Intent(this, CentroObidos.class);
                    startActivity(obidos);
                    break;

                case "Centro de Rio Maior":

                    Intent rioMaior = new Intent(this, CentroRioMaior.class);
                    startActivity(rioMaior);
                    break;

                case "Centro de Mafra":

                    Intent mafra = new Intent(this, CentroMafra.class);
                    startActivity(mafra);
                    break;

                case "Centro de Mem Martins":

                    Intent memMartins = new Intent(this, CentroMMartins.class);
                    startActivity(memMartins);
                    break;

                case "Centro de Fernão Ferro":

                    Intent fernaoFerro = new Intent(this, CentroFFerro.class);
                    startActivity(fernaoFerro);
                    break;
                // This label uses "do" rather than "de", and because the comparison is exact, the
                // preposition is part of the key.
                case "Centro do Barreiro":

                    Intent barreiro = new Intent(this, CentroBarreiro.class);
                    startActivity(barreiro);
                    break;


            }


        }

    }
