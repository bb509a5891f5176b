/*
 * Shows one row per flag group with its title and question count, and lets the user toggle a row's
 * selection by tapping it. The selection flag lives in the shared FlagModel objects, so rebuilt
 * rows, the bulk selectAllTopics and the two collectors all read and write the same state. After
 * each tap the optional OnClickView callback is told of the change. getSelectedTopics or
 * getFlaggedTopics then flatten the chosen groups, or all of them, into one FlaggedQuestion list.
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

import java.util.ArrayList;

public class AdapterFlagged extends ArrayAdapter<FlagModel> {
    private static final int resource = R.layout.layout_flagged;
    private Context context;
    /**
     * The same list handed to the superclass, so bulk changes here alter exactly the items that
     * getItem returns.
     */
    private ArrayList<FlagModel> flagModels;
    private OnClickView onClickViewListener;

    public AdapterFlagged(Context context, ArrayList<FlagModel> flagModels) {
        super(context, resource, flagModels);
        this.context = context;
        this.flagModels = flagModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener below can flip this row's own model.
        final FlagModel flagModel = getItem(position);

        // A new row is inflated on every call, so the listener bound below always belongs to this
        // position's model.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        final LinearLayout llButton = view.findViewById(R.id.ll_button);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvQuestions = view.findViewById(R.id.tv_questions);

        tvTitle.setText(flagModel.title);
        // Concatenating with an empty string turns the int into text; an int passed straight to
        // setText would be taken as a string resource id.
        tvQuestions.setText("" + flagModel.questions);

        // The background follows the stored flag, so a row rebuilt after scrolling or
        // notifyDataSetChanged keeps its highlight.
        if (flagModel.isSelected) {
            llButton.setBackgroundResource(R.drawable.selector_gradient_st_green);
        } else {
            llButton.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        llButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is toggled first, then only this row is repainted, without a full
                // refresh.
                flagModel.isSelected = !flagModel.isSelected;
                if (flagModel.isSelected) {
                    llButton.setBackgroundResource(R.drawable.selector_gradient_st_green);
                } else {
                    llButton.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                }

                // The listener is optional; with none set, the tap only changes the model and the
                // row.
                if (onClickViewListener != null) {
                    onClickViewListener.onClickView();
                }
            }
        });

        return view;
    }

    /**
     * Gives every group the same flag, then refreshes so that all rows redraw their backgrounds.
     */
    public void selectAllTopics(boolean isSelected) {
        for (int i = 0; i < flagModels.size(); i++) {
            flagModels.get(i).isSelected = isSelected;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the questions of selected groups in list order; the result is empty when nothing is
     * selected, and a question held by two groups appears twice.
     */
    public ArrayList<FlaggedQuestion> getSelectedTopics() {
        ArrayList<FlaggedQuestion> flaggedTopics = new ArrayList<>();
        for (FlagModel flagModel : flagModels) {
            if (flagModel.isSelected) {
                flaggedTopics.addAll(flagModel.flaggedQuestions);
            }
        }
        return flaggedTopics;
    }

    /**
     * The same flattening as above, but ignoring selection.
     */
    public ArrayList<FlaggedQuestion> getFlaggedTopics() {
        ArrayList<FlaggedQuestion> flaggedTopics = new ArrayList<>();
        for (FlagModel flagModel : flagModels) {
            flaggedTopics.addAll(flagModel.flaggedQuestions);
        }
        return flaggedTopics;
    }

    public void setOnClickViewListener(OnClickView onClickViewListener) {
        this.onClickViewListener = onClickViewListener;
    }

    public interface OnClickView {
        void onClickView();
    }
}
