package com.alnora.vwords.models;

import java.util.ArrayList;

/**
 * One game's group in the winnings history: the game's start, "dd-MM-yyyy hh:mm:ss a", and its
 * rows. The list is kept by reference.
 */
public class MainWinnerHistory {
    String date;
    ArrayList<WinnerHistory> winnerHistoryArrayList = new ArrayList<>();

    public MainWinnerHistory() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<WinnerHistory> getWinnerHistoryArrayList() {
        return winnerHistoryArrayList;
    }

    public void setWinnerHistoryArrayList(ArrayList<WinnerHistory> winnerHistoryArrayList) {
        this.winnerHistoryArrayList = winnerHistoryArrayList;
    }
}
