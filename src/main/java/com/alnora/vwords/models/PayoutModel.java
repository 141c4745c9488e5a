/*
 * Pair of prize values: a list of amounts and one separate amount, both set and read through
 * accessors.
 */
package com.alnora.vwords.models;

import java.util.ArrayList;

public class PayoutModel {
    private double othersPrize;
    /**
     * The getter returns the list itself and the setter keeps the given reference, so a caller's
     * changes through either are seen here. The list is null until set.
     */
    private ArrayList<Double> mListTopPrize;

    public double getOthersPrize() {
        return othersPrize;
    }

    public void setOthersPrize(double othersPrize) {
        this.othersPrize = othersPrize;
    }

    public ArrayList<Double> getListTopPrize() {
        return mListTopPrize;
    }

    public void setListTopPrize(ArrayList<Double> mListTopPrize) {
        this.mListTopPrize = mListTopPrize;
    }
}
