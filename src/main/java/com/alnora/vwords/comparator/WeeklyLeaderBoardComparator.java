/*
 * Sorts weekly leaderboard rows by totalEarning, largest first.
 */
package com.alnora.vwords.comparator;

import com.alnora.vwords.models.WeeklyLeaderBoard;

import java.util.Comparator;

/**
 * Highest weekly totalEarning first.
 */
public class WeeklyLeaderBoardComparator implements Comparator<WeeklyLeaderBoard> {

    @Override
    public int compare(WeeklyLeaderBoard o1, WeeklyLeaderBoard o2) {
        // o2 comes before o1, which reverses the order: 300 sorts ahead of 75.
        return Double.compare(o2.getTotalEarning(), o1.getTotalEarning());
    }
}
