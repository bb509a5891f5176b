/*
 * Checks small rules of helper classes against the app's data. The Decoder undoes the server's
 * form encoding, EquationTagHandler passes unknown tags to a handler, ProductCreator maps ids to
 * databases, and two server tasks report an empty string when they have no answer. The tasks run
 * on the paused executor from AppTestCase, so runTasks must finish them before the results are
 * checked.
 */
package com.telradex.testbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Editable;

import com.telradex.testbank.asynctask.AsyncTaskGlobalRank;
import com.telradex.testbank.asynctask.AsyncTaskQuickStatsGet;
import com.telradex.testbank.asynctask.AsyncTaskServer;
import com.telradex.testbank.database.ProductDatabase;

import org.junit.Test;
import org.xml.sax.Attributes;

import java.util.ArrayList;

public class RulesTest extends AppTestCase {

    @Test
    public void decoderUndoesTheServersFormEncoding() {
        // Form encoding turns + into a space and each %XX into a byte of UTF-8, so %C3%A9 becomes
        // é, %26 becomes & and %25 becomes %.
        assertEquals("<p>Caf\u00e9 & 50% off?</p>", Decoder.getInstance().decode("%3Cp%3ECaf%C3%A9+%26+50%25+off%3F%3C%2Fp%3E"));
        // Text that is not encoded that way comes back as it is.
        assertEquals("100%", Decoder.getInstance().decode("100%"));
    }

    @Test
    public void unknownTagsReachTheHandlerWithTheirAttributes() {
        final ArrayList<String> seen = new ArrayList<>();
        // Only the custom equation tag reaches the handler, which returns false for it. The empty
        // equation element adds no text, leaving "Area is units".
        CharSequence text = EquationTagHandler.buildSpannedText("<p>Area <b>is</b> <equation id=\"3\"/> units</p>",
                new EquationTagHandler.TagHandler() {
                    @Override
                    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
                        // Each entry is + or - and the tag name, with the id attribute read
                        // through getValue only on opening, so the pair becomes "+equation3" and
                        // "-equation".
                        seen.add((opening ? "+" : "-") + tag + (opening ? EquationTagHandler.getValue(attributes, "id") : ""));
                        return false;
                    }
                });

        assertEquals("[+equation3, -equation]", seen.toString());
        assertEquals("Area is units", text.toString().trim());
    }

    @Test
    public void productCreatorKnowsEveryListedProductAndTheStates() {
        // Each id the app lists must give a database reporting that same id. State ids end at 250,
        // Wyoming, so 251 gives null, and 0 is unknown too.
        for (int id : AppManager.getInstance().getAppProducts()) {
            assertEquals(id, ProductCreator.getInstance().getProduct(context(), id).getProductId());
        }
        assertEquals("Wyoming", ProductCreator.getInstance().getProduct(context(), 250).getName());
        assertNull(ProductCreator.getInstance().getProduct(context(), 251));
        assertNull(ProductCreator.getInstance().getProduct(context(), 0));
    }

    @Test
    public void tasksReportNothingWithoutAnAnswer() {
        ProductDatabase product = ProductCreator.getInstance().getProduct(context(), 99999);
        final ArrayList<String> results = new ArrayList<>();
        // The listener records every result string, so three runs give three entries.
        AsyncTaskServer.OnFinishedTask listener = new AsyncTaskServer.OnFinishedTask() {
            @Override
            public void onFinished(String result) {
                results.add(result);
            }
        };

        // No one has answered the question yet.
        AsyncTaskQuickStatsGet stats = new AsyncTaskQuickStatsGet(product, "user");
        stats.setOnFinishListener(listener);
        stats.execute("101");
        runTasks();

        // With the server address on an unreachable port, both tasks fail to connect; each must
        // still call the listener, with an empty string.
        System.setProperty(AppManager.SERVER_PROPERTY, "http://127.0.0.1:1/");
        stats = new AsyncTaskQuickStatsGet(product, "user");
        stats.setOnFinishListener(listener);
        stats.execute("101");
        AsyncTaskGlobalRank rank = new AsyncTaskGlobalRank(product, "user");
        rank.setOnFinishListener(listener);
        rank.execute();
        runTasks();

        // The three empty entries are one from the answerless request and two from the failed
        // connections.
        assertEquals("[, , ]", results.toString());
    }
}
