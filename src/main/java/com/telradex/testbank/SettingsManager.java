/*
 * Reads and writes three question settings as strings in the private SharedPreferences file named
 * by PREFERENCES. Each getter returns its default when nothing has been stored yet. Every method
 * opens the preferences through the Context it is given, so the instance keeps no state of its
 * own.
 */
package com.telradex.testbank;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The question settings, kept as text in SharedPreferences; the defaults are the ones the
 * settings screen's reset button writes.
 */
public class SettingsManager {
    private static final String TAG = "SettingsManager";

    private static final String PREFERENCES = "settings";
    private static final String ANSWER_CHOICE_NUMBER = "answer_choice_number";
    private static final String QUESTION_TIME = "question_time";
    private static final String FONT_SIZE = "font_size";

    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) instance = new SettingsManager();
        return instance;
    }

    /** "3", "4", "5" or "all". */
    public String getAnswerChoiceNumber(Context context) {
        // Values are not checked against the listed choices; whatever a setter stored comes back
        // unchanged.
        return preferences(context).getString(ANSWER_CHOICE_NUMBER, "all");
    }

    public void setAnswerChoiceNumber(Context context, String answerChoiceNumber) {
        // apply writes to disk in the background, but a get made straight after already sees the
        // new value, since SharedPreferences updates its in-memory copy at once.
        preferences(context).edit().putString(ANSWER_CHOICE_NUMBER, answerChoiceNumber).apply();
    }

    /** Seconds, "30", "60" or "90", or "off". */
    public String getQuestionTime(Context context) {
        return preferences(context).getString(QUESTION_TIME, "30");
    }

    public void setQuestionTime(Context context, String questionTime) {
        preferences(context).edit().putString(QUESTION_TIME, questionTime).apply();
    }

    /** "14", "16", "18" or "20". */
    public String getFontSize(Context context) {
        return preferences(context).getString(FONT_SIZE, "14");
    }

    public void setFontSize(Context context, String fontSize) {
        preferences(context).edit().putString(FONT_SIZE, fontSize).apply();
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
