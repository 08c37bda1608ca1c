/*
 * Drives the four image buttons of MainActivity with raw touch events and checks which screen each
 * one starts. The first test pairs each button id with its pressed drawable and, by the same
 * index, with the screen class it should open. The second test checks two things: moves inside a
 * press still end in exactly one launch, and a cancelled press adds none.
 */
package com.bridarex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bridarex.centros.MapsActivity_centro;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Sends a new event at (1, 1) with zero down and event times, so it lands inside the view
     * without a real gesture behind it.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void eachButtonShowsItsOnImageThenOpensItsScreen() {
        MainActivity a = start(MainActivity.class);
        int[][] buttons = {
                {R.id.btncentrosMastertest, R.drawable.centroson},
                {R.id.btninspeccaoMastertest, R.drawable.inspeccoeson},
                {R.id.btnmymtMastertest, R.drawable.mymton},
                {R.id.btnhomeMastertest, R.drawable.masterteston}};
        Class<?>[] screens = {MapsActivity_centro.class, MainInspeccoes.class, MymtLogin.class, mastertest.class};
        for (int i = 0; i < buttons.length; i++) {
            ImageView b = (ImageView) a.findViewById(buttons[i][0]);
            touch(b, MotionEvent.ACTION_DOWN);
            // The pressed drawable must already be showing on ACTION_DOWN, before the finger
            // lifts.
            assertEquals(buttons[i][1], shadowOf(b.getDrawable()).getCreatedFromResId());
            touch(b, MotionEvent.ACTION_UP);
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }

    @Test
    public void aMovedTapOpensOneScreenAndACancelNone() {
        MainActivity a = start(MainActivity.class);
        for (int id : new int[]{R.id.btncentrosMastertest, R.id.btninspeccaoMastertest, R.id.btnmymtMastertest, R.id.btnhomeMastertest}) {
            View b = a.findViewById(id);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) touch(b, action);
            // The first press, with two moves before its lift, must yield one started screen. The
            // second press ends in ACTION_CANCEL, so the following next is expected to find
            // nothing.
            assertNotNull(next(a));
            assertNull(next(a));
        }
    }
}
