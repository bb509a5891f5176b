/*
 * Robolectric tests that drive the subject and topic screen's five bottom tabs for product 99999,
 * which each test first downloads from the local server that AppTestCase starts and then seeds
 * through ProductDatabase. Each test opens a fresh activity with open(), which also runs the
 * background tasks the screen starts, then clicks views and checks either the text shown or the
 * question list of the session that Start launches. Because open() replaces the controller and
 * activity fields, every helper reads whichever activity was opened last.
 */
package com.telradex.testbank.subject_topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telradex.testbank.AppManager;
import com.telradex.testbank.AppTestCase;
import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.SettingsManager;
import com.telradex.testbank.asynctask.AsyncTaskQuickStatsSet;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.server.TestBankServer;
import com.telradex.testbank.session.Session;
import com.telradex.testbank.subject_topic.fragments.RankingFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class SubjectTopicActivityTest extends AppTestCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ProductDatabase product;
    private ActivityController<SubjectTopicActivity> controller;
    private SubjectTopicActivity activity;

    @Before
    public void downloadProduct() {
        // download runs DownloadIntentService on the test thread, so the product's tables are
        // filled before getProduct opens them.
        download(99999);
        product = ProductCreator.getInstance().getProduct(context(), 99999);
    }

    private void open(int tab) {
        open(99999, tab);
    }

    /**
     * setup() takes the activity through create, start and resume; runTasks then lets the tasks
     * started on create reply before any view is read.
     */
    private void open(int productId, int tab) {
        Intent intent = new Intent(context(), SubjectTopicActivity.class).putExtra("productID", productId);
        controller = Robolectric.buildActivity(SubjectTopicActivity.class, intent).setup();
        activity = controller.get();
        runTasks();
        // The test bank tab is the one shown on open, so it needs no selecting.
        if (tab != R.id.nav_test_bank) select(tab);
    }

    private void select(int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(tab);
        runTasks();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Session startedSession() {
        // getNextStartedActivity consumes the intent it returns, so each call sees only the
        // activity started since the previous one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(99999, intent.getIntExtra("productID", 0));
        return intent.getParcelableExtra("session");
    }

    @Test
    public void testBankShowsCountsAndStartsTheSeenLeastFirst() {
        // The third argument reads as correct (1) or missed (0): topic 10 gets one right of three
        // answers (101 once right, 102 twice wrong), and topic 11 gets 103 missed once.
        product.insertSaveQuestion(101, 10, 1);
        product.insertSaveQuestion(102, 10, 0);
        product.insertSaveQuestion(102, 10, 0);
        product.insertSaveQuestion(103, 11, 0);
        open(R.id.nav_test_bank);

        assertEquals("6", text(R.id.tv_all_questions_total_questions));
        // Four saved answers give "4", so the answered count counts answer rows rather than
        // distinct questions.
        assertEquals("4", text(R.id.tv_all_questions_total_answered));
        AdapterSubjects subjects = (AdapterSubjects) ((ListView) activity.findViewById(R.id.lv_subjects)).getAdapter();
        SubjectModel safeCare = subjects.getItem(0);
        assertEquals("Safe Care", safeCare.getShortName());
        assertEquals("Safety", safeCare.topicModels.get(0).getShortName());
        // 1 of 3 right truncates to 33.
        assertEquals(33, safeCare.topicModels.get(0).percentCorrect);
        assertEquals(0, safeCare.topicModels.get(1).percentCorrect);
        // The subject takes the mean of its topics, the whole the mean of the answered subjects.
        assertEquals(16, safeCare.percentCorrect);
        assertEquals(-1, subjects.getItem(1).percentCorrect);
        assertEquals("16%", text(R.id.tv_all_questions_percent_correct));

        activity.findViewById(R.id.btn_start).performClick();
        // Seen Least puts the unseen 104, 105 and 106 first, then 101 and 103, seen once each, and
        // last 102, seen twice.
        assertEquals(Arrays.asList(104, 105, 106, 101, 103, 102), startedSession().getQuestions());

        // A product the app does not know lists nothing, and Start starts nothing.
        open(1, R.id.nav_test_bank);
        // Turning All Questions off for an empty product leaves nothing selected, and Start then
        // launches no activity.
        activity.findViewById(R.id.ll_all_questions).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missedMostSelectionsAndNothingSelected() {
        product.insertSaveQuestion(101, 10, 0);
        product.insertSaveQuestion(105, 20, 0);
        product.insertSaveQuestion(105, 20, 0);
        open(R.id.nav_test_bank);

        activity.findViewById(R.id.btn_missed_most).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        // 105 was missed twice and 101 once, so Missed Most puts them in that order.
        assertEquals(Arrays.asList(105, 101), startedSession().getQuestions());

        // Turning "All Questions" off with no subject picked selects nothing.
        activity.findViewById(R.id.ll_all_questions).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());

        ListView subjects = activity.findViewById(R.id.lv_subjects);
        subjects.getChildAt(1).findViewById(R.id.ll_subject_card).performClick();
        activity.findViewById(R.id.btn_seen_least).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        // Only the second subject's questions are in play: 106, never seen, comes before 105, seen
        // twice.
        assertEquals(Arrays.asList(106, 105), startedSession().getQuestions());

        // Missed Most over topics with no missed question starts nothing.
        subjects.getChildAt(1).findViewById(R.id.ll_subject_card).performClick();
        ListView safeCareTopics = subjects.getChildAt(0).findViewById(R.id.lv_topics);
        // Selects only the second topic of the first subject, which has no missed answers.
        safeCareTopics.performItemClick(safeCareTopics.getChildAt(1), 1, 1); // Infection Control
        activity.findViewById(R.id.btn_missed_most).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerQuestionsOnTheServerAreOfferedAndUpdated() throws Exception {
        File data = folder.newFolder();
        File file = new File(data, "99999.json");
        // The shared stub file is copied to a temporary folder so the test can rewrite it without
        // changing what other tests read.
        String json = new String(Files.readAllBytes(new File("stubs/server/data/99999.json").toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        TestBankServer updates = TestBankServer.start(0, data);
        // From here the app talks to the second server until the finally block restores the
        // address.
        System.setProperty(AppManager.SERVER_PROPERTY, updates.url());
        try {
            open(R.id.nav_test_bank);
            // No dialog appears because the server has nothing newer than the downloaded product.
            assertEquals(null, ShadowDialog.getLatestDialog());

            // Adds question 107 with a DATE_UPDATED far in the future, so it is newer than any
            // dateUpdated the product keeps.
            Files.write(file.toPath(), json.replace("\"questions\": [\n", "\"questions\": [\n    {\"ID\": \"107\", "
                    + "\"TOPIC_ID\": \"20\", \"ITEM_SET_ID\": \"0\", \"ANSWER_TIME\": \"60\", \"Q_TEXT\": \"New?\", "
                    + "\"ANSWER_1\": \"Yes\", \"ANSWER_2\": \"No\", \"ANSWER_3\": \"\", \"ANSWER_4\": \"\", \"ANSWER_5\": \"\", "
                    + "\"ANSWER_6\": \"\", \"ANSWER_7\": \"\", \"ANSWER_8\": \"\", \"RATIONALE\": \"\", \"CASE_ID\": \"0\", "
                    + "\"DATE_UPDATED\": \"2999-01-01 00:00:00\"},\n").getBytes(StandardCharsets.UTF_8));
            open(R.id.nav_test_bank);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // Pressing Update runs the content update, and runTasks waits for it to store the new
            // question.
            confirm();
            runTasks();

            assertEquals(7, product.getQuestions().getCount());
            open(R.id.nav_test_bank);
            assertEquals("7", text(R.id.tv_all_questions_total_questions));
        } finally {
            updates.stop();
            // The per-test server address goes back into the property, the way startServer set it.
            System.setProperty(AppManager.SERVER_PROPERTY, server.url());
        }
    }

    @Test
    public void flaggedTabListsFlaggedQuestionsByTopic() {
        // 106 is passed 0 and is left out of the two listed questions.
        product.insertFlagQuestion(101, 10, 1);
        product.insertFlagQuestion(105, 20, 1);
        product.insertFlagQuestion(106, 20, 0);
        open(R.id.nav_flagged);

        assertEquals("2 Questions", text(R.id.tv_questions));
        AdapterFlagged flagged = (AdapterFlagged) ((ListView) activity.findViewById(R.id.lv_flagged)).getAdapter();
        // One row per topic: Safety for 101 and the topic holding 105.
        assertEquals(2, flagged.getCount());
        assertEquals("Safety", flagged.getItem(0).title);

        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(Arrays.asList(101, 105), startedSession().getQuestions());
    }

    @Test
    public void rankingTabShowsTheUsersRankAndResetForgetsIt() {
        // Two ids in the first list and one in the second give two right of three, which the
        // ranking shows as 66% (2 / 3 truncated).
        new AsyncTaskQuickStatsSet(context(), product, new java.util.ArrayList<>(Arrays.asList(101, 102)), new java.util.ArrayList<>(Arrays.asList(103))).execute();
        runTasks();
        open(R.id.nav_ranking);

        assertEquals("#1", text(R.id.tv_user_ranking));
        assertEquals(AppManager.getInstance().getUniqueDeviceId(context()), text(R.id.tv_user_id));
        assertEquals("66%", text(R.id.tv_user_percent_correct));
        // The reply lists the user's own entry last, so a count of one means no other user is
        // ranked.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_top_20)).getAdapter().getCount() - 1);

        // A stored rank is set so that the reset has something to clear; once cleared, getRank
        // returns -1.
        product.insertRank(1);
        select(R.id.nav_settings);
        activity.findViewById(R.id.btn_reset_ranking).performClick();
        runTasks();
        assertEquals("Ranking has been reset", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, product.getRank());

        select(R.id.nav_ranking);
        assertTrue(activity.findViewById(R.id.tv_no_ranking).isShown());

        // Recreated, as on rotation, the activity keeps the tab in view.
        activity = controller.recreate().get();
        runTasks();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof RankingFragment);
    }

    @Test
    public void savedTabRetakesASavedExam() {
        open(R.id.nav_saved);
        // Before any session is saved, the tab shows only the empty-state text.
        assertTrue(text(R.id.tv_empty).startsWith("Once you taken practice exams"));

        product.insertSession("Dec 18, 2026", 50, new java.util.ArrayList<>(Arrays.asList(103, 101)));
        open(R.id.nav_saved);
        ListView saved = activity.findViewById(R.id.lv_saved);
        // The row counts the session's question ids: two ids give "2 questions".
        assertEquals("2 questions", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_questions)).getText().toString());
        assertEquals("50%", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_percent)).getText().toString());

        // Retaking keeps the saved order, 103 then 101.
        saved.getChildAt(0).findViewById(R.id.ll_button).performClick();
        assertEquals(Arrays.asList(103, 101), startedSession().getQuestions());
    }

    @Test
    public void settingsAreKeptAndResets() {
        product.insertSaveQuestion(101, 10, 1);
        product.insertFlagQuestion(101, 10, 1);
        open(R.id.nav_settings);
        assertEquals("Version: 1.0", text(R.id.tv_version));
        // With no stored setting, the 4-choices radio starts checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_choices_4)).isChecked());

        activity.findViewById(R.id.rb_choices_1).performClick();
        activity.findViewById(R.id.rb_time_4).performClick();
        activity.findViewById(R.id.rb_font_3).performClick();
        // Each radio stores its value at once: the first choices button maps to "3", the fourth
        // time button to "off" and the third font button to "18".
        assertEquals("3", SettingsManager.getInstance().getAnswerChoiceNumber(context()));
        assertEquals("off", SettingsManager.getInstance().getQuestionTime(context()));
        assertEquals("18", SettingsManager.getInstance().getFontSize(context()));

        // Resetting to defaults stores "all", "30" and "14" and re-checks the matching radios,
        // such as the first font button.
        activity.findViewById(R.id.btn_reset_default).performClick();
        assertEquals("all", SettingsManager.getInstance().getAnswerChoiceNumber(context()));
        assertEquals("30", SettingsManager.getInstance().getQuestionTime(context()));
        assertEquals("14", SettingsManager.getInstance().getFontSize(context()));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_font_1)).isChecked());

        activity.findViewById(R.id.btn_reset_performance_statistics).performClick();
        activity.findViewById(R.id.btn_reset_flagged_questions).performClick();
        // These two resets empty the saved answers and the flagged questions seeded at the start
        // of the test.
        assertEquals(0, product.getSavedQuestions().getCount());
        assertFalse(product.getFlaggedQuestions().moveToNext());
    }
}
