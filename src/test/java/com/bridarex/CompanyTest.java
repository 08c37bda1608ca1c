/*
 * Checks the company screen's buttons for calling, mailing through a chooser and directions, that
 * back leads home and finishes it, and that declining the home screen's exit dialog keeps the app
 * open.
 */
package com.bridarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTest {

    @Test
    public void companyScreenCallsMailsGuidesAndGoesBackHome() {
        mastertest a = start(mastertest.class);

        click(a, R.id.image);
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number must be digits only, optionally preceded by a plus.
        assertTrue(call.getDataString(), call.getDataString().matches("tel:\\+?\\d+"));

        click(a, R.id.image2);
        Intent mail = next(a);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        assertEquals(1, send.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        // With activity checking on, the mail chooser does not resolve, so the screen shows its
        // no-client toast; the check is switched off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.image2);
        assertEquals("Não existe clientes de email instalados.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        click(a, R.id.image3);
        Intent way = next(a);
        assertEquals(Intent.ACTION_VIEW, way.getAction());
        assertTrue(way.getDataString(), way.getDataString().startsWith("http://maps.google.com/maps?daddr="));

        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeBackAsksSairAndNaoKeepsTheAppOpen() {
        MainActivity a = start(MainActivity.class);
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sair", shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog without finishing MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
    }
}
