package com.alnora.vwords.comparator;

import com.alnora.vwords.models.MainWinnerHistory;
import com.alnora.vwords.utilities.TimeUtils;

import java.util.Comparator;

/**
 * Earliest game first, by its date "dd-MM-yyyy hh:mm:ss a". A date that does not parse counts as
 * the epoch.
 */
public class DateComparator implements Comparator<MainWinnerHistory> {

    @Override
    public int compare(MainWinnerHistory o1, MainWinnerHistory o2) {
        return Long.compare(TimeUtils.stringDateToTimeStamp(o1.getDate()), TimeUtils.stringDateToTimeStamp(o2.getDate()));
    }
}
