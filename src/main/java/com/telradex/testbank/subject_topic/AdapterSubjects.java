/*
 * Renders each subject as a card with its totals and percent correct, and under it an embedded
 * list of the subject's topics, driven by a new AdapterTopics. Selection is stored in the
 * SubjectModel and TopicModel objects. Tapping a subject card toggles the subject and, when it
 * becomes selected, clears every topic under it; tapping a topic toggles that topic and always
 * deselects its subject. Taps therefore never leave a subject and its topics both marked, and
 * getAllSelectedTopics reads a selected subject as all of its topics. Every tap ends with the
 * optional OnClickView callback.
 */
package com.telradex.testbank.subject_topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.testbank.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterSubjects extends ArrayAdapter<SubjectModel> {
    private static final String TAG = "AdapterSubjects";
    private static final int resource = R.layout.layout_subject;
    /**
     * Colour resource ids, resolved when a card is painted; deselected subject cards use
     * colorSubject and deselected topic cards use colorTopic.
     */
    private static final int colorSubject = R.color.colorVeryLightGray;
    private static final int colorTopic = R.color.colorWhite;
    private Context context;
    private NumberFormat numberFormat;
    private ArrayList<SubjectModel> subjectModels;
    private OnClickView onClickViewListener;
    public AdapterSubjects(Context context, ArrayList<SubjectModel> subjectModels) {
        super(context, resource, subjectModels);
        this.context = context;
        this.subjectModels = subjectModels;
        // Grouping separators on; for example 12345 formats as "12,345" in an English locale.
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setGroupingUsed(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubjectModel subject = getItem(position);
        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        LinearLayout llSubject = view.findViewById(R.id.ll_subject);
        final LinearLayout llSubjectCard = view.findViewById(R.id.ll_subject_card);
        TextView tvSubjectTitle = view.findViewById(R.id.tv_subject_title);
        TextView tvSubjectTotalQuestions = view.findViewById(R.id.tv_subject_total_questions);
        TextView tvSubjectTotalAnswered = view.findViewById(R.id.tv_subject_total_answered);
        TextView tvSubjectPercentCorrect = view.findViewById(R.id.tv_subject_percent_correct);
        // The cast in the subject click handler relies on this list's adapter being the
        // AdapterTopics set further down, which has already run before any tap can happen.
        final ExpandableListView lvTopics = view.findViewById(R.id.lv_topics);

        tvSubjectTitle.setText(subject.getShortName());

        // Zero counts show "-" instead of 0, and a percentCorrect of -1 also shows "-". Example:
        // totalQuestions 1500 shows "1,500" and percentCorrect 72 shows "72%".
        String questions = subject.totalQuestions != 0 ? numberFormat.format(subject.totalQuestions) : "-";
        tvSubjectTotalQuestions.setText(questions + "");
        String answered = subject.totalAnswered != 0 ? numberFormat.format(subject.totalAnswered) : "-";
        tvSubjectTotalAnswered.setText(answered + "");
        String percent = subject.percentCorrect != -1 ? numberFormat.format(subject.percentCorrect) + "%" : "-";
        tvSubjectPercentCorrect.setText(percent);

        // The starting background comes from the model, so redrawn rows keep their state.
        if (subject.isSelected()) {
            llSubjectCard.setBackgroundResource(R.drawable.selector_gradient_st_green);
        } else {
            llSubjectCard.setBackgroundColor(context.getResources().getColor(colorSubject));
        }

        llSubjectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the model, then repaint this card to match.
                subject.setSelected(!subject.isSelected());
                if (subject.isSelected()) {
                    llSubjectCard.setBackgroundResource(R.drawable.selector_gradient_st_green);
                } else {
                    llSubjectCard.setBackgroundColor(context.getResources().getColor(colorSubject));
                }

                // Topics are cleared only when the subject becomes selected; selectAllTopics also
                // notifies, so the topic rows redraw in white.
                if (subject.isSelected()) {
                    AdapterTopics adapterTopics = (AdapterTopics) lvTopics.getAdapter();
                    adapterTopics.selectAllTopics(false);
                }

                if (onClickViewListener != null) {
                    onClickViewListener.onClickView();
                }
            }
        });

        // Built per subject row on the subject's own topicModels list, so topic flags set through
        // it are the ones that getAllSelectedTopics reads.
        AdapterTopics adapterTopics = new AdapterTopics(context, subject.topicModels, view);
        lvTopics.setAdapter(adapterTopics);
        lvTopics.setExpanded(true);
        lvTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model is fetched from the list and view is the tapped topic row, so its card
                // can be repainted directly.
                final TopicModel topic = (TopicModel) parent.getItemAtPosition(position);
                topic.setSelected(!topic.isSelected());

                LinearLayout llTopicCard = view.findViewById(R.id.ll_topic_card);
                if (topic.isSelected()) {
                        llTopicCard.setBackgroundResource(R.drawable.selector_gradient_st_green);
                } else {
                        llTopicCard.setBackgroundColor(context.getResources().getColor(colorTopic));
                }

                // A topic tap always deselects the parent subject, whether it selected or
                // deselected the topic.
                subject.setSelected(false);
                llSubjectCard.setBackgroundColor(context.getResources().getColor(colorSubject));

                if (onClickViewListener != null) {
                    onClickViewListener.onClickView();
                }
            }
        });

        return view;
    }

    /**
     * Sets the subject and all its topics; the refresh rebuilds subject rows, whose new topic
     * adapters then read the updated flags.
     */
    public void selectAllSubjects(boolean isSelected) {
        for (int i = 0; i < subjectModels.size(); i++) {
            SubjectModel subjectModel = subjectModels.get(i);
            subjectModel.setSelected(isSelected);
            for (int j = 0; j < subjectModel.topicModels.size(); j++) {
                subjectModel.topicModels.get(j).setSelected(isSelected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every topic of every subject, with selection ignored.
     */
    public ArrayList<TopicModel> getAllTopics() {
        ArrayList<TopicModel> allTopics = new ArrayList<>();
        for (int i = 0; i < subjectModels.size(); i++) {
            allTopics.addAll(subjectModels.get(i).getTopicModels());
        }
        return allTopics;
    }

    /**
     * Example: subject A selected with topics a1 and a2 (neither flagged), and subject B not
     * selected with only b2 flagged, gives [a1, a2, b2]. A selected subject adds all its topics
     * even when none is flagged on its own.
     */
    public ArrayList<TopicModel> getAllSelectedTopics() {
        ArrayList<TopicModel> allSelectedTopics = new ArrayList<>();
        for (int i = 0; i < subjectModels.size(); i++) {
            SubjectModel subjectModel = subjectModels.get(i);
            if (subjectModel.isSelected()) {
                allSelectedTopics.addAll(subjectModel.topicModels);
            } else {
                for (int j = 0; j < subjectModel.topicModels.size(); j++) {
                    TopicModel topicModel = subjectModel.topicModels.get(j);
                    if (topicModel.isSelected()) {
                        allSelectedTopics.add(topicModel);
                    }
                }
            }
        }
        return allSelectedTopics;
    }

    public void setOnClickViewListener(OnClickView onClickViewListener) {
        this.onClickViewListener = onClickViewListener;
    }

    public interface OnClickView {
        void onClickView();
    }
}
