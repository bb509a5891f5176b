package com.telradex.testbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductActivityTest extends AppTestCase {

    @Test
    public void listsOneCardPerProductAndTheDmvCard() {
        ProductActivity activity = Robolectric.setupActivity(ProductActivity.class);
        LinearLayout cards = activity.findViewById(R.id.ll_cards);

        assertEquals(AppManager.getInstance().getAppProducts().length + 1, cards.getChildCount());
        TextView title = cards.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("NCLEX-RN", title.getText().toString());
    }
}
