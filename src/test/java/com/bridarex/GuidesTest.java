/*
 * Checks the inspection guide screens: the MainInspeccoes menu, the checklist and the nine guides
 * it opens, the three information screens with their footer, and some screens that only load a
 * layout. Several checks run twice, before and after login(), because the user button leads to
 * MymtLogin when logged out and to MainMymt when logged in. Each click is checked through the
 * intent it starts.
 */
package com.bridarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TabHost;

import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.inspeccao.acidente;
import com.bridarex.inspeccao.atribuirmatricula;
import com.bridarex.inspeccao.calendario;
import com.bridarex.inspeccao.co2;
import com.bridarex.inspeccao.criancas;
import com.bridarex.inspeccao.gpl;
import com.bridarex.inspeccao.inspeccoeschecklist;
import com.bridarex.inspeccao.inspeccoestipo;
import com.bridarex.inspeccao.ipo;
import com.bridarex.inspeccao.livrete;
import com.bridarex.inspeccao.matricula;
import com.bridarex.inspeccao.tarifario;
import com.bridarex.inspeccao.vidros;
import com.bridarex.menu.main_activity_actions;
import com.bridarex.tab.TabHostMyMT;
import com.bridarex.tab.TabMyMTMenu;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GuidesTest extends AppTest {

    private static String nextScreen(Activity a) {
        // Throws NullPointerException when the click started nothing, which fails the test.
        return next(a).getComponent().getClassName();
    }

    /** Clicks the view and returns the screen it starts. */
    private static String opens(Activity a, int id) {
        click(a, id);
        return nextScreen(a);
    }

    private static boolean shows(View v, String s) {
        // Depth-first search for a TextView whose text equals s exactly; it stops at the first
        // match.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    @Test
    public void inspectionsMenuFlagsAndUserButton() {
        MainInspeccoes m = start(MainInspeccoes.class);
        assertEquals(inspeccoeschecklist.class.getName(), opens(m, R.id.flag1));
        assertEquals(inspeccoestipo.class.getName(), opens(m, R.id.flag2));
        assertEquals(calendario.class.getName(), opens(m, R.id.flag3));
        assertEquals(tarifario.class.getName(), opens(m, R.id.flag4));
        assertEquals(MymtLogin.class.getName(), opens(m, R.id.btnMymt));

        // A fresh MainInspeccoes is started after login, and its user button must now open
        // MainMymt.
        login();
        m = start(MainInspeccoes.class);
        click(m, R.id.btnMymt);
        Intent i = next(m);
        assertEquals(MainMymt.class.getName(), i.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP means that, if MainMymt is already in the task, the screens
        // above it are cleared.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void checklistRowsOpenTheirGuidesShowingTheRowTitle() {
        inspeccoeschecklist c = start(inspeccoeschecklist.class);
        ListView lv = (ListView) c.findViewById(R.id.listV_main);
        ListAdapter ad = lv.getAdapter();
        // In row order: row p must open guides[p].
        Class<?>[] guides = {ipo.class, acidente.class, livrete.class, atribuirmatricula.class, gpl.class,
                criancas.class, co2.class, vidros.class, matricula.class};
        assertEquals(guides.length, ad.getCount());
        for (int p = 0; p < guides.length; p++) {
            View row = ad.getView(p, null, lv);
            // Row numbers are 1-based, so row 0 shows "1".
            assertEquals(String.valueOf(p + 1), ((TextView) row.findViewById(R.id.numero)).getText().toString());
            String title = ((TextView) row.findViewById(R.id.nome)).getText().toString();
            lv.performItemClick(row, p, p);
            Intent i = next(c);
            assertEquals(guides[p].getName(), i.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity g = start((Class<Activity>) guides[p], i);
            // Each guide shows the title of the row that opened it, and its home image leads back
            // to MainInspeccoes.
            assertEquals(title, text(g, R.id.tituloPaginaInsp));
            assertEquals(MainInspeccoes.class.getName(), opens(g, R.id.photohome));
        }
    }

    @Test
    public void typeCalendarAndTariffShowTheirLayoutsAndFooter() {
        Class<?>[] screens = {inspeccoestipo.class, calendario.class, tarifario.class};
        // titles is parallel to screens, and each title is searched for anywhere in that screen's
        // content view.
        String[] titles = {"Tipos de Inspeção", "Calendário", "Tarifário"};
        for (int s = 0; s < screens.length; s++) {
            @SuppressWarnings("unchecked")
            Activity a = start((Class<Activity>) screens[s]);
            assertTrue(shows(a.findViewById(android.R.id.content), titles[s]));
            assertEquals(mastertest.class.getName(), opens(a, R.id.btnMastertest));
            assertEquals(MapsActivity_centro.class.getName(), opens(a, R.id.btnCentros));
            assertEquals(MymtLogin.class.getName(), opens(a, R.id.btnMymt));
            assertEquals(MainInspeccoes.class.getName(), opens(a, R.id.photohome));
        }
        login();
        // Logged in, the same footer button on each screen leads to MainMymt instead.
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = start((Class<Activity>) screen);
            assertEquals(MainMymt.class.getName(), opens(a, R.id.btnMymt));
        }
    }

    @Test
    public void layoutOnlyScreensOpenAndConfirmaSemloginLeadsHomeOrToLogin() {
        TabMyMTMenu t = start(TabMyMTMenu.class);
        // These screens are only checked for starting and holding their layout's main view.
        assertNotNull(t.getTabHost());
        TabHostMyMT h = start(TabHostMyMT.class);
        assertTrue(h.findViewById(android.R.id.tabhost) instanceof TabHost);
        main_activity_actions m = start(main_activity_actions.class);
        assertFalse(m.isFinishing());

        MainConfirmaSemlogin c = start(MainConfirmaSemlogin.class);
        // The action bar is hidden, and the two buttons lead home and to login.
        assertFalse(c.getSupportActionBar().isShowing());
        assertEquals(MainActivity.class.getName(), opens(c, R.id.btnAreaCliente));
        assertEquals(MymtLogin.class.getName(), opens(c, R.id.btnMyDekraMt));
    }
}
