/*
 * One question as read from the questions table; the texts are still encoded as the server sent
 * them, and the first answer is the correct one.
 */
package com.telradex.testbank.session;

import java.util.ArrayList;

/**
 * Holds one row of the questions table. Fields with only a setter, such as itemSetID, answerTime
 * and dateUpdated, can be set but cannot be read back through this class.
 */
public class Question {
    private int id;
    private int topicID;
    private int itemSetID;
    private int answerTime;
    /**
     * Still encoded as the server sent it; pass it through Decoder.decode before showing it.
     */
    private String qText;
    private ArrayList<String> answers;
    private String rationale;
    private int caseID;
    private String dateUpdated;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopicID() {
        return topicID;
    }

    public void setTopicID(int topicID) {
        this.topicID = topicID;
    }

    public void setItemSetID(int itemSetID) {
        this.itemSetID = itemSetID;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public String getQText() {
        return qText;
    }

    public void setqText(String qText) {
        this.qText = qText;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    /**
     * The list is stored as given, not copied, so later changes made by whoever filled it show up
     * here too.
     */
    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public String getRationale() {
        return rationale;
    }

    public void setRationale(String rationale) {
        this.rationale = rationale;
    }

    public int getCaseID() {
        return caseID;
    }

    public void setCaseID(int caseID) {
        this.caseID = caseID;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
}
