/*
 * Pairs a question id with how often it was missed; its natural order puts the most missed first.
 */
package com.telradex.testbank.subject_topic;

public class SortMissedMost implements Comparable<SortMissedMost> {

    private int questionId;
    private int timesMissed;

    public SortMissedMost() {
    }

    @Override
    public int compareTo(SortMissedMost sortMissedMost) {
        if (this.timesMissed < sortMissedMost.getTimesMissed()) {
            return 1;
        }
        if (this.timesMissed == sortMissedMost.getTimesMissed()) {
            return 0;
        }
        return -1;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getTimesMissed() {
        return timesMissed;
    }

    public void setTimesMissed(int timesMissed) {
        this.timesMissed = timesMissed;
    }
}
