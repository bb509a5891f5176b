/*
 * Lists the saved practice exams for the current product. onActivityCreated resolves the product
 * from the intent's "productID" and calls setupSavedSessions. That method turns each saved-session
 * row into a SavedModel holding date, percent and question ids. It shows a help message when there
 * are none, and otherwise hands the models and product id to AdapterSaved.
 */
package com.telradex.testbank.subject_topic.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.SavedModel;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.session.Session;
import com.telradex.testbank.subject_topic.AdapterSaved;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SavedFragment extends Fragment {

    private static final String TAG = "SavedFragment";
    /**
     * Shown in tvEmpty only when the saved-sessions query returns no rows.
     */
    private static final String EMPTY_TEXT = "Once you taken practice exams, TestBank will save them all here. Use this feature to retake or review the same exam(s) later and track your performance.";

    private ProductDatabase product;
    private AdapterSaved adapter;

    private int productId;

    private Session session = new Session();

    // Views
    private TextView tvEmpty;
    private ListView lvSaved;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved, container, false);

        this.tvEmpty = view.findViewById(R.id.tv_empty);
        this.lvSaved = view.findViewById(R.id.lv_saved);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle("Saved Exams");

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setCustomView(null);
            appCompatActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Falls back to product id 0 when the intent has no "productID" extra.
        this.productId = getActivity().getIntent().getIntExtra("productID", 0);
        this.product = ProductCreator.getInstance().getProduct(getActivity(), this.productId);

        setupSavedSessions();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setupSavedSessions() {

        ArrayList<SavedModel> models = new ArrayList<>();

        Cursor cursor = product.getSessionsSaved();
        while (cursor.moveToNext()) {

            SavedModel model = new SavedModel();
            model.date = cursor.getString(cursor.getColumnIndex("date"));
            // percent_correct is stored as text and parsed. A non-numeric value makes
            // Integer.parseInt throw and stops the whole list.
            model.percentCorrect = Integer.parseInt(cursor.getString(cursor.getColumnIndex("percent_correct")));

            ArrayList<Integer> questions = new ArrayList<>();
            try {
                // question_ids holds a JSON array as text. If it fails to parse, the model is
                // still added, with an empty question list. optInt turns an entry that is not a
                // number into 0 instead of throwing.
                JSONArray questionIdsArray = new JSONArray(cursor.getString(cursor.getColumnIndex("question_ids")));

                for (int i = 0; i < questionIdsArray.length(); i++) {
                    questions.add(questionIdsArray.optInt(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.questions = questions;

            models.add(model);
        }
        cursor.close();

        // With no rows, the help text is shown with 32-pixel padding and the method returns. The
        // list then gets no adapter and adapter stays null.
        if (models.size() <= 0) {
            tvEmpty.setText(EMPTY_TEXT);
            tvEmpty.setPadding(32, 32, 32, 32);
            return;
        }

        // The adapter also gets the product id along with the models.
        adapter = new AdapterSaved(getActivity(), models, productId);
        lvSaved.setAdapter(adapter);
    }
}
