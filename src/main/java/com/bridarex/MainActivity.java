/*
 * Serves as the app's home screen: it hides the action bar, loads the main layout and wires four
 * image buttons, each opening a different screen. All four buttons use the same touch listener
 * pattern, so a change to one usually needs the same change in the other three. The back key is
 * taken over to ask before leaving. Confirming finishes this screen, shows the device home screen
 * and ends the process.
 */
package com.bridarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bridarex.centros.MapsActivity_centro;

/**
 * Home screen with four image buttons. Each one swaps to its pressed image when a touch goes down,
 * and opens its screen when the touch is lifted (a move or cancel opens nothing).
 */
public class MainActivity extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before hiding it.
        ActionBar actionBar =  getSupportActionBar();
        if(actionBar!=null)
            actionBar.hide();

        // The layout must be set before the findViewById calls below, or those lookups return null
        // and the setImageResource calls on them throw.
        setContentView(R.layout.activity_main);


        final ImageView centrosButton = (ImageView) findViewById(R.id.btncentrosMastertest);
        // The off image is set only here; the listener switches to the on image, and nothing in
        // this class switches it back.
        centrosButton.setImageResource(R.drawable.centrosoff);
        centrosButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                // listener. Only ACTION_UP opens the screen; moves and a cancel open nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                    centrosButton.setImageResource(R.drawable.centroson);
                    ret = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Uses the application context with no extra flags, so each tap stacks a new
                    // instance of the target screen.
                    Intent inicio = new Intent(getApplicationContext(), MapsActivity_centro.class);
                    startActivity(inicio);
                    // The target screen is already started by this point; returning false only
                    // leaves the lift marked as not consumed.
                    ret = false;
                }
                return ret;
            }
        });


        // Same press-and-lift pattern as the button above, opening MainInspeccoes.
        final ImageView inspeccaoButton = (ImageView) findViewById(R.id.btninspeccaoMastertest);
        inspeccaoButton.setImageResource(R.drawable.inspeccoesoff);
        inspeccaoButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                    inspeccaoButton.setImageResource(R.drawable.inspeccoeson);
                    ret = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent inicio = new Intent(getApplicationContext(), MainInspeccoes.class);
                    startActivity(inicio);
                    ret = false;
                }
                return ret;
            }
        });


        // Same pattern, opening MymtLogin directly, with no check here of whether a user is
        // already logged in.
        final ImageView mymtButton = (ImageView) findViewById(R.id.btnmymtMastertest);
        mymtButton.setImageResource(R.drawable.mymtoff);
        mymtButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                    mymtButton.setImageResource(R.drawable.mymton);
                    ret = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent inicio = new Intent(getApplicationContext(), MymtLogin.class);
                    startActivity(inicio);
                    ret = false;
                }
                return ret;
            }
        });


        // Same pattern, opening mastertest.
        final ImageView homeButton = (ImageView) findViewById(R.id.btnhomeMastertest);
        homeButton.setImageResource(R.drawable.mastertestoff);
        homeButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                    homeButton.setImageResource(R.drawable.masterteston);
                    ret = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent inicio = new Intent(getApplicationContext(), mastertest.class);
                    startActivity(inicio);
                    ret = false;
                }
                return ret;
            }
        });

    }





    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; it shows a Yes/No dialog instead.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Sair")
                .setMessage("Tem a certeza que deseja sair?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes this screen, brings up the device home screen through
                        // ACTION_MAIN with CATEGORY_HOME, then System.exit ends the whole process,
                        // including any other screens of the app still in the stack.
                        finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                        System.exit(1);
                    }

                })
                .setNegativeButton("Não", null)
                .show();

    }
}
