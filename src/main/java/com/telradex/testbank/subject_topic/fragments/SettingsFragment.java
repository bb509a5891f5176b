/*
 * Shows a settings screen where radio buttons store the answer-choice count, question time and
 * font size as strings through SettingsManager. Buttons clear saved statistics or flagged
 * questions in the product database, reset the ranking through an asynchronous task, or restore
 * default settings. onCreateView finds the buttons and progress bar in the inflated layout.
 * onActivityCreated loads the product and calls the setup methods, which find the radio buttons
 * and check the stored choice. onResume attaches the click listeners to those fields and onPause
 * removes them, so the setup methods must have run before the first resume.
 */
package com.telradex.testbank.subject_topic.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telradex.testbank.AppManager;
import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.SettingsManager;
import com.telradex.testbank.asynctask.AsyncTaskGlobalRankReset;
import com.telradex.testbank.database.ProductDatabase;

public class SettingsFragment extends Fragment {

    private static final String TAG = "SettingsFragment";

    /**
     * Read from the launching activity's intent extra "productID"; it is 0 when the extra is
     * absent, and it selects which product database the reset buttons act on.
     */
    private int productID;

    private ProductDatabase product;

    private RadioButton rbChoices1, rbChoices2, rbChoices3, rbChoices4, rbTime1, rbTime2,
            rbTime3, rbTime4, rbFont1, rbFont2, rbFont3, rbFont4;
    private TextView tvVersion;
    private Button btnResetStats, btnResetRanking, btnResetFlagged, btnResetDefault;

    private ProgressBar progressBar;

    /**
     * Kept in a field so onDestroy can cancel it; each ranking click replaces the reference, so
     * only the most recently started task is cancelled there.
     */
    private AsyncTaskGlobalRankReset taskGlobalRankReset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Only the buttons and progress bar are looked up in the freshly inflated view; the radio
        // buttons and version text are looked up later through the activity, once this view is
        // attached to it.
        btnResetStats = view.findViewById(R.id.btn_reset_performance_statistics);
        btnResetRanking = view.findViewById(R.id.btn_reset_ranking);
        btnResetFlagged = view.findViewById(R.id.btn_reset_flagged_questions);
        btnResetDefault = view.findViewById(R.id.btn_reset_default);

        progressBar = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle("Settings");

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Removes any custom view placed in the action bar and turns on the plain title; the
            // mask argument limits the change to the title flag, leaving other display options as
            // they were.
            actionBar.setCustomView(null);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
        }

        productID = getActivity().getIntent().getIntExtra("productID", 0);
        product = ProductCreator.getInstance().getProduct(getActivity(), productID);

        // These calls assign the radio button fields that onResume dereferences, so they must stay
        // ahead of the first onResume.
        setupAnswerChoiceNumber();
        setupQuestionTime();
        setupFontSize();
        setupVersion();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each radio button writes the same string that the matching setup method switches on, for
        // example rbChoices1 writes "3" and setupAnswerChoiceNumber checks rbChoices1 for "3";
        // changing a value here without changing the case there leaves no button checked when the
        // screen reopens.
        rbChoices1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setAnswerChoiceNumber(getActivity(), "3");
            }
        });

        rbChoices2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setAnswerChoiceNumber(getActivity(), "4");
            }
        });

        rbChoices3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setAnswerChoiceNumber(getActivity(), "5");
            }
        });

        rbChoices4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setAnswerChoiceNumber(getActivity(), "all");
            }
        });

        rbTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setQuestionTime(getActivity(), "30");
            }
        });

        rbTime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setQuestionTime(getActivity(), "60");

            }
        });

        rbTime3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setQuestionTime(getActivity(), "90");

            }
        });

        rbTime4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setQuestionTime(getActivity(), "off");

            }
        });

        rbFont1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setFontSize(getActivity(), "14");

            }
        });

        rbFont2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setFontSize(getActivity(), "16");

            }
        });

        rbFont3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setFontSize(getActivity(), "18");

            }
        });

        rbFont4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsManager.getInstance().setFontSize(getActivity(), "20");

            }
        });

        btnResetStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset stats

                product.clearTableQuestionsSaved();
                // Statistics reset clears two tables, saved questions and saved sessions, before
                // the confirmation toast is shown.
                product.clearTableSessionSaved();

                Toast.makeText(getActivity(), "Performance statistics has been reset", Toast.LENGTH_SHORT).show();

            }
        });

        // The task is built with the device id from AppManager and the current product, and it
        // gets the progress bar so it can report its progress on this screen.
        btnResetRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset ranking

                taskGlobalRankReset = new AsyncTaskGlobalRankReset(AppManager.getInstance().getUniqueDeviceId(getActivity()),product);
                taskGlobalRankReset.setProgressBar(progressBar);
                taskGlobalRankReset.setOnFinishListener(new AsyncTaskGlobalRankReset.OnFinishedTask() {
                    @Override
                    public void onFinished(String result) {
                        // The result string is ignored, so this toast appears whenever the task
                        // reports that it has finished.
                        Toast.makeText(getActivity(), "Ranking has been reset", Toast.LENGTH_SHORT).show();
                    }
                });
                taskGlobalRankReset.execute();
            }
        });

        // Clearing flagged questions shows no confirmation toast, unlike the other reset buttons.
        btnResetFlagged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset flagged questions

                product.clearTableQuestionsFlagged();
            }
        });

        // Defaults are "all" answer choices, question time "30" and font size "14". The setup
        // methods are run again so the radio buttons matching these values are checked.
        btnResetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset default settings

                SettingsManager.getInstance().setAnswerChoiceNumber(getActivity(), "all");
                SettingsManager.getInstance().setQuestionTime(getActivity(), "30");
                SettingsManager.getInstance().setFontSize(getActivity(), "14");

                setupAnswerChoiceNumber();
                setupQuestionTime();
                setupFontSize();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing every listener here pairs with onResume adding a fresh set, so no handlers
        // remain attached while the fragment is paused.
        rbChoices1.setOnClickListener(null);
        rbChoices2.setOnClickListener(null);
        rbChoices3.setOnClickListener(null);
        rbChoices4.setOnClickListener(null);
        rbTime1.setOnClickListener(null);
        rbTime2.setOnClickListener(null);
        rbTime3.setOnClickListener(null);
        rbTime4.setOnClickListener(null);
        rbFont1.setOnClickListener(null);
        rbFont2.setOnClickListener(null);
        rbFont3.setOnClickListener(null);
        rbFont4.setOnClickListener(null);

        btnResetStats.setOnClickListener(null);
        btnResetRanking.setOnClickListener(null);
        btnResetFlagged.setOnClickListener(null);
        btnResetDefault.setOnClickListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is null if the ranking button was never pressed; cancel(true) also interrupts
        // the background thread if the task is still running.
        if (taskGlobalRankReset != null) taskGlobalRankReset.cancel(true);
    }

    /**
     * Radio buttons are found through the activity, so this relies on the fragment's layout
     * already being attached. A stored value that matches no case leaves the buttons as they are,
     * and RadioButton.toggle only checks a button that is unchecked.
     */
    public void setupAnswerChoiceNumber() {
        rbChoices1 = getActivity().findViewById(R.id.rb_choices_1);
        rbChoices2 = getActivity().findViewById(R.id.rb_choices_2);
        rbChoices3 = getActivity().findViewById(R.id.rb_choices_3);
        rbChoices4 = getActivity().findViewById(R.id.rb_choices_4);

        switch (SettingsManager.getInstance().getAnswerChoiceNumber(getContext())) {
            case "3":
                rbChoices1.toggle();
                break;
            case "4":
                rbChoices2.toggle();
                break;
            case "5":
                rbChoices3.toggle();
                break;
            case "all":
                rbChoices4.toggle();
                break;
        }
    }

    /**
     * Same pattern as the answer-choice setup: the stored strings "30", "60", "90" and "off" map
     * in order to rbTime1 through rbTime4.
     */
    public void setupQuestionTime() {
        rbTime1 = getActivity().findViewById(R.id.rb_time_1);
        rbTime2 = getActivity().findViewById(R.id.rb_time_2);
        rbTime3 = getActivity().findViewById(R.id.rb_time_3);
        rbTime4 = getActivity().findViewById(R.id.rb_time_4);

        switch (SettingsManager.getInstance().getQuestionTime(getContext())) {
            case "30":
                rbTime1.toggle();
                break;
            case "60":
                rbTime2.toggle();
                break;
            case "90":
                rbTime3.toggle();
                break;
            case "off":
                rbTime4.toggle();
                break;
        }
    }

    /**
     * The stored strings "14", "16", "18" and "20" map in order to rbFont1 through rbFont4; any
     * other stored value leaves every font button as it is.
     */
    public void setupFontSize() {
        rbFont1 = getActivity().findViewById(R.id.rb_font_1);
        rbFont2 = getActivity().findViewById(R.id.rb_font_2);
        rbFont3 = getActivity().findViewById(R.id.rb_font_3);
        rbFont4 = getActivity().findViewById(R.id.rb_font_4);

        switch (SettingsManager.getInstance().getFontSize(getContext())) {
            case "14":
                rbFont1.toggle();
                break;
            case "16":
                rbFont2.toggle();
                break;
            case "18":
                rbFont3.toggle();
                break;
            case "20":
                rbFont4.toggle();
                break;
        }
    }

    /**
     * The version name comes from the package manager entry for this app's own package. If the
     * lookup throws NameNotFoundException, the fallback "0.1" is shown. A version name of "2.3",
     * for example, is displayed as "Version: 2.3".
     */
    public void setupVersion() {
        tvVersion = getActivity().findViewById(R.id.tv_version);
        String versionName = "0.1";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvVersion.setText("Version: " + versionName);

    }
}
