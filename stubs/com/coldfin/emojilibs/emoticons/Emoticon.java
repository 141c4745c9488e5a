package com.coldfin.emojilibs.emoticons;

/**
 * Stand-in for the emoji keyboard library's emoticon: one emoji as its Unicode text.
 */
public class Emoticon {

    private final String mUnicode;

    public Emoticon(String unicode) {
        mUnicode = unicode;
    }

    public String getUnicode() {
        return mUnicode;
    }
}
