/*
 * Sorts leaderboard rows by total_earning, largest first.
 */
package com.alnora.vwords.comparator;

import com.alnora.vwords.models.LeaderBoard;

import java.util.Comparator;

/**
 * Highest total_earning first.
 */
public class LeaderBoardComparator implements Comparator<LeaderBoard> {

    @Override
    public int compare(LeaderBoard o1, LeaderBoard o2) {
        // o2 comes before o1, which reverses the order: 500 sorts ahead of 120.
        return Double.compare(o2.getTotal_earning(), o1.getTotal_earning());
    }
}
