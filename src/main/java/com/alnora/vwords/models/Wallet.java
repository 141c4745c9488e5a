package com.alnora.vwords.models;

/**
 * The record kept under wallet/<uid>: the balance that can be cashed out (amount) and all that
 * was ever won (total_earning). LeaderBoard reads the same record.
 */
public class Wallet {
    double amount;
    double total_earning;
    String country_flag;
    String username;
    String uid;

    public Wallet() {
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

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
