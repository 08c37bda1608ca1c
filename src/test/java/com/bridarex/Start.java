/*
 * Looks up the launch intent from the package manager and loads its activity class by name. It
 * walks the decor view depth first, printing text, and draws the same view into a bitmap of its
 * laid-out size.
 */
package com.bridarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: the server stand-in, then the manifest's launcher screen. Prints the screen's
 * visible text and saves it as target/start.png. Run with: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridarex");
        // The launcher class is known only by name here, so it is loaded reflectively and narrowed
        // to Activity. The launch intent itself is passed, so the screen receives what a real
        // launch would give it.
        Activity a = start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
        View root = a.getWindow().getDecorView();
        System.out.println("Screen " + a.getClass().getName() + ":");
        print(root);
        // The size comes from the laid-out decor view. The NATIVE graphics mode on the class is
        // what lets draw produce real pixels.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void print(View v) {
        // An invisible or gone view is skipped together with its whole subtree, and TextViews with
        // empty text print nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
