/*
 * Mutable bean for one payout request: who asked, where the money goes, how much, and how far the
 * request has got through payment, revert and notification, each value read and written through a
 * plain getter and setter pair.
 */
package com.alnora.vwords.models;

 public class CashoutRequest {
    /**
     * Fields have no access modifier, so other classes in this package can read and write them
     * directly, bypassing the setters. Every String starts as an empty string, not null.
     */
    String uid = "";
    String paypal_email = "";
    /**
     * The amount is a double, and the setter applies no range check; until it is set it reads as
     * 0.0.
     */
    double withdraw_amount;
    String request_date = "";
    String payment_status = "";
    String payment_date = "";
    /**
     * isRevert, isNotified and isAdminStatus are Strings rather than booleans, so callers compare
     * text values, and an unset flag is the empty string.
     */
    String isRevert = "";
    String revert_date = "";
    String isNotified = "";
    String isAdminStatus = "";

    public String getIsAdminStatus() {
        return isAdminStatus;
    }

    public void setIsAdminStatus(String isAdminStatus) {
        this.isAdminStatus = isAdminStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPaypal_email() {
        return paypal_email;
    }

    public void setPaypal_email(String paypal_email) {
        this.paypal_email = paypal_email;
    }

    public double getWithdraw_amount() {
        return withdraw_amount;
    }

    public void setWithdraw_amount(double withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }

    public String getRequest_date() {
        return request_date;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public String getIsRevert() {
        return isRevert;
    }

    public void setIsRevert(String isRevert) {
        this.isRevert = isRevert;
    }

    public String getRevert_date() {
        return revert_date;
    }

    public void setRevert_date(String revert_date) {
        this.revert_date = revert_date;
    }

    public String getIsNotified() {
        return isNotified;
    }

    public void setIsNotified(String isNotified) {
        this.isNotified = isNotified;
    }
}
