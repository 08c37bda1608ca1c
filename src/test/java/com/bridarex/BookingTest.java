/*
 * Drives the booking screens under Robolectric against the test server inherited from AppTest:
 * booking while logged in through MainEfectuarMarcacao and ConfirmarMarcacao, booking without
 * login through MainMarcPage and MainMarcPageFinish, the Mail screen, the MinhasMarcacoes list
 * with cancelling, and the tab screen. Helpers seed both the server and the device database (user,
 * book, openMail) and open screens by clicking the same buttons a user would (openBooking,
 * openMyBookings). Other helpers read spinners, rows and toasts back for the asserts. Each test
 * builds its own data, then checks both what the screen shows and what the server recorded. The
 * nested shadow classes are listed only in the tab test's Config.
 */
package com.bridarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridarex.centros.CentroBeja;
import com.bridarex.centros.Mail;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.DatabaseHandlerViaturas;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mymt.ConfirmarMarcacao;
import com.bridarex.mymt.MainEfectuarMarcacao;
import com.bridarex.mymt.MinhasMarcacoes;
import com.bridarex.tab.TabMyMTMarcacoes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {

    /**
     * The centre's reference as the server stores it; asserts compare it with the "centro" field
     * of each stored booking.
     */
    private static final String BEJA = "centro-beja";
    /**
     * The twelve slots a spinner is expected to list, in order, when every hour has room; tests
     * cut it with subList or prepend a prompt rather than restating it.
     */
    private static final List<String> HOURS = Arrays.asList("09:00", "09:30", "10:00", "10:30", "11:00",
            "11:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30");

    /** Let the real TabHost and TabSpec add the tab indicator views (Robolectric's shadows add none). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        /**
         * The TabHost under construction, injected by Robolectric so the constructor below can run
         * on that very object.
         */
        @RealObject private TabHost real;

        /** Runs TabHost's own constructor, which ShadowView's would replace. */
        @Implementation
        protected void __constructor__(Context c, AttributeSet a, int attr, int res) {
            // Invokes the four-argument TabHost constructor reflectively; each ClassParameter type
            // must match that constructor's signature exactly or the lookup fails.
            Shadow.invokeConstructor(TabHost.class, real, ClassParameter.from(Context.class, c),
                    ClassParameter.from(AttributeSet.class, a), ClassParameter.from(int.class, attr),
                    ClassParameter.from(int.class, res));
        }
    }

    /**
     * An empty shadow: once it is listed in a Config, no shadow method replaces any TabSpec call,
     * so TabSpec's own code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric's ShadowTabActivity hands out a TabHost of its own, outside the layout. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    /** A tab's screen, started by Robolectric (the real manager's ActivityThread launch fails here). */
    @Implements(LocalActivityManager.class)
    public static class TabContent {
        /**
         * Every activity built by startActivity, in launch order; it is static and survives
         * between tests, so the tab test clears it first and reads the last element as the screen
         * on show.
         */
        static final List<Activity> started = new ArrayList<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // Turns the intent's component class name into an Activity subclass; asSubclass throws
            // ClassCastException if that class is not an activity.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Builds the activity with the same intent so its extras arrive, and drives it through
            // create, start and resume before recording it.
            started.add(Robolectric.buildActivity(c, intent).create().start().resume().get());
            // Returns the window of the activity just added; the tab test compares its decor view
            // with the TabHost's current view.
            return started.get(started.size() - 1).getWindow();
        }
    }

    /** A logged-in user with a phone number and one vehicle on the server. */
    private Map<String, String> user() {
        // addUser returns the user's fields as a mutable map; the phone number is put in
        // afterwards because addUser takes none.
        Map<String, String> u = server.addUser("Ana Silva", "ana@example.com", "segredo");
        u.put("telefone", "912345678");
        // Stores the same user in the device database; keys absent from the map reach addUser as
        // null through Map.get.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(u.get("nome"), u.get("email"),
                u.get("telefone"), u.get("nif"), u.get("morada"), u.get("cod_postal"), u.get("localidade"),
                u.get("centro_favorito"), u.get("activo"), u.get("password"));
        // The plate is given in lower case so that the tests can check that the screens show it
        // upper-cased as AA-11-BB.
        server.addViatura(u.get("email"), "Renault", "Clio", "aa-11-bb");
        return u;
    }

    /** The booking screen as CentroBeja's book button opens it. */
    private static MainEfectuarMarcacao openBooking() {
        // R.id.image is CentroBeja's book button; a user must already be stored through user() or
        // login() for it to lead to the booking screen rather than to a login prompt.
        CentroBeja c = start(CentroBeja.class);
        click(c, R.id.image);
        // next(c) hands over the exact intent the button built, centre extra included.
        return start(MainEfectuarMarcacao.class, next(c));
    }

    /** A booking made straight on the server, for the list screens. */
    private static void book(Map<String, String> u, String data, String hora) throws Exception {
        // Posts the same form fields the app sends, as name–value pairs; cod_viatura is the code
        // of the user's first vehicle on the server, so user() must have run first.
        String[][] f = {{"email", u.get("email")}, {"password", u.get("password")},
                {"tipo_veiculo", "Ligeiro de passageiros"}, {"tipo_inspecao", "Periódica"}, {"data", data},
                {"hora", hora}, {"meio_marcacao", "App Android"}, {"centro", BEJA},
                {"cod_viatura", server.viaturas(u.get("email")).get(0).get("codigo")}};
        List<NameValuePair> p = new ArrayList<>();
        for (String[] kv : f) p.add(new BasicNameValuePair(kv[0], kv[1]));
        // A success value of 1 means the server accepted the booking; any other value fails the
        // test here rather than later in a list assertion.
        assertEquals(1, new JSONParser().getJSONFromUrl(UserFunctions.marcarInspecaoURL(), p).getInt("success"));
    }

    private static List<String> items(Activity a, int spinner) {
        // Reads each adapter item's toString, in order, so the assertion sees the options as the
        // spinner lists them.
        Adapter ad = ((Spinner) a.findViewById(spinner)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) out.add(ad.getItem(i).toString());
        return out;
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Called after setSelection so that work queued by the selection, such as reloading the
        // hours, has run before the next read.
        idle();
    }

    /** The next ten days without Sundays, yyyy-MM-dd. */
    private static List<String> nextDays() {
        // Starts at tomorrow. For example, if today is a Friday, i from 1 to 10 covers Saturday
        // through the Monday after next; the two Sundays are dropped, leaving eight dates.
        // LocalDate.toString gives the ISO yyyy-MM-dd form.
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            if (d.getDayOfWeek() != DayOfWeek.SUNDAY) out.add(d.toString());
        }
        return out;
    }

    private static List<String> dates(Activity a, int spinner) {
        List<String> out = new ArrayList<>();
        // Keeps the last ten characters, the yyyy-MM-dd tail, so any weekday prefix the spinner
        // shows before the date is ignored; an item shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        for (String s : items(a, spinner)) out.add(s.substring(s.length() - 10));
        return out;
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String toast() {
        // Only the latest toast is visible here, so tests call ShadowToast.reset before repeating
        // an action to stop an earlier identical toast from passing the check.
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean shows(View v, String s) {
        // Depth-first search of the view tree for a TextView whose text equals s exactly; it stops
        // at the first match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    /** Each booking row's date, hour, plate and centre name. */
    private static List<String> rows(MinhasMarcacoes a) {
        ListView list = (ListView) a.findViewById(R.id.listaMarc);
        List<String> out = new ArrayList<>();
        // The adapter is null-checked on every pass, so a list without an adapter yields an empty
        // result; each row is built with a null convertView, fresh on every call.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Joins the four fields with single spaces, e.g. "<date> 14:30 AA-11-BB Centro de
            // Beja".
            out.add(((TextView) row.findViewById(R.id.txtMarcacaoData)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtMarcacaoHora)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtMatricula)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtNomeCentro)).getText());
        }
        return out;
    }

    private static MinhasMarcacoes openMyBookings() {
        MainMymt m = start(MainMymt.class);
        click(m, R.id.btnMinhasMarcacoes);
        // The list screen is started with the intent MainMymt's button built, so it gets the same
        // extras.
        return start(MinhasMarcacoes.class, next(m));
    }

    @Test
    public void bookAtCentreWhenLoggedIn() {
        Map<String, String> u = user();
        // A second vehicle, so the plate spinner has to list both, in the order the server returns
        // them.
        server.addViatura(u.get("email"), "Fiat", "Punto", "cc-22-dd");
        // With a capacity of 1, the single booking below fills 09:00 on the date it is made for.
        server.setCapacity(BEJA, "09:00", 1);
        MainEfectuarMarcacao a = openBooking();
        // The contact fields come prefilled from the user stored on the device.
        assertEquals("Ana Silva", text(a, R.id.editText1));
        assertEquals("ana@example.com", text(a, R.id.editText2));
        assertEquals("912345678", text(a, R.id.editText3));
        assertEquals(Arrays.asList("AA-11-BB Renault Clio", "CC-22-DD Fiat Punto"), items(a, R.id.spinnerMatricula));
        List<String> days = nextDays();
        assertEquals(days, dates(a, R.id.spinnerData));
        assertEquals(HOURS, items(a, R.id.spinnerHora));

        // Picks the second date and leaves the first hour and the first plate as the defaults,
        // which the stored booking must then show.
        select(a, R.id.spinnerData, 1);
        click(a, R.id.button4);
        // The server's only booking is checked field by field; the plate arrives upper-cased.
        Map<String, String> m = server.marcacoes().get(0);
        assertEquals(Arrays.asList(BEJA, days.get(1), "09:00", "AA-11-BB", "Ligeiro de passageiros"), Arrays.asList(
                m.get("centro"), m.get("data"), m.get("hora"), m.get("matricula"), m.get("tipo_veiculo")));
        Intent confirm = next(a);
        assertEquals(ConfirmarMarcacao.class.getName(), confirm.getComponent().getClassName());
        assertEquals("Ana Silva", confirm.getStringExtra("nome"));

        // 09:00 is full on that date only
        select(a, R.id.spinnerData, 0);
        assertEquals(HOURS, items(a, R.id.spinnerHora));
        select(a, R.id.spinnerData, 1);
        // subList(1, 12) is the eleven slots after 09:00.
        assertEquals(HOURS.subList(1, HOURS.size()), items(a, R.id.spinnerHora));
    }

    @Test
    public void emptiedNameOrEmailIsRefused() {
        user();
        MainEfectuarMarcacao a = openBooking();
        set(a, R.id.editText1, "");
        click(a, R.id.button4);
        // An empty name gives the same message as an empty email; the reset below stops this toast
        // from satisfying the second check.
        assertEquals("Inserir Nome, Email e Matrícula", toast());
        set(a, R.id.editText1, "Ana Silva");
        set(a, R.id.editText2, "");
        ShadowToast.reset();
        click(a, R.id.button4);
        assertEquals("Inserir Nome, Email e Matrícula", toast());
        // Neither refused click reached the server, and no screen was started.
        assertTrue(server.marcacoes().isEmpty());
        assertNull(next(a));
    }

    @Test
    public void bookingNeedsAVehicleAndAFreeHour() {
        Map<String, String> u = login();
        // At this point the user has no vehicle, since addViatura only runs below, so the click is
        // refused with the name, email and plate message.
        click(openBooking(), R.id.button4);
        assertEquals("Inserir Nome, Email e Matrícula", toast());
        server.addViatura(u.get("email"), "Renault", "Clio", "aa-11-bb");
        // Capacity 0 on all twelve hours; the screen is opened again after this so that it loads
        // the full slots and has no hour to offer.
        for (String h : HOURS) server.setCapacity(BEJA, h, 0);
        MainEfectuarMarcacao a = openBooking();
        click(a, R.id.button4);
        assertEquals("Escolha uma hora", toast());
        assertTrue(server.marcacoes().isEmpty());
        assertNull(next(a));
    }

    @Test
    public void confirmationShowsNameAndBackReturnsToCentre() {
        user();
        MainEfectuarMarcacao a = openBooking();
        click(a, R.id.button4);
        ConfirmarMarcacao c = start(ConfirmarMarcacao.class, next(a));
        assertEquals("Ana Silva", text(c, R.id.textView17));
        // Back on the confirmation screen starts CentroBeja and finishes this screen, instead of
        // returning to the booking form.
        c.onBackPressed();
        assertEquals(CentroBeja.class.getName(), next(c).getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    @Test
    public void bookWithoutLogin() {
        MainMarcPage p = start(MainMarcPage.class);
        select(p, R.id.centros_spinner, 2); // Beja
        // Date position 1 stores nextDays().get(0), as the booking check below shows, so the first
        // date sits at position 1.
        select(p, R.id.data_spinner, 1);
        List<String> hours = new ArrayList<>(HOURS);
        // The hour list starts with the prompt "Escolha uma hora", so the default position 0 picks
        // no hour and Next is refused.
        hours.add(0, "Escolha uma hora");
        assertEquals(hours, items(p, R.id.hora_spinner));
        click(p, R.id.btnNext);
        assertEquals("Escolha uma hora", toast());
        assertNull(next(p));

        // Because of the prompt at position 0, position 2 is HOURS[1], i.e. 09:30.
        select(p, R.id.hora_spinner, 2);
        click(p, R.id.btnNext);
        MainMarcPageFinish f = start(MainMarcPageFinish.class, next(p));
        set(f, R.id.editText1, "Rui Sousa");
        set(f, R.id.editText2, "rui@example.com");
        set(f, R.id.editText3, "961234567");
        set(f, R.id.editText4, "ee-33-ff");
        // The typed lower-case plate must reach the server upper-cased, while the name is stored
        // as typed.
        click(f, R.id.button4);
        Map<String, String> m = server.marcacoes().get(0);
        assertEquals(Arrays.asList(BEJA, nextDays().get(0), "09:30", "EE-33-FF", "Rui Sousa"), Arrays.asList(
                m.get("centro"), m.get("data"), m.get("hora"), m.get("matricula"), m.get("nome")));
        // The server reports one place left at 09:30 once this booking is counted.
        assertEquals(1, server.livres(BEJA, nextDays().get(0), "09:30"));
        Intent done = next(f);
        assertEquals(MainConfirmaSemlogin.class.getName(), done.getComponent().getClassName());
        // Starting the final screen with the intent it was sent only checks that it launches.
        start(MainConfirmaSemlogin.class, done);
    }

    @Test
    public void changingTheCentreReloadsTheHours() {
        // With Beja's 09:00 full, Beja's list lacks it; after switching to Tondela, item 1 (after
        // the prompt) is 09:00 again, so the hours must have been reloaded for the new centre.
        server.setCapacity(BEJA, "09:00", 0);
        MainMarcPage p = start(MainMarcPage.class);
        select(p, R.id.centros_spinner, 2); // Beja
        select(p, R.id.data_spinner, 1);
        select(p, R.id.hora_spinner, 1);
        select(p, R.id.centros_spinner, 0); // Tondela
        assertEquals("09:00", items(p, R.id.hora_spinner).get(1));
    }

    @Test
    public void bookWithoutLoginNeedsNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report no connection before the
        // screen loads anything.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainMarcPage p = start(MainMarcPage.class);
        assertEquals("Falha na ligação à Internet. Ligue os seus dados ou a uma rede Wireless.", toast());
        // The message screen is started with the intent MainMarcPage sent, then its whole view
        // tree is searched for the same text.
        MainNoNetworkConnection n = start(MainNoNetworkConnection.class, next(p));
        assertTrue(shows(n.getWindow().getDecorView(),
                "Falha na ligação à Internet. Ligue os seus dados ou a uma rede Wireless."));
    }

    @Test
    public void noAnswerFromCapacidadesReturnsToTheCentre() throws Exception {
        MainMarcPage p = start(MainMarcPage.class);
        select(p, R.id.centros_spinner, 2); // Beja
        // ServerSocket(0) takes a free port and closes it when the try ends, so http.proxyPort
        // names a port nothing listens on and later requests through the proxy fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        // Choosing a date triggers the hour lookup, which now gets no answer, and the screen sends
        // the user back to CentroBeja.
        select(p, R.id.data_spinner, 1);
        assertEquals(CentroBeja.class.getName(), next(p).getComponent().getClassName());
    }

    @Test
    public void listMyBookings() throws Exception {
        Map<String, String> u = user();
        String day = nextDays().get(0);
        book(u, day, "14:30");
        // The hour "9:00" is sent without a leading zero but is shown as 09:00; the rows come in
        // the asserted order, with the 14:30 booking first.
        book(u, day, "9:00");
        assertEquals(Arrays.asList(day + " 14:30 AA-11-BB Centro de Beja", day + " 09:00 AA-11-BB Centro de Beja"),
                rows(openMyBookings()));
    }

    @Test
    public void cancelABooking() throws Exception {
        Map<String, String> u = user();
        String day = nextDays().get(0);
        book(u, day, "09:00");
        book(u, day, "10:00");
        MinhasMarcacoes a = openMyBookings();
        ListView list = (ListView) a.findViewById(R.id.listaMarc);
        // Clicking row 0, the 09:00 booking, opens a confirmation dialog whose positive button
        // deletes that booking; idle lets the deletion and its toast finish.
        list.performItemClick(null, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Marcação apagada.", toast());
        assertEquals(1, server.marcacoes().size());
        assertEquals("10:00", server.marcacoes().get(0).get("hora"));
        // Cancelling gives the place back, so the server reports two free at 09:00.
        assertEquals(2, server.livres(BEJA, day, "09:00"));
        assertEquals(Arrays.asList(day + " 10:00 AA-11-BB Centro de Beja"),
                rows(start(MinhasMarcacoes.class, next(a))));
    }

    /** Left before its reply, the list closes its dialog; with no reply it says so (it crashed). */
    @Test
    public void myBookingsLeftEarlyOrWithoutServer() throws Exception {
        user();
        MainMymt m = start(MainMymt.class);
        click(m, R.id.btnMinhasMarcacoes);
        // Only create() runs, so the loading dialog is up and no reply has been handled yet.
        ActivityController<MinhasMarcacoes> c = Robolectric.buildActivity(MinhasMarcacoes.class, next(m)).create();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Destroying the activity must dismiss that dialog.
        c.destroy();
        assertFalse(d.isShowing());
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        // The same intent is used again, now with the dead proxy port, so loading fails and the
        // error toast appears.
        start(MinhasMarcacoes.class, c.getIntent());
        assertEquals("Erro de ligação. Tente novamente.", toast());
    }

    /** Mail for Beja, with the user's vehicle stored on the device or none. */
    private static Mail openMail(Map<String, String> u, boolean vehicle) {
        // When vehicle is true, the server's first vehicle is copied into the device vehicle
        // table; with false the table stays empty, leaving the plate spinner empty.
        Map<String, String> v = server.viaturas(u.get("email")).get(0);
        if (vehicle) new DatabaseHandlerViaturas(RuntimeEnvironment.getApplication()).addViatura(v.get("codigo"),
                v.get("cod_cliente"), v.get("marca"), v.get("modelo"), v.get("matricula"), v.get("data_matricula"),
                v.get("intervalo_revisoes"), v.get("tipo_veiculo"), v.get("tipo_combustivel"), v.get("foto"));
        // Mail is started directly, with only the centre extra.
        return start(Mail.class, new Intent(RuntimeEnvironment.getApplication(), Mail.class).putExtra("centro", BEJA));
    }

    @Test
    public void mailSendsOnlyWhatIsCompleteAndConfirmsOnlyWhatTheServerTook() {
        Map<String, String> u = user();
        // With no stored vehicle the plate is missing, so the click is refused.
        click(openMail(u, false), R.id.button4);
        assertEquals("Inserir Nome, Email e Matrícula", toast());
        Mail a = openMail(u, true);
        set(a, R.id.editText1, "");
        ShadowToast.reset();
        click(a, R.id.button4);
        assertEquals("Inserir Nome, Email e Matrícula", toast());
        set(a, R.id.editText1, "Ana Silva");
        server.setCapacity(BEJA, "09:00", 0); // taken since the list was loaded
        click(a, R.id.button4);
        // The spinner still offers 09:00, so this refusal can only come from the server's reply.
        assertEquals("Hora indisponível.", toast());
        for (String h : HOURS) server.setCapacity(BEJA, h, 0);
        // Changing the date reloads the hours, which are now all full, so no hour can be picked.
        select(a, R.id.spinnerData, 1);
        click(a, R.id.button4);
        assertEquals("Escolha uma hora", toast());
        assertTrue(server.marcacoes().isEmpty());
        assertNull(next(a));
    }

    @Test
    @Config(qualifiers = "pt-rPT") // weekdays "seg.", "ter.", ...
    public void mailDateInALocaleWithLongerWeekdays() {
        Mail a = openMail(user(), true);
        assertEquals(HOURS, items(a, R.id.spinnerHora));
        click(a, R.id.button4);
        // The stored date must equal the ISO date, however long the weekday prefix that this
        // locale shows in the spinner.
        assertEquals(nextDays().get(0), server.marcacoes().get(0).get("data"));
    }

    @Test
    public void olderBookingScreenMail() {
        Mail a = openMail(user(), true);
        assertEquals("Ana Silva", text(a, R.id.editText1));
        // Only one plate is listed, because openMail copies only the first vehicle to the device.
        assertEquals(Arrays.asList("AA-11-BB Renault Clio"), items(a, R.id.spinnerMatricula));
        assertEquals(nextDays(), dates(a, R.id.spinnerData));
        assertEquals(HOURS, items(a, R.id.spinnerHora));
        // The booking uses the defaults: first date, first hour and the only plate.
        click(a, R.id.button4);
        Map<String, String> m = server.marcacoes().get(0);
        assertEquals(Arrays.asList(nextDays().get(0), "09:00", "AA-11-BB"),
                Arrays.asList(m.get("data"), m.get("hora"), m.get("matricula")));
        assertEquals(ConfirmarMarcacao.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class, RealTabActivity.class, TabContent.class})
    public void tabScreenShowsMapInspectionsAndDashboard() {
        Map<String, String> u = user();
        // TabContent.started is static, so it is emptied before this screen launches its tab
        // activities.
        TabContent.started.clear();
        TabMyMTMarcacoes t = start(TabMyMTMarcacoes.class, new Intent(RuntimeEnvironment.getApplication(),
                TabMyMTMarcacoes.class).putExtra("email", u.get("email")).putExtra("password", u.get("password")));
        TabHost host = t.getTabHost();
        // Three tab indicators exist, and the screen opens on index 2.
        assertEquals(3, host.getTabWidget().getChildCount());
        assertEquals(2, host.getCurrentTab());
        // The last activity started is the tab on show: MainMymt, which receives the email extra.
        Activity shown = TabContent.started.get(TabContent.started.size() - 1);
        assertTrue(shown instanceof MainMymt);
        assertEquals(u.get("email"), shown.getIntent().getStringExtra("email"));
        // The current tab view is the decor view of the window that TabContent returned.
        assertEquals(shown.getWindow().getDecorView(), host.getCurrentView());
        // Switching to tab 1 launches MainInspeccoes; the first activity started was the map
        // screen.
        host.setCurrentTab(1);
        assertTrue(TabContent.started.get(TabContent.started.size() - 1) instanceof MainInspeccoes);
        assertTrue(TabContent.started.get(0) instanceof MapsActivity_centro);
        assertFalse(t.isFinishing());
    }
}
