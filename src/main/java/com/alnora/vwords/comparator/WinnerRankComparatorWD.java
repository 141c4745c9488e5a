package com.alnora.vwords.comparator;

import com.alnora.vwords.models.WinnerResult;

import java.util.Comparator;

/**
 * Rank 1 first; ranks are text and compared as numbers, so "10" comes after "9".
 */
public class WinnerRankComparatorWD implements Comparator<WinnerResult> {

    @Override
    public int compare(WinnerResult o1, WinnerResult o2) {
        return Double.compare(Double.parseDouble(o1.getRank()), Double.parseDouble(o2.getRank()));
    }
}
