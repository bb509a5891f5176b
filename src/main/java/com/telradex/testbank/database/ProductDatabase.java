/*
 * Abstract store for one test product, kept in its own SQLite file; subclasses only pass constants
 * to the constructor. The constructor opens a DatabaseHelper at version 1, creates five per-user
 * tables (update date, rank, saved and flagged questions, sessions) and builds eight content maps,
 * and every later call hands them the shared helper. Content arrives as a JSON object through
 * addAllProducts or updateData, each ending with a timestamp row. Readers either turn a first row
 * into a value or return the open Cursor, which the caller then owns and must close.
 */
package com.telradex.testbank.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

abstract public class ProductDatabase {

    private static final String TAG = "ProductDatabase";

    private Context context;
    private String productName;
    private String databaseName;
    private int productId;
    private String databaseExtension;
    /**
     * Every table and map call below uses this field; deleteDatabase replaces it, so read the
     * field each time rather than keeping a copy.
     */
    private DatabaseHelper dbh;

    /**
     * Per-user tables, created in the constructor and again at the start of addAllProducts.
     */
    protected ProductTableDate date;
    protected ProductTableRank rank;
    protected ProductTableQuestionsSaved questionsSaved;
    protected ProductTableQuestionsFlagged questionsFlagged;
    protected ProductTableSession sessionsSaved;
    /**
     * Content maps filled from JSON; addAllProducts and clearDatabase skip a map that is null,
     * while the read methods expect it set.
     */
    protected ProductMap product;
    protected ProductMap subProducts;
    protected ProductMap subProductTopics;
    protected ProductMap subjects;
    protected ProductMap topics;
    protected ProductMap questions;
    protected ProductMap equations;
    protected ProductMap cases;

    public ProductDatabase(Context context, String productName, String databaseName, int productId, String databaseExtension) {

        this.context = context;
        this.productName = productName;
        this.databaseName = databaseName;
        this.productId = productId;
        this.databaseExtension = databaseExtension;
        // Version 1 matches the helper rebuilt in deleteDatabase; both must change together.
        dbh = new DatabaseHelper(context, databaseName, 1);

        date = new ProductTableDate();
        date.createTable(dbh);

        rank = new ProductTableRank();
        rank.createTable(dbh);

        questionsSaved = new ProductTableQuestionsSaved();
        questionsSaved.createTable(dbh);

        questionsFlagged = new ProductTableQuestionsFlagged();
        questionsFlagged.createTable(dbh);

        sessionsSaved = new ProductTableSession();
        sessionsSaved.createTable(dbh);

        product = new ProductMapProduct();
        subProducts = new ProductMapSubProducts();
        subProductTopics = new ProductMapSubProductTopics();
        subjects = new ProductMapSubjects();
        topics = new ProductMapTopics();
        questions = new ProductMapQuestions();
        equations = new ProductMapEquations();
        cases = new ProductMapCases();

    }

    /**
     * Creating the five user tables first lets a load run after deleteDatabase, since a fresh file
     * has no tables and onCreate only logs. The same JSON object then goes to each non-null map in
     * a fixed order, product down to cases, and the timestamp is written last, after every map.
     */
    public void addAllProducts(JSONObject map) {

        date.createTable(dbh);
        rank.createTable(dbh);
        questionsSaved.createTable(dbh);
        questionsFlagged.createTable(dbh);
        sessionsSaved.createTable(dbh);

        if (product != null) product.addToDatabase(dbh, map);
        if (subProducts != null) subProducts.addToDatabase(dbh, map);
        if (subProductTopics != null) subProductTopics.addToDatabase(dbh, map);
        if (subjects != null) subjects.addToDatabase(dbh, map);
        if (topics != null) topics.addToDatabase(dbh, map);
        if (questions != null) questions.addToDatabase(dbh, map);
        if (equations != null) equations.addToDatabase(dbh, map);
        if (cases != null) cases.addToDatabase(dbh, map);

        createDateUpdated();

    }

    /**
     * Only the questions map is refreshed; the other maps and the user tables keep their rows, but
     * a new timestamp is still recorded.
     */
    public void updateData(JSONObject map) {

// Currently this is only for questions
        if (questions != null) questions.addToDatabase(dbh, map);

        createDateUpdated();

    }

    /**
     * The helper's deleteDatabase removes the file and shows a toast. No user table is remade
     * here; the next addAllProducts does that.
     */
    public void deleteDatabase() {

        dbh.deleteDatabase();

// Must recreate the helper
        dbh = new DatabaseHelper(context, databaseName, 1);

    }

    /**
     * Timestamp in "yyyy-MM-dd HH:mm:ss" form, e.g. 2024-03-07 09:05:02; MONTH is zero-based,
     * hence the +1. Every field reads the same instant.
     */
    public void createDateUpdated() {

        Calendar now = Calendar.getInstance();

        String year = String.format("%04d", now.get(Calendar.YEAR));
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        String day = String.format("%02d", now.get(Calendar.DATE));
        String hour = String.format("%02d", now.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", now.get(Calendar.MINUTE));
        String second = String.format("%02d", now.get(Calendar.SECOND));

        // Goes into the date table, which getDateUpdated reads from its first row.
        date.insertData(dbh, year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);

    }

    public int getProductId() {

        return productId;

    }

    public String getDatabaseExtension() {

        return databaseExtension;

    }

    /**
     * Reads statsAppName from the first product row; the product map must already hold a row, as
     * no count is checked.
     */
    public String getAppName() {

        Cursor c = product.selectData(dbh);

        c.moveToNext();
        String appName = c.getString(c.getColumnIndex("statsAppName"));
        c.close();
        return appName;

    }

    /**
     * A null cursor or product id 3100 returns the constructor's name. Otherwise the first product
     * row decides: an extension equal to the first string tested reads productViewGroup, while the
     * second string or any other reads productViewName. For example, a subclass built with id 3500
     * and that first extension gets productViewGroup.
     */
    public String getName() {

        Cursor c = product.selectData(dbh);

        if (c==null) {
            return productName;
        }

        c.moveToNext();

        if (getProductId() == 3100) {

            return productName;

        } else if (getDatabaseExtension().equals("CFA")) {

            return c.getString(c.getColumnIndex("productViewGroup"));

        } else if (getDatabaseExtension().equals("FRM")) {

            return c.getString(c.getColumnIndex("productViewName"));

        } else {

            return c.getString(c.getColumnIndex("productViewName"));

        }

    }

    /**
     * Joins productViewName and tabBarTitle from the first product row with one space, or returns
     * null when the product map is empty.
     */
    @Deprecated
    public String getFullName() {

        Cursor c = product.selectData(dbh);

        if (c.getCount() > 0) {

            c.moveToNext();
            return c.getString(c.getColumnIndex("productViewName")) + " " + c.getString(c.getColumnIndex("tabBarTitle"));

        } else {

            return null;

        }

    }

    /**
     * Each topicID string of the sub-product-topics map is parsed to an Integer in cursor order,
     * and a non-numeric value throws NumberFormatException. An empty result comes back as null,
     * not an empty list, so callers must test for null.
     */
    public ArrayList<Integer> getSubproducts() {

        ArrayList<Integer> subproducts = new ArrayList<Integer>();

        Cursor c = subProductTopics.selectData(dbh);

        while (c.moveToNext()) {

            subproducts.add(Integer.parseInt(c.getString(c.getColumnIndex("topicID"))));

        }
        c.close();

        if (subproducts.size() > 0) {

            return subproducts;

        } else {

            return null;

        }

    }

    /**
     * Returns the open cursor before its first row; the caller moves and closes it. On
     * SQLiteException the stack trace is printed, the database closed and null returned, so
     * callers must handle null.
     */
    public Cursor getQuestionBasedOnID(int questionId) {

        SQLiteDatabase db = dbh.getWritableDatabase();

        Cursor c;

        try {

            c = db.rawQuery("select * from questions where ID=" + questionId, null);

        } catch (SQLiteException e) {

            e.printStackTrace();
            db.close();
            return null;

        }

        return c;

    }

    /**
     * Same contract as getQuestionBasedOnID, but may yield many rows, one per question with this
     * TOPIC_ID.
     */
    public Cursor getQuestionsBasedOnTopicID(int topicId) {

        SQLiteDatabase db = dbh.getWritableDatabase();

        Cursor c;

        try {

            c = db.rawQuery("select * from questions where TOPIC_ID=" + topicId, null);

        } catch (SQLiteException e) {

            e.printStackTrace();
            db.close();
            return null;

        }

        return c;

    }

    /**
     * Same contract as getQuestionBasedOnID, applied to the cases table.
     */
    public Cursor getCaseById(int caseId) {

        SQLiteDatabase db = dbh.getWritableDatabase();

        Cursor c;

        try {

            c = db.rawQuery("select * from cases where ID=" + caseId, null);

        } catch (SQLiteException e) {

            e.printStackTrace();
            db.close();
            return null;

        }

        return c;

    }

    /**
     * The first matching row's FILE_NAME names an asset under equations/, e.g. a FILE_NAME of
     * eq1.png opens equations/eq1.png. Cursor and database are closed before the asset is read. A
     * query error or IOException yields null, and a row must exist for the ID.
     */
    public Bitmap getEquation(int id) {

        SQLiteDatabase db = dbh.getWritableDatabase();

        Cursor c;

        try {

            c = db.rawQuery("select * from equations where ID=" + id, null);

        } catch (SQLiteException e) {

            e.printStackTrace();
            db.close();
            return null;

        }

        c.moveToNext();

        String imagePath = c.getString(c.getColumnIndex("FILE_NAME"));

        c.close();
        db.close();

        AssetManager assetManager = context.getAssets();

        try {

            InputStream is = assetManager.open("equations/" + imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // setDensity changes how the bitmap is scaled when drawn, not its pixel count.
            bitmap.setDensity(200); // This makes the image smaller
            is.close();

            return bitmap;

        } catch (IOException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * These getters return each map's selectData cursor unchanged; the caller closes it.
     */
    public Cursor getProduct() {

        return product.selectData(dbh);


    }

    public Cursor getSubProducts() {

        return subProducts.selectData(dbh);

    }

    public Cursor getSubProductTopics() {

        return subProductTopics.selectData(dbh);

    }

    public Cursor getSubjects() {

        return subjects.selectData(dbh);

    }

    public Cursor getTopics() {

        return topics.selectData(dbh);

    }

    public Cursor getQuestions() {

        return questions.selectData(dbh);

    }

    public Cursor getEquations() {

        return equations.selectData(dbh);

    }

    public Cursor getCases() {

        return cases.selectData(dbh);

    }

    /**
     * Each clear method empties one user table and leaves the content maps alone.
     */
    public void clearTableRank() {

        rank.clearTable(dbh);

    }

    public void clearTableQuestionsSaved() {

        questionsSaved.clearTable(dbh);

    }

    public void clearTableQuestionsFlagged() {

        questionsFlagged.clearTable(dbh);

    }

    public void clearTableSessionSaved() {

        sessionsSaved.clearTable(dbh);

    }

// This will wipe out the product database. Use carefully
    public void clearDatabase() {

        // Content maps from subProducts down are dropped with deleteTable, while the user tables
        // are only cleared. The product map and date table are not touched here.
        if (subProducts != null) subProducts.deleteTable(dbh);
        if (subProductTopics != null) subProductTopics.deleteTable(dbh);
        if (subjects != null) subjects.deleteTable(dbh);
        if (topics != null) topics.deleteTable(dbh);
        if (questions != null) questions.deleteTable(dbh);
        if (equations != null) equations.deleteTable(dbh);
        if (cases != null) cases.deleteTable(dbh);
        if (rank != null) rank.clearTable(dbh);
        if (questionsSaved != null) questionsSaved.clearTable(dbh);
        if (questionsFlagged != null) questionsFlagged.clearTable(dbh);
        if (sessionsSaved != null) sessionsSaved.clearTable(dbh);

    }

    /**
     * Reads the second column (index 1) of the first row, so the date table must hold at least one
     * row.
     */
    public String getDateUpdated() {

        Cursor dateUpdated = date.selectData(dbh);

        dateUpdated.moveToNext();

        String updated = dateUpdated.getString(1);
        dateUpdated.close();
        return updated;

    }

    /**
     * Column 1 of the first rank row is parsed as an int, e.g. "42" gives 42, and an empty table
     * gives -1. Both paths close the cursor.
     */
    public int getRank() {

        Cursor c = rank.selectData(dbh);

        if (c.getCount() > 0) {

            c.moveToNext();
            int stored = Integer.parseInt(c.getString(1));
            c.close();
            return stored;

        } else {

            c.close();
            return -1;

        }

    }

    /**
     * this.rank is needed because the parameter hides the rank table field.
     */
    public void insertRank(int rank) {

        this.rank.insertData(dbh, rank);

    }

    /**
     * Stores one answer record: the question, its topic, and the correct value as passed.
     */
    public void insertSaveQuestion(int questionId, int topicId, int correct) {

        questionsSaved.insertData(dbh, questionId, topicId, correct);

    }

    public Cursor getSavedQuestions() {

        return questionsSaved.selectData(dbh);

    }

    public Cursor getSavedQuestionsByTopicId(int topicId) {

        return questionsSaved.selectDataByTopicId(dbh, topicId);

    }

    public Cursor getSavedQuestionsByQuestionId(int questionId) {

        return questionsSaved.selectDataByQuestionId(dbh, questionId);

    }

    /**
     * Stores the flagged value for a question with its topic; getFlaggedQuestion reads it back by
     * question ID.
     */
    public void insertFlagQuestion(int questionId, int topicId, int flagged) {

        questionsFlagged.insertData(dbh, questionId, topicId, flagged);

    }

    public Cursor getFlaggedQuestion(int questionId) {

        return questionsFlagged.selectData(dbh, questionId);

    }

    public Cursor getFlaggedQuestions() {

        return questionsFlagged.selectData(dbh);

    }

    /**
     * Hands the date string, percentage and question ID list to the session table as is;
     * getSessionsSaved returns the stored rows.
     */
    public void insertSession(String dateTaken, int percentCorrect, ArrayList<Integer> questionIds) {

        sessionsSaved.insertData(dbh, dateTaken, percentCorrect, questionIds);
    }

    public Cursor getSessionsSaved() {

        return sessionsSaved.selectData(dbh);

    }

}
