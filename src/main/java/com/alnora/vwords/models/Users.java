/*
 * Mirrors one user's record field by field, with a no-argument constructor, a getter and setter
 * per field and no logic of its own. Field names use snake_case, such as total_winning, and each
 * getter repeats the name, as in getTotal_winning. Because every value is a String, any caller
 * doing arithmetic must parse the value and format it back.
 */
package com.alnora.vwords.models;

/**
 * The record kept under users/<uid>. Every value is text, counts and flags included.
 */
public class Users {
    String avatar;
    String name;
    String email;
    String phoneNumber;
    String username;
    /**
     * userStatus is free text; nothing here restricts which values it may hold.
     */
    String userStatus;
    /**
     * total_winning and total_played are numbers held as text. Adding a win means parsing "12.5"
     * to 12.5, adding to it, then setting the string back.
     */
    String total_winning;
    String country_flag;
    /**
     * created_at and updated_at are plain strings; nothing here sets, checks or orders them.
     */
    String created_at;
    String updated_at;
    String device_type;
    String device_model;
    /**
     * device_token and fcm_token are separate fields, and nothing here keeps them equal.
     */
    String device_token;
    String total_played;
    String app_version;
    /**
     * badge is text like the rest, so a check on it compares strings rather than testing a
     * boolean.
     */
    String badge;
    String fcm_token;

    /**
     * Every field starts null.
     */
    public Users() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getTotal_winning() {
        return total_winning;
    }

    public void setTotal_winning(String total_winning) {
        this.total_winning = total_winning;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getTotal_played() {
        return total_played;
    }

    public void setTotal_played(String total_played) {
        this.total_played = total_played;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }
}
