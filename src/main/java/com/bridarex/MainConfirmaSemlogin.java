/*
 * Shows a page with two links, one to the home screen MainActivity and one to MymtLogin. Each tap
 * starts a new instance of its screen and leaves this one in the back stack.
 */
package com.bridarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

public class MainConfirmaSemlogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar actionBar =  getSupportActionBar();
        actionBar.hide();

        setContentView(R.layout.activity_main_confirma_semlogin);


        // Nothing is finished here, so pressing back from either target returns to this page.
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
