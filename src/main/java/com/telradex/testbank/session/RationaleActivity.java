/*
 * Shows the feedback screen after one test-bank question is answered. onCreate reads the answer
 * details and the Session from the intent, records the outcome in the session, and draws the
 * rationale. An icon switches between the rationale layout and a question layout that shows the
 * answer choices in colour. Both layout builders detach the click listeners, inflate a new layout,
 * re-find the views and call onResume to bind the listeners to the new views. A background fetch
 * puts the share of users who answered correctly into the first menu item, and Next, Back and End
 * Exam all pass the same Session on to the next activity.
 */
package com.telradex.testbank.session;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telradex.testbank.AppManager;
import com.telradex.testbank.Decoder;
import com.telradex.testbank.EquationTagHandler;
import com.telradex.testbank.ProductCreator;
import com.telradex.testbank.R;
import com.telradex.testbank.SettingsManager;
import com.telradex.testbank.asynctask.AsyncTaskQuickStatsGet;
import com.telradex.testbank.database.ProductDatabase;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class RationaleActivity extends AppCompatActivity
{
    private static final String TAG = "RationaleActivity";

    private Session session;

    /**
     * Whether the user's answer was right; it picks the title and theme and decides whether a
     * wrong choice is shown in red.
     */
    private boolean correct;
    /**
     * Tracks which layout is showing; the show-question icon flips it before rebuilding the
     * screen.
     */
    private boolean isShowingQuestion = false;

    private TextView tvRationale;
    private TextView tvQuestion;

    private ToggleButton tbFlag;
    private Button      btnEmail;
    private ImageView   ivShowQuestion;

    private ProductDatabase product;
    private Question        question;
    private int             productID;

    private Button btnNext;

    private int sessionIndex;
    /**
     * Equation for the question layout; -1 means there is no equation image to show.
     */
    private int equationId;

    /**
     * Percentage from the quick-stats fetch; it stays 0 until the fetch reports a number, so the
     * dialog shows 0% before then.
     */
    private int quickStats;

    private WebView wvQuestion;
    private WebView wvRationale;

    /**
     * Positions into answers: correctIndex is colored green and userIndex red when the answer was
     * wrong.
     */
    private int     correctIndex;
    private int     userIndex;
    private ImageView ivEquation;
    private ArrayList<String> answers;

    /**
     * Font size for the web views and answer rows, set once by findTextSize before any layout is
     * built.
     */
    private int textSize;

    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    private AsyncTaskQuickStatsGet      taskQuickStatsGet;

    /**
     * True while a layout builder calls onPause and onResume to re-bind the listeners; those calls
     * then skip the framework's pause and resume, which only the real lifecycle may run.
     */
    private boolean isRebinding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        productID           = bundle.getInt("productID", 0);
        session             = bundle.getParcelable("session");
        sessionIndex        = session.getIndex();
        answers             = bundle.getStringArrayList("answers");
        correctIndex        = bundle.getInt("correctIndex");
        userIndex           = bundle.getInt("userIndex");
        equationId          = bundle.getInt("equationId");
        correct             = bundle.getBoolean("correct", false);

        if(correct)
        {
            setTitle("Correct");
            // setTheme must come before setContentView so the inflated layout picks up the correct
            // or incorrect theme.
            setTheme(R.style.AnswerCorrectTheme);
        }
        else
        {
            setTitle("Incorrect");
            setTheme(R.style.AnswerIncorrectTheme);
        }

        setContentView(R.layout.activity_rationale);

        product  = ProductCreator.getInstance().getProduct(this, productID);
        question = session.getCurrentQuestion(product);

        // The outcome is recorded here, once per creation, before next() or endExam() hands the
        // session on.
        session.addCurrentQuestionToAnswered();

        if(correct)
        {
            session.addCurrentQuestionToCorrect();
        }
        else
        {
            session.addCurrentQuestionToIncorrect();
        }

        // textSize must be known before calculateRationaleView builds the style string.
        findTextSize();
        calculateRationaleView();
    }

    @Override
    public void onResume()
    {
        if(!isRebinding) super.onResume();

        // These views come from the layout built most recently, because both layout builders call
        // this method after re-finding them.
        ivShowQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isShowingQuestion = !isShowingQuestion;

                if(isShowingQuestion)
                {
                    calculateQuestionView();
                }
                else
                {
                    calculateRationaleView();
                }
            }
        });

        tbFlag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The check state has already changed when this runs, so checked means the user
                // just flagged it; the session and the stored flag (1 or 0) are updated together.
                if(tbFlag.isChecked())
                {
                    session.addCurrentQuestionToFlagged();
                    product.insertFlagQuestion(question.getId(), question.getTopicID(), 1);

                    Toast.makeText(RationaleActivity.this, "Question Flagged", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    product.insertFlagQuestion(question.getId(), question.getTopicID(), 0);
                    session.removeCurrentQuestionFromFlagged();
                }
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String [] to = {"support@mail.example"};

                // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the body
                // carries the product and question IDs.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, product.getName() + " TestBank");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Your feedback here: " + "\n\n\n\n\n" + "Product ID: " + productID + "\n" + "Question ID: " + question.getId());

                // resolveActivity returns null when no app can handle the intent, so startActivity
                // is only called when an email app exists.
                if (emailIntent.resolveActivity(getPackageManager()) != null)
                {
                    startActivity(emailIntent);
                }
                else
                {
                    Toast.makeText(RationaleActivity.this, "No email client could be found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                next();
            }
        });
    }

    @Override
    public void onPause()
    {
        if(!isRebinding) super.onPause();

        // Null checks are needed because calculateRationaleView calls this from onCreate before
        // any view has been found.
        if(ivShowQuestion != null)
        {
            ivShowQuestion.setOnClickListener(null);
        }

        if(tbFlag != null)
        {
            tbFlag.setOnClickListener(null);
        }

        if(btnEmail != null)
        {
            btnEmail.setOnClickListener(null);
        }

        if(btnNext != null)
        {
            btnNext.setOnClickListener(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rationale, menu);

        // The fetch runs each time the menu is built, keyed by the question ID and this device's
        // ID.
        taskQuickStatsGet = new AsyncTaskQuickStatsGet(product, AppManager.getInstance().getUniqueDeviceId(this));

        taskQuickStatsGet.execute("" + question.getId());
        taskQuickStatsGet.setOnFinishListener(new AsyncTaskQuickStatsGet.OnFinishedTask()
        {
            @Override
            public void onFinished(String result)
            {
                // An empty result disables the stats item; otherwise, for example, "73" is parsed
                // into quickStats, added to the session and shown as "73%".
                if(!result.equals(""))
                {
                    quickStats = Integer.parseInt(result);
                    session.addQuickStats(quickStats);

                    menu.getItem(0).setTitle(result + "%");
                    menu.getItem(0).setEnabled(true);
                }
                else
                {
                    menu.getItem(0).setTitle("");
                    menu.getItem(0).setEnabled(false);
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.menu_quick_stats:
                quickStats();
                return true;
            case R.id.menu_end_exam:
                endExam();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
       // Back never leaves this screen directly; it goes through the same confirm dialog as the
       // End Exam menu item.
       endExam(); // don't allow going back, intent to end exam
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(taskQuickStatsGet != null)
        {
            // cancel(true) also interrupts the fetch if it is already running.
            taskQuickStatsGet.cancel(true);
        }
    }

    public void next()
    {
        // nextQuestion reports whether another question remains; if it does, the session goes to
        // QuestionActivity, otherwise to ResultsActivity.
        if(session.nextQuestion())
        {
            Intent intent = new Intent(this, QuestionActivity.class);
            intent.putExtra("productID", productID);
            intent.putExtra("session", session);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, ResultsActivity.class);
            intent.putExtra("productID", productID);
            intent.putExtra("session", session);
            startActivity(intent);
        }
    }

    public void findTextSize()
    {
        // Maps the stored font-size string to a number; for example "18" gives 18, and any value
        // not listed, such as "22", falls back to 14.
        switch(SettingsManager.getInstance().getFontSize(this))
        {
            case "14":
                textSize = 14; break;
            case "16":
                textSize = 16; break;
            case "18":
                textSize = 18; break;
            case "20":
                textSize = 20; break;

            default:
                textSize = 14; break;
        }
    }
    
    public void calculateRationaleView()
    {
        // Detaching listeners first, then calling onResume at the end, re-binds the listeners to
        // the views of the new layout.
        isRebinding = true;
        onPause();

        setContentView(R.layout.activity_rationale);

        tvRationale        = findViewById(R.id.tv_rationale);
        tbFlag             = findViewById(R.id.tbt_flag);
        btnEmail           = findViewById(R.id.bt_email);
        ivEquation         = findViewById(R.id.iv_equation);
        ivShowQuestion     = findViewById(R.id.iv_show_question);
        btnNext            = findViewById(R.id.bt_next);
        wvRationale        = findViewById(R.id.wv_rationale);
        tbFlag.setChecked(session.getQuestionsFlagged().contains(question.getId()));

        // display any equations
        EquationTagHandler.buildSpannedText
        (
            Decoder.getInstance().decode(question.getRationale()),
            new EquationTagHandler.TagHandler()
            {
                // Only opening equation tags do anything here: the id attribute picks a bitmap
                // from the product, which is shown in ivEquation, and a missing bitmap appends a
                // placeholder naming the ID.
                @Override
                public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes)
                {
                    // handle opening tags only
                    if(!opening)
                    {
                        return false;
                    }
                    // handle equation tag
                    if(tag.equals("equation"))
                    {
                        String id = EquationTagHandler.getValue(attributes, "id");

                        // A non-numeric id throws from parseInt and is only printed, so that tag
                        // is skipped.
                        try
                        {
                            Bitmap bitmap = product.getEquation(Integer.parseInt(id));

                            if(bitmap != null)
                            {
                                setImage(bitmap);
                            }
                            else
                            {
                                output.append("[image not found - ID: " + id + "]");
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                        return false;
                    }
                    return false;
                }
            }
        );

        // The CSS caps images at the view width and applies the user's text size to the rationale
        // body.
        String style = "<style>img{display: inline; height: auto; max-width: 100%;}" + "body{color: #797979; font-size: " + textSize + ";}</style>";

        wvRationale.loadDataWithBaseURL
        (
            null,
            style + Decoder.getInstance().decode(question.getRationale()),
            "text/html",
            "utf-8",
            null
        );

        onResume();
        isRebinding = false;
    }

    public void calculateQuestionView()
    {
        isRebinding = true;
        onPause();

        // The question layout has its own copies of the flag, email, next and toggle views, so
        // every field is found again here.
        setContentView(R.layout.activity_rationale_question);

        tvQuestion         = findViewById(R.id.tv_question);
        tbFlag             = findViewById(R.id.tbt_flag);
        btnEmail           = findViewById(R.id.bt_email);
        ivEquation         = findViewById(R.id.iv_equation);
        ivShowQuestion     = findViewById(R.id.iv_show_question);
        btnNext            = findViewById(R.id.bt_next);
        wvQuestion         = findViewById(R.id.wv_question);
        tbFlag.setChecked(session.getQuestionsFlagged().contains(question.getId()));

        // display equation
        if(equationId != -1)
        {
            setImage(product.getEquation(equationId));
        }

        String caseText = "";

        // display case
        if(question.getCaseID() != 0)
        {
            // only these products display case text
            if(productID == 11367 || productID == 11387 || productID == 11407)
            {
                Cursor c = product.getCaseById(question.getCaseID());
                // The cursor starts before the first row, so moveToNext moves onto the case's row
                // before TEXT is read.
                c.moveToNext();

                caseText = c.getString(c.getColumnIndex("TEXT"));
                c.close();
                caseText = Decoder.getInstance().decode(caseText);
            }
        }

        // Unlike the rationale style, this one also sizes table text, which question and case HTML
        // may contain.
        String style = "<style>img{display: inline; height: auto; max-width: 100%;}" +
                "body{color: #797979; font-size: " + textSize + ";}" +
                "table{color: #797979; font-size: " + textSize + ";}</style>";

        // display question text
        wvQuestion.loadDataWithBaseURL
        (
            null,
            style + caseText + Decoder.getInstance().decode(question.getQText()),
            "text/html",
            "utf-8",
            null
        );

        // add answer choices
        LayoutInflater inflater       = LayoutInflater.from(this);

        // Each answer gets a row and a divider; for example, with correctIndex 2, userIndex 0 and
        // correct false, row 2 is green, row 0 is red, and the others keep the layout defaults.
        for(int i = 0; i < answers.size(); i++)
        {
            LinearLayout llNest  = findViewById(R.id.ll_nest);
            TextView tv          = (TextView) inflater.inflate(R.layout.layout_answer_button, llNest, false);

            // set text
            tv.setText(answers.get(i));
            tv.setTextSize(textSize);

            if(i == correctIndex)
            {
                tv.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
            }
            else if(!correct)
            {
                if(i == userIndex)
                {
                    tv.setBackgroundColor(getResources().getColor(R.color.colorRed));
                    tv.setTextColor(getResources().getColor(R.color.colorWhite));
                }
            }

            llNest.addView(tv);
            llNest.addView(inflater.inflate(R.layout.layout_divider, llNest, false));
        }

        onResume();
        isRebinding = false;
    }

    public void setImage(Bitmap bitmap)
    {
        // The equation view is made visible only when a bitmap is set.
        ivEquation.setVisibility(View.VISIBLE);
        ivEquation.setImageBitmap(bitmap);
    }

    public void endExam()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only Yes opens the results; No just closes the dialog.
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    Intent intent = new Intent(RationaleActivity.this, ResultsActivity.class);
                    intent.putExtra("productID", productID);
                    intent.putExtra("session", session);
                    startActivity(intent);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(RationaleActivity.this);

        builder.setMessage("Are you sure you want to end your exam?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }

    public void quickStats()
    {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(RationaleActivity.this);

        // The message uses whatever quickStats holds when the item is tapped.
        builder.setTitle("Universal Difficulty")
                .setMessage("Other users have answered this questions correctly " + quickStats + "% of the time. " + "Use this to help you gauge the relative difficulty of any particular questions.")
                .setPositiveButton("Ok", null).show();
    }
}
