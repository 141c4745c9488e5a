package com.alnora.vwords.comparator;

import com.alnora.vwords.models.WinnerHistory;

import java.util.Comparator;

/**
 * Rank 1 first, ranks compared as numbers. A rank that is not a number (the user's own row
 * without a rank reads "null") goes after all ranked rows.
 */
public class WinnerRankComparator implements Comparator<WinnerHistory> {

    @Override
    public int compare(WinnerHistory o1, WinnerHistory o2) {
        return Double.compare(rankOf(o1), rankOf(o2));
    }

    private static double rankOf(WinnerHistory winnerHistory) {
        try {
            return Double.parseDouble(winnerHistory.getRank().trim());
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
