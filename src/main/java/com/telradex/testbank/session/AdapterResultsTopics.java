/*
 * One row per topic on the results screen: its name and how many of its questions were answered.
 */
package com.telradex.testbank.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telradex.testbank.R;

import java.util.ArrayList;

/**
 * Each row shows the topic's title and its answered count; for example, answered 7 shows as "7
 * Answered".
 */
public class AdapterResultsTopics extends ArrayAdapter<AdapterResultsTopics.TopicModel> {
    private static final int resource = R.layout.layout_results_topic;
    private Context context;

    public AdapterResultsTopics(Context context, ArrayList<TopicModel> topicModels) {
        super(context, resource, topicModels);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicModel topic = getItem(position);
        // A fresh view is inflated for every row and convertView is not reused, so no recycled row
        // can carry over old text.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvQuestions = view.findViewById(R.id.tv_questions);

        tvTitle.setText(topic.title);
        tvQuestions.setText(topic.answered + " Answered");

        return view;
    }

    /**
     * A plain holder whose fields the caller fills before handing the list to the adapter.
     */
    public static class TopicModel {
        public String title;
        public int answered;
    }
}
