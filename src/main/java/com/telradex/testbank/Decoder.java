package com.telradex.testbank;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The server sends the text fields form-encoded as UTF-8 ("%3Cb%3E" for "<b>", "+" for a space);
 * decode turns them back into the text.
 */
public class Decoder {
    private static final String TAG = "Decoder";

    private static Decoder instance;

    public static synchronized Decoder getInstance() {
        if (instance == null) instance = new Decoder();
        return instance;
    }

    /**
     * Text that is not validly encoded, such as a lone "%", comes back as it is.
     */
    public String decode(String text) {
        if (text == null) return "";

        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
