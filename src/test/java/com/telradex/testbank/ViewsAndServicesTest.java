/*
 * Checks three things. Every listed layout inflates, the Firebase messaging service is declared
 * and logs each callback, and MaxHeightScrollView caps its height whether it comes from a layout
 * or is built in code.
 */
package com.telradex.testbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.telradex.testbank.session.QuestionActivity;
import com.telradex.testbank.session.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewsAndServicesTest extends AppTestCase {

    @Test
    public void everyLayoutInflates() throws Exception {
        String[] layouts = {"activity_product", "layout_product_card", "layout_product_card_dmv", "activity_question",
                "layout_answer_button", "layout_divider", "activity_rationale", "activity_rationale_question",
                "activity_results", "layout_results_topic", "activity_subject_topic", "fragment_testbank",
                "layout_subject_topic_action_bar", "layout_subject", "layout_topic", "fragment_flagged", "layout_flagged",
                "fragment_saved", "layout_saved", "fragment_ranking", "layout_ranking", "fragment_settings"};
        // The activity is only created, not set up, then given AppTheme so theme attributes in the
        // layouts resolve.
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        for (String layout : layouts) {
            // Layout ids are read by reflection from the generated R.layout class, so a misspelled
            // or deleted name fails with NoSuchFieldException instead of an assertion.
            int id = R.layout.class.getField(layout).getInt(null);
            // Inflating against a throwaway FrameLayout without attaching lets the root's layout
            // params resolve while nothing is added to a parent.
            View view = LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
            assertTrue(layout, view != null);
        }
    }

    @Test
    public void messagingServiceIsDeclaredAndLogsWhatItReceives() {
        // Queries, inside this package only, the services that handle the messaging event action;
        // only the first match is checked.
        List<ResolveInfo> services = context().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context().getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A Bundle holding only a message id is enough to build the RemoteMessage passed to the
        // callback.
        Bundle message = new Bundle();
        message.putString("google.message_id", "1");
        service.onMessageReceived(new RemoteMessage(message));
        service.onDeletedMessages();

        StringBuilder log = new StringBuilder();
        // The tag is the first 23 characters of the class name. The messages of all three
        // callbacks are joined in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMessagingServ")) log.append(item.msg);
        assertEquals("onCreate: onMessageReceived: onDeletedMessages: ", log.toString());
    }

    @Test
    public void questionAreaStaysWithinItsMaximumHeight() {
        // The question screen reads the product's data, so 99999 is downloaded and a one-question
        // session is passed in.
        download(99999);
        Session session = new Session();
        session.setQuestions(new ArrayList<>(Arrays.asList(101)));
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, new Intent(context(), QuestionActivity.class)
                .putExtra("productID", 99999).putExtra("session", session)).setup().get();

        TextView question = activity.findViewById(R.id.tv_question);
        StringBuilder longText = new StringBuilder();
        // 200 lines make the text far taller than any cap, so the measured height shows the limit
        // rather than the content.
        for (int i = 0; i < 200; i++) longText.append("A long question line ").append(i).append('\n');
        question.setText(longText);
        // The question text view sits in a container whose parent is the scroll view.
        MaxHeightScrollView scroll = (MaxHeightScrollView) question.getParent().getParent();
        // AT_MOST 5000 would let the view grow to 5000 pixels, so any smaller result comes from
        // the cap.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));

        // The expected cap is 240dp in pixels, 240 times the density, for example 480 at a density
        // of 2.0.
        int maxHeight = (int) (240 * activity.getResources().getDisplayMetrics().density);
        assertEquals(maxHeight, scroll.getMeasuredHeight());

        // Built in code, the view keeps to its default maximum of 200 pixels.
        MaxHeightScrollView plain = new MaxHeightScrollView(activity);
        TextView tall = new TextView(activity);
        tall.setText(longText);
        plain.addView(tall);
        plain.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        assertEquals(200, plain.getMeasuredHeight());
    }
}
