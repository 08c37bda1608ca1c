/*
 * Presents the nine inspection types as a list and opens the information screen for whichever one
 * is tapped, alongside the same bottom navigation and home image used by the other section
 * screens. GetSearchResults builds the entries in a fixed order and ItemListBaseAdapter is given
 * that list. The item click handler maps each row position back to a target activity by the same
 * order. Adding, removing or reordering an entry therefore needs matching changes both in
 * GetSearchResults and in the switch, or a tap opens the wrong screen.
 */
package com.bridarex.inspeccao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.MymtLogin;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.util.ArrayList;

public class inspeccoeschecklist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_inspeccoeschecklist);
        overridePendingTransition(0,0);
        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton) findViewById(R.id.btnMymt);
        ImageButton button = (ImageButton) findViewById(R.id.btnInspeccoes);


        assert btnMastertest != null;
        btnMastertest.setClickable(false);

        UserFunctions user = new UserFunctions();
        // Read once here; the Mymt listener below uses this snapshot for the whole life of the
        // activity.
        final Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (loguser) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboard);
                } else {
                    Intent goLog = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });

        btnCentros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent viewMapCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewMapCentros);
            }
        });



        // The list is fully built before the adapter is attached, so row positions are exactly the
        // indices of this ArrayList.
        ArrayList<ItemDetails> image_details = GetSearchResults();
        final ListView lista = (ListView) findViewById(R.id.listV_main);
        lista.setAdapter(new ItemListBaseAdapter(this, image_details));
        // requestFocusFromTouch lets the list take focus even in touch mode, where a plain
        // requestFocus on a view that is not focusable in touch mode would be refused.
        lista.requestFocusFromTouch();
        lista.requestFocus();
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                lista.getItemAtPosition(position);

                // Positions follow the order of GetSearchResults()
                switch (position) {

                    // Example: "Adaptação ao GPL" is the fifth entry added, so it sits at index 4
                    // and case 4 opens gpl. Each case index equals that entry's image number minus
                    // one.
                    case 0:
                        Intent viewIpo = new Intent(getApplicationContext(),
                                ipo.class);
                        startActivity(viewIpo);
                        break;
                    case 1:
                        Intent viewAcidente = new Intent(getApplicationContext(),
                                acidente.class);
                        startActivity(viewAcidente);
                        break;
                    case 2:
                        Intent viewLivrete = new Intent(getApplicationContext(),
                                livrete.class);
                        startActivity(viewLivrete);
                        break;
                    case 3:
                        Intent viewAtribuirMatricula = new Intent(getApplicationContext(),
                                atribuirmatricula.class);
                        startActivity(viewAtribuirMatricula);
                        break;
                    case 4:
                        Intent viewGpl = new Intent(getApplicationContext(),
                                gpl.class);
                        startActivity(viewGpl);
                        break;
                    case 5:
                        Intent viewCriancas = new Intent(getApplicationContext(),
                                criancas.class);
                        startActivity(viewCriancas);
                        break;
                    case 6:
                        Intent viewCo2 = new Intent(getApplicationContext(),
                                co2.class);
                        startActivity(viewCo2);
                        break;
                    case 7:
                        Intent viewVidros = new Intent(getApplicationContext(),
                                vidros.class);
                        startActivity(viewVidros);
                        break;

                    // Index 8 is the last entry. The list holds exactly nine items, so every
                    // position has a case, but a tenth entry would match no case and open nothing.
                    case 8:
                        Intent viewMatricula = new Intent(getApplicationContext(),
                                matricula.class);
                        startActivity(viewMatricula);
                        break;


                }


                // startActivity only queues the launch, so this line still runs and marks the
                // tapped row as selected while the new screen opens.
                v.setSelected(true);

            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(inicio);
            }
        });

    }

    /**
     * Builds the list model in display order. A fresh ItemDetails is created before each add,
     * because reusing one object would leave every row holding the last name and image number.
     */
    private ArrayList<ItemDetails> GetSearchResults(){

        ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();

        ItemDetails item_details = new ItemDetails();
        item_details.setName("Inspeção Periódica ou Facultativa");
        // Image numbers rise by one per entry, from 1 here to 9 for the last row, so number and
        // list position always differ by one.
        item_details.setImageNumber(1);
        results.add(item_details);

        item_details = new ItemDetails();
        item_details.setName("Motivo de Acidente");
        item_details.setImageNumber(2);
        results.add(item_details);

        item_details = new ItemDetails();
        item_details.setName("Motivo de Identificação e Confirmação de Condições de Segurança");
        item_details.setImageNumber(3);
        results.add(item_details);

        item_details = new ItemDetails();
        item_details.setName("Atribuição de Matrícula Nacional");
        item_details.setImageNumber(4);
        results.add(item_details);



        item_details = new ItemDetails();
        item_details.setName("Adaptação ao GPL");
        item_details.setImageNumber(5);
        results.add(item_details);

        item_details = new ItemDetails();
        item_details.setName("Licenciamento de Transporte Colet. Crianças");
        item_details.setImageNumber(6);
        results.add(item_details);

        item_details = new ItemDetails();
        item_details.setName("Determinação do Valor de CO2");
        item_details.setImageNumber(7);
        results.add(item_details);

        item_details = new ItemDetails();
        item_details.setName("Aprovação de Películas nos Vidros");
        item_details.setImageNumber(8);
        results.add(item_details);

        item_details = new ItemDetails();
        item_details.setName("Reposição de Matrícula");
        item_details.setImageNumber(9);
        results.add(item_details);


        // A new list is returned on every call; onCreate calls it once, so the rows do not change
        // while the activity lives.
        return results;
    }

}
