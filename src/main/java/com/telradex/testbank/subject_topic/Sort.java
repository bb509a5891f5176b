/*
 * Two ordering choices, SeenLeast and MissedMost, with no behaviour attached.
 */
package com.telradex.testbank.subject_topic;

public enum Sort {
    SeenLeast, MissedMost
}
