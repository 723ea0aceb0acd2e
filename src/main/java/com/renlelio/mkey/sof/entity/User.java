/*
 * Mutable holder for a personal applicant, with identity, card, location, contact and postal
 * fields as plain values. Both CertOper variants pass it to their user apply, reissue, CSR and
 * update methods, and NetResultVo nests it as a field.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Personal applicant data.
 */
public class User {
    private String userName;
    /**
     * cardNo is a String, while cardType is an int defaulting to 0, so 0 is what a caller gets if
     * the type was never set.
     */
    private String cardNo;
    private int cardType;
    private String city;
    private String country;
    private String province;
    /**
     * org and unit resemble Enterprise's contactOrg and contactUnit by name only; no code here
     * links them.
     */
    private String org;
    private String unit;
    private String email;
    /**
     * gender is a free String, not an enum, so any value is accepted.
     */
    private String gender;
    private String mobile;
    /**
     * address and zipcode are plain Strings with no format check. Keeping zipcode as text
     * preserves leading zeros.
     */
    private String address;
    private String zipcode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
