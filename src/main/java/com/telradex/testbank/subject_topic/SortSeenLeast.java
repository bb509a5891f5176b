/*
 * Pairs a question id with how often it was seen; its natural order is ascending, so the least
 * seen come first.
 */
package com.telradex.testbank.subject_topic;

public class SortSeenLeast implements Comparable<SortSeenLeast> {

    private int questionId;
    private int amountSeen;

    public SortSeenLeast() {
    }

    @Override
    public int compareTo(SortSeenLeast sortSeenLeast) {
        if(this.amountSeen > sortSeenLeast.getAmountSeen()) {
            return 1;
        }
        if (this.amountSeen == sortSeenLeast.getAmountSeen()) {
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

    public int getAmountSeen() {
        return amountSeen;
    }

    public void setAmountSeen(int amountSeen) {
        this.amountSeen = amountSeen;
    }
}
