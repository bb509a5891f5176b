/*
 * Renders the topics of one subject as rows prefixed with "- ", formatting totals and percent the
 * same way the subject rows do, and highlights rows whose TopicModel is selected. Clicks are
 * handled by the list that holds it; this adapter only reads the flags when drawing.
 * selectAllTopics and getSelectedTopics work over the same shared list.
 */
package com.telradex.testbank.subject_topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.testbank.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterTopics extends ArrayAdapter<TopicModel> {
    private static final int resource = R.layout.layout_topic;
    private Context context;
    private NumberFormat numberFormat;
    private View parentView;
    private ArrayList<TopicModel> topicModels;
    public AdapterTopics(Context context, ArrayList<TopicModel> topicModels, View parentView) {
        super(context, resource, topicModels);
        this.context = context;
        this.topicModels = topicModels;
        this.parentView = parentView;
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setGroupingUsed(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicModel topic = getItem(position);
        // A new row is inflated for every call.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        LinearLayout llTopic = view.findViewById(R.id.ll_topic);
        LinearLayout llTopicCard = view.findViewById(R.id.ll_topic_card);
        TextView tvTopicTitle = view.findViewById(R.id.tv_topic_title);
        TextView tvTopicTotalQuestions = view.findViewById(R.id.tv_topic_total_questions);
        TextView tvTopicTotalAnswered = view.findViewById(R.id.tv_topic_total_answered);
        TextView tvTopicPercentCorrect = view.findViewById(R.id.tv_topic_percent_correct);

        // Example: a short name of "Algebra" shows as "- Algebra".
        tvTopicTitle.setText("- " + topic.getShortName());

        // Zero counts and a percent of -1 show "-"; for example totalAnswered 2048 shows "2,048".
        String questions = topic.totalQuestions != 0 ? numberFormat.format(topic.totalQuestions) : "-";
        tvTopicTotalQuestions.setText(questions + "");
        String answered = topic.totalAnswered != 0 ? numberFormat.format(topic.totalAnswered) : "-";
        tvTopicTotalAnswered.setText(answered + "");
        String percentCorrect = topic.percentCorrect != -1 ? numberFormat.format(topic.percentCorrect) + "%" : "-";
        tvTopicPercentCorrect.setText(percentCorrect + "");

        // The background is taken from the model, so a redraw after selectAllTopics(false) shows
        // the cleared rows in white.
        if (topic.isSelected()) {
            llTopicCard.setBackgroundResource(R.drawable.selector_gradient_st_green);
        } else {
            llTopicCard.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        return view;
    }

    /**
     * Sets every flag, then notifies so all rows redraw; AdapterSubjects calls it with false when
     * a subject is selected.
     */
    public void selectAllTopics(boolean isSelected) {
        for (int i = 0; i < topicModels.size(); i++) {
            topicModels.get(i).setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the selected topics in list order, or an empty list when none is selected.
     */
    public ArrayList<TopicModel> getSelectedTopics() {
        ArrayList<TopicModel> selectedTopics = new ArrayList<>();
        for (int i = 0; i < topicModels.size(); i++) {
            if (topicModels.get(i).isSelected()) {
                selectedTopics.add(topicModels.get(i));
            }
        }
        return selectedTopics;
    }
}
