package com.alnora.vwords.models;

/**
 * One row of the weekly board, built from weekly/<date>/<userId>/<gameId>. totalEarning starts
 * as one game's amount and the board adds the user's other games to it; rank is set as text.
 */
public class WeeklyLeaderBoard {
    String date;
    String userId;
    String gameId;
    String userName;
    String countryFlag;
    String rank;
    double totalEarning;

    public WeeklyLeaderBoard() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public double getTotalEarning() {
        return totalEarning;
    }

    public void setTotalEarning(double totalEarning) {
        this.totalEarning = totalEarning;
    }
}
