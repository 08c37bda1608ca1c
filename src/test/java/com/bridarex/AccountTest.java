/*
 * Drives the account screens against a local server reached through the JVM proxy: login,
 * registration, password recovery, account edit, logout and ContactActivity's login form. Each
 * test types into views, clicks, which also runs the request and idles the main looper, then
 * checks the next started screen, the latest toast, the user DatabaseHandler stored on the device
 * and the server's record. A dead connection is made by pointing http.proxyPort at a port that was
 * just closed. No network is made by clearing the active NetworkInfo.
 */
package com.bridarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.bridarex.library.DatabaseHandler;
import com.bridarex.mymt.MinhaConta;
import com.bridarex.mymt.RecuperarLogin;
import com.bridarex.mymt.RegistarLogin;
import com.bridarex.tab.ContactActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Builds a new DatabaseHandler on each call, so it shows whatever the screens last wrote.
     */
    private static Map<String, String> stored() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    /**
     * Class name of the last activity the screen started, or null if it started none.
     */
    private static String nextName(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Fills a login form (MymtLogin's layout, also ContactActivity's) and presses its button. */
    private static void logIn(Activity a, String email, String pass) {
        type(a, R.id.logemail, email);
        type(a, R.id.logpass, pass);
        click(a, R.id.btnLogin);
    }

    @Test
    public void loginOpensDashboardAndStoresUser() {
        // addUser returns the server's record, whose password field is what the device must store,
        // not the typed "segredo".
        Map<String, String> u = server.addUser("Ana Silva", "ana@example.com", "segredo");
        MymtLogin a = start(MymtLogin.class);
        logIn(a, "ana@example.com", "segredo");
        assertEquals(MainMymt.class.getName(), nextName(a));
        assertEquals("ana@example.com", stored().get("email"));
        assertEquals(u.get("password"), stored().get("password"));
        assertEquals("Ana Silva", stored().get("nome"));
    }

    @Test
    public void loginRefusesWrongPasswordAndAsksForNetwork() throws Exception {
        server.addUser("Ana Silva", "ana@example.com", "segredo");
        MymtLogin a = start(MymtLogin.class);
        logIn(a, "ana@example.com", "errada");
        // A wrong password is reported in the espaco view, not in a toast, and starts no screen.
        assertEquals("Email ou password errados!", text(a, R.id.espaco));
        assertNull(next(a));
        assertFalse(loggedIn());

        // The port is bound and then released when the try block ends, so connections through the
        // proxy to it are refused.
        try (ServerSocket s = new ServerSocket(0)) { // no server answers
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        logIn(a, "ana@example.com", "segredo");
        assertEquals("Erro de ligação. Tente novamente.", ShadowToast.getTextOfLatestToast());
        // ContactActivity meets the same dead proxy and also leaves no user logged in.
        logIn(start(ContactActivity.class), "ana@example.com", "segredo");
        assertFalse(loggedIn());

        // Without an active network the screen shows a different message from the connection
        // error.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn(a, "ana@example.com", "segredo");
        assertEquals("Ative, por favor, uma ligação à internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
    }

    @Test
    public void registerThenLogIn() {
        RegistarLogin r = start(RegistarLogin.class);
        type(r, R.id.editTextNome, "Rui Costa");
        type(r, R.id.editTextEmail, "rui@example.com");
        type(r, R.id.editTextPassword, "chave1");
        type(r, R.id.editText2Password, "chave1");
        type(r, R.id.editTextLocalidade, "Beja");
        click(r, R.id.buttonEnviar);
        assertEquals(MymtLogin.class.getName(), nextName(r));
        Map<String, String> u = server.user("rui@example.com");
        assertEquals("Rui Costa", u.get("nome"));
        assertEquals("Beja", u.get("localidade"));
        // No centre was chosen, so the first entry of centro_favorito_bd is what reaches the
        // server.
        assertEquals(r.getResources().getStringArray(R.array.centro_favorito_bd)[0], u.get("centro_favorito"));

        MymtLogin a = start(MymtLogin.class);
        logIn(a, "rui@example.com", "chave1");
        assertEquals(MainMymt.class.getName(), nextName(a));
    }

    @Test
    public void registerRefusesTakenEmailEmptyNameAndDifferentPasswords() throws Exception {
        server.addUser("Ana Silva", "ana@example.com", "segredo");
        RegistarLogin r = start(RegistarLogin.class);
        type(r, R.id.editTextEmail, "ana@example.com");
        type(r, R.id.editTextPassword, "x");
        type(r, R.id.editText2Password, "x");
        click(r, R.id.buttonEnviar);
        // The empty name is reported before the passwords or the server are checked; the expected
        // text keeps the toast's trailing space.
        assertEquals("Campo Nome é obrigatorio ", ShadowToast.getTextOfLatestToast());

        type(r, R.id.editTextNome, "Outra");
        type(r, R.id.editText2Password, "y");
        click(r, R.id.buttonEnviar);
        // Different passwords are refused on the device, and no screen is started.
        assertEquals("Erro. Verifique a password", ShadowToast.getTextOfLatestToast());
        assertNull(next(r));

        type(r, R.id.editText2Password, "x");
        click(r, R.id.buttonEnviar);
        assertEquals("Email já registado.", ShadowToast.getTextOfLatestToast());
        // The refused registration leaves the existing user's name on the server as it was.
        assertEquals("Ana Silva", server.user("ana@example.com").get("nome"));

        try (ServerSocket s = new ServerSocket(0)) { // no reply: it crashed
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        click(r, R.id.buttonEnviar);
        assertEquals("Erro de ligação. Tente novamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoverPasswordForKnownAndUnknownEmail() {
        server.addUser("Ana Silva", "ana@example.com", "segredo");
        RecuperarLogin r = start(RecuperarLogin.class);
        type(r, R.id.editTextEmail, "ana@example.com");
        click(r, R.id.buttonRecuperar);
        // A known e-mail gets a toast and a return to MymtLogin; an unknown one, below, only gets
        // a toast.
        assertEquals("Foi-lhe enviado um email com os dados.", ShadowToast.getTextOfLatestToast());
        assertEquals(MymtLogin.class.getName(), nextName(r));

        r = start(RecuperarLogin.class);
        type(r, R.id.editTextEmail, "ninguem@example.com");
        click(r, R.id.buttonRecuperar);
        assertEquals("Email não registado.", ShadowToast.getTextOfLatestToast());
    }

    /** Each edit is accepted only if the one before stored the new e-mail and hash. */
    @Test
    public void editAccountWithAndWithoutNewPassword() {
        // login() puts Ana on the server and on the device, so MinhaConta opens with her stored
        // data.
        login();
        MinhaConta c = start(MinhaConta.class);
        assertEquals("Ana Silva", text(c, R.id.editTextNome));
        type(c, R.id.editTextEmail, "ana.nova@example.com");
        type(c, R.id.editTextPhone, "912345678");
        click(c, R.id.buttonAlterar);
        assertEquals(MainMymt.class.getName(), nextName(c));
        assertEquals("912345678", server.user("ana.nova@example.com").get("telefone"));
        // The device now holds the new e-mail, which the next edits send to authenticate.
        assertEquals("ana.nova@example.com", stored().get("email"));

        c = start(MinhaConta.class);
        type(c, R.id.editTextPassword, "nova");
        type(c, R.id.editText2Password, "nova");
        click(c, R.id.buttonAlterar);
        // After a password change the device keeps the server's stored value, so the following
        // edit still authenticates.
        assertEquals(server.user("ana.nova@example.com").get("password"), stored().get("password"));

        c = start(MinhaConta.class);
        type(c, R.id.editTextNome, "Ana Nova");
        // A name-only edit succeeds only if the e-mail and password from the steps before are
        // right.
        click(c, R.id.buttonAlterar);
        assertEquals("Ana Nova", server.user("ana.nova@example.com").get("nome"));

        c = start(MinhaConta.class); // e-mail and password together
        type(c, R.id.editTextEmail, "ana@example.org");
        type(c, R.id.editTextPassword, "outra");
        type(c, R.id.editText2Password, "outra");
        click(c, R.id.buttonAlterar);
        assertEquals("ana@example.org", stored().get("email"));
        assertEquals(server.user("ana@example.org").get("password"), stored().get("password"));

        // With a user stored, MymtLogin forwards to MainMymt and finishes itself.
        MymtLogin a = start(MymtLogin.class); // logged in: straight on to the dashboard
        assertEquals(MainMymt.class.getName(), nextName(a));
        assertTrue(a.isFinishing());
    }

    /** A rejected edit, with or without a new password, keeps the stored user and the form. */
    @Test
    public void rejectedAccountEditKeepsUser() {
        Map<String, String> u = login();
        server.addUser("Rui Costa", "rui@example.com", "chave1");
        MinhaConta c = start(MinhaConta.class);
        type(c, R.id.editTextEmail, "rui@example.com");
        // The first pass changes only the e-mail; the second also sends a new password. The server
        // refuses both.
        for (int i = 0; i < 2; i++) {
            click(c, R.id.buttonAlterar);
            assertEquals("Email já registado.", ShadowToast.getTextOfLatestToast());
            // Stored e-mail and password stay Ana's after each refusal.
            assertEquals(Arrays.asList("ana@example.com", u.get("password")), Arrays.asList(stored().get("email"), stored().get("password")));
            assertNull(next(c));
            assertFalse(c.isFinishing());
            type(c, R.id.editTextPassword, "nova");
            type(c, R.id.editText2Password, "nova");
        }
    }

    @Test
    public void logoutRemovesUserAndUserButtonLeadsToLogin() {
        login();
        MainMymt m = start(MainMymt.class);
        // Logout clears the device user, opens MymtLogin and finishes the dashboard.
        click(m, R.id.btnLogout);
        assertFalse(loggedIn());
        assertEquals(MymtLogin.class.getName(), nextName(m));
        assertTrue(m.isFinishing());

        MainInspeccoes i = start(MainInspeccoes.class);
        // With nobody logged in, the user button of MainInspeccoes also leads to MymtLogin.
        click(i, R.id.btnMymt);
        assertEquals(MymtLogin.class.getName(), nextName(i));
        MymtLogin a = start(MymtLogin.class);
        // Logged out, MymtLogin stays on its form and starts nothing.
        assertNull(next(a));
    }

    @Test
    public void contactActivityLogsIn() {
        Map<String, String> u = server.addUser("Ana Silva", "ana@example.com", "segredo");
        ContactActivity a = start(ContactActivity.class);
        // ContactActivity uses the login layout and reports a wrong password in the same espaco
        // view.
        logIn(a, "ana@example.com", "errada");
        assertEquals("Email ou password errados!", text(a, R.id.espaco));
        logIn(a, "ana@example.com", "segredo");
        assertEquals(MainMymt.class.getName(), nextName(a));
        // A good login from ContactActivity stores the server's password value, as MymtLogin does.
        assertEquals(u.get("password"), stored().get("password"));
    }
}
