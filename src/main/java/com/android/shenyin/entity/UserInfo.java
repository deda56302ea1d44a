/*
 * Carries the current user's profile from the token endpoint named below: id, name, avatar, phone,
 * gender and country, all as strings. Avatar and gender have getters only, so they keep whatever
 * the object was built with; the other five can be changed through setters.
 */
package com.android.shenyin.entity;

/**
 * 当前用户 (/uc/token)
 */
public class UserInfo {
    private String id;
    private String userName;
    private String avatar;
    private String phone;
    private String gender;
    /**
     * The country is kept as an id and a display name side by side; setting one does not update
     * the other.
     */
    private String countryId;
    private String countryName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
