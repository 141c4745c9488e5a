package com.alnora.vwords.models;

/**
 * One winner of a game as shown on the well-done screen, built from result/<word_id>/<uid>.
 * date is the word id the result was read under; gameDate is the game's start and time the
 * winner's finish, both "dd-MM-yyyy hh:mm:ss a"; strMillisSeconds holds the finish's three
 * millisecond digits.
 */
public class WinnerResult {
    String amount;
    String name;
    String rank;
    String userId;
    String date;
    String time;
    String strMillisSeconds;
    String gameDate;
    String game;

    public WinnerResult() {
    }

    public WinnerResult(String amount, String name, String rank, String userId, String date,
                        String time, String strMillisSeconds, String gameDate, String game) {
        this.amount = amount;
        this.name = name;
        this.rank = rank;
        this.userId = userId;
        this.date = date;
        this.time = time;
        this.strMillisSeconds = strMillisSeconds;
        this.gameDate = gameDate;
        this.game = game;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getUserId() {
        return userId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getStrMillisSeconds() {
        return strMillisSeconds;
    }

    public String getGameDate() {
        return gameDate;
    }

    public String getGame() {
        return game;
    }
}
