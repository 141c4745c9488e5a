package com.alnora.vwords.models;

/**
 * One row of the all-time board, read from wallet/<uid>. rank is not stored there: the board
 * sets it after sorting, as text so that ties can read "2(T)".
 */
public class LeaderBoard {
    String uid;
    String username;
    String country_flag;
    double amount;
    double total_earning;
    String rank;

    public LeaderBoard() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getTotal_earning() {
        return total_earning;
    }

    public void setTotal_earning(double total_earning) {
        this.total_earning = total_earning;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
