/*
 * Binds each RankingModel to a display-only row that shows the rank with a "#" prefix, the user
 * id, and the percent with "%" appended; it has no click handling and keeps no state of its own.
 */
package com.telradex.testbank.subject_topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telradex.testbank.R;

import java.util.ArrayList;

public class AdapterRankings extends ArrayAdapter<RankingModel> {
    private static final int resource = R.layout.layout_ranking;
    private Context context;
    private ArrayList<RankingModel> rankingModels;

    public AdapterRankings(Context context, ArrayList<RankingModel> rankingModels) {
        super(context, resource, rankingModels);
        this.context = context;
        this.rankingModels = rankingModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RankingModel rankingModel = getItem(position);

        // A new row is inflated for every position.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        TextView tvUserRanking = view.findViewById(R.id.tv_user_ranking);
        TextView tvUserId = view.findViewById(R.id.tv_user_id);
        TextView tvUserPercent = view.findViewById(R.id.tv_user_percent_correct);

        // Example: rank 3 shows "#3"; percent is already a String, so "87.5" shows as "87.5%"
        // unchanged.
        tvUserRanking.setText("#" + rankingModel.rank);
        tvUserId.setText(rankingModel.userId);
        tvUserPercent.setText(rankingModel.percent + "%");

        return view;
    }
}
