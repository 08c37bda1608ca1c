/*
 * Checks the logged-in dashboard. Each button starts its own screen, and the bookings one carries
 * the user's credentials as extras. Back from the vehicle grid returns to the dashboard and
 * finishes the grid.
 */
package com.bridarex;

import android.content.Intent;

import com.bridarex.mymt.ListagemMinhasViaturas;
import com.bridarex.mymt.MinhaConta;
import com.bridarex.mymt.MinhasMarcacoes;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserAreaTest extends AppTest {

    @Test
    public void dashboardReachesEachScreenAndTheGridBacksToIt() {
        Map<String, String> u = login();
        MainMymt a = start(MainMymt.class);

        click(a, R.id.btnMinhaConta);
        assertEquals(MinhaConta.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.btnMinhasViaturas);
        assertEquals(ListagemMinhasViaturas.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.btnMinhasMarcacoes);
        Intent marcacoes = next(a);
        assertEquals(MinhasMarcacoes.class.getName(), marcacoes.getComponent().getClassName());
        // The email is the fixed test user's, and the password is the one login returned.
        assertEquals("ana@example.com", marcacoes.getStringExtra("email"));
        assertEquals(u.get("password"), marcacoes.getStringExtra("password"));
        // the bookings screen opens with those extras
        start(MinhasMarcacoes.class, marcacoes);

        ListagemMinhasViaturas grid = start(ListagemMinhasViaturas.class);
        // Back is called directly; the grid is expected to start MainMymt itself as well as
        // finish.
        grid.onBackPressed();
        assertEquals(MainMymt.class.getName(), next(grid).getComponent().getClassName());
        assertTrue(grid.isFinishing());
    }
}
