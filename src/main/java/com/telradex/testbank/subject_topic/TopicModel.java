/*
 * One topic of a subject with its question counts and percent correct (-1 when nothing was
 * answered) and whether it is selected; topics sort by topic number.
 */
package com.telradex.testbank.subject_topic;

public class TopicModel implements Comparable<TopicModel> {
    public int totalQuestions;
    public int totalAnswered;
    public int percentCorrect;

    private int id;
    private int topicNumber;
    private String longName;
    private String shortName;
    private int subjectID;
    private boolean selected;

    @Override
    public int compareTo(TopicModel topicModel) {
        return Integer.compare(topicNumber, topicModel.topicNumber);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTopicNumber(int topicNumber) {
        this.topicNumber = topicNumber;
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

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
