/*
 * Shows one question of a test session and writes the user's answer, skip or flag back into the
 * Session passed in the launching Intent. onCreate reads the product ID and session, loads the
 * current question from the product database, then sets the font size, starts a countdown, builds
 * a shuffled answer list and renders the question text into a WebView, in that order. An equation
 * tag in the question can also show an image in an ImageView. Answering takes one of two paths by
 * product ID: an overlay that colours the rows and turns Skip into Next, or a hand-off to
 * RationaleActivity. Skip and Next start a new instance of this activity with the updated session,
 * or ResultsActivity when the session has no next question.
 */
package com.telradex.testbank.session;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telradex.testbank.Decoder;
import com.telradex.testbank.EquationTagHandler;
import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.SettingsManager;
import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.subject_topic.SubjectTopicActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.Attributes;

/**
 * One instance serves exactly one question; moving on always starts a fresh instance rather than
 * refreshing these views.
 */
public class QuestionActivity extends AppCompatActivity {
    private static final String TAG = "QuestionActivity";

    private LinearLayout root;
    private TextView tvQuestion;
    private ListView lvAnswers;
    private Chronometer cmCountdownTimer;
    private ToggleButton tbFlag;
    private Button btnSkip;
    private Button btnEmail;
    private ImageView ivEquation;
    private WebView wvHtml;

    private int productID;
    private Session session;
    private ProductDatabase product;
    private Question question;

    /**
     * Stays -1 unless the question text holds an equation tag; it is forwarded to
     * RationaleActivity in the bundle.
     */
    private int equationId = -1;

    /**
     * Grows by 1000 on each chronometer tick (API 24 and up only).
     */
    private long elapsedTime = 0;
    /**
     * The legacy countdown state (below API 24): timeLegacy holds milliseconds left and
     * timeDisplay holds whole seconds for the label.
     */
    private int timeDisplay;
    private int timeLegacy;
    /**
     * Set once an answer is shown in the overlay path; it makes Skip behave as Next and freezes
     * the legacy countdown.
     */
    private boolean isSkipNext;

    /**
     * Size in sp, used both for answer rows and inside the WebView CSS; findTextSize must run
     * before either is built.
     */
    private int textSize = 14;

    private int sessionIndex;

    private ConstraintLayout clOverlay;
    private ConstraintLayout clOverlayCorrect;
    private ConstraintLayout clOverlayIncorrect;

    /**
     * Counts equation images set for this question; see setImage.
     */
    int counter = 0;

    /**
     * Only created below API 24; cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        root = findViewById(R.id.root);
        tvQuestion = findViewById(R.id.tv_question);
        lvAnswers = findViewById(R.id.lv_answers);
        cmCountdownTimer = findViewById(R.id.cm_countdown_timer);
        tbFlag = findViewById(R.id.tbt_flag);
        btnSkip = findViewById(R.id.bt_skip);
        btnEmail = findViewById(R.id.bt_email);
        ivEquation = findViewById(R.id.iv_equation);
        wvHtml = findViewById(R.id.wv_html);
        clOverlay = findViewById(R.id.overlay);
        clOverlayCorrect = findViewById(R.id.overlay_correct);
        clOverlayIncorrect = findViewById(R.id.overlay_incorrect);


        // Product ID 0 is used when the extra is missing.
        productID = getIntent().getIntExtra("productID", 0);
        session = getIntent().getParcelableExtra("session");
        if(session != null){
            sessionIndex = session.getIndex();
        }
        product = ProductCreator.getInstance().getProduct(this, productID);
        // Every later step in onCreate reads question, so it must be loaded before the setup calls
        // below.
        question = session.getCurrentQuestion(product);
        // The title is correct count over answered count, for example 3 of 5 answered correctly
        // shows "3/5".
        setTitle("" + session.getQuestionsCorrect().size() + "/" + session.getQuestionsAnswered().size());

        // The order matters here: textSize must be known before the adapter and CSS use it.
        findTextSize();
        setupTimer();
        setupAnswerButtons();
        parseQuestionText();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached here and cleared in onPause, so they only fire while the activity
        // is in the foreground. Checking the toggle both marks the question in the session and
        // stores the flag as 1 in the product database; unchecking stores 0 and removes it from
        // the session's flagged set.
        tbFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tbFlag.isChecked()) {
                    session.addCurrentQuestionToFlagged();
                    product.insertFlagQuestion(question.getId(), question.getTopicID(), 1);
                    Toast.makeText(QuestionActivity.this, "Question Flagged", Toast.LENGTH_SHORT).show();
                } else {
                    product.insertFlagQuestion(question.getId(), question.getTopicID(), 0);
                    session.removeCurrentQuestionFromFlagged();
                }
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] recipient = {"feedback@mail.example"};
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, recipient);
                intent.putExtra(Intent.EXTRA_SUBJECT, product.getName() + " TestBank");
                // The body carries the product and question IDs so the feedback can be matched to
                // the exact question.
                intent.putExtra(Intent.EXTRA_TEXT, "Your feedback here: \n\n\n\n\nProduct ID: " + productID + "\nQuestion ID: " + question.getId());

                // resolveActivity returns null when no app handles mailto, which would otherwise
                // make startActivity throw.
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                } else {
                    Toast.makeText(QuestionActivity.this, "No email client could be found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Because onResume rebinds Skip on every resume, this flag decides the binding: before an
        // answer it records a skip, after an overlay answer it only advances.
        if(!isSkipNext) {
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The question is marked skipped before nextQuestion moves the session's
                    // position, so the skip applies to this question.
                    session.addCurrentQuestionToSkipped();
                    if (session.nextQuestion()) {
                        Intent intent = new Intent(QuestionActivity.this, QuestionActivity.class);
                        intent.putExtra("productID", productID);
                        intent.putExtra("session", session);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QuestionActivity.this, ResultsActivity.class);
                        intent.putExtra("productID", productID);
                        intent.putExtra("session", session);
                        startActivity(intent);
                    }
                    Toast.makeText(QuestionActivity.this, "Question skipped", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }

        // Tapping the overlay hides it, so the coloured answer rows underneath can be seen.
        clOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clOverlay.setVisibility(View.GONE);
                clOverlayCorrect.setVisibility(View.INVISIBLE);
                clOverlayIncorrect.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag toggle was given a click listener, not a checked-change listener, so this line
        // leaves its click listener attached.
        tbFlag.setOnCheckedChangeListener(null);
        btnEmail.setOnClickListener(null);
        btnSkip.setOnClickListener(null);
        clOverlay.setOnClickListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The legacy countdown thread runs until cancelled.
        if(timer != null) timer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_question, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for the end-exam item marks the event as handled; other items go to the
        // default handling.
        switch(item.getItemId()){
            case R.id.menu_end_exam:
                endExam();
                break;
                default:
                    return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never simply closes the screen; it always asks for confirmation through endExam.
        endExam();
    }

    public void findTextSize(){
        // Any setting other than "16", "18" or "20" falls back to 14.
        String s = SettingsManager.getInstance().getFontSize(this);
        switch (s){
            case "16":
                textSize = 16;
                break;
            case "18":
                textSize = 18;
                break;
            case "20":
                textSize = 20;
                break;
            case "14":
            default:
                textSize = 14;
                break;
        }
    }

    public void setupTimer() {
        // "30", "60" and "90" give that many seconds; "off" disables the countdown with 0 seconds;
        // any other value keeps the default of 30 seconds enabled.
        String s = SettingsManager.getInstance().getQuestionTime(this);
        boolean isTimerEnabled = true;
        int alloted = 30; //seconds

        switch (s){
            case "30":
                isTimerEnabled = true;
                alloted = 30;
                break;
            case "60":
                isTimerEnabled = true;
                alloted = 60;
                break;
            case "90":
                isTimerEnabled = true;
                alloted = 90;
                break;
            case "off":
                isTimerEnabled = false;
                alloted = 0;
                break;
            default:
                break;
        }


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A count-down chronometer shows base minus now, so placing the base allotted seconds
            // ahead makes it start at that value. For example, 60 seconds puts the base 60000 ms
            // after now.
            cmCountdownTimer.setBase(SystemClock.elapsedRealtime() + alloted * 1000);
            cmCountdownTimer.setCountDown(true);

            cmCountdownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    elapsedTime += 1000;
                }
            });

            // When the timer is off, the base is still set, because the answer handlers read it to
            // compute time spent.
            if(isTimerEnabled){
                cmCountdownTimer.start();
            }
        } else {
            // Below API 24, Chronometer has no count-down mode, so a java.util.Timer decrements
            // the remaining time once per second after a one-second delay.
            timeLegacy = alloted * 1000;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // After an answer is shown, the label stays at its last value.
                    if(isSkipNext){
                        return;
                    }
                    timeLegacy = timeLegacy - 1000;
                    timeDisplay = timeLegacy/1000;

                    // TimerTask runs on a background thread, and views may only be changed on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cmCountdownTimer.setText("" + timeDisplay);
                        }
                    });

                }
            }, 1000, 1000);
        }

    }

    public void setupAnswerButtons(){
        ArrayList<String> answers = question.getAnswers();
        ArrayList<String> data = new ArrayList<>();

        // Any setting other than "3", "4" or "5" allows up to 8 choices, which in practice means
        // all stored answers.
        int answerChoices = 8; //default for all
        String s = SettingsManager.getInstance().getAnswerChoiceNumber(this);
        switch (s){
            case "3":
                answerChoices = 3;
                break;
            case "4":
                answerChoices = 4;
                break;
            case "5":
                answerChoices = 5;
                break;
            default:
                break;
        }

        // Truncation keeps the first entries, so the correct answer at index 0 is always among
        // them. For example, 6 stored answers with the setting "4" keep answers 0 to 3.
        if(answerChoices < answers.size()){
            for(int i = 0; i < answerChoices; i++){
                data.add(answers.get(i));
            }
        } else {
            data = answers;
        }

        // The shuffle works on a clone of the list, so the order of data and answers is left alone
        // and answers.get(0) still names the correct one.
        ArrayList<String> answersShuffle = (ArrayList) data.clone();
        Collections.shuffle(answersShuffle);

        // Both lists are decoded and stripped of HTML so the equality check below compares plain
        // text. Only the first answersShuffle.size() entries of answers are rewritten in place.
        for(int i = 0; i < answersShuffle.size(); i++){
            answers.set(i, Html.fromHtml(Decoder.getInstance().decode(answers.get(i))).toString());
            answersShuffle.set(i, Html.fromHtml(Decoder.getInstance().decode(answersShuffle.get(i))).toString());
        }

        // The first stored answer is the correct one; find where it landed after shuffling
        int correctIndex = -1;

        // If two answers decode to the same text, the first match wins. If nothing matches,
        // correctIndex stays -1 and no position counts as correct.
        for(int i = 0; i < answersShuffle.size(); i++){
            if(answersShuffle.get(i).equals(answers.get(0))){
                correctIndex = i;
                break;
            }
        }

        // Overrides getView only to apply the user's text size to each row's TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_answer_button, answersShuffle){
            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(R.id.tv_text);
                textView.setTextSize(textSize);
                return view;
            }
        };
        lvAnswers.setAdapter(adapter);

        // Product IDs in the range from ProductCreator.DMV_FIRST_PRODUCT_ID to
        // DMV_LAST_PRODUCT_ID, inclusive, get immediate feedback on this screen; all others go to
        // RationaleActivity.
        if(product.getProductId() >= ProductCreator.DMV_FIRST_PRODUCT_ID && product.getProductId() <= ProductCreator.DMV_LAST_PRODUCT_ID){
            final int finalCorrectIndex = correctIndex;
            lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean isCorrect = (position == finalCorrectIndex);
                    clOverlay.setVisibility(View.VISIBLE);
                    if(isCorrect){
                        clOverlayCorrect.setVisibility(View.VISIBLE);
                    } else {
                        clOverlayIncorrect.setVisibility(View.VISIBLE);
                    }
                    // Set before Skip is rebound, so a later onResume also binds Skip to next()
                    // instead of recording a skip.
                    isSkipNext = true;

                    btnSkip.setText("Next");
                    btnSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            next();
                        }
                    });
                    session.addCurrentQuestionToAnswered();
                    // The time passed is the absolute gap between now and the chronometer base.
                    // With 30 seconds allotted and an answer after 10 seconds, now minus base is
                    // -20000, so 20000 is added.
                    session.addTimeToAverageTime(Math.abs(SystemClock.elapsedRealtime() - cmCountdownTimer.getBase()));
                    if(isCorrect){
                        session.addCurrentQuestionToCorrect();
                    } else {
                        session.addCurrentQuestionToIncorrect();
                    }

                    cmCountdownTimer.stop();

                    // Only the rows laid out now are coloured; a row's child index is counted
                    // from the first visible position.
                    for(int i = 0; i < lvAnswers.getCount(); i++){
                        // getChildAt takes an index among the laid-out rows, so the adapter
                        // position is offset by the first visible position, and off-screen
                        // positions give null.
                        TextView tv = (TextView) lvAnswers.getChildAt(i - lvAnswers.getFirstVisiblePosition());
                        // With the click listener cleared, later taps on rows do nothing, so one
                        // question cannot be answered twice.
                        lvAnswers.setOnItemClickListener(null);
                        if(tv == null) continue;
                        // The correct row is always shown green; the tapped row turns red only
                        // when it was wrong.
                        if(i == finalCorrectIndex){
                            tv.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                            tv.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else if(!isCorrect){
                            if(i == position){
                                tv.setBackgroundColor(getResources().getColor(R.color.colorRed));
                                tv.setTextColor(getResources().getColor(R.color.colorWhite));
                            }
                        }
                    }
                }
            });
        } else {
            // In this path the activity records only the time spent; the correct flag, shuffled
            // answers and both indices travel to RationaleActivity so it can show the result.
            final Intent intent = new Intent(this, RationaleActivity.class);
            final int finalCorrectIndex = correctIndex;
            lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean isCorrect = (position == finalCorrectIndex);

                    session.addTimeToAverageTime(Math.abs(SystemClock.elapsedRealtime() - cmCountdownTimer.getBase()));

                    Bundle bundle = new Bundle();

                    bundle.putInt("productID", productID);
                    bundle.putParcelable("session", session);
                    bundle.putBoolean("correct", isCorrect);
                    bundle.putStringArrayList("answers", answersShuffle);
                    bundle.putInt("correctIndex", finalCorrectIndex);
                    bundle.putInt("userIndex", position);
                    bundle.putInt("equationId", equationId);

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    public void parseQuestionText() {
        // The spanned result is not stored; this pass runs only for what the tag handler does on
        // each equation tag.
        EquationTagHandler.buildSpannedText(Decoder.getInstance().decode(question.getQText()), new EquationTagHandler.TagHandler() {
            @Override
            public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
                if(opening && tag.equals("equation")){
                    String id = EquationTagHandler.getValue(attributes, "id");
                    // equationId is set before the image load is tried, so it keeps the ID even
                    // when loading fails.
                    equationId = Integer.parseInt(id);
                    // If the equation image cannot be loaded, move on to the next question
                    try {
                        Bitmap bmp = product.getEquation(Integer.parseInt(id));
                        // A missing bitmap adds a placeholder with the ID to the parsed text
                        // rather than skipping the question.
                        if(bmp == null){
                            output.append("[image not found - ID: " + id + "]");
                        } else {
                            setImage(bmp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        skip();
                    }
                }
                // Returning false for every tag, including equation tags, leaves their handling to
                // EquationTagHandler.
                return false;
            }
        });

        // The CSS keeps inline images within the WebView width and applies the user's text size to
        // both body and table text.
        String style = "<style>img{display: inline; height: auto; max-width: 100%;}" +
                       "body{color: #797979; font-size: " + textSize + ";}" +
                       "table{color: #797979; font-size: " + textSize + ";}" +
                       "</style>";

        // A case ID of 0 means the question has no case text.
        if(question.getCaseID() == 0){
        } else {
            // Only these three product IDs get case text, which is read from the first row of the
            // case cursor and placed after the style and before the question.
            switch (productID) {
                case 11367:
                case 11387:
                case 11407:
                    //Load case text
                    Cursor cursor = product.getCaseById(question.getCaseID());
                    cursor.moveToNext();
                    String caseText = Decoder.getInstance().decode(cursor.getString(cursor.getColumnIndex("TEXT")));
                    cursor.close();
                    style += caseText;
                    break;
            }
        }

        // A null base URL and history URL are passed, so the HTML is loaded only with the given
        // MIME type and encoding.
        wvHtml.loadDataWithBaseURL(null, style + Decoder.getInstance().decode(question.getQText()), "text/html", "utf-8", null);

    }

    public void setImage(Bitmap bmp){

        // Only one image per question; a second one skips the question
        if(counter > 0) {
            skip();
        }
        counter++;

        // The image view stays hidden until a bitmap arrives.
        ivEquation.setVisibility(View.VISIBLE);
        ivEquation.setImageBitmap(bmp);
    }

    public void next(){
        // nextQuestion reports whether another question exists; when it returns false, the session
        // ends on ResultsActivity.
        if (session.nextQuestion()) {
            Intent intent = new Intent(QuestionActivity.this, QuestionActivity.class);
            intent.putExtra("productID", productID);
            intent.putExtra("session", session);
            startActivity(intent);
        } else {
            Intent intent = new Intent(QuestionActivity.this, ResultsActivity.class);
            intent.putExtra("productID", productID);
            intent.putExtra("session", session);
            startActivity(intent);
        }
    }

    public void endExam(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the Yes button acts; No falls through the switch and the dialog simply
                // closes.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // With at least one answered question, results are shown. Otherwise the
                        // user goes back to topic selection without a session. Either way the task
                        // is cleared, so Back cannot return to this question.
                        if(session.getQuestionsAnswered().size() > 0) {
                            Intent intent = new Intent(QuestionActivity.this, ResultsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("productID", productID);
                            intent.putExtra("session", session);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(QuestionActivity.this, SubjectTopicActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("productID", productID);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to end your exam?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Moves on with the same steps as next(), without marking the question as skipped; the
     * image-loading paths use it.
     */
    public void skip(){
        if (session.nextQuestion()) {
            Intent intent = new Intent(QuestionActivity.this, QuestionActivity.class);
            intent.putExtra("productID", productID);
            intent.putExtra("session", session);
            startActivity(intent);
        } else {
            Intent intent = new Intent(QuestionActivity.this, ResultsActivity.class);
            intent.putExtra("productID", productID);
            intent.putExtra("session", session);
            startActivity(intent);
        }
    }




}
