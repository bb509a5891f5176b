/*
 * Shows the outcome of a finished quiz run that arrives as a Session extra. It shows counts and a
 * percentage, the mean of the session's quick-stat percentages, an adjusted average time, a
 * per-topic list and a pie chart of correct, skipped and incorrect counts. onCreate does all of
 * this once and stores the run with its score through the product database. It then chains two
 * background tasks: the quick-stats task runs first, and the global-rank fetch starts only from
 * its finish callback, whose JSON feeds setupGlobalRanking. Click listeners exist only between
 * onResume and onPause, and both retake actions start a fresh Session holding a subset of this
 * run's question IDs.
 */
package com.telradex.testbank.session;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telradex.testbank.AppManager;
import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.SettingsManager;
import com.telradex.testbank.asynctask.AsyncTaskGlobalRank;
import com.telradex.testbank.asynctask.AsyncTaskQuickStatsSet;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.subject_topic.SubjectTopicActivity;
import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsActivity extends AppCompatActivity {

    private final static String TAG = "ResultsActivity";

    private TextView tvPercentage, tvStatsPercentage, tvAnswered, tvCorrect, tvIncorrect, tvSkipped, tvAverageTime, tvCorrectOverall, tvGlobalRanking, tvRankingJump, tvAllQuestionsAnswered;
    private AnimatedPieView animatedPieView;
    private Button btnRetakeMissed, btnRetakeAll;
    private ListView lvTopics;

    private int productID;
    private Session session;
    private ProductDatabase product;
    /**
     * Integer mean of the session's quick-stat percentages, shown in tvStatsPercentage and in
     * dialogQuickStats; it stays 0 when the session holds none.
     */
    private int averageQuickStats;
    /**
     * Set only together with averageQuickStats, so the dialog reports 0 questions when there were
     * no quick stats, even if questions were answered.
     */
    private int numQuestionsAnswered;

    /**
     * Kept as fields so onDestroy can cancel them; taskGlobalRank stays null until the quick-stats
     * task has finished.
     */
    private AsyncTaskQuickStatsSet taskQuickStatsSet;
    private AsyncTaskGlobalRank taskGlobalRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        setTitle("Results");

        //Get references to views
        tvPercentage = findViewById(R.id.tv_percentage);
        tvStatsPercentage = findViewById(R.id.tv_stats_percentage);
        tvAnswered = findViewById(R.id.tv_answered);
        tvCorrect = findViewById(R.id.tv_correct);
        tvIncorrect = findViewById(R.id.tv_incorrect);
        tvSkipped = findViewById(R.id.tv_skipped);
        tvAverageTime = findViewById(R.id.tv_average_time);
        tvCorrectOverall = findViewById(R.id.tv_correct_overall);
        tvGlobalRanking = findViewById(R.id.tv_global_ranking);
        tvRankingJump = findViewById(R.id.tv_ranking_jump);
        tvAllQuestionsAnswered = findViewById(R.id.tv_all_questions_answered);
        btnRetakeMissed = findViewById(R.id.bt_retake_missed);
        btnRetakeAll = findViewById(R.id.bt_retake_all);
        animatedPieView = findViewById(R.id.apv_pie_chart);
        lvTopics = findViewById(R.id.lv_topics);

        // A missing product extra yields ID 0, while the session extra is used without a check, so
        // it must be present for the lines below.
        productID = getIntent().getIntExtra("productID", 0);
        session = getIntent().getParcelableExtra("session");
        product = ProductCreator.getInstance().getProduct(this, productID);

        ArrayList<Integer> questionsAnswered = session.getQuestionsAnswered();
        ArrayList<Integer> questionsCorrect = session.getQuestionsCorrect();
        ArrayList<Integer> questionsIncorrect = session.getQuestionsIncorrect();
        ArrayList<Integer> questionsSkipped = session.getQuestionsSkipped();

        //Get percentage correct of answered questions
        float percentageCorrect = ( (float)questionsCorrect.size() / (float)questionsAnswered.size() ) * 100;
        if(questionsAnswered.size() != 0) {
            tvPercentage.setText(((int)percentageCorrect) + "%");
        } else {
            tvPercentage.setText("0%");
        }

        //Get percentage from Quick Stats
        int averageQuickStats = 0;
        int numberOfTries = 0;
        for (int quickstats : session.getQuickStats()) {
            numberOfTries++;
            averageQuickStats += quickstats;
        }
        // Skipped when the session has no quick stats, leaving tvStatsPercentage with its layout
        // text. Example: 60, 75 and 80 sum to 215, and 215 / 3 gives 71 by integer division.
        if(numberOfTries != 0) {
            this.averageQuickStats = averageQuickStats / numberOfTries;
            this.numQuestionsAnswered = questionsAnswered.size();
            tvStatsPercentage.setText(this.averageQuickStats + "%");
        }


        //Get total answered questions
        tvAnswered.setText(questionsAnswered.size() + " Answered");
        tvCorrect.setText(questionsCorrect.size() + " Correct");
        tvIncorrect.setText(questionsIncorrect.size() + " Incorrect");
        tvSkipped.setText(questionsSkipped.size() + " Skipped");
        tvAllQuestionsAnswered.setText(questionsAnswered.size() + " Answered");


        // 30 is kept only when the setting fails to parse, because parseInt throws before the
        // assignment. "off" counts as 0 seconds allotted, as QuestionActivity's timer takes it.
        long questionTime = 30;
        String setting = SettingsManager.getInstance().getQuestionTime(this);
        try {
            // This is the gap in whole seconds between the session's average time, divided by 1000
            // with the remainder dropped, and the allotted setting, and abs drops the sign.
            // Example: average 42500 with setting 30 gives 42 - 30 = 12, while average 20000 gives
            // 20 - 30 = -10, which becomes 10.
            questionTime = session.getAverageTime() / 1000 - Integer.parseInt(setting.equals("off") ? "0" : setting);
            questionTime = Math.abs(questionTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "onCreate: Failed to parse: " + SettingsManager.getInstance().getQuestionTime(this) + "into and integer");
        }

        //Average Time
        tvAverageTime.setText("Average time to answer: " + questionTime + " seconds");


        // Runs synchronously inside onCreate, with one database query per answered question plus
        // one topics query.
        setupTopics();


        //Animate Pie Chart
        double percentageCorrectPieChart = questionsCorrect.size();
        double percentageSkippedPieChart = questionsSkipped.size();
        double percentageIncorrectPieChart = questionsIncorrect.size();

        AnimatedPieViewConfig config = new AnimatedPieViewConfig();
        config.startAngle(-90) // Starting angle offset
                .addData(new SimplePieInfo(percentageCorrectPieChart, getResources().getColor(R.color.allenResultsGreen)))
                .canTouch(false)
                .addData(new SimplePieInfo(percentageSkippedPieChart, getResources().getColor(R.color.allenResultsYellow)))
                .canTouch(false)
                .addData(new SimplePieInfo(percentageIncorrectPieChart, getResources().getColor(R.color.allenResultsRed)))
                .canTouch(false)
                .strokeMode(false)
                .duration(2000);
        animatedPieView.applyConfig(config);
        animatedPieView.start();

        //Insert Session & Get Global Ranking
        String dateTaken = DateFormat.getDateTimeInstance().format(new Date());
        // Stores the run before the background tasks start, using the truncated score from above;
        // dateTaken is formatted in the device's default locale.
        product.insertSession(dateTaken, (int)percentageCorrect, questionsAnswered);


        //Get & Insert Quick Statistics
        taskQuickStatsSet = new AsyncTaskQuickStatsSet(this, product, questionsCorrect, questionsIncorrect);
        taskQuickStatsSet.setOnFinishListener(new AsyncTaskQuickStatsSet.OnFinishedTask() {
            @Override
            public void onFinished(String json) {
                taskGlobalRank = new AsyncTaskGlobalRank(product, AppManager.getInstance().getUniqueDeviceId(ResultsActivity.this));
                taskGlobalRank.execute();
                taskGlobalRank.setOnFinishListener(new AsyncTaskGlobalRank.OnFinishedTask() {
                    @Override
                    public void onFinished(String json) {
                        setupGlobalRanking(json);
                    }
                });
            }
        });
        taskQuickStatsSet.execute();



    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached here and cleared in onPause, so clicks are handled only while the
        // activity is in the foreground.
        btnRetakeMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retakeMissed();
            }
        });

        btnRetakeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retakeAll();
            }
        });

        tvStatsPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogQuickStats();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        btnRetakeMissed.setOnClickListener(null);
        btnRetakeAll.setOnClickListener(null);
        tvStatsPercentage.setOnClickListener(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_results, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_main_menu) {
            // Opens the topic screen on top of the current stack without clearing it, unlike
            // onBackPressed.
            Intent i = new Intent(this, SubjectTopicActivity.class);
            i.putExtra("productID", productID);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Clearing the task means back never returns to the quiz or results screens.
        Intent i = new Intent(this, SubjectTopicActivity.class);
        i.putExtra("productID", productID);
        // The base back handling is never invoked, so this activity is not simply finished; it
        // goes away along with the rest of the task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either task may still be running when the screen is destroyed; the rank task is null if
        // the quick-stats task never finished.
        if(taskQuickStatsSet != null) {
            taskQuickStatsSet.cancel(true);
        }
        if(taskGlobalRank != null) {
            taskGlobalRank.cancel(true);
        }
    }

    /**
     * Lists only topics with at least one answered question, together with that count, in the
     * order the topics cursor returns them.
     */
    public void setupTopics() {
        //Start Topics List View
        ArrayList<Question> answeredQuestions = session.getAllAnsweredQuestions(product);
        ArrayList<AdapterResultsTopics.TopicModel> listTopics = new ArrayList<>();
        Cursor topics = product.getTopics();
        // For each topic, every answered question is scanned again. Example: answered topic IDs 3,
        // 3 and 5 give topic 3 a count of 2 and topic 5 a count of 1, and a topic 7 is left out.
        while(topics.moveToNext()) {
            int topicID = topics.getInt(topics.getColumnIndex("ID"));
            String topicName = topics.getString(topics.getColumnIndex("SHORT_NAME"));

            int questionsAnswered = 0;
            for (int j=0;j<answeredQuestions.size();j++) {
                if(topicID == answeredQuestions.get(j).getTopicID()) {
                    questionsAnswered++;
                }
            }

            if(questionsAnswered > 0) {
                AdapterResultsTopics.TopicModel topic = new AdapterResultsTopics.TopicModel();
                topic.title = topicName;
                topic.answered = questionsAnswered;
                listTopics.add(topic);
            }
        }
        // Closing here is possible because the adapter is built from the copied names and counts,
        // not from the cursor.
        topics.close();

        //Setup Adapter
        AdapterResultsTopics topicsAdapter = new AdapterResultsTopics(this, listTopics);
        lvTopics.setAdapter(topicsAdapter);
    }

    /**
     * Reads the user's entry, the last of "globalRankings" (the top entries come before it). An
     * empty array or a missing field throws a JSONException, which is only logged, and leaves the
     * views unchanged.
     */
    public void setupGlobalRanking(String json) {
        try {
            //Get Global Ranking
            JSONObject root = new JSONObject(json);

            JSONArray array = root.getJSONArray("globalRankings");
            JSONObject user = array.getJSONObject(array.length() - 1);

            int rank = user.getInt("rank");
            String userID = user.getString("userID");
            String questionCount = user.getString("questionCount");
            String correctCount = user.getString("correctCount");
            String percentCorrect = user.getString("percentCorrect");
            int totalUsers = user.getInt("totalUsers");

            tvCorrectOverall.setText(percentCorrect + "%");
            tvGlobalRanking.setText("#" + rank);

            // A stored rank of -1 means there is nothing to compare against, so tvRankingJump
            // keeps its layout visibility.
            int lastRanking = product.getRank();
            if(lastRanking != -1) {
                tvRankingJump.setVisibility(View.VISIBLE);
                // Lower rank numbers are better, so a positive difference is a drop. Example:
                // stored 12 and now 9 gives -3, shown green as +3; now 15 gives 3, shown red as
                // -3; an unchanged rank gives 0, shown red as -0.
                int rankingJump = rank - lastRanking;
                if(rankingJump >= 0) {
                    tvRankingJump.setBackground(getResources().getDrawable(R.drawable.circle_red));
                    tvRankingJump.setText("-" + rankingJump);
                } else {
                    tvRankingJump.setBackground(getResources().getDrawable(R.drawable.circle_green));
                    tvRankingJump.setText("+" + Math.abs(rankingJump));
                }

            }

            // Saved only after the comparison, so the next run compares against this rank.
            product.insertRank(rank);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void retakeMissed() {
        //If there are no incorrect questions, show toast
        if(session.getQuestionsIncorrect().size() > 0) {
            // A fresh Session starts at index 0 with empty outcome lists; only its question IDs
            // come from this run.
            Session session = new Session();
            session.setQuestions(this.session.getQuestionsIncorrect());
            Intent i = new Intent(this, QuestionActivity.class);
            i.putExtra("productID", productID);
            i.putExtra("session", session);
            startActivity(i);
        } else {
            Toast.makeText(this, "No questions were incorrect.", Toast.LENGTH_SHORT).show();
        }
    }

    public void retakeAll() {
        Session session = new Session();
        // Uses the IDs recorded as answered, in answer order, rather than this run's full
        // questions list.
        session.setQuestions(this.session.getQuestionsAnswered());
        Intent i = new Intent(this, QuestionActivity.class);
        i.putExtra("productID", productID);
        i.putExtra("session", session);
        startActivity(i);
    }

    /**
     * Reads the fields set in onCreate, so it reports 0 questions and 0% when the session had no
     * quick stats.
     */
    public void dialogQuickStats() {
        new AlertDialog.Builder(this)
                .setTitle("Average Percent Correct")
                .setMessage("Other users have answered the same " + numQuestionsAnswered + " questions correctly " + averageQuickStats + "% of the time.")
                .setPositiveButton("Ok", null)
                .show();
    }

}
