package com.coldfin.emojilibs;

import com.coldfin.emojilibs.emoticons.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the emoji keyboard library's emoji set: a few dozen common emoji, by code point.
 */
public class MessengerEmoticonProvider {

    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F618, 0x1F61B, 0x1F61C, 0x1F61D,
            0x1F610, 0x1F612, 0x1F614, 0x1F61E, 0x1F622, 0x1F62D, 0x1F620, 0x1F621,
            0x1F631, 0x1F633, 0x1F634, 0x1F637, 0x1F643, 0x1F644, 0x1F914, 0x1F917,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F44C, 0x1F44B, 0x1F389,
            0x1F525, 0x1F4AF, 0x1F3C6, 0x1F381, 0x2764, 0x2B50, 0x1F340, 0x1F60F
    };

    private MessengerEmoticonProvider() {
    }

    public static MessengerEmoticonProvider create() {
        return new MessengerEmoticonProvider();
    }

    List<Emoticon> getEmoticons() {
        List<Emoticon> emoticons = new ArrayList<>();
        for (int codePoint : CODE_POINTS) {
            emoticons.add(new Emoticon(new String(Character.toChars(codePoint))));
        }
        return emoticons;
    }
}
