package com.alnora.vwords.comparator;

import com.alnora.vwords.models.ReWords;

import java.util.Comparator;

/**
 * Orders games by their game number, lowest first, compared as numbers. A number that does not
 * parse sorts after all others.
 */
public class GameComparator implements Comparator<ReWords> {

    @Override
    public int compare(ReWords o1, ReWords o2) {
        return Double.compare(numberOf(o1), numberOf(o2));
    }

    private static double numberOf(ReWords reWords) {
        try {
            return Double.parseDouble(reWords.getWordsList().getGame().trim());
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
