package com.alnora.vwords.comparator;

import com.alnora.vwords.models.ReWords;
import com.alnora.vwords.utilities.TimeUtils;

import java.util.Comparator;

/**
 * Orders games by their start, game date plus start_time ("dd-MM-yyyy hh:mm:ss a"), earliest
 * first, so the next game to play comes first. A start that does not parse counts as the epoch.
 */
public class GameDateComparator implements Comparator<ReWords> {

    @Override
    public int compare(ReWords o1, ReWords o2) {
        return Long.compare(startOf(o1), startOf(o2));
    }

    private static long startOf(ReWords reWords) {
        return TimeUtils.stringDateToTimeStamp(reWords.getGameDate() + " " + reWords.getWordsList().getStart_time());
    }
}
