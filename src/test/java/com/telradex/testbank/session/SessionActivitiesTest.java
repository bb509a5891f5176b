/*
 * Runs the question, rationale and results screens of a test session under Robolectric, using
 * downloaded product data. Each screen is built from an intent carrying "productID" and a
 * parcelled Session. The intent each screen starts next is caught, checked and often fed into the
 * next screen. This follows the session's index and its answered, skipped, flagged, correct and
 * incorrect lists from one screen to the next. Quick stats, saving and ranking run as background
 * tasks on the paused executor, so runTasks comes before their results are checked.
 */
package com.telradex.testbank.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.telradex.testbank.AppTestCase;
import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.SettingsManager;
import com.telradex.testbank.asynctask.AsyncTaskQuickStatsSet;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.subject_topic.SubjectTopicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class SessionActivitiesTest extends AppTestCase {
    /**
     * These are the expected backgrounds of answers and the rationale's primary colour: GREEN for
     * the correct answer and RED for a wrong one.
     */
    private static final int GREEN = 0xFF388E3C, RED = 0xFFD32F2F;

    private static Session session(Integer... questionIds) {
        Session session = new Session();
        session.setQuestions(new ArrayList<>(Arrays.asList(questionIds)));
        return session;
    }

    /**
     * setup() takes the activity through create, start and resume, so the screen is fully built
     * when returned.
     */
    private static <T extends Activity> T start(Class<T> type, int productId, Session session) {
        Intent intent = new Intent(context(), type).putExtra("productID", productId).putExtra("session", session);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes the next started intent from the activity's queue, so each call uses up one intent. It
     * fails when that intent is for another class.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String html(Activity activity, int id) {
        // The WebViews are filled through loadDataWithBaseURL, and the last data string passed
        // there is the HTML being shown.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void questionScreenShowsTheQuestionWithItsSettings() {
        download(99999);
        // The answer count and font size are set before the screen is built. The list then holds 3
        // answers, and both the HTML and the answer rows use size 18.
        SettingsManager.getInstance().setAnswerChoiceNumber(context(), "3");
        SettingsManager.getInstance().setFontSize(context(), "18");
        QuestionActivity activity = start(QuestionActivity.class, 99999, session(101, 105));

        assertTrue(html(activity, R.id.wv_html).contains("Which action comes <b>first</b>"));
        assertTrue(html(activity, R.id.wv_html).contains("font-size: 18"));
        ListView answers = activity.findViewById(R.id.lv_answers);
        assertEquals(3, answers.getAdapter().getCount());
        // The first three stored answers are kept, shuffled; the first is the correct one.
        ArrayList<String> shown = new ArrayList<>();
        // The answers are compared as a set because their order is shuffled. The correct one's
        // index is found in the shuffled order further down.
        for (int i = 0; i < 3; i++) shown.add((String) answers.getAdapter().getItem(i));
        assertTrue(shown.containsAll(Arrays.asList("Assess the patient", "Call the family", "Fill in a report")));
        assertEquals(18f, ((TextView) answers.getAdapter().getView(0, null, answers)).getTextSize(), 0.01);

        activity.findViewById(R.id.tbt_flag).performClick();
        assertEquals("Question Flagged", ShadowToast.getTextOfLatestToast());
        ProductDatabase product = ProductCreator.getInstance().getProduct(context(), 99999);
        // Flagging writes the row at once, so the cursor for 101 has a row to move to.
        assertTrue(product.getFlaggedQuestion(101).moveToNext());

        int correct = shown.indexOf("Assess the patient");
        // The click uses the shuffled index of the correct answer. The rationale intent reports
        // correct as true with that same index.
        answers.performItemClick(answers.getChildAt(correct), correct, correct);
        Bundle extras = started(activity, RationaleActivity.class).getExtras();
        assertTrue(extras.getBoolean("correct"));
        assertEquals(correct, extras.getInt("correctIndex"));

        // Skip puts 101 on the skipped list and starts a new question screen with the index moved
        // to 1.
        activity.findViewById(R.id.bt_skip).performClick();
        Session next = started(activity, QuestionActivity.class).getParcelableExtra("session");
        assertEquals(1, next.getIndex());
        assertEquals(Arrays.asList(101), next.getQuestionsSkipped());

        QuestionActivity equation = start(QuestionActivity.class, 99999, next);
        // The second question, 105, shows the equation image.
        assertEquals(View.VISIBLE, equation.findViewById(R.id.iv_equation).getVisibility());


        // Ending with nothing answered goes back to the test bank.
        shadowOf(equation).clickMenuItem(R.id.menu_end_exam);
        // confirm presses the end-exam dialog's positive button. With nothing answered, the next
        // screen is SubjectTopicActivity rather than the results.
        confirm();
        started(equation, SubjectTopicActivity.class);

        // Unflagging a later question takes it off the session's flagged list.
        Session later = session(101, 105);
        // nextQuestion moves to 105, so both flag taps act on it, and skipping the last question
        // opens ResultsActivity.
        later.nextQuestion();
        QuestionActivity flagging = start(QuestionActivity.class, 99999, later);
        flagging.findViewById(R.id.tbt_flag).performClick();
        flagging.findViewById(R.id.tbt_flag).performClick();
        flagging.findViewById(R.id.bt_skip).performClick();
        // Flagging and then unflagging the same question leaves the flagged list empty.
        assertTrue(((Session) started(flagging, ResultsActivity.class).getParcelableExtra("session")).getQuestionsFlagged().isEmpty());
    }

    @Test
    public void caseTextComesBeforeACfaQuestion() {
        download(11367);
        // Question 502 of product 11367 carries case text, which must come before the question's
        // own text in the HTML.
        QuestionActivity activity = start(QuestionActivity.class, 11367, session(502));

        String html = html(activity, R.id.wv_html);
        assertTrue(html.indexOf("<b>Case:</b>") < html.indexOf("what should the analyst do first"));
    }

    @Test
    public void rationaleShowsTheOutcomeAnswersAndQuickStats() {
        download(99999);
        ProductDatabase product = ProductCreator.getInstance().getProduct(context(), 99999);
        // Records question 101 through the quick-stats task, with both lists holding 101, and
        // runTasks finishes it before the rationale screen asks for stats.
        new AsyncTaskQuickStatsSet(context(), product, new ArrayList<>(Arrays.asList(101)), new ArrayList<>(Arrays.asList(101))).execute();
        runTasks();

        Bundle extras = new Bundle();
        extras.putInt("productID", 99999);
        extras.putParcelable("session", session(101));
        extras.putBoolean("correct", false);
        // The answers are in the order shown. With correctIndex 1 and userIndex 0, the user picked
        // "Call the family" and missed "Assess the patient".
        extras.putStringArrayList("answers", new ArrayList<>(Arrays.asList("Call the family", "Assess the patient", "Fill in a report")));
        extras.putInt("correctIndex", 1);
        extras.putInt("userIndex", 0);
        extras.putInt("equationId", -1);
        RationaleActivity activity = Robolectric.buildActivity(RationaleActivity.class,
                new Intent(context(), RationaleActivity.class).putExtras(extras)).setup().get();
        runTasks();

        // A wrong answer titles the screen "Incorrect" and switches the theme, so colorPrimary
        // resolves to RED.
        assertEquals("Incorrect", activity.getTitle().toString());
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(RED, primary.data);
        assertTrue(html(activity, R.id.wv_rationale).contains("The patient is <i>assessed</i>"));
        // A PopupMenu only provides a Menu object for the direct call to onCreateOptionsMenu. The
        // stats fetch it starts needs runTasks before the first item shows 50%.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.bt_next)).getMenu();
        activity.onCreateOptionsMenu(menu);
        runTasks();
        assertEquals("50%", menu.getItem(0).getTitle().toString());

        // An empty fragment added with commitNow follows the activity's lifecycle. It would leave
        // RESUMED if the layout switch paused or recreated the screen.
        Fragment watcher = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(watcher, "watcher").commitNow();
        activity.findViewById(R.id.iv_show_question).performClick();
        // Switching layouts leaves the screen's lifecycle alone.
        assertEquals(Lifecycle.State.RESUMED, watcher.getLifecycle().getCurrentState());
        ViewGroup nest = activity.findViewById(R.id.ll_nest);
        // After the switch, children 3 and 5 of ll_nest are the first two answers. With userIndex
        // 0 and correctIndex 1, the first is RED and the second GREEN.
        View first = nest.getChildAt(3), second = nest.getChildAt(5);
        assertEquals("Call the family", text(first));
        assertEquals(RED, color(first));
        assertEquals(GREEN, color(second));

        // Next on the only question opens results. The false "correct" extra has put 101 on the
        // incorrect list.
        activity.findViewById(R.id.bt_next).performClick();
        Session done = started(activity, ResultsActivity.class).getParcelableExtra("session");
        assertEquals(Arrays.asList(101), done.getQuestionsIncorrect());
    }

    @Test
    public void dmvAnswersShowTheOverlayAndColours() {
        download(201);
        QuestionActivity activity = start(QuestionActivity.class, 201, session(1, 2));
        ListView answers = activity.findViewById(R.id.lv_answers);
        // The correct answer is found by its text because the order is shuffled. wrong = (correct
        // + 1) % 3, so correct 2 gives wrong 0, always another of the three rows.
        int correct = 0;
        while (!"Stop".equals(answers.getAdapter().getItem(correct))) correct++;
        int wrong = (correct + 1) % 3;

        answers.performItemClick(answers.getChildAt(wrong), wrong, wrong);

        // A DMV answer is marked in place rather than opening the rationale. The overlay shows its
        // incorrect part, both rows are coloured, and Skip turns into Next.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay_incorrect).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.overlay_correct).getVisibility());
        assertEquals(GREEN, color(answers.getChildAt(correct)));
        assertEquals(RED, color(answers.getChildAt(wrong)));
        assertEquals("Next", ((Button) activity.findViewById(R.id.bt_skip)).getText().toString());

        // Next carries the answered question on, with 1 on the incorrect list and the index moved
        // to 1.
        activity.findViewById(R.id.bt_skip).performClick();
        Session next = started(activity, QuestionActivity.class).getParcelableExtra("session");
        assertEquals(Arrays.asList(1), next.getQuestionsIncorrect());
        assertEquals(1, next.getIndex());

        // With room for one row, the row laid out is coloured by its own position.
        QuestionActivity second = start(QuestionActivity.class, 201, next);
        ListView rows = second.findViewById(R.id.lv_answers);
        int warning = 0;
        while (!"A warning".equals(rows.getAdapter().getItem(warning))) warning++;
        // Selecting the warning row and laying the list out one pixel tall leaves the warning row
        // as the only child view. Clicking another position must then colour that child by its own
        // position, GREEN as the correct answer.
        rows.setSelection(warning);
        rows.layout(0, 0, rows.getWidth(), 1);
        int other = (warning + 1) % 3;
        // The clicked row is not laid out, so no view is passed with the click.
        rows.performItemClick(null, other, other);
        assertEquals(1, rows.getChildCount());
        assertEquals(GREEN, color(rows.getChildAt(0)));
    }

    @Test
    public void resultsCountTheSessionRecordItAndRank() {
        download(99999);
        ProductDatabase product = ProductCreator.getInstance().getProduct(context(), 99999);
        // Three questions: 101 answered correctly, 102 answered wrongly and 103 skipped. Two 12000
        // ms answer times and a quick-stats value of 80 are added.
        Session session = session(101, 102, 103);
        session.addCurrentQuestionToAnswered();
        session.addCurrentQuestionToCorrect();
        session.nextQuestion();
        session.addCurrentQuestionToAnswered();
        session.addCurrentQuestionToIncorrect();
        session.nextQuestion();
        session.addCurrentQuestionToSkipped();
        session.addTimeToAverageTime(12000);
        session.addTimeToAverageTime(12000);
        session.addQuickStats(80);

        ResultsActivity activity = start(ResultsActivity.class, 99999, session);
        // The percentage is correct over answered, so 1 of 2 gives 50%; the skipped question does
        // not count.
        assertEquals("50%", text(activity.findViewById(R.id.tv_percentage)));
        assertEquals("1 Correct", text(activity.findViewById(R.id.tv_correct)));
        assertEquals("1 Skipped", text(activity.findViewById(R.id.tv_skipped)));
        assertEquals("80%", text(activity.findViewById(R.id.tv_stats_percentage)));
        // Here the average is 18 seconds, but 12 seconds with the timer off below, from the same
        // two 12000 ms entries. So the question-time setting changes how the figure is worked out.
        assertEquals("Average time to answer: 18 seconds", text(activity.findViewById(R.id.tv_average_time)));
        ListView topics = activity.findViewById(R.id.lv_topics);
        // Both answered questions fall under one topic, giving one row with 2 answered.
        assertEquals(1, topics.getAdapter().getCount());
        assertEquals("2 Answered", text(topics.getAdapter().getView(0, null, topics).findViewById(R.id.tv_questions)));
        // The session row is already stored when the screen is built, before any task runs.
        assertTrue(product.getSessionsSaved().moveToNext());

        // runTasks finishes the saving and ranking tasks. After that there are two saved question
        // rows, rank #1, 50% overall, and no rank jump shown.
        runTasks();
        assertEquals(2, product.getSavedQuestions().getCount());
        assertEquals("#1", text(activity.findViewById(R.id.tv_global_ranking)));
        assertEquals("50%", text(activity.findViewById(R.id.tv_correct_overall)));
        assertFalse(activity.findViewById(R.id.tv_ranking_jump).isShown());

        SettingsManager.getInstance().setQuestionTime(context(), "off");
        ResultsActivity again = start(ResultsActivity.class, 99999, session);
        runTasks();
        // A second results screen for the same session shows a rank jump of "-0", a change of zero
        // places.
        assertEquals("-0", text(again.findViewById(R.id.tv_ranking_jump)));
        // With the timer off the mean time to answer shows.
        assertEquals("Average time to answer: 12 seconds", text(again.findViewById(R.id.tv_average_time)));
        // Back from results goes to the test bank tabs and passes the product id.
        again.onBackPressed();
        assertEquals(99999, started(again, SubjectTopicActivity.class).getIntExtra("productID", 0));

        // Retake missed restarts with only the incorrect question, 102. Retake all uses the
        // answered questions 101 and 102, leaving out the skipped 103.
        activity.findViewById(R.id.bt_retake_missed).performClick();
        assertEquals(Arrays.asList(102), ((Session) started(activity, QuestionActivity.class).getParcelableExtra("session")).getQuestions());
        activity.findViewById(R.id.bt_retake_all).performClick();
        assertEquals(Arrays.asList(101, 102), ((Session) started(activity, QuestionActivity.class).getParcelableExtra("session")).getQuestions());
    }
}
