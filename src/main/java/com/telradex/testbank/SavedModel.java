/*
 * One saved exam: when it was taken, its percent correct and its question ids.
 */
package com.telradex.testbank;

import java.util.ArrayList;

public class SavedModel {
    public String date;
    public int percentCorrect;
    public ArrayList<Integer> questions;

    public SavedModel() {
    }
}
