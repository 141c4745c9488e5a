package com.alnora.vwords.utilities;

/**
 * Values shared across screens. FRAGMENT_BACKSTACK names the chat screen's fragment on top, so
 * the chat activity's Back knows which keyboard to close.
 */
public class StaticData {

    public static final String SUBSCRIBE_VWORDS_NOTIFY_TOPIC = "vwords_notify";

    public static String FRAGMENT_BACKSTACK = "";
}
