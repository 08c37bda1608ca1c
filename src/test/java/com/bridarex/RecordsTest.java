/*
 * Exercises the fuel, service, inspection and rotation screens of one vehicle. Each test seeds
 * records on the test server, opens a list screen with the extras built by extras, and walks
 * through its Add and Editar screens via follow and openRow. It then checks both the server's
 * records and the reopened list. Each hop back to a list uses the intent the form itself started,
 * so the list headers must survive the round trip. The last two tests stop the server and check
 * that every form and list reports a connection error and starts nothing.
 */
package com.bridarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridarex.mymt.ListagemMinhasViaturas;
import com.bridarex.mymt.MinhaViaturaConsumos;
import com.bridarex.mymt.MinhaViaturaConsumosAdd;
import com.bridarex.mymt.MinhaViaturaConsumosEditar;
import com.bridarex.mymt.MinhaViaturaInspeccoes;
import com.bridarex.mymt.MinhaViaturaInspeccoesAdd;
import com.bridarex.mymt.MinhaViaturaInspeccoesEditar;
import com.bridarex.mymt.MinhaViaturaRevisoes;
import com.bridarex.mymt.MinhaViaturaRevisoesAdd;
import com.bridarex.mymt.MinhaViaturaRevisoesEditar;
import com.bridarex.mymt.MinhaViaturaRotacoes;
import com.bridarex.mymt.MinhaViaturaRotacoesAdd;
import com.bridarex.mymt.MinhaViaturaRotacoesEditar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The four record lists of a vehicle and their Add/Editar screens, against the server stand-in. */
public class RecordsTest extends AppTest {

    /**
     * The logged-in user's map; its email and password go into every screen's extras.
     */
    private Map<String, String> user;
    /**
     * Code of the vehicle added before each test; every seeded record and every extras intent uses
     * it.
     */
    private String cod;

    @Before
    public void vehicle() {
        user = login();
        // Each test gets its own login and exactly one vehicle, whose code its records hang off.
        cod = server.addViatura(user.get("email"), "Renault", "Clio", "12-ab-34").get("codigo");
    }

    /** The list screen with the extras MinhaViatura hands it. */
    private <T extends Activity> T list(Class<T> screen) {
        return start(screen, extras(screen));
    }

    /**
     * Rebuilds the extras a list screen receives: the credentials, the vehicle code, the three
     * naming fields, and the next-service and next-inspection values the headers show. The
     * down-server test builds the same intent for ListagemMinhasViaturas too.
     */
    private Intent extras(Class<?> screen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("email", user.get("email"));
        i.putExtra("password", user.get("password"));
        i.putExtra("cod_viatura", cod);
        i.putExtra("marca", "Renault");
        i.putExtra("modelo", "Clio");
        i.putExtra("matricula", "12-ab-34");
        i.putExtra("proxima_rev", "30000");
        i.putExtra("proxima_insp", "2025-03-10");
        return i;
    }

    /** Starts the screen `from` started last, checking it is `screen`. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Checking the class name first makes the test fail at once if a click led elsewhere. The
        // screen is then started from that very intent, extras included.
        Intent i = next(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return start(screen, i);
    }

    private static int rows(Activity a, int list) {
        // Counts adapter rows rather than laid-out children, so rows off screen still count.
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    private static String cell(Activity a, int list, int row, int id) {
        ListView l = (ListView) a.findViewById(list);
        // Builds the row's view straight from the adapter with no recycled view, then reads one
        // TextView in it. The row and the id must exist, or the lookup or cast fails.
        return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T openRow(Activity a, int list, int row, Class<T> editar) {
        ListView l = (ListView) a.findViewById(list);
        ListAdapter ad = l.getAdapter();
        // Passes the row's own view, position and adapter id as a real tap would, so the list's
        // item-click listener gets what it reads. The Editar screen that click starts is then
        // followed.
        l.performItemClick(ad.getView(row, null, l), row, ad.getItemId(row));
        return follow(a, editar);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button queued before the caller checks the server or the toasts.
        idle();
    }

    @Test
    public void fuelListAddEditRemove() {
        server.addRecord("consumos", cod, "2024-1-5 ", "600", "45", "70", "cheio");
        server.addRecord("consumos", cod, "2024-2-5 ", "500", "40", "62", "");
        MinhaViaturaConsumos l = list(MinhaViaturaConsumos.class);
        // The plate from the extras is shown upper-cased, after make and model.
        assertEquals("Renault Clio 12-AB-34", text(l, R.id.tituloPagina));
        assertEquals(2, rows(l, R.id.listaCons));
        // The consumption cell is litres per 100 km of that record alone: 45 / 600 × 100 = 7.50,
        // and for row 1, 40 / 500 × 100 = 8.00.
        assertEquals("7.50", cell(l, R.id.listaCons, 0, R.id.txtConsumoKms));
        assertEquals("8.00", cell(l, R.id.listaCons, 1, R.id.txtConsumoKms));
        assertEquals("45", cell(l, R.id.listaCons, 0, R.id.txtConsumoLitros));

        click(l, R.id.adicionarConsumo);
        MinhaViaturaConsumosAdd add = follow(l, MinhaViaturaConsumosAdd.class);
        type(add, R.id.editTextdata, "2024-3-1 ");
        type(add, R.id.editTextkms, "800");
        type(add, R.id.editTextlitros, "52");
        type(add, R.id.editTextvalor, "80");
        click(add, R.id.consumoAdd);
        List<Map<String, String>> recs = server.records("consumos", cod);
        // The new record is appended, making three with it last; the typed date, trailing space
        // included, is stored unchanged.
        assertEquals(3, recs.size());
        assertEquals("2024-3-1 |800|52|80", recs.get(2).get("data") + "|" + recs.get(2).get("km") + "|"
                + recs.get(2).get("litros") + "|" + recs.get(2).get("valor"));
        l = follow(add, MinhaViaturaConsumos.class);
        // The new row shows 52 / 800 × 100 = 6.50.
        assertEquals("6.50", cell(l, R.id.listaCons, 2, R.id.txtConsumoKms));

        MinhaViaturaConsumosEditar ed = openRow(l, R.id.listaCons, 0, MinhaViaturaConsumosEditar.class);
        assertEquals("45", text(ed, R.id.editTextlitros));
        type(ed, R.id.editTextlitros, "48");
        click(ed, R.id.consumoEdit);
        assertEquals("48", server.records("consumos", cod).get(0).get("litros"));
        l = follow(ed, MinhaViaturaConsumos.class);
        // After the edit, row 0 gives 48 / 600 × 100 = 8.00.
        assertEquals("8.00", cell(l, R.id.listaCons, 0, R.id.txtConsumoKms));

        // Row 1 is the 500 km record. Once it is removed, index 1 of the two records left holds
        // the 800 km one, as checked at the end.
        ed = openRow(l, R.id.listaCons, 1, MinhaViaturaConsumosEditar.class);
        click(ed, R.id.removerCons);
        confirm();
        assertEquals("Consumo removido.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.records("consumos", cod).size());
        l = follow(ed, MinhaViaturaConsumos.class);
        assertEquals(2, rows(l, R.id.listaCons));
        assertEquals("800", server.records("consumos", cod).get(1).get("km"));
    }

    @Test
    public void servicesListAddEditRemove() {
        server.addRecord("revisoes", cod, "2024-1-5 ", "15000", "200", "oleo");
        MinhaViaturaRevisoes l = list(MinhaViaturaRevisoes.class);
        // The header is the proxima_rev extra with " Kms" appended. The test expects it to read
        // the same after every trip through Add and Editar, so those screens must hand the extra
        // back to the list they start.
        assertEquals("30000 Kms", text(l, R.id.txtProximaKms));
        assertEquals("15000", cell(l, R.id.listaRev, 0, R.id.txtRevisaoKms));

        click(l, R.id.adicionarrevisao);
        MinhaViaturaRevisoesAdd add = follow(l, MinhaViaturaRevisoesAdd.class);
        type(add, R.id.editTextkms, "29000");
        type(add, R.id.editTextvalor, "250");
        click(add, R.id.revisaoAdd);
        assertEquals("250", server.records("revisoes", cod).get(1).get("valor"));
        l = follow(add, MinhaViaturaRevisoes.class);
        assertEquals("30000 Kms", text(l, R.id.txtProximaKms));
        assertEquals("29000", cell(l, R.id.listaRev, 1, R.id.txtRevisaoKms));

        MinhaViaturaRevisoesEditar ed = openRow(l, R.id.listaRev, 0, MinhaViaturaRevisoesEditar.class);
        type(ed, R.id.editTextvalor, "210");
        click(ed, R.id.revisaoEdit);
        assertEquals("210", server.records("revisoes", cod).get(0).get("valor"));
        l = follow(ed, MinhaViaturaRevisoes.class);
        assertEquals("30000 Kms", text(l, R.id.txtProximaKms));
        assertEquals("210", cell(l, R.id.listaRev, 0, R.id.txtRevisaoEuros));

        ed = openRow(l, R.id.listaRev, 1, MinhaViaturaRevisoesEditar.class);
        click(ed, R.id.removerRev);
        confirm();
        assertEquals(1, server.records("revisoes", cod).size());
        l = follow(ed, MinhaViaturaRevisoes.class);
        assertEquals("30000 Kms", text(l, R.id.txtProximaKms));
        assertEquals(1, rows(l, R.id.listaRev));
    }

    @Test
    public void inspectionsListAddEditRemove() {
        server.addRecord("inspecoes", cod, "2024-3-1 ", "40000", "sem falhas");
        MinhaViaturaInspeccoes l = list(MinhaViaturaInspeccoes.class);
        // The next-inspection header shows the proxima_insp extra as given, and must stay
        // unchanged by every later add, edit and remove.
        assertEquals("2025-03-10", text(l, R.id.txtDataProxima));
        assertEquals("sem falhas", cell(l, R.id.listaInsp, 0, R.id.txtAnotacaoInsp));

        click(l, R.id.adicionarinspecao);
        MinhaViaturaInspeccoesAdd add = follow(l, MinhaViaturaInspeccoesAdd.class);
        type(add, R.id.editTextkms, "52000");
        type(add, R.id.editTextanotacao, "pneus");
        click(add, R.id.inspecaoAdd);
        assertEquals("pneus", server.records("inspecoes", cod).get(1).get("anotacao"));
        l = follow(add, MinhaViaturaInspeccoes.class);
        assertEquals("2025-03-10", text(l, R.id.txtDataProxima));
        assertEquals("52000", cell(l, R.id.listaInsp, 1, R.id.txtKmInsp));

        MinhaViaturaInspeccoesEditar ed = openRow(l, R.id.listaInsp, 0, MinhaViaturaInspeccoesEditar.class);
        type(ed, R.id.editTextanotacao, "luzes");
        click(ed, R.id.inspecaoEdit);
        assertEquals("luzes", server.records("inspecoes", cod).get(0).get("anotacao"));
        l = follow(ed, MinhaViaturaInspeccoes.class);
        assertEquals("2025-03-10", text(l, R.id.txtDataProxima));
        assertEquals("luzes", cell(l, R.id.listaInsp, 0, R.id.txtAnotacaoInsp));

        ed = openRow(l, R.id.listaInsp, 1, MinhaViaturaInspeccoesEditar.class);
        click(ed, R.id.removerInsp);
        confirm();
        assertEquals(1, server.records("inspecoes", cod).size());
        l = follow(ed, MinhaViaturaInspeccoes.class);
        assertEquals("2025-03-10", text(l, R.id.txtDataProxima));
        assertEquals(1, rows(l, R.id.listaInsp));
    }

    @Test
    public void rotationsListAddEditRemove() {
        server.addRecord("rotacao", cod, "2024-1-5 ", "20000", "");
        MinhaViaturaRotacoes l = list(MinhaViaturaRotacoes.class);
        assertEquals("20000", cell(l, R.id.listaRot, 0, R.id.txtRotacaoKms));

        click(l, R.id.adicionarotacao);
        MinhaViaturaRotacoesAdd add = follow(l, MinhaViaturaRotacoesAdd.class);
        type(add, R.id.editTextkms, "");
        // With the km field empty, the required-field check shows its toast, opens no screen and
        // leaves the server's single record alone, so the same form can be filled in and sent
        // again.
        click(add, R.id.rotacaoAdd);
        assertEquals("Campo Kms é obrigatorio ", ShadowToast.getTextOfLatestToast());
        assertNull(next(add));
        assertEquals(1, server.records("rotacao", cod).size());
        type(add, R.id.editTextkms, "30000");
        click(add, R.id.rotacaoAdd);
        assertEquals("30000", server.records("rotacao", cod).get(1).get("km"));
        l = follow(add, MinhaViaturaRotacoes.class);
        assertEquals("30000", cell(l, R.id.listaRot, 1, R.id.txtRotacaoKms));

        MinhaViaturaRotacoesEditar ed = openRow(l, R.id.listaRot, 0, MinhaViaturaRotacoesEditar.class);
        type(ed, R.id.editTextkms, "21000");
        click(ed, R.id.rotacaoEdit);
        assertEquals("21000", server.records("rotacao", cod).get(0).get("km"));
        l = follow(ed, MinhaViaturaRotacoes.class);
        assertEquals("21000", cell(l, R.id.listaRot, 0, R.id.txtRotacaoKms));

        ed = openRow(l, R.id.listaRot, 1, MinhaViaturaRotacoesEditar.class);
        click(ed, R.id.removerRot);
        confirm();
        assertEquals(1, server.records("rotacao", cod).size());
        l = follow(ed, MinhaViaturaRotacoes.class);
        assertEquals(1, rows(l, R.id.listaRot));
    }

    @Test
    public void savesAndRemovalsSayWhenTheServerIsDown() {
        // One record of each kind lets both Editar screens be opened from row 0 while the server
        // still answers.
        server.addRecord("rotacao", cod, "2024-1-5 ", "20000", "");
        server.addRecord("consumos", cod, "2024-1-5 ", "600", "45", "70", "");
        MinhaViaturaRotacoes r = list(MinhaViaturaRotacoes.class);
        MinhaViaturaConsumos c = list(MinhaViaturaConsumos.class);
        click(r, R.id.adicionarotacao);
        Activity ra = follow(r, MinhaViaturaRotacoesAdd.class);
        Activity re = openRow(r, R.id.listaRot, 0, MinhaViaturaRotacoesEditar.class);
        click(c, R.id.adicionarConsumo);
        Activity ca = follow(c, MinhaViaturaConsumosAdd.class);
        Activity ce = openRow(c, R.id.listaCons, 0, MinhaViaturaConsumosEditar.class);
        type(ra, R.id.editTextkms, "30000");
        type(ca, R.id.editTextkms, "800");
        type(ca, R.id.editTextlitros, "52");
        // Pairs each form with the tap to make on it; each editor appears twice, once to save and
        // once to remove.
        Activity[] forms = {ra, re, re, ca, ce, ce};
        int[] taps = {R.id.rotacaoAdd, R.id.rotacaoEdit, R.id.removerRot, R.id.consumoAdd, R.id.consumoEdit, R.id.removerCons};
        // The server is stopped only after all six forms are open and their required fields
        // filled, so each tap reaches the server call itself.
        server.stop();
        for (int i = 0; i < taps.length; i++) {
            click(forms[i], taps[i]);
            // Indices 2 and 5 are the remove taps, which first raise a confirmation dialog that
            // must be accepted.
            if (i % 3 == 2) confirm();
            assertEquals("Erro de ligação. Tente novamente.", ShadowToast.getTextOfLatestToast());
            // A failed request must leave the form in place, with no screen started.
            assertNull(next(forms[i]));
        }
    }

    @Test
    public void listsSayWhenTheServerIsDownAndEndTheirRequestWithTheScreen() {
        Class<?>[] lists = {MinhaViaturaConsumos.class, MinhaViaturaRotacoes.class, MinhaViaturaRevisoes.class,
                MinhaViaturaInspeccoes.class, ListagemMinhasViaturas.class};
        // Replaces Robolectric's AsyncTask executor with one that drops every task, so each list's
        // loading dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the request never answers
        for (Class<?> l : lists) {
            // setup runs create, start and resume, so the screen has begun its request and shown
            // its dialog.
            ActivityController<?> a = Robolectric.buildActivity(l.asSubclass(Activity.class), extras(l)).setup();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            // Destroying the screen must dismiss the dialog; the class name labels which list
            // failed.
            a.destroy();
            assertFalse(l.getName(), d.isShowing());
        }
        // Tasks now run inline when submitted, so with the server stopped each list reports its
        // error during start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.stop();
        for (Class<?> l : lists) {
            start(l.asSubclass(Activity.class), extras(l));
            assertEquals("Erro de ligação. Tente novamente.", ShadowToast.getTextOfLatestToast());
        }
    }
}
