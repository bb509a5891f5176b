/*
 * Records one quiz run: an ordered list of question IDs with a position in it, and separate ID
 * lists for the answered, correct, incorrect, skipped and flagged outcomes. It also keeps the
 * per-question times and quick-stat percentages. Every add and remove method acts on the ID at the
 * current index, so callers step through the run with nextQuestion and record outcomes between
 * steps. Question text and answers are not stored here; they are read from a ProductDatabase on
 * demand. The class is Parcelable, so a whole run can travel as an Intent extra, as
 * ResultsActivity relies on both when reading a run and when building retake sessions.
 */
package com.telradex.testbank.session;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telradex.testbank.database.ProductDatabase;

import java.util.ArrayList;

public class Session implements Parcelable {

    /**
     * Position in questions; nextQuestion can move it one past the end.
     */
    private int index;
    private ArrayList<Integer> questions;
    /**
     * Outcome lists hold question IDs and can hold the same ID more than once, since the add
     * methods do not check for duplicates.
     */
    private ArrayList<Integer> questionsAnswered;
    private ArrayList<Integer> questionsCorrect;
    private ArrayList<Integer> questionsIncorrect;
    private ArrayList<Integer> questionsSkipped;
    private ArrayList<Integer> questionsFlagged;

    /**
     * Raw per-question times exactly as passed to addTimeToAverageTime; they are averaged only on
     * demand.
     */
    private ArrayList<Long> averageTimes;
    private ArrayList<Integer> quickStats;

    public Session() {
        index = 0;
        questions = new ArrayList<>();
        questionsAnswered = new ArrayList<>();
        questionsCorrect = new ArrayList<>();
        questionsIncorrect = new ArrayList<>();
        questionsSkipped = new ArrayList<>();
        questionsFlagged = new ArrayList<>();

        averageTimes = new ArrayList<>();
        quickStats = new ArrayList<>();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A null class loader
     * suffices because the lists hold only boxed Integer and Long values.
     */
    protected Session(Parcel in) {
        index = in.readInt();
        questions = in.readArrayList(null);
        questionsAnswered = in.readArrayList(null);
        questionsCorrect = in.readArrayList(null);
        questionsIncorrect = in.readArrayList(null);
        questionsSkipped = in.readArrayList(null);
        questionsFlagged = in.readArrayList(null);
        averageTimes = in.readArrayList(null);
        quickStats = in.readArrayList(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout that Session(Parcel) reads back.
        dest.writeInt(index);
        dest.writeList(questions);
        dest.writeList(questionsAnswered);
        dest.writeList(questionsCorrect);
        dest.writeList(questionsIncorrect);
        dest.writeList(questionsSkipped);
        dest.writeList(questionsFlagged);
        dest.writeList(averageTimes);
        dest.writeList(quickStats);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public int getTotalAmount() {
        return questions.size();
    }

    public void addTimeToAverageTime(long time) {
        averageTimes.add(time);
    }

    /**
     * Sums into an int and returns the truncated mean, and an empty list gives 0. Example: times
     * 1500 and 2600 sum to 4100, and 4100 / 2 gives 2050.
     */
    public long getAverageTime() {
        int total = 0;
        for(int i=0;i<averageTimes.size();i++) {
            total += averageTimes.get(i);
        }
        if(averageTimes.size() == 0) {
            return 0;
        } else {
            return (total / averageTimes.size());
        }

    }

    public void addQuickStats(int percentage) {
        quickStats.add(percentage);
    }

    public ArrayList<Integer> getQuickStats() {
        return quickStats;
    }

    /**
     * Advances first, then reports whether a question remains. Example: with 3 questions, index 2
     * becomes 3 and false is returned; questions.get(3) would then throw, so callers must stop
     * reading the current question here.
     */
    public boolean nextQuestion() {
        index++;
        if(index < questions.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the question at the current index. The cursor is assumed to have a row for that ID and
     * is closed once the row is read.
     * Answer slots that are empty or spelled "null" in any case are dropped, and a "null"
     * rationale becomes an empty string.
     */
    public Question getCurrentQuestion(ProductDatabase database) {
        final int currentID = questions.get(index);
        Cursor c = database.getQuestionBasedOnID(currentID);
        // Moves to the first row of the result; the ID lookup is expected to return exactly that
        // question.
        c.moveToNext();
        Question question = new Question();
        question.setId(c.getInt(c.getColumnIndex("ID")));
        question.setTopicID(c.getInt(c.getColumnIndex("TOPIC_ID")));
        question.setItemSetID(c.getInt(c.getColumnIndex("ITEM_SET_ID")));
        question.setAnswerTime(c.getInt(c.getColumnIndex("ANSWER_TIME")));
        question.setqText(c.getString(c.getColumnIndex("Q_TEXT")));

        // The kept slots are packed in order, so positions can shift. Example: slots A, empty, C
        // give the list [A, C], with C at position 1.
        ArrayList<String> listAnswers = new ArrayList<>();
        String answer1 = c.getString(c.getColumnIndex("ANSWER_1"));
        String answer2 = c.getString(c.getColumnIndex("ANSWER_2"));
        String answer3 = c.getString(c.getColumnIndex("ANSWER_3"));
        String answer4 = c.getString(c.getColumnIndex("ANSWER_4"));
        String answer5 = c.getString(c.getColumnIndex("ANSWER_5"));
        String answer6 = c.getString(c.getColumnIndex("ANSWER_6"));
        String answer7 = c.getString(c.getColumnIndex("ANSWER_7"));
        String answer8 = c.getString(c.getColumnIndex("ANSWER_8"));
        if(!answer1.equals("") && !answer1.toLowerCase().equals("null")) { listAnswers.add(answer1); }
        if(!answer2.equals("") && !answer2.toLowerCase().equals("null")) { listAnswers.add(answer2); }
        if(!answer3.equals("") && !answer3.toLowerCase().equals("null")) { listAnswers.add(answer3); }
        if(!answer4.equals("") && !answer4.toLowerCase().equals("null")) { listAnswers.add(answer4); }
        if(!answer5.equals("") && !answer5.toLowerCase().equals("null")) { listAnswers.add(answer5); }
        if(!answer6.equals("") && !answer6.toLowerCase().equals("null")) { listAnswers.add(answer6); }
        if(!answer7.equals("") && !answer7.toLowerCase().equals("null")) { listAnswers.add(answer7); }
        if(!answer8.equals("") && !answer8.toLowerCase().equals("null")) { listAnswers.add(answer8); }
        question.setAnswers(listAnswers);

        String rationale = c.getString(c.getColumnIndex("RATIONALE"));
        if(rationale.toLowerCase().equals("null")) {
            rationale = "";
            question.setRationale(rationale);
        } else {
            question.setRationale(rationale);
        }

        question.setCaseID(c.getInt(c.getColumnIndex("CASE_ID")));
        question.setDateUpdated(c.getString(c.getColumnIndex("DATE_UPDATED")));
        c.close();
        return question;
    }

    /**
     * Builds a Question for each answered ID in answer order, so duplicates give duplicate
     * entries. As in getCurrentQuestion, empty and "null" answers are dropped and a "null"
     * rationale becomes an empty string.
     */
    public ArrayList<Question> getAllAnsweredQuestions(ProductDatabase database) {
        // Opens and closes one cursor per answered ID, so the cost grows with the number of
        // recorded answers.
        ArrayList<Question> answered = new ArrayList<>();
        for(int i=0;i<questionsAnswered.size();i++) {
            final int currentID = questionsAnswered.get(i);
            Cursor c = database.getQuestionBasedOnID(currentID);
            c.moveToNext();
            Question question = new Question();
            question.setId(c.getInt(c.getColumnIndex("ID")));
            question.setTopicID(c.getInt(c.getColumnIndex("TOPIC_ID")));
            question.setItemSetID(c.getInt(c.getColumnIndex("ITEM_SET_ID")));
            question.setAnswerTime(c.getInt(c.getColumnIndex("ANSWER_TIME")));
            question.setqText(c.getString(c.getColumnIndex("Q_TEXT")));

            ArrayList<String> listAnswers = new ArrayList<>();
            String answer1 = c.getString(c.getColumnIndex("ANSWER_1"));
            String answer2 = c.getString(c.getColumnIndex("ANSWER_2"));
            String answer3 = c.getString(c.getColumnIndex("ANSWER_3"));
            String answer4 = c.getString(c.getColumnIndex("ANSWER_4"));
            String answer5 = c.getString(c.getColumnIndex("ANSWER_5"));
            String answer6 = c.getString(c.getColumnIndex("ANSWER_6"));
            String answer7 = c.getString(c.getColumnIndex("ANSWER_7"));
            String answer8 = c.getString(c.getColumnIndex("ANSWER_8"));
            if(!answer1.equals("") && !answer1.toLowerCase().equals("null")) { listAnswers.add(answer1); }
            if(!answer2.equals("") && !answer2.toLowerCase().equals("null")) { listAnswers.add(answer2); }
            if(!answer3.equals("") && !answer3.toLowerCase().equals("null")) { listAnswers.add(answer3); }
            if(!answer4.equals("") && !answer4.toLowerCase().equals("null")) { listAnswers.add(answer4); }
            if(!answer5.equals("") && !answer5.toLowerCase().equals("null")) { listAnswers.add(answer5); }
            if(!answer6.equals("") && !answer6.toLowerCase().equals("null")) { listAnswers.add(answer6); }
            if(!answer7.equals("") && !answer7.toLowerCase().equals("null")) { listAnswers.add(answer7); }
            if(!answer8.equals("") && !answer8.toLowerCase().equals("null")) { listAnswers.add(answer8); }
            question.setAnswers(listAnswers);
            String rationale = c.getString(c.getColumnIndex("RATIONALE"));
            question.setRationale(rationale.toLowerCase().equals("null") ? "" : rationale);
            question.setCaseID(c.getInt(c.getColumnIndex("CASE_ID")));
            question.setDateUpdated(c.getString(c.getColumnIndex("DATE_UPDATED")));
            c.close();
            answered.add(question);
        }
        return answered;
    }

    /**
     * Stores the given list itself, not a copy, and leaves index and the outcome lists as they
     * are.
     */
    public void setQuestions(ArrayList<Integer> questions) {
        this.questions = questions;
    }

    /**
     * Appends the ID at the current index with no duplicate check; index must lie within
     * questions.
     */
    public void addCurrentQuestionToAnswered() {
        this.questionsAnswered.add(questions.get(index));
    }

    public void addCurrentQuestionToCorrect() {
        this.questionsCorrect.add(questions.get(index));
    }

    public void addCurrentQuestionToIncorrect() {
        this.questionsIncorrect.add(questions.get(index));
    }

    public void addCurrentQuestionToSkipped() {
        this.questionsSkipped.add(questions.get(index));
    }

    public void addCurrentQuestionToFlagged() {
        this.questionsFlagged.add(questions.get(index));
    }

    /**
     * Each of these removes the first entry whose value is the current question ID. It does
     * nothing when the list does not hold that ID.
     */
    public void removeCurrentQuestionFromAnswered() {
        // questions.get returns an Integer, so remove resolves to the remove(Object) overload and
        // deletes by value; unboxing it to int would instead remove by position.
        if(questionsAnswered.contains(questions.get(index))) {
            this.questionsAnswered.remove(questions.get(index));
        }
    }

    public void removeCurrentQuestionFromCorrect() {
        if(questionsCorrect.contains(questions.get(index))) {
            this.questionsCorrect.remove(questions.get(index));
        }
    }

    public void removeCurrentQuestionFromIncorrect() {
        if(questionsIncorrect.contains(questions.get(index))) {
            this.questionsIncorrect.remove(questions.get(index));
        }
    }

    public void removeCurrentQuestionFromSkipped() {
        if(questionsSkipped.contains(questions.get(index))) {
            this.questionsSkipped.remove(questions.get(index));
        }
    }

    public void removeCurrentQuestionFromFlagged() {
        if(questionsFlagged.contains(questions.get(index))) {
            this.questionsFlagged.remove(questions.get(index));
        }
    }

    /**
     * These getters return the live lists, so changes made through them alter this session.
     */
    public ArrayList<Integer> getQuestions() {
        return questions;
    }

    public ArrayList<Integer> getQuestionsAnswered() {
        return questionsAnswered;
    }

    public ArrayList<Integer> getQuestionsCorrect() {
        return questionsCorrect;
    }

    public ArrayList<Integer> getQuestionsIncorrect() {
        return questionsIncorrect;
    }

    public ArrayList<Integer> getQuestionsSkipped() {
        return questionsSkipped;
    }

    public ArrayList<Integer> getQuestionsFlagged() {
        return questionsFlagged;
    }
}
