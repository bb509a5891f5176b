/*
 * Lists saved sessions: each row shows the model's date as its title, its question count in
 * singular or plural wording, and its percent correct. Tapping a row loads that entry's questions
 * into the adapter's single Session, then starts QuestionActivity with the product id and that
 * session as extras.
 */
package com.telradex.testbank.subject_topic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.testbank.R;
import com.telradex.testbank.SavedModel;
import com.telradex.testbank.session.QuestionActivity;
import com.telradex.testbank.session.Session;

import java.util.ArrayList;

public class AdapterSaved extends ArrayAdapter<SavedModel> {
    private static final int resource = R.layout.layout_saved;
    private Context context;
    private ArrayList<SavedModel> savedModels;
    private int productId;
    /**
     * One Session is created per adapter and reused by every row; each tap replaces its questions
     * before it goes into the intent.
     */
    private Session session;

    public AdapterSaved(Context context, ArrayList<SavedModel> savedModels, int productId) {
        super(context, resource, savedModels);
        this.context = context;
        this.savedModels = savedModels;
        this.productId = productId;
        this.session = new Session();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SavedModel savedModel = getItem(position);

        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        LinearLayout llButton = view.findViewById(R.id.ll_button);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvQuestions = view.findViewById(R.id.tv_questions);
        TextView tvPercent = view.findViewById(R.id.tv_percent);

        // The date field is what serves as the row title.
        tvTitle.setText(savedModel.date);

        // Example: a size of 1 gives "1 question", while 0 or 5 give "0 questions" or "5
        // questions".
        int questions = savedModel.questions.size();
        if (questions == 1) {
            tvQuestions.setText(questions + " question");
        } else {
            tvQuestions.setText(questions + " questions");
        }

        tvPercent.setText(savedModel.percentCorrect + "%");

        llButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must run before putExtra, so that the extra carries this row's questions
                // and not those of an earlier tap.
                session.setQuestions(savedModel.questions);

                Intent intent = new Intent(context, QuestionActivity.class);
                // The extras are found by these exact keys, "productID" and "session".
                intent.putExtra("productID", productId);
                intent.putExtra("session", session);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
