/*
 * Builds the subject and topic list for one product, with per-topic question counts, answered
 * counts and percent correct read from the product database, and starts a question session from
 * the chosen topics. onActivityCreated loads the product named by the intent's productID, then
 * calls setupSubjectsAndTopics to fill the list and checkForContentUpdate to look for new content
 * in the background. onResume attaches the click listeners and onPause removes them. startSession
 * collects question IDs for the chosen topics, orders them by seen least or missed most, and
 * launches QuestionActivity with a Session. The all-questions row, the adapter's click callback
 * and startSession share the allQuestions flag, and the two sort buttons set questionSort.
 */
package com.telradex.testbank.subject_topic.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.asynctask.AsyncTaskContentUpdate;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.session.QuestionActivity;
import com.telradex.testbank.session.Session;
import com.telradex.testbank.subject_topic.AdapterSubjects;
import com.telradex.testbank.subject_topic.Sort;
import com.telradex.testbank.subject_topic.SortMissedMost;
import com.telradex.testbank.subject_topic.SortSeenLeast;
import com.telradex.testbank.subject_topic.SubjectModel;
import com.telradex.testbank.subject_topic.TopicModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class TestBankFragment extends Fragment {
    private static final String TAG = "TestBankFragment";

    private ListView lvSubjects;
    private Button btnSeenLeast, btnMissedMost, btnStart;
    private LinearLayout llAllQuestions;
    private AdapterSubjects subjectAdapters;
    private TextView tvTotalQuestions, tvTotalAnswered, tvPercentCorrect;
    private int productID;
    private ProductDatabase product;
    /**
     * Both tasks are kept in fields so onDestroy can cancel them; taskContentUpdate stays null
     * until the user accepts an update.
     */
    private AsyncTaskContentUpdate taskContentCheck, taskContentUpdate;
    /**
     * When true, startSession takes every topic from the adapter instead of only the selected
     * ones. The all-questions row toggles it, and the adapter's click callback clears it.
     */
    private boolean allQuestions = true;
    /**
     * startSession checks only for SeenLeast; any other value takes the missed-most branch.
     */
    private Sort questionSort = Sort.SeenLeast;
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private Session session;

    /** Constructor */
    public TestBankFragment(){
        // Grouping makes large counts show separators in the device locale, for example 12345
        // shows as 12,345 in an English locale.
        numberFormat.setGroupingUsed(true);
        // One Session is made per fragment and reused; each startSession hands it the newly
        // ordered question list before putting it in the intent.
        session = new Session();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_testbank, container, false);

        lvSubjects      = view.findViewById(R.id.lv_subjects);
        btnSeenLeast    = view.findViewById(R.id.btn_seen_least);
        btnMissedMost   = view.findViewById(R.id.btn_missed_most);
        btnStart        = view.findViewById(R.id.btn_start);
        llAllQuestions  = view.findViewById(R.id.ll_all_questions);
        tvTotalQuestions= view.findViewById(R.id.tv_all_questions_total_questions);
        tvTotalAnswered = view.findViewById(R.id.tv_all_questions_total_answered);
        tvPercentCorrect= view.findViewById(R.id.tv_all_questions_percent_correct);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // now set up the custom actionbar
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setCustomView(R.layout.layout_subject_topic_action_bar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        // If the intent has no productID extra, 0 is used and looked up like any other ID.
        productID = getActivity().getIntent().getIntExtra("productID", 0);

        product = ProductCreator.getInstance().getProduct(getActivity(), productID);
        // Returning early leaves subjectAdapters null and the list empty, which is why onResume
        // also returns when product is null.
        if (product == null){
            Log.w(TAG, "ProductCreator missing product object for productId: "+productID, new NullPointerException());
            return;
        }
        getActivity().setTitle(product.getName()+" TestBank");
        if (allQuestions){
            llAllQuestions.setBackgroundResource(R.drawable.selector_gradient_st_green);
        }

        // The list is built from the current database first; the update check runs afterwards and
        // only offers an update, so it does not change what is shown here.
        setupSubjectsAndTopics();
        checkForContentUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a product the list was never set up, so there is nothing to select or start.
        if (product == null) return;

        // Listeners are set here and cleared in onPause, so clicks are handled only while the
        // fragment is resumed.
        llAllQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning all questions on calls selectAllSubjects(false) on the adapter; turning
                // it off only repaints the row and leaves topic selection to the adapter.
                if (!allQuestions){
                    allQuestions = true;
                    llAllQuestions.setBackgroundResource(R.drawable.selector_gradient_st_green);
                    subjectAdapters.selectAllSubjects(false);
                }else{
                    allQuestions = false;
                    llAllQuestions.setBackgroundColor(getResources().getColor(R.color.colorVeryLightGray));
                }
            }
        });

        btnSeenLeast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionSort = Sort.SeenLeast;
                // The chosen sort button gets the light blue tint and the other gets the original
                // tint back, so only one looks active.
                ViewCompat.setBackgroundTintList(btnSeenLeast, ContextCompat.getColorStateList(getActivity(), R.color.allenSTBlueLight));
                ViewCompat.setBackgroundTintList(btnMissedMost, ContextCompat.getColorStateList(getActivity(), R.color.colorButtonOriginal));
            }
        });

        btnMissedMost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionSort = Sort.MissedMost;
                ViewCompat.setBackgroundTintList(btnMissedMost, ContextCompat.getColorStateList(getActivity(), R.color.allenSTBlueLight));
                ViewCompat.setBackgroundTintList(btnSeenLeast, ContextCompat.getColorStateList(getActivity(), R.color.colorButtonOriginal));
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSession();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The views come from onCreateView, so they exist here even when product was null and no
        // listeners were ever set.
        llAllQuestions.setOnClickListener(null);
        btnSeenLeast.setOnClickListener(null);
        btnMissedMost.setOnClickListener(null);
        btnStart.setOnClickListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) lets a running task be interrupted so it does not report back to a
        // destroyed fragment.
        if (taskContentCheck != null)
            taskContentCheck.cancel(true);
        if (taskContentUpdate != null)
            taskContentUpdate.cancel(true);
    }

    /**
     * For each subject the whole topics cursor is scanned and then rewound, and for each matching
     * topic the sub-product cursor is scanned too, so the work grows with subjects times topics
     * times sub-product rows. It must run after product is set and after onCreateView has found
     * the text views.
     */
    public void setupSubjectsAndTopics(){
        Cursor subjects = product.getSubjects();
        Cursor topics = product.getTopics();
        Cursor subProductTopics = product.getSubProductTopics();
        ArrayList<SubjectModel> subjectModels = new ArrayList<>();
        while(subjects.moveToNext()){

            SubjectModel subjectModel = new SubjectModel();
            // Numeric columns are read as strings and parsed, so a non-numeric value throws
            // NumberFormatException; only TOPIC_NUMBER below catches that and falls back to 0.
            subjectModel.setId(Integer.parseInt(subjects.getString(subjects.getColumnIndex("ID"))));
            subjectModel.setSubjectNumber(Integer.parseInt(subjects.getString(subjects.getColumnIndex("SUBJECT_NUMBER"))));
            subjectModel.setLongName(subjects.getString(subjects.getColumnIndex("LONG_NAME")));
            subjectModel.setShortName(subjects.getString(subjects.getColumnIndex("SHORT_NAME")));
            subjectModel.setLevel(Integer.parseInt(subjects.getString(subjects.getColumnIndex("LEVEL"))));

            ArrayList<TopicModel> topicModels = new ArrayList<>();
            while (topics.moveToNext()){

                TopicModel topicModel = new TopicModel();
                topicModel.setId(Integer.parseInt(topics.getString(topics.getColumnIndex("ID"))));
                try {
                    topicModel.setTopicNumber(Integer.parseInt(topics.getString(topics.getColumnIndex("TOPIC_NUMBER"))));
                }catch (NumberFormatException e){
                    topicModel.setTopicNumber(0);
                }
                topicModel.setLongName(topics.getString(topics.getColumnIndex("LONG_NAME")));
                topicModel.setShortName(topics.getString(topics.getColumnIndex("SHORT_NAME")));
                topicModel.setSubjectID(Integer.parseInt(topics.getString(topics.getColumnIndex("SUBJECT_ID"))));

                // Every topic row is read, but only those whose SUBJECT_ID equals this subject's
                // ID go further.
                if (subjectModel.getId() == topicModel.getSubjectID()) {

                    //check if a topic can be a sub-product
                    if (subProductTopics != null && subProductTopics.getCount() > 0) {
                        boolean exists = false;
                        while (subProductTopics.moveToNext()) {
                            if (Integer.parseInt(subProductTopics.getString(subProductTopics.getColumnIndex("topicID"))) == topicModel.getId()) {
                                exists = true;
                                break;
                            }
                        }
                        // Rewinding lets the next topic scan the sub-product rows from the start
                        // again.
                        subProductTopics.moveToPosition(-1);
                        if (!exists)
                            continue;
                    }

                    //get the total questions for topic
                    Cursor questionsCursor = product.getQuestionsBasedOnTopicID(topicModel.getId());
                    int count = 0;
                    while (questionsCursor.moveToNext()) {
                        count++;
                    }
                    questionsCursor.close();
                    topicModel.totalQuestions = count;

                    if (count > 0) {
                        //no need to add topic without any questions
                        Cursor savedQuestions = product.getSavedQuestionsByTopicId(topicModel.getId());
                        int totalAnsweredCorrect = 0, totalAnsweredQuestions = 0;
                        while (savedQuestions.moveToNext()) {
                            totalAnsweredQuestions++;
                            // Column 3 of a saved question row is read as the correctness flag;
                            // only the value 1 counts as correct.
                            int isCorrect = savedQuestions.getInt(3);
                            if (isCorrect == 1) {
                                totalAnsweredCorrect++;
                            }
                        }
                        savedQuestions.close();
                        if (totalAnsweredQuestions > 0) {
                            topicModel.totalAnswered = totalAnsweredQuestions;
                            double a = totalAnsweredCorrect;
                            double b = totalAnsweredQuestions;
                            // The cast truncates, for example 2 correct of 3 answered gives 66.
                            topicModel.percentCorrect = (int) ((a / b) * 100.0);
                        }else{
                            topicModel.totalAnswered = 0;
                            // -1 marks a topic with no answers, and the subject average below
                            // skips it.
                            topicModel.percentCorrect = -1;
                        }

                        topicModels.add(topicModel);
                    }
                }
            }
            // Rewinding is required because the inner loop moved the topics cursor past its end.
            topics.moveToPosition(-1);

            //only add subjects with topics
            if (topicModels.size() <= 0)
                continue;

            // sort the topic models
            Collections.sort(topicModels);

            subjectModel.setTopicModels(topicModels);

            int totalQuestions = 0;
            int totalAnswered = 0;
            int percentCorrect = 0;

            //get total amount of questions per subject and set
            for (TopicModel topicModel : topicModels)
                totalQuestions += topicModel.totalQuestions;
            subjectModel.totalQuestions = totalQuestions;

            //get total amount of questions answered and set
            for (TopicModel topicModel : topicModels)
                totalAnswered += topicModel.totalAnswered;
            subjectModel.totalAnswered = totalAnswered;

            // The subject percent is the plain mean of the topic percents that have answers, not
            // weighted by question count. (a/(d*100))*100 reduces to a/d, so topics at 66 and 100
            // give 83.
            int c = 0;
            for (TopicModel topicModel : topicModels){
                if (topicModel.percentCorrect > -1) {
                    c++;
                    percentCorrect += topicModel.percentCorrect;
                }
            }
            if (c > 0){
                double a = percentCorrect;
                double b = 100.0;
                double d = c;
                double answer = (a/(d*b))*b;
                percentCorrect = (int)answer;
                subjectModel.percentCorrect = percentCorrect;
            }else{
                // A subject where no topic has answers gets -1, which the overall average below
                // also skips.
                subjectModel.percentCorrect = -1;
            }

            subjectModels.add(subjectModel);
        }
        subjects.close();
        topics.close();
        if (subProductTopics != null) subProductTopics.close();

        // sort the subject models
        Collections.sort(subjectModels);

        int totalQuestions = 0;
        for (int i = 0; i < subjectModels.size(); i++)
            totalQuestions += subjectModels.get(i).totalQuestions;
        // Totals come only from subjects that made it into the list, that is, subjects with at
        // least one topic holding questions.
        tvTotalQuestions.setText(""+numberFormat.format(totalQuestions));

        int totalAnswered = 0;
        for (SubjectModel subjectModel : subjectModels)
            totalAnswered += subjectModel.totalAnswered;
        // When nothing has been answered the text view keeps whatever the layout set.
        if (totalAnswered != 0)
            tvTotalAnswered.setText(""+numberFormat.format(totalAnswered));

        int c = 0, percentCorrect = 0;
        for (SubjectModel subjectModel : subjectModels){
            if (subjectModel.percentCorrect > -1) {
                c++;
                percentCorrect += subjectModel.percentCorrect;
            }
        }
        if (c > 0){
            // Same unweighted mean one level up: subjects at 83 and 50 give 66 overall. If no
            // subject has answers the percent view is left unchanged.
            int value = (int) (((((double) percentCorrect / ((double)c * 100.0))) * 100.0));
            tvPercentCorrect.setText(value+"%");
        }

        // A new adapter is built on each call, so calling this again rebuilds the list and drops
        // any selection.
        subjectAdapters = new AdapterSubjects(getActivity(), subjectModels);
        lvSubjects.setAdapter(subjectAdapters);
        subjectAdapters.setOnClickViewListener(new AdapterSubjects.OnClickView() {
            @Override
            public void onClickView() {
                if (allQuestions){
                    allQuestions = false;
                    // Here the row turns white, while the row's own toggle uses very light gray.
                    llAllQuestions.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                }
            }
        });
    }

    public void checkForContentUpdate(){

        // The false flag makes this the check task. Its result string is parsed as JSON, and a
        // non-empty "questions" array means an update is available.
        taskContentCheck = new AsyncTaskContentUpdate(getActivity(), product, false);
        taskContentCheck.setOnFinishListener(new AsyncTaskContentUpdate.OnFinishedTask() {
            @Override
            public void onFinished(final String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int a = jsonObject.getJSONArray("questions").length();
                    if (a > 0){
                        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE){
                                    // Only the positive button starts the real update: a second
                                    // task with true, a progress dialog, then execute. Later just
                                    // closes the dialog.
                                    taskContentUpdate = new AsyncTaskContentUpdate(getActivity(), product, true);
                                    taskContentUpdate.showDialogBox(product.getName()+" TestBank", "Updating...");
                                    taskContentUpdate.execute();
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The dialog cannot be dismissed by tapping outside or pressing back, so
                        // the user must pick Update or Later.
                        builder.setCancelable(false);
                        builder.setTitle("Update Available");
                        builder.setMessage("A content update is available").setPositiveButton("Update", clickListener).setNegativeButton("Later", clickListener).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskContentCheck.execute();
    }

    /** Start session by getting user's selected topics */
    public void startSession(){
        ArrayList<Integer> myQuestionIDs = new ArrayList<>();
        ArrayList<TopicModel> topicModels;
        // subjectAdapters is built in setupSubjectsAndTopics, so this relies on the product having
        // loaded.
        if (allQuestions)
            topicModels = subjectAdapters.getAllTopics();
        else
            topicModels = subjectAdapters.getAllSelectedTopics();

        Cursor questions = product.getQuestions();
        // Each question row is compared with every chosen topic, and its ID is added for each
        // topic ID it matches.
        while(questions.moveToNext()){
            int topicID = Integer.parseInt(questions.getString(questions.getColumnIndex("TOPIC_ID")));
            int questionID = Integer.parseInt(questions.getString(questions.getColumnIndex("ID")));
            for (int i = 0; i < topicModels.size(); i++){
                if(topicID == topicModels.get(i).getId()){
                    myQuestionIDs.add(questionID);
                }
            }
        }
        questions.close();
        // With no chosen topics, or no questions in them, the user only sees a toast.
        if (myQuestionIDs.size() > 0){
            ArrayList<Integer> sortedList = new ArrayList<>();
            if (questionSort == Sort.SeenLeast) {
                ArrayList<SortSeenLeast> sortSeenLeasts = new ArrayList<>();
                // One saved-questions cursor is rescanned in full for every question and rewound
                // after each scan, so the cost is questions times saved rows.
                Cursor cursor = product.getSavedQuestions();
                for (Integer questionID : myQuestionIDs){
                    SortSeenLeast sortSeenLeast = new SortSeenLeast();
                    sortSeenLeast.setQuestionId(questionID);
                    int amountSeen = 0;
                    // amountSeen counts every saved row for this question, so a question never
                    // answered gets 0.
                    while (cursor.moveToNext()){
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("question_id"))) == questionID) {
                            amountSeen++;
                        }
                    }
                    cursor.moveToPosition(-1); //for later again...
                    sortSeenLeast.setAmountSeen(amountSeen);
                    sortSeenLeasts.add(sortSeenLeast);
                }
                cursor.close();
                // Order comes from SortSeenLeast's compareTo; every chosen question is kept,
                // including ones with 0 views.
                Collections.sort(sortSeenLeasts);
                for (SortSeenLeast sortSeenLeast : sortSeenLeasts)
                    sortedList.add(sortSeenLeast.getQuestionId());
            } else {
                ArrayList<SortMissedMost> sortMissedMosts = new ArrayList<>();
                Cursor cursor = product.getSavedQuestions();
                for (Integer questionID : myQuestionIDs){
                    SortMissedMost sortMissedMost = new SortMissedMost();
                    sortMissedMost.setQuestionId(questionID);
                    int timesMissed = 0;
                    while (cursor.moveToNext()){
                        // A miss is a saved row for this question whose correct column is 0.
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("question_id"))) == questionID &&
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex("correct"))) == 0) {
                            timesMissed++;
                        }
                    }
                    cursor.moveToPosition(-1); //for later again...
                    // Questions never missed are dropped, so this branch can return fewer IDs than
                    // were chosen.
                    if (timesMissed == 0)
                        continue;
                    sortMissedMost.setTimesMissed(timesMissed);
                    sortMissedMosts.add(sortMissedMost);
                }
                cursor.close();
                // Order comes from SortMissedMost's compareTo: the most missed first.
                Collections.sort(sortMissedMosts);
                for (SortMissedMost sortMissedMost : sortMissedMosts)
                    sortedList.add(sortMissedMost.getQuestionId());
            }
            // Missed Most can leave nothing to start when no selected question was missed.
            if (sortedList.isEmpty()) {
                Toast.makeText(getActivity(), "Nothing selected", Toast.LENGTH_SHORT).show();
                return;
            }
            // The session gets only the ordered IDs; productID travels separately so
            // QuestionActivity can open the same product.
            session.setQuestions(sortedList);

            // launch question activity
            Intent intent = new Intent(getActivity(), QuestionActivity.class);
            intent.putExtra("productID", productID);
            intent.putExtra("session", session);
            startActivity(intent);
        }else {
            Toast.makeText(getActivity(), "Nothing selected", Toast.LENGTH_SHORT).show();
        }
    }
}
