package com.bridarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.UserFunctions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

import server.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the server stand-in, which the app's host reaches through
 * the JVM's proxy settings. AsyncTasks run in place, so idle() finishes a screen's work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new ServerStandIn();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @org.junit.After
    public void stopServer() {
        server.stop();
    }

    /** A user on the server, logged in on the device as MymtLogin would store it. */
    protected Map<String, String> login() {
        Map<String, String> u = server.addUser("Ana Silva", "ana@example.com", "segredo");
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(u.get("nome"), u.get("email"),
                u.get("telefone"), u.get("nif"), u.get("morada"), u.get("cod_postal"), u.get("localidade"),
                u.get("centro_favorito"), u.get("activo"), u.get("password"));
        return u;
    }

    protected static boolean loggedIn() {
        return new UserFunctions().isUserLoggedIn(RuntimeEnvironment.getApplication());
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /** The screen the activity started last, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
    }
}
