/*
 * Shows inspection centres as markers on a Google map, with the same navigation buttons as the
 * list screen plus a button that returns to that list. onCreate wires the buttons and asks the map
 * fragment for its map; the map library later calls onMapReady, which defines the positions, adds
 * fifteen markers, sets the camera and registers an info-window click listener. That listener
 * chooses a per-centre activity by matching the tapped marker's title against fixed strings, so
 * each title passed to addMarker and its case label must stay identical.
 */
package com.bridarex.centros;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.MainMymt;
import com.bridarex.MymtLogin;
import com.bridarex.R;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

public class MapsActivity_centro extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; every use of the map in this class happens inside that callback,
     * after the assignment.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_activity_centro);

        ImageButton btnMastertest = (ImageButton)findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton)findViewById(R.id.btnCentros);
        ImageButton btnMymt = (ImageButton)findViewById(R.id.btnMymt);
        ImageButton btnInspeccoes = (ImageButton)findViewById(R.id.btnInspeccoes);

        // These navigation buttons repeat the list screen's, each opening its target with a new
        // Intent built on the application context.
        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        UserFunctions user = new UserFunctions();
        // Captured once when the screen is created; the Mymt button picks dashboard or login from
        // this value, not from a fresh check at click time.
        final Boolean loguser = user.isUserLoggedIn(this);

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspec = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewInspec);
            }
        });

        btnMymt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // A logged-in user goes to the Mymt dashboard; otherwise the login screen opens
                // instead.
                if (loguser) {
                    Intent dashboard = new Intent(getApplicationContext(), MainMymt.class);
                    startActivity(dashboard);
                } else {
                    Intent goLog =  new Intent(getApplicationContext(),MymtLogin.class);
                    startActivity(goLog);
                }
            }
        });


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Requires a SupportMapFragment with id map in the layout; the map arrives later through
        // onMapReady on the main thread, so no map call can be made in onCreate.
        mapFragment.getMapAsync(this);


        TextView listabtn = (TextView) findViewById(R.id.btnLista);
        listabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new list screen, which checks the network and fetches the centre list
                // again in its own onCreate.
                Intent inicio = new Intent(getApplicationContext(), MainCentros.class);
                startActivity(inicio);
            }
        });


        final ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainActivity without finishing this map screen.
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker for each inspection centre, moves the camera and opens the
     * matching centre screen when a marker's info window is clicked.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng sydney = new LatLng(-34, 151);
        // LatLng takes latitude then longitude in degrees, and negative longitudes lie west of
        // Greenwich, so Tondela at (40.529444, -8.084722) is about 40.5° north and 8.1° west.
        LatLng TONDELA = new LatLng(40.529444, -8.084722);
        LatLng ALCOCHETE = new LatLng(38.7407, -8.94108);
        LatLng BEJA = new LatLng(38.022064, -7.8588);
        LatLng CASTRO_VERDE = new LatLng(37.7064, -8.08384);
        LatLng EVORA = new LatLng(38.5563, -7.91399);
        LatLng MAIA = new LatLng(41.2446, -8.62879);
        LatLng ESTARREJA = new LatLng(40.7695, -8.56937);

        LatLng CALDAS_DA_RAINHA = new LatLng(39.4175, -9.16846);
        LatLng ALFENA = new LatLng(41.2385, -8.53112);
        LatLng OBIDOS = new LatLng(39.344833, -9.204689);
        LatLng RIO_MAIOR = new LatLng(39.3167359, -8.91832);

        LatLng MAFRA = new LatLng(38.9439, -9.3567);
        LatLng MMARTINGS = new LatLng(38.7873, -9.3407);
        LatLng FERNAOFERRO = new LatLng(38.5564, -9.0721);
        LatLng BARREIRO = new LatLng(38.58425, -9.04222);


        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.09, -8.00)));

        // The first four markers share one icon resource and snippet, while the eleven added from
        // Tondela on share another, so the icon tells the two groups apart on the map.
        mMap.addMarker(new MarkerOptions()
                .position(BARREIRO)
                .title("Centro do Barreiro")
                .snippet("DEKRA")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dekra)));

        mMap.addMarker(new MarkerOptions()
                .position(MAFRA)
                .title("Centro de Mafra")
                .snippet("DEKRA")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dekra)));

        mMap.addMarker(new MarkerOptions()
                .position(MMARTINGS)
                .title("Centro de Mem Martins")
                .snippet("DEKRA")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dekra)));

        mMap.addMarker(new MarkerOptions()
                .position(FERNAOFERRO)
                .title("Centro de Fernão Ferro")
                .snippet("DEKRA")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dekra)));

        mMap.addMarker(new MarkerOptions()
                .position(TONDELA)
                .title("Centro de Tondela")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(ALCOCHETE)
                .title("Centro de Alcochete")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(BEJA)
                .title("Centro de Beja")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(CASTRO_VERDE)
                .title("Centro de Castro Verde")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        // The title carries an accented É; the matching case label must use the same character,
        // because a String switch compares with equals.
        mMap.addMarker(new MarkerOptions()
                .position(EVORA)
                .title("Centro de Évora")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(MAIA)
                .title("Centro de Maia")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(ESTARREJA)
                .title("Centro de Estarreja")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(CALDAS_DA_RAINHA)
                .title("Centro de Caldas da Rainha")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(ALFENA)
                .title("Centro de Alfena")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        // The title says Amoreira while the variable and target class use Óbidos; the switch keys
        // on this exact title, accents and parentheses included.
        mMap.addMarker(new MarkerOptions()
                .position(OBIDOS)
                .title("Centro de Amoreira (Óbidos)")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        mMap.addMarker(new MarkerOptions()
                .position(RIO_MAIOR)
                .title("Centro de Rio Maior")
                .snippet("MasterTest - Inspeções de Veículos")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mt)));

        // Runs after all markers are added and after the earlier camera move, so the map opens
        // centred on Tondela at zoom 6, a country-scale view in which each zoom step up doubles
        // the scale.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TONDELA, 6));

        // Called on the main thread when the user taps a marker's info window, the bubble showing
        // title and snippet that appears after the marker itself is tapped.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // A String switch compares by hashCode and then equals, so matching is exact and
                // case-sensitive; a title changed in addMarker but not here falls through to
                // default.
                switch(marker.getTitle().toString()) {
                    case "Centro de Tondela":
                        // Each case logs the title under the tag TEST before navigating.
                        Log.d("TEST", marker.getTitle().toString());
                        // Each case starts the activity for its centre with an explicit Intent and
                        // no extras, so the target screen receives nothing from the marker itself.
                        Intent intent = new Intent(MapsActivity_centro.this,CentroTondela.class);
                        startActivity(intent);
                        break;
                    case "Centro de Alcochete":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentA = new Intent(MapsActivity_centro.this,CentroAlcochete.class);
                        startActivity(intentA);
                        break;
                    case "Centro de Beja":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentB = new Intent(MapsActivity_centro.this,CentroBeja.class);
                        startActivity(intentB);
                        break;
                    case "Centro de Castro Verde":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentC = new Intent(MapsActivity_centro.this,CentroCastroVerde.class);
                        startActivity(intentC);
                        break;
                    case "Centro de Évora":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentE = new Intent(MapsActivity_centro.this,CentroEvora.class);
                        startActivity(intentE);
                        break;
                    case "Centro de Maia":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentM = new Intent(MapsActivity_centro.this,CentroMaia.class);
                        startActivity(intentM);
                        break;
                    case "Centro de Estarreja":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentR = new Intent(MapsActivity_centro.this,CentroEstarreja.class);
                        startActivity(intentR);
                        break;
                    case "Centro de Caldas da Rainha":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentD = new Intent(MapsActivity_centro.this,CentroCaldas.class);
                        startActivity(intentD);
                        break;
                    case "Centro de Alfena":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentF = new Intent(MapsActivity_centro.this,CentroAlfena.class);
                        startActivity(intentF);
                        break;
                    // Must match the Amoreira title above character for character, including the
                    // parentheses around Óbidos.
                    case "Centro de Amoreira (Óbidos)":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentO = new Intent(MapsActivity_centro.this,CentroObidos.class);
                        startActivity(intentO);
                        break;
                    case "Centro de Rio Maior":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentRM = new Intent(MapsActivity_centro.this,CentroRioMaior.class);
                        startActivity(intentRM);
                        break;
                    case "Centro de Mafra":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentMF = new Intent(MapsActivity_centro.this,CentroMafra.class);
                        startActivity(intentMF);
                        break;
                    case "Centro de Mem Martins":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentMM = new Intent(MapsActivity_centro.this,CentroMMartins.class);
                        startActivity(intentMM);
                        break;
                    // The ã must be the same character used in the marker title, or this case is
                    // never reached.
                    case "Centro de Fernão Ferro":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentFF = new Intent(MapsActivity_centro.this,CentroFFerro.class);
                        startActivity(intentFF);
                        break;
                    // This title uses "do" rather than "de", unlike the other centres, and the
                    // case label must keep that form.
                    case "Centro do Barreiro":
                        Log.d("TEST", marker.getTitle().toString());
                        Intent intentBA = new Intent(MapsActivity_centro.this,CentroBarreiro.class);
                        startActivity(intentBA);
                        break;
                    // Titles with no matching case are only logged under the tag DEFAULT, and no
                    // screen is opened.
                    default: Log.d("DEFAULT", marker.getTitle().toString());
                }
            }
        });

    }

}
