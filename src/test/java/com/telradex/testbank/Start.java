/*
 * Launches ProductActivity under Robolectric, prints the title and each card's visible text to
 * standard output, and saves a PNG of the whole window. The qualifier gives a 411dp by 1400dp
 * screen, and NATIVE graphics mode makes drawing produce real pixels for the picture.
 */
package com.telradex.testbank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): the server stand-in up, ProductActivity launched under Robolectric, what
 * the screen shows printed and a picture of it saved as target/product-list.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + server.url());
        ProductActivity activity = Robolectric.setupActivity(ProductActivity.class);
        System.out.println("== " + activity.getTitle());

        LinearLayout cards = activity.findViewById(R.id.ll_cards);
        // Each card's text views are gathered depth first into one line, separated by " | ". trim
        // drops only the final space, leaving the last bar.
        for (int i = 0; i < cards.getChildCount(); i++) {
            StringBuilder line = new StringBuilder();
            print(cards.getChildAt(i), line);
            System.out.println(line.toString().trim());
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view covers the whole window, so drawing it into an ARGB_8888 bitmap of its
        // laid-out size captures the full screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must already exist.
        File png = new File("target/product-list.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Only visible TextViews add their text, and Buttons count because they are TextViews. Any
     * ViewGroup is searched through its children in order; other views are skipped.
     */
    private static void print(View view, StringBuilder line) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            line.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i), line);
        }
    }
}
