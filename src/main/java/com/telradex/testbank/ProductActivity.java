/*
 * Lists the app's products as cards and lets the user download, open or delete each product's
 * data, keeping each card's counts in step with that product's database. onCreate builds one
 * CardButton per product id, and each card shows subject, topic and question counts read from its
 * database. Click listeners are attached in onResume and removed in onPause, so cards respond only
 * while the screen is in front. Tapping a missing product offers to download it through
 * DownloadIntentService, tapping a downloaded one opens its subjects, and a long press offers to
 * clear it.
 */
package com.telradex.testbank;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.subject_topic.SubjectTopicActivity;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ProductActivity extends AppCompatActivity {
    private static final String TAG = "ProductActivity";

    private NumberFormat numberFormat;
    /**
     * One entry per product card, in the order the cards were added; onResume and onPause walk it
     * to attach and detach listeners.
     */
    private ArrayList<CardButton> cardButtons;
    /**
     * Every receiver that downloadProduct registered, kept so onDestroy can unregister all of
     * them.
     */
    private ArrayList<DownloadReceiver> downloadReceivers;

    private CardView cardViewDmv;

    private ProgressBar progressBar;

    private LinearLayout llProductCard;

    /**
     * Holds only the most recent download intent. stopService matches the service component, so it
     * stops the service whichever product that intent named.
     */
    private Intent intentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        setTitle("Choose Your Exam");

        progressBar = findViewById(R.id.progress_bar);
        llProductCard = findViewById(R.id.ll_cards);

        cardButtons = new ArrayList<>();
        downloadReceivers = new ArrayList<>();

        numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(true);

        // The DMV card is added before the product cards, so it comes first in the list.
        if (showDmvCard()) {
            // Inflated without attaching so the card gets llProductCard's layout params, then
            // added explicitly.
            cardViewDmv = (CardView) LayoutInflater.from(this).inflate(R.layout.layout_product_card_dmv, llProductCard, false);
            llProductCard.addView(cardViewDmv);
        }

        createProductCards();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ends the blocked state set when a downloaded product was opened, so this screen takes
        // taps again when the user comes back to it.
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (cardViewDmv != null) {
            cardViewDmv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductActivity.this, DMVActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Listeners are recreated on each resume, and the finals captured below give each closure
        // its own card and product.
        for (int i = 0; i < cardButtons.size(); i++) {
            final CardButton cardButton = cardButtons.get(i);
            final CardView cardView = cardButtons.get(i).cardView;
            final ProductDatabase product = cardButtons.get(i).product;

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the product has not yet been downloaded, download it
                    if (!isProductDownloaded(product)) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button acts; "No" just dismisses the dialog.
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Starts the service -> here we begin downloading in background thread
                                        downloadProduct(product, cardButton);
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(ProductActivity.this);
                        builder.setMessage("Would you like to download " + product.getName() + " TestBank?")
                                .setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                    }

                    else {
                        progressBar.setVisibility(View.VISIBLE);
                        // Blocks touches on the whole window while the next activity starts,
                        // preventing repeated taps; onResume lifts it.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // The product id travels under the "productID" key. It is also stored as
                        // the last test taken, after the activity start is requested.
                        Intent intent = new Intent(ProductActivity.this, SubjectTopicActivity.class);
                        intent.putExtra("productID", product.getProductId());
                        startActivity(intent);
                        UserPreferencesManager.getInstance().setLastTestTaken(ProductActivity.this, product.getProductId());
                    }
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (isProductDownloaded(product)) {
                        // Pop-up to confirm that user wants to delete product
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Clearing empties the question count, so updateView then
                                        // shows the card as not downloaded, with a white
                                        // background.
                                        product.clearDatabase();
                                        cardButton.updateView();
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(ProductActivity.this);
                        builder.setMessage("Would you like to remove this test?")
                                .setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

                        return true;
                    }

                    // Left unconsumed for a product not yet downloaded, so the long press offers
                    // no removal.
                    return false;
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cardViewDmv != null) cardViewDmv.setOnClickListener(null);

        for (int i = 0; i < cardButtons.size(); i++) {
            CardView cardView = cardButtons.get(i).cardView;

            cardView.setOnClickListener(null);
            cardView.setOnLongClickListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters every receiver added by downloadProduct and stops any running download.
        // DownloadIntentService.onDestroy then clears a product whose download was still in
        // progress.
        for (DownloadReceiver receiver : downloadReceivers)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        if (intentService != null) stopService(intentService);
    }

    public void downloadProduct(final ProductDatabase product, final CardButton cardButton) {
        // A new receiver is made per download and listens only for that product's own action, so a
        // finish broadcast refreshes only the matching card.
        DownloadReceiver receiver = new DownloadReceiver();
        receiver.setOnFinishListener(new DownloadReceiver.OnFinishedTask() {
            @Override
            public void onFinished() {
                cardButton.updateView();
            }
        });

        downloadReceivers.add(receiver);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadIntentService.INTENT_FILTER + "_" + product.getProductId());
        // Registered before startService, so a listener already exists when the end-of-download
        // broadcast is sent.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        intentService = new Intent(ProductActivity.this, DownloadIntentService.class);
        intentService.putExtra(DownloadIntentService.EXTRA_PRODUCT_ID, product.getProductId());
        startService(intentService);

        // The card stays disabled with its spinner showing until the broadcast triggers
        // updateView, which hides the spinner and re-enables the card.
        cardButton.showProgressBar(true);
        cardButton.toggleOnClick(false);
    }

    /**
     * A product counts as downloaded only when its questions cursor is non-null and has at least
     * one row; subjects and topics are not checked.
     */
    public boolean isProductDownloaded(ProductDatabase product) {
        Cursor questions = product.getQuestions();

        if (questions == null) return false;
        if (!(questions.getCount() > 0)) {
            questions.close();
            return false;
        }

        questions.close();
        return true;
    }

    /**
     * Protected, so a subclass can override which product ids get cards; showDmvCard below can be
     * overridden the same way.
     */
    protected int[] getAppProducts() {
        return AppManager.getInstance().getAppProducts();
    }

    protected boolean showDmvCard() {
        return AppManager.getInstance().useDmvMode();
    }

    public void createProductCards() {
        int[] appProducts = getAppProducts();
        LayoutInflater inflater = LayoutInflater.from(this);

        // For each product id: gets its database object, inflates a card into llProductCard, and
        // calls updateView to fill in its counts.
        for (int appProduct : appProducts) {
            ProductDatabase product = ProductCreator.getInstance().getProduct(this, appProduct);
            CardView cardView = (CardView) inflater.inflate(R.layout.layout_product_card, llProductCard, false);
            CardButton cardButton = new CardButton();
            cardButton.cardView =cardView;
            cardButton.product = product;
            cardButtons.add(cardButton);

            cardButton.updateView();
            llProductCard.addView(cardView);
        }
    }

    /**
     * Returns the subject count, or "Not downloaded" when the subjects cursor is null or empty.
     * With sub-product topics present, it instead counts the distinct SUBJECT_ID values of topics
     * whose ID appears among their topicID values. For example, topicIDs 3 and 5 against topics
     * (ID 3, subject 1), (ID 5, subject 1), (ID 7, subject 2) give "1 subjects".
     */
    public String getSubjectStatus(ProductDatabase product) {
        Cursor cursor = product.getSubjects();
        if (cursor == null) {
            return "Not downloaded";
        }
        if (cursor.getCount() > 0) {
            int subData = cursor.getCount();
            Cursor cursorSubProductTopic = product.getSubProductTopics();
            Cursor cursorTopic = product.getTopics();
            if (cursorSubProductTopic != null && cursorSubProductTopic.getCount() > 0) {
                ArrayList<Integer> duplicateTest = new ArrayList<>();
                while (cursorSubProductTopic.moveToNext()) {
                    int topic_id = Integer.parseInt(cursorSubProductTopic.getString(cursorSubProductTopic.getColumnIndex("topicID")));

                    // Scans every topic row for each sub-product topic row, so the work grows with
                    // the product of the two row counts.
                    while (cursorTopic.moveToNext()) {
                        int subject = Integer.parseInt(cursorTopic.getString(cursorTopic.getColumnIndex("SUBJECT_ID")));
                        int topic = Integer.parseInt(cursorTopic.getString(cursorTopic.getColumnIndex("ID")));

                        if (topic == topic_id) {
                            boolean contains = false;
                            for (int duplicate : duplicateTest) {
                                if (duplicate == subject) {
                                    contains = true;
                                }
                            }
                            if (!contains) {
                                duplicateTest.add(subject);
                            }
                            if (duplicateTest.size() == 0) {
                                duplicateTest.add(subject);
                            }
                        }
                    }
                    // Rewind before the first row so the next pass starts at row 0
                    cursorTopic.moveToPosition(-1);
                }
                subData = duplicateTest.size();
            }
            cursor.close();
            if (cursorSubProductTopic != null) cursorSubProductTopic.close();
            cursorTopic.close();
            // The grouping separator follows the default locale, so 1234 becomes "1,234" in
            // English.
            return numberFormat.format(subData) + " subjects";
        }
        cursor.close();
        return "Not downloaded";
    }

    /**
     * Returns the topic count, or the number of sub-product topic rows when there are any; for
     * example, 40 topics with 12 sub-product rows give "12 topics". Returns an empty string when
     * the topics cursor is null or empty.
     */
    public String getTopicStatus(ProductDatabase product) {
        Cursor cursor = product.getTopics();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int topData;
                Cursor cursorSubProductTopic = product.getSubProductTopics();
                if (cursorSubProductTopic == null || cursorSubProductTopic.getCount() == 0) {
                    topData = cursor.getCount();
                }
                else {
                    topData = cursorSubProductTopic.getCount();
                }
                if (cursorSubProductTopic != null) cursorSubProductTopic.close();
                cursor.close();
                return numberFormat.format(topData) + " topics";
            }
        }
        return "";
    }

    /**
     * Returns the question count or, when sub-product topics exist, the number of questions whose
     * TOPIC_ID matches a topicID there; a topicID listed twice counts its questions twice.
     * updateView uses the empty string returned for no questions to pick the card's background.
     */
    public String getQuestionStatus(ProductDatabase product) {
        Cursor cursor = product.getQuestions();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int quesData = cursor.getCount();
                Cursor cursorSubProductTopic = product.getSubProductTopics();
                if (cursorSubProductTopic != null && cursorSubProductTopic.getCount() > 0) {
                    quesData = 0;
                    while (cursorSubProductTopic.moveToNext()) {
                        int topicId = Integer.parseInt(cursorSubProductTopic.getString(cursorSubProductTopic.getColumnIndex("topicID")));
                        while (cursor.moveToNext()) {
                            int topic = Integer.parseInt(cursor.getString(cursor.getColumnIndex("TOPIC_ID")));
                            if (topic == topicId) {
                                quesData++;
                            }
                        }
                        // Rewind before the first row so the next pass starts at row 0
                        cursor.moveToPosition(-1);
                    }
                }
                if (cursorSubProductTopic != null) cursorSubProductTopic.close();
                cursor.close();
                return numberFormat.format(quesData) + " questions";
            }
        }
        return "";
    }

    /**
     * Pairs one card view with its product. updateView re-reads all counts from the database and
     * runs when the card is created, when its download broadcast arrives, and after its data is
     * removed.
     */
    private class CardButton {
        private CardView cardView;
        private ProductDatabase product;

        private void updateView() {
            final LinearLayout background = cardView.findViewById(R.id.ll_background);

            TextView title = cardView.findViewById(R.id.tv_title);
            TextView subjects = cardView.findViewById(R.id.tv_subjects);
            TextView topics = cardView.findViewById(R.id.tv_topics);
            TextView questions = cardView.findViewById(R.id.tv_questions);

            title.setText(product.getName());
            subjects.setText(getSubjectStatus(product));
            topics.setText(getTopicStatus(product));
            String questionStatus = getQuestionStatus(product);
            questions.setText(questionStatus);

            // A non-empty question status means the product has questions, so the card gets the
            // green selector; otherwise it stays plain white.
            if (!questionStatus.equals(""))
                background.setBackgroundResource(R.drawable.selector_gradient_st_green);
            else
                background.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            // Ends any in-progress state that downloadProduct set on this card.
            showProgressBar(false);
            toggleOnClick(true);
        }

        private void showProgressBar(boolean show) {
            ProgressBar progressBar = cardView.findViewById(R.id.progress_bar);

            if (show) progressBar.setVisibility(View.VISIBLE);
            else progressBar.setVisibility(View.GONE);
        }

        private void toggleOnClick(boolean enabled) {
            cardView.setEnabled(enabled);
        }
    }
}
