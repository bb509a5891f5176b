/*
 * Holds one ranking row; percent is text and is shown with "%" appended.
 */
package com.telradex.testbank.subject_topic;

public class RankingModel {
    public int rank;
    public String userId;
    public String percent;

    public RankingModel() {
    }
}
