/*
 * Pairs a question id with its topic id, with no logic of its own.
 */
package com.telradex.testbank.subject_topic;

public class FlaggedQuestion {
    public int topicId;
    public int questionId;

    public FlaggedQuestion() {

    }
}
