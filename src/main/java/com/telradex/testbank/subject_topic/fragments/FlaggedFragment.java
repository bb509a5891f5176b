/*
 * Builds a list of flagged questions grouped by topic and starts a practice session from them.
 * setupTopics reads the product database's flagged rows, groups them by topic, labels each group
 * from the topics table and hands the groups to AdapterFlagged. onResume then wires the buttons,
 * and only if setupTopics produced an adapter. startSession takes either every flagged question or
 * only the chosen topics, depending on isAllSelected. It orders them by the chosen Sort, using
 * counts from the saved-questions table, and launches QuestionActivity with the product id and the
 * Session.
 */
package com.telradex.testbank.subject_topic.fragments;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.session.QuestionActivity;
import com.telradex.testbank.session.Session;
import com.telradex.testbank.subject_topic.AdapterFlagged;
import com.telradex.testbank.subject_topic.FlagModel;
import com.telradex.testbank.subject_topic.FlaggedQuestion;
import com.telradex.testbank.subject_topic.Sort;
import com.telradex.testbank.subject_topic.SortMissedMost;
import com.telradex.testbank.subject_topic.SortSeenLeast;

import java.util.ArrayList;
import java.util.Collections;

public class FlaggedFragment extends Fragment {

    private final static String TAG = "FlaggedFragment";

    private ProductDatabase product;
    private AdapterFlagged adapter;

    private int productID;
    /**
     * When true, startSession takes every flagged question through adapter.getFlaggedTopics().
     * When false, it takes only adapter.getSelectedTopics(). The "all" row toggles this flag, and
     * a click inside the adapter clears it.
     */
    private boolean isAllSelected = true;
    /**
     * Starts as SeenLeast, so a session started before either sort button is tapped is ordered by
     * times seen.
     */
    private Sort questionSort = Sort.SeenLeast;

    /**
     * One Session instance per fragment, filled by startSession each time it runs and then passed
     * as an intent extra.
     */
    private Session session = new Session();

    // Views
    private LinearLayout llAll;
    private ListView lvFlagged;
    private Button btnSeenLeast, btnMissedMost, btnStart;
    private TextView tvAllQuestions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flagged, container, false);

        llAll = view.findViewById(R.id.ll_all);
        lvFlagged = view.findViewById(R.id.lv_flagged);
        btnSeenLeast = view.findViewById(R.id.btn_seen_least);
        btnMissedMost = view.findViewById(R.id.btn_missed_most);
        btnStart = view.findViewById(R.id.btn_start);
        tvAllQuestions = view.findViewById(R.id.tv_questions);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle("Flagged Questions");

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setCustomView(null);
            appCompatActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Falls back to product id 0 when the launching intent has no "productID" extra.
        this.productID = getActivity().getIntent().getIntExtra("productID", 0);
        try {
            this.product = ProductCreator.getInstance().getProduct(getActivity(), this.productID);
        } catch (NullPointerException e) {
            Log.d(TAG, "onActivityCreated: productId: " + this.productID);
            e.printStackTrace();
            Toast.makeText(getActivity(), "An error has occurred.", Toast.LENGTH_SHORT).show();
            // Returns before setupTopics, so adapter stays null and onResume sets no listeners.
            return;
        }

        setupTopics();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this guard the click handlers below would dereference a null adapter and the
        // views of a fragment whose setup failed.
        if (adapter == null) return;

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and repaints the row: a green gradient for "all", plain
                // white otherwise.
                isAllSelected = !isAllSelected;

                if (isAllSelected)
                    llAll.setBackgroundResource(R.drawable.selector_gradient_st_green);
                else
                    llAll.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                // Switching back to "all" calls the adapter with false; switching away only
                // changes the background.
                if (isAllSelected)
                    adapter.selectAllTopics(false);

            }
        });

        btnSeenLeast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a sort button only records the choice and swaps the two button tints;
                // the sort itself runs in startSession.
                questionSort = Sort.SeenLeast;
                ViewCompat.setBackgroundTintList(btnSeenLeast, ContextCompat.getColorStateList(getActivity(),
                        R.color.allenSTBlueLight));
                ViewCompat.setBackgroundTintList(btnMissedMost, ContextCompat.getColorStateList(getActivity(),
                        R.color.colorButtonOriginal));
            }
        });

        btnMissedMost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionSort = Sort.MissedMost;
                ViewCompat.setBackgroundTintList(btnMissedMost, ContextCompat.getColorStateList(getActivity(),
                        R.color.allenSTBlueLight));
                ViewCompat.setBackgroundTintList(btnSeenLeast, ContextCompat.getColorStateList(getActivity(),
                        R.color.colorButtonOriginal));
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
    }

    /**
     * Runs once from onActivityCreated, and product must already be set. It fills tvAllQuestions
     * with the total count and creates the adapter that onResume and startSession rely on.
     */
    public void setupTopics() {

        ArrayList<Integer> topicIds = new ArrayList<>();
        ArrayList<FlaggedQuestion> flaggedQuestions = new ArrayList<>();

        Cursor cursorFlagged = this.product.getFlaggedQuestions();
        while (cursorFlagged.moveToNext()) {
            // The flag is read as a string and parsed, so only rows whose value parses to exactly
            // 1 are kept. A null or non-numeric value makes Integer.parseInt throw.
            int flagged = Integer.parseInt(cursorFlagged.getString(cursorFlagged.getColumnIndex("flagged")));

            if (flagged == 1) {

                int questionId = Integer.parseInt(cursorFlagged.getString(cursorFlagged.getColumnIndex("question_id")));
                int topicId = Integer.parseInt(cursorFlagged.getString(cursorFlagged.getColumnIndex("topic_id")));

                FlaggedQuestion flaggedQuestion = new FlaggedQuestion();
                flaggedQuestion.questionId = questionId;
                flaggedQuestion.topicId = topicId;
                flaggedQuestions.add(flaggedQuestion);

                // Collects each topic id once, in the order it is first met. For example, flagged
                // rows (q5,t2), (q7,t3), (q9,t2) give topicIds [2, 3].
                if (!topicIds.contains(topicId)) topicIds.add(topicId);
            }
        }
        cursorFlagged.close();

        int totalQuestions = 0;

        ArrayList<FlagModel> models = new ArrayList<>();

        // For each topic, the whole flagged list is rescanned for that topic's questions. With the
        // example above, topic 2 gets q5 and q9 and topic 3 gets q7, for a total of 3.
        for (int topicId : topicIds) {

            ArrayList<FlaggedQuestion> questions = new ArrayList<>();

            for (FlaggedQuestion question : flaggedQuestions) {
                if (topicId == question.topicId) questions.add(question);
            }

            // A fresh topics cursor is queried for every topic and closed at the end of the pass.
            Cursor cursorTopics = product.getTopics();
            FlagModel model = new FlagModel();
            model.questions = questions.size();
            totalQuestions += questions.size();

            while (cursorTopics.moveToNext()) {
                int top_id = Integer.parseInt(cursorTopics.getString(cursorTopics.getColumnIndex("ID")));

                if (topicId == top_id) {
                    // If no topic row has a matching ID, the model keeps an unset title.
                    model.title = cursorTopics.getString(cursorTopics.getColumnIndex("SHORT_NAME"));
                    break;
                }
            }
            // Rewind after the break so a rescan starts from the top; the cursor is not reused
            // after this, since a new one is fetched each pass, and is closed.
            cursorTopics.moveToFirst();
            cursorTopics.close();

            model.flaggedQuestions = questions;
            models.add(model);

        }

        // Picks the singular label only for exactly one question, so 0 and 3 both read "N
        // Questions".
        if (totalQuestions == 1)
            tvAllQuestions.setText("1 Question");
        else
            tvAllQuestions.setText(totalQuestions + " Questions");

        adapter = new AdapterFlagged(getActivity(), models);
        // Any click the adapter reports drops "all" mode, so the next start uses the adapter's
        // selected topics.
        adapter.setOnClickViewListener(new AdapterFlagged.OnClickView() {
            @Override
            public void onClickView() {
                isAllSelected = false;
                llAll.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
        });
        lvFlagged.setAdapter(adapter);

    }

    /**
     * Called from the start button. It gathers question ids, stops with a toast if there are none,
     * orders them, then opens QuestionActivity.
     */
    public void startSession() {

        ArrayList<Integer> questionIds = new ArrayList<>();
        ArrayList<FlaggedQuestion> flaggedItems;

        if (isAllSelected)
            flaggedItems = adapter.getFlaggedTopics();
        else
            flaggedItems = adapter.getSelectedTopics();

        // Walks every question in the product. An id is kept only if it also appears among the
        // chosen flagged items, so the order follows the questions cursor.
        Cursor cursorQuestions = product.getQuestions();
        while (cursorQuestions.moveToNext()) {
            int topic = Integer.parseInt(cursorQuestions.getString(cursorQuestions.getColumnIndex("TOPIC_ID")));
            int question = Integer.parseInt(cursorQuestions.getString(cursorQuestions.getColumnIndex("ID")));

            // The id is added once for each flagged item that matches it, so a question listed
            // twice in flaggedItems enters the session twice.
            for (int i = 0; i < flaggedItems.size(); i++)
                if (question == flaggedItems.get(i).questionId)
                    questionIds.add(question);
        }
        cursorQuestions.close();

        // Empty when nothing is flagged, nothing is selected, or no flagged id exists in the
        // questions table.
        if (questionIds.size() <= 0) {
            Toast.makeText(getActivity(), "Nothing selected", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<Integer> sessionQuestions = new ArrayList<>();

        if (questionSort == Sort.SeenLeast) {

            ArrayList<SortSeenLeast> sorted = new ArrayList<>();

            // One saved-questions cursor is shared by every question, which makes the work grow
            // with questions times saved rows.
            Cursor cursorSaved = product.getSavedQuestions();
            for (int questionId : questionIds) {

                SortSeenLeast sort = new SortSeenLeast();
                sort.setQuestionId(questionId);

                int timesSeen = 0;

                // Counts every saved row for this question; there is no break, so all rows are
                // read.
                while (cursorSaved.moveToNext()) {
                    int question = Integer.parseInt(cursorSaved.getString(cursorSaved.getColumnIndex("question_id")));

                    if (question == questionId)
                        timesSeen++;
                }
                // Rewind before the first row so the next pass sees every row
                cursorSaved.moveToPosition(-1);

                sort.setAmountSeen(timesSeen);
                sorted.add(sort);
            }
            cursorSaved.close();

            // The resulting order comes from SortSeenLeast's own comparison of the counts set
            // above.
            Collections.sort(sorted);

            for (SortSeenLeast questions : sorted)
                sessionQuestions.add(questions.getQuestionId());

        } else {

            ArrayList<SortMissedMost> sorted = new ArrayList<>();

            Cursor cursorSaved = product.getSavedQuestions();
            for (int questionId : questionIds) {

                SortMissedMost sort = new SortMissedMost();
                sort.setQuestionId(questionId);

                int timesMissed = 0;

                while (cursorSaved.moveToNext()) {
                    int question = Integer.parseInt(cursorSaved.getString(cursorSaved.getColumnIndex("question_id")));

                    // A row counts as a miss only when it belongs to this question and its
                    // "correct" column parses to 0.
                    if (question == questionId
                            && Integer.parseInt(cursorSaved.getString(cursorSaved.getColumnIndex("correct"))) == 0)
                        timesMissed++;
                }
                // Rewind before the first row so the next pass sees every row
                cursorSaved.moveToPosition(-1);

                sort.setTimesMissed(timesMissed);
                sorted.add(sort);
            }
            cursorSaved.close();

            // The resulting order comes from SortMissedMost's own comparison of the miss counts.
            Collections.sort(sorted);

            for (SortMissedMost questions : sorted)
                sessionQuestions.add(questions.getQuestionId());

        }

        // The sorted ids become the session's question list before the session is put into the
        // intent.
        session.setQuestions(sessionQuestions);

        Intent intent = new Intent(getActivity(), QuestionActivity.class);
        intent.putExtra("productID", productID);
        intent.putExtra("session", session);
        startActivity(intent);
    }
}
