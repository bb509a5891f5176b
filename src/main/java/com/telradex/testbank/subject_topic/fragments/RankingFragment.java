/*
 * Shows the global ranking for the current product. setupGlobalRanking starts an
 * AsyncTaskGlobalRank with the product database and the device id. Its finish callback parses a
 * JSON result: all but the last entry fill the top list, and the last fills the user's own row.
 * The task is kept in a field so onDestroy can cancel it.
 */
package com.telradex.testbank.subject_topic.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telradex.testbank.AppManager;
import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.asynctask.AsyncTaskGlobalRank;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.subject_topic.AdapterRankings;
import com.telradex.testbank.subject_topic.RankingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends Fragment {

    private static final String TAG = "RankingFragment";

    private ProductDatabase product;
    private int productID;
    /**
     * Held so onDestroy can cancel a request that is still running.
     */
    private AsyncTaskGlobalRank taskGlobalRank;

    // Views
    private LinearLayout llYourRanking;
    private TextView tvNoRanking, tvUserRanking, tvUserId, tvUserPercentCorrect;
    private ListView lvTopRanking;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        llYourRanking = view.findViewById(R.id.ll_your_ranking);
        tvNoRanking = view.findViewById(R.id.tv_no_ranking);
        tvUserRanking = view.findViewById(R.id.tv_user_ranking);
        tvUserId = view.findViewById(R.id.tv_user_id);
        tvUserPercentCorrect = view.findViewById(R.id.tv_user_percent_correct);
        lvTopRanking = view.findViewById(R.id.lv_top_20);
        progressBar = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle("Global Ranking");

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setCustomView(null);
            appCompatActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
        }

        this.productID = getActivity().getIntent().getIntExtra("productID", 0);
        // Unlike the flagged screen, no exception is caught here, so product is used as returned.
        this.product = ProductCreator.getInstance().getProduct(this.getContext(), this.productID);

        setupGlobalRanking();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing true also asks to interrupt the running background work.
        if (taskGlobalRank != null) taskGlobalRank.cancel(true);
    }

    public void setupGlobalRanking() {

        // Called once from onActivityCreated. It creates a new task each time, tied to this
        // product and the device id.
        taskGlobalRank = new AsyncTaskGlobalRank(this.product,
                AppManager.getInstance().getUniqueDeviceId(getActivity()));
        taskGlobalRank.setProgressBar(progressBar);
        taskGlobalRank.setOnFinishListener(new AsyncTaskGlobalRank.OnFinishedTask() {
            @Override
            public void onFinished(String result) {

                try {
                    // The result must be a JSON object with a "globalRankings" array. Any
                    // JSONException leaves the views unchanged and only prints the stack trace.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("globalRankings");

                    // All entries but the last are the top ranking; the last one is this user's
                    ArrayList<RankingModel> models = new ArrayList<>();
                    // The bound length - 1 leaves the last entry out of the list. For example, 21
                    // entries give 20 rows at indices 0 to 19. With a single entry the list is
                    // empty.
                    for (int i = 0; i < (jsonArray.length() - 1); i++) {

                        JSONObject arrayObject = jsonArray.getJSONObject(i);
                        int rank = arrayObject.getInt("rank");
                        String userId = arrayObject.getString("userID");
                        String questionCount = arrayObject.getString("questionCount");
                        String correctCount = arrayObject.getString("correctCount");
                        String percentCorrect = arrayObject.getString("percentCorrect");
                        int totalUsers = arrayObject.getInt("totalUsers");

                        // Only rank, user id and percent reach the list model; the other fields
                        // read above are not used.
                        RankingModel model = new RankingModel();
                        model.rank = rank;
                        model.userId = userId;
                        model.percent = percentCorrect;
                        models.add(model);
                    }

                    AdapterRankings adapterRankings = new AdapterRankings(getActivity(), models);
                    lvTopRanking.setAdapter(adapterRankings);

                    // An empty array gives index -1 here. getJSONObject then throws JSONException,
                    // which the catch below handles.
                    JSONObject arrayObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                    int rank = arrayObject.getInt("rank");
                    String userId = arrayObject.getString("userID");
                    String questionCount = arrayObject.getString("questionCount");
                    String correctCount = arrayObject.getString("correctCount");
                    int percentCorrect = Integer.parseInt(arrayObject.getString("percentCorrect"));
                    int totalUsers = arrayObject.getInt("totalUsers");

                    // A percent of 0 or less counts as no ranking: the user's row is hidden and
                    // the no-ranking text is shown instead.
                    if (percentCorrect > 0) {
                        tvUserRanking.setText("#" + rank);
                        tvUserId.setText(userId);
                        tvUserPercentCorrect.setText(percentCorrect + "%");
                    } else {
                        llYourRanking.setVisibility(View.GONE);
                        tvNoRanking.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Starts the request; onFinished above receives the result string when it completes.
        taskGlobalRank.execute();
    }
}
