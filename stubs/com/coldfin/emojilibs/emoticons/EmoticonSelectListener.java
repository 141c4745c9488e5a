package com.coldfin.emojilibs.emoticons;

/**
 * Stand-in for the emoji keyboard library's listener: emoticonSelected gets each tapped emoji.
 * The stand-in's grid has no backspace key of its own, so onBackSpace is not called.
 */
public interface EmoticonSelectListener {

    void emoticonSelected(Emoticon emoticon);

    void onBackSpace();
}
