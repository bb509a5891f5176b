/*
 * Drives ProductActivity under Robolectric against the test server set up by AppTestCase. Each
 * test builds the activity, picks a product card from ll_cards by position, and checks the card's
 * text, background and progress bar after clicks, confirm dialogs and downloads. A download either
 * goes through the service the activity starts (getNextStartedService handed to runService) or
 * straight through download(). Both run synchronously, so the assertions right after them see the
 * finished state. Databases are opened by file name or through ProductCreator to damage or count
 * stored rows.
 */
package com.telradex.testbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.testbank.subject_topic.SubjectTopicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProductActivityTest extends AppTestCase {
    /**
     * Child 0 of ll_cards is the DMV card, which opens DMVActivity when clicked, so the first two
     * product cards sit at positions 1 and 2.
     */
    private static final int NCLEX_RN = 1, NCLEX_PN = 2; // card positions, after the DMV card

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * A downloaded card's ll_background carries a StateListDrawable, while a card that is not
     * downloaded has a plain white ColorDrawable. The class of the drawable is enough to tell the
     * two apart.
     */
    private static boolean isGreen(View card) {
        return card.findViewById(R.id.ll_background).getBackground() instanceof StateListDrawable;
    }

    private static String notificationText() {
        // Reads the notification posted with id 0, which holds both the completed and the failed
        // download messages checked below.
        Notification notification = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void listsOneCardPerProductAndTheDmvCard() {
        ProductActivity activity = Robolectric.setupActivity(ProductActivity.class);
        LinearLayout cards = activity.findViewById(R.id.ll_cards);

        // There is one card per id from getAppProducts plus the DMV card; a white background and
        // "Not downloaded" mark a product with no local data.
        assertEquals(AppManager.getInstance().getAppProducts().length + 1, cards.getChildCount());
        View card = cards.getChildAt(NCLEX_RN);
        assertEquals("NCLEX-RN", text(card, R.id.tv_title));
        assertEquals("Not downloaded", text(card, R.id.tv_subjects));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) card.findViewById(R.id.ll_background).getBackground()).getColor());

        // A downloaded product without the sub-product topic table still gets its card.
        download(99999);
        // Drops subProductTopics from the downloaded database file, then builds a fresh activity
        // so the card is read again from that damaged database.
        SQLiteDatabase database = context().openOrCreateDatabase("database_nclex_rn.db", 0, null);
        database.execSQL("drop table subProductTopics");
        database.close();
        card = ((LinearLayout) Robolectric.setupActivity(ProductActivity.class).findViewById(R.id.ll_cards)).getChildAt(NCLEX_RN);
        assertEquals("2 subjects", text(card, R.id.tv_subjects));
    }

    @Test
    public void downloadFillsTheCardAndTurnsItGreen() {
        ProductActivity activity = Robolectric.setupActivity(ProductActivity.class);
        View card = ((LinearLayout) activity.findViewById(R.id.ll_cards)).getChildAt(NCLEX_RN);

        // Tapping a card that is not downloaded only asks for confirmation; the download service
        // starts and the progress bar shows after confirm().
        card.performClick();
        confirm();
        assertEquals(View.VISIBLE, card.findViewById(R.id.progress_bar).getVisibility());
        // getNextStartedService returns the intent the activity started, and runService handles it
        // at once, so the card is already updated at the next line.
        runService(shadowOf(activity).getNextStartedService());

        assertEquals("2 subjects", text(card, R.id.tv_subjects));
        assertEquals("3 topics", text(card, R.id.tv_topics));
        assertEquals("6 questions", text(card, R.id.tv_questions));
        assertTrue(isGreen(card));
        assertEquals(View.GONE, card.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("Download completed", notificationText());

        // Downloading the same data again keeps one row per sub-product topic.
        download(11367);
        download(11367);
        // getSubProductTopics returns a cursor over the stored rows; a count of 3 after two
        // identical downloads means the second run added no copies.
        assertEquals(3, ProductCreator.getInstance().getProduct(context(), 11367).getSubProductTopics().getCount());
    }

    @Test
    public void failedDownloadLeavesTheCardAsItWas() {
        ProductActivity activity = Robolectric.setupActivity(ProductActivity.class);
        View card = ((LinearLayout) activity.findViewById(R.id.ll_cards)).getChildAt(NCLEX_PN);

        // The server has no data for this product.
        card.performClick();
        confirm();
        // The server has no data for NCLEX_PN, so the card keeps "Not downloaded" and stays
        // enabled for another try.
        runService(shadowOf(activity).getNextStartedService());
        assertEquals("Not downloaded", text(card, R.id.tv_subjects));
        assertTrue(card.isEnabled());

        // The server cannot be reached.
        System.setProperty(AppManager.SERVER_PROPERTY, "http://127.0.0.1:1/");
        // The finally puts the real server URL back even if the click, the dialog or the service
        // throws, so the property never stays on the unreachable port.
        try {
            card.performClick();
            confirm();
            runService(shadowOf(activity).getNextStartedService());
        } finally {
            System.setProperty(AppManager.SERVER_PROPERTY, server.url());
        }
        // The failed connection leaves tv_questions empty, the background not green and the card
        // enabled, and the notification reports the failure.
        assertEquals("", text(card, R.id.tv_questions));
        assertTrue(!isGreen(card) && card.isEnabled());
        assertEquals("Download failed", notificationText());
    }

    @Test
    public void longPressRemovesADownloadedProduct() {
        // Downloading before setupActivity lets the activity find the product's data on its first
        // build, so the card is green at once.
        download(99999);
        ProductActivity activity = Robolectric.setupActivity(ProductActivity.class);
        View card = ((LinearLayout) activity.findViewById(R.id.ll_cards)).getChildAt(NCLEX_RN);
        assertTrue(isGreen(card));

        // performLongClick returns true only when a long-click listener handled the press.
        // Confirming the dialog then deletes the product's data, resets the card and leaves no
        // question rows.
        assertTrue(card.performLongClick());
        confirm();

        assertEquals("Not downloaded", text(card, R.id.tv_subjects));
        assertTrue(!isGreen(card));
        assertEquals(0, ProductCreator.getInstance().getProduct(context(), 99999).getQuestions().getCount());
    }

    @Test
    public void dmvCardListsTheStatesWhichDownload() {
        ProductActivity activity = Robolectric.setupActivity(ProductActivity.class);
        ((LinearLayout) activity.findViewById(R.id.ll_cards)).getChildAt(0).performClick();
        // The DMV card starts DMVActivity instead of downloading, and that intent is handed to
        // buildActivity so DMVActivity gets the same extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DMVActivity.class.getName(), intent.getComponent().getClassName());

        DMVActivity dmv = Robolectric.buildActivity(DMVActivity.class, intent).setup().get();
        LinearLayout cards = dmv.findViewById(R.id.ll_cards);
        // There is one card per state, Alabama first and Wyoming last.
        assertEquals(50, cards.getChildCount());
        assertEquals("Alabama", text(cards.getChildAt(0), R.id.tv_title));
        assertEquals("Wyoming", text(cards.getChildAt(49), R.id.tv_title));

        cards.getChildAt(0).performClick();
        confirm();
        // Once a state downloads, its title gains " DMV" and its question count is filled in.
        runService(shadowOf(dmv).getNextStartedService());
        assertEquals("Alabama DMV", text(cards.getChildAt(0), R.id.tv_title));
        assertEquals("4 questions", text(cards.getChildAt(0), R.id.tv_questions));
    }

    @Test
    public void downloadedProductOpensItsTabsAndBackGoesToProducts() {
        download(99999);
        // The controller is kept so the product screen can be paused and resumed at the end of the
        // test.
        ActivityController<ProductActivity> products = Robolectric.buildActivity(ProductActivity.class).setup();
        ProductActivity activity = products.get();
        ((LinearLayout) activity.findViewById(R.id.ll_cards)).getChildAt(NCLEX_RN).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectTopicActivity.class.getName(), intent.getComponent().getClassName());
        // The card passes the product id as the "productID" extra. The tabs screen is built from
        // this same intent, so it gets that id.
        assertEquals(99999, intent.getIntExtra("productID", 0));

        Activity tabs = Robolectric.buildActivity(SubjectTopicActivity.class, intent).setup().get();
        // runTasks completes the background tasks SubjectTopicActivity starts, so the title and
        // bottom navigation are in place before they are checked.
        runTasks();
        assertEquals("NCLEX-RN TestBank", tabs.getTitle().toString());
        assertTrue(tabs.findViewById(R.id.bottom_nav_view).isShown());

        // Back from the tabs starts ProductActivity with a new intent.
        tabs.onBackPressed();
        assertEquals(ProductActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        // Coming back, the product screen takes taps again.
        products.pause().resume();
        // Masking the window flags with FLAG_NOT_TOUCHABLE gives 0 only when that flag is clear,
        // so the screen accepts taps again; the progress bar is hidden as well.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
