/*
 * Holds one flag group's title, its displayed count, the selection flag that AdapterFlagged
 * toggles, and the questions it covers.
 */
package com.telradex.testbank.subject_topic;

import java.util.ArrayList;

public class FlagModel {
    public String title;
    public int questions;
    public boolean isSelected;

    public ArrayList<FlaggedQuestion> flaggedQuestions;

    public FlagModel() {
    }
}
