/*
 * One subject with its topics, their summed question counts, the mean of their percentages (-1
 * when none was answered) and whether it is selected; subjects sort by subject number.
 */
package com.telradex.testbank.subject_topic;

import java.util.ArrayList;

/**
 * When sorted, for example with Collections.sort, subjects order by subjectNumber ascending. Two
 * subjects with equal numbers compare as 0, whatever their names or ids.
 */
public class SubjectModel implements Comparable<SubjectModel> {
    /**
     * The totals and percentCorrect are public and filled in by the caller from the topics; this
     * class does not compute them.
     */
    public int totalQuestions;
    public int totalAnswered;
    public int percentCorrect;
    /**
     * Starts as an empty list, so getTopicModels returns null only if setTopicModels was given
     * null.
     */
    public ArrayList<TopicModel> topicModels = new ArrayList<>();

    private int id;
    private int subjectNumber;
    private String longName;
    private String shortName;
    private int level;
    private boolean selected;

    @Override
    public int compareTo(SubjectModel subjectModel) {
        // Integer.compare avoids the overflow that subtracting two large numbers could cause.
        return Integer.compare(subjectNumber, subjectModel.subjectNumber);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubjectNumber(int subjectNumber) {
        this.subjectNumber = subjectNumber;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TopicModel> getTopicModels() {
        return topicModels;
    }

    public void setTopicModels(ArrayList<TopicModel> topicModels) {
        this.topicModels = topicModels;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
