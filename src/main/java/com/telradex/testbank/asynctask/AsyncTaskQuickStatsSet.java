/*
 * On the background thread, stores each correct question and then each incorrect one in the
 * product's saved questions, looking up each question's topic first. It then posts both id lists
 * to the QuickStatsSet page as comma-joined fields.
 */
package com.telradex.testbank.asynctask;

import android.content.Context;
import android.database.Cursor;

import com.telradex.testbank.AppManager;
import com.telradex.testbank.database.ProductDatabase;

import java.util.ArrayList;

/**
 * Records each answered question in the product's saved questions (1 for correct, 0 for
 * incorrect), then sends the answers to the server; the listener gets the server's reply.
 */
public class AsyncTaskQuickStatsSet extends AsyncTaskServer {
    private final String deviceId;
    private final ArrayList<Integer> correct;
    private final ArrayList<Integer> incorrect;

    public AsyncTaskQuickStatsSet(Context context, ProductDatabase product, ArrayList<Integer> correct, ArrayList<Integer> incorrect) {
        super(product);
        // The device id is worked out once, on the thread that builds the task, not later in
        // doInBackground.
        this.deviceId = AppManager.getInstance().getUniqueDeviceId(context);
        // Copies of the lists, so changes the caller makes after starting the task do not reach
        // the background thread.
        this.correct = new ArrayList<>(correct);
        this.incorrect = new ArrayList<>(incorrect);
    }

    @Override
    protected String doInBackground(String... strings) {
        for (int questionId : correct) saveQuestion(questionId, 1);
        for (int questionId : incorrect) saveQuestion(questionId, 0);

        return post("QuickStatsSet", field("userID", deviceId) + field("correct", join(correct)) + field("incorrect", join(incorrect)));
    }

    private void saveQuestion(int questionId, int isCorrect) {
        Cursor c = product.getQuestionBasedOnID(questionId);
        // A null cursor, or an id with no row, is skipped and not saved locally, though the id is
        // still sent to the server in the post.
        if (c == null) return;

        if (c.moveToNext()) {
            product.insertSaveQuestion(questionId, c.getInt(c.getColumnIndex("TOPIC_ID")), isCorrect);
        }
        c.close();
    }

    // e.g. [3, 9] gives "3,9"
    private static String join(ArrayList<Integer> ids) {
        StringBuilder text = new StringBuilder();
        // A comma goes before every id but the first, and an empty list gives an empty string.
        for (int id : ids) text.append(text.length() > 0 ? "," : "").append(id);
        return text.toString();
    }
}
