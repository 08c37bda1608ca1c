/*
 * Checks the centre screens against the test server's centre list: the map's markers and footer
 * buttons, the MainCentros list rows, the offline case, row taps through SingleItemView, and each
 * centre screen's call, mail, directions and book buttons. A centre's screen class is found
 * through two string-array resources paired by index in screenOf, references in centro_favorito_bd
 * and class names in centro_activity. centros() fetches the JSON that the list is compared with,
 * so the expected values come from that data rather than being written out.
 */
package com.bridarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.View;

import com.bridarex.centros.CentroBeja;
import com.bridarex.centros.JSONfunctions;
import com.bridarex.centros.MainCentros;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.centros.SingleItemView;
import com.bridarex.mymt.MainEfectuarMarcacao;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CentresTest extends AppTest {

    private static List<String> array(int id) {
        // Arrays.asList gives a fixed-size list backed by the resource array.
        return Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(id));
    }

    /** The centre's screen, as the parallel arrays centro_favorito_bd and centro_activity pair them. */
    private static String screenOf(String referencia) {
        // indexOf returns -1 for a reference that is not in the array, and get(-1) then throws
        // IndexOutOfBoundsException, so an unmapped centre fails the test.
        return array(R.array.centro_activity).get(array(R.array.centro_favorito_bd).indexOf(referencia));
    }

    private static JSONArray centros() throws Exception {
        // The "centros" key holds one object per centre, in the list's row order.
        return JSONfunctions.getJSONfromURL("http://api.centros.example/api/get_centros_teste.php")
                .getJSONArray("centros");
    }

    private static String started(Activity a) {
        // Throws NullPointerException when nothing was started, which fails the test.
        return next(a).getComponent().getClassName();
    }

    /** The list row views, as the ListView would draw them. */
    private static View row(MainCentros a, int i) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        // A null convertView makes the adapter build a fresh row on every call.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void mapPlacesTheMarkersAndEachInfoWindowOpensItsCentre() {
        MapsActivity_centro a = start(MapsActivity_centro.class);
        // A one-element array lets the anonymous callback store the map; idle then lets
        // getMapAsync deliver it.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    public void onMapReady(GoogleMap m) { map[0] = m; }
                });
        idle();
        assertEquals(15, map[0].getMarkers().size());
        Map<String, String> opened = new HashMap<String, String>();
        for (Marker m : map[0].getMarkers()) {
            // Fires the info-window listener for each marker and records the screen it started,
            // keyed by the marker's title.
            map[0].getOnInfoWindowClickListener().onInfoWindowClick(m);
            opened.put(m.getTitle(), started(a));
        }
        assertEquals(CentroBeja.class.getName(), opened.get("Centro de Beja"));
        // The set of screens reached equals the set in centro_activity, so every centre screen is
        // reached by some marker and no other screen is.
        assertEquals(new HashSet<String>(array(R.array.centro_activity)), new HashSet<String>(opened.values()));

        click(a, R.id.btnLista);
        assertEquals(MainCentros.class.getName(), started(a));
        // footer and screens are parallel arrays: button i must start screens[i].
        int[] footer = {R.id.btnMastertest, R.id.btnMymt, R.id.btnInspeccoes, R.id.photohome};
        Class<?>[] screens = {mastertest.class, MymtLogin.class, MainInspeccoes.class, MainActivity.class};
        for (int i = 0; i < footer.length; i++) {
            click(a, footer[i]);
            assertEquals(screens[i].getName(), started(a));
        }
    }

    @Test
    public void listShowsEveryCentreOfTheServer() throws Exception {
        MainCentros a = start(MainCentros.class);
        JSONArray centros = centros();
        ListAdapter adapter = ((ListView) a.findViewById(R.id.listview)).getAdapter();
        assertEquals(15, centros.length());
        assertEquals(centros.length(), adapter.getCount());
        // Pairs of a JSON field and the name of the row view showing it; ids are resolved by name
        // at run time with getIdentifier.
        String[][] fields = {{"titulo", "rank"}, {"horario_semana", "country"}, {"horario_sabado", "population"},
                {"morada", "morada"}, {"tel", "telefone"}, {"fax", "fax"}, {"cod_postal", "cod_postal"},
                {"localidade", "localidade"}, {"email", "email"}};
        Set<Integer> badges = new HashSet<Integer>();
        for (int i = 0; i < centros.length(); i++) {
            JSONObject c = centros.getJSONObject(i);
            View row = row(a, i);
            for (String[] f : fields) {
                int id = a.getResources().getIdentifier(f[1], "id", a.getPackageName());
                assertEquals(c.getString(f[0]), ((android.widget.TextView) row.findViewById(id)).getText().toString());
            }
            // A categoria_b of "1" gives the label; any other value leaves the text empty.
            assertEquals(c.getString("categoria_b").equals("1") ? "Centro de Categoria B" : "",
                    ((android.widget.TextView) row.findViewById(R.id.categoria)).getText().toString());
            // Records the drawable resource each badge was created from; fifteen distinct ids
            // means each centre has its own badge.
            badges.add(shadowOf(((ImageView) row.findViewById(R.id.url_bola)).getDrawable()).getCreatedFromResId());
            // Idled so the row's picture is set before its bitmap is read.
            idle();
            BitmapDrawable picture = (BitmapDrawable) ((ImageView) row.findViewById(R.id.flag)).getDrawable();
            assertEquals(160, picture.getBitmap().getWidth()); // stubs/server/data/centro.png
        }
        assertEquals(15, badges.size());
        // row 1 is "Centro de Alcochete", referencia centro-alcochete
        assertEquals(R.drawable.centro_alcochete_bola, shadowOf(((ImageView) row(a, 1)
                .findViewById(R.id.url_bola)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listWithoutNetworkSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainCentros a = start(MainCentros.class);
        // Without a network the list shows a toast and finishes instead of loading.
        assertEquals("Sem ligação à Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachRowOpensItsCentreThroughSingleItemView() throws Exception {
        MainCentros a = start(MainCentros.class);
        JSONArray centros = centros();
        for (int i = 0; i < centros.length(); i++) {
            // A tap starts SingleItemView with the centre's titulo, and SingleItemView in turn
            // starts the screen that screenOf maps the referencia to.
            row(a, i).performClick();
            Intent tapped = next(a);
            assertEquals(SingleItemView.class.getName(), tapped.getComponent().getClassName());
            assertEquals(centros.getJSONObject(i).getString("titulo"), tapped.getStringExtra("titulo"));
            SingleItemView s = start(SingleItemView.class, tapped);
            assertEquals(screenOf(centros.getJSONObject(i).getString("referencia")), started(s));
        }
    }

    @Test
    public void eachCentreScreenCallsMailsGuidesAndBooks() throws Exception {
        JSONArray centros = centros();
        // Kept so that the second loop, after login, clicks the book button on the same instances.
        Activity[] screens = new Activity[centros.length()];
        for (int i = 0; i < centros.length(); i++) {
            JSONObject c = centros.getJSONObject(i);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screenOf(c.getString("referencia")));
            Activity s = screens[i] = start(cls);

            click(s, R.id.image2);
            Intent call = next(s);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + c.getString("tel"), call.getDataString());

            click(s, R.id.image3);
            Intent mail = next(s);
            assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
            Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(c.getString("email"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            ShadowToast.reset();
            // checkActivities(true) makes startActivity throw when no activity resolves the
            // intent, so the mail chooser fails and the screen shows its toast; it is switched off
            // again so later clicks are recorded.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            click(s, R.id.image3);
            assertEquals("Não existe clientes de email instalados.", ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

            click(s, R.id.image4);
            Intent way = next(s);
            assertEquals(Intent.ACTION_VIEW, way.getAction());
            assertTrue(way.getDataString(), way.getDataString().startsWith("http://maps.google.com/maps?daddr="));

            // Not logged in, the book button opens a dialog whose positive button leads to
            // MymtLogin.
            click(s, R.id.image);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(MymtLogin.class.getName(), started(s));
        }
        // After login, the same button on each screen goes straight to the booking screen, with
        // the centre's referencia as the "centro" extra.
        login();
        for (int i = 0; i < screens.length; i++) {
            click(screens[i], R.id.image);
            Intent booking = next(screens[i]);
            assertEquals(MainEfectuarMarcacao.class.getName(), booking.getComponent().getClassName());
            assertEquals(centros.getJSONObject(i).getString("referencia"), booking.getStringExtra("centro"));
        }
    }
}
