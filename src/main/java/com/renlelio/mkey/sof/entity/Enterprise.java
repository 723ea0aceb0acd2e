/*
 * Mutable holder for an enterprise applicant: its name, location, several registration codes and a
 * contact person. Both CertOper variants pass it to their enterprise apply, reissue, CSR and
 * update methods, and NetResultVo nests it as a field.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Enterprise applicant data.
 */
public class Enterprise {
    /**
     * entName, city, country and province parallel the User fields userName, city, country and
     * province.
     */
    private String entName;
    private String contactUnit;
    private String contactOrg;
    /**
     * Location is split into separate city, country and province Strings rather than kept as one
     * address value.
     */
    private String city;
    private String country;
    private String province;
    /**
     * entCreditCode, entOrgCode, entRegNo and entTINNo are independent Strings. Nothing here
     * requires any of them to be set or checks their format.
     */
    private String entCreditCode;
    private String entOrgCode;
    private String entRegNo;
    private String entTINNo;
    /**
     * contactCardType is an int that defaults to 0. contactCardNo is a String, so a number with
     * leading zeros keeps them.
     */
    private int contactCardType;
    private String contactCardNo;
    private String contactMoblie;
    private String contactEmail;

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getContactUnit() {
        return contactUnit;
    }

    public void setContactUnit(String contactUnit) {
        this.contactUnit = contactUnit;
    }

    public String getContactOrg() {
        return contactOrg;
    }

    public void setContactOrg(String contactOrg) {
        this.contactOrg = contactOrg;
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

    public String getEntCreditCode() {
        return entCreditCode;
    }

    public void setEntCreditCode(String entCreditCode) {
        this.entCreditCode = entCreditCode;
    }

    public String getEntOrgCode() {
        return entOrgCode;
    }

    public void setEntOrgCode(String entOrgCode) {
        this.entOrgCode = entOrgCode;
    }

    public String getEntRegNo() {
        return entRegNo;
    }

    public void setEntRegNo(String entRegNo) {
        this.entRegNo = entRegNo;
    }

    public String getEntTINNo() {
        return entTINNo;
    }

    public void setEntTINNo(String entTINNo) {
        this.entTINNo = entTINNo;
    }

    public int getContactCardType() {
        return contactCardType;
    }

    public void setContactCardType(int contactCardType) {
        this.contactCardType = contactCardType;
    }

    public String getContactCardNo() {
        return contactCardNo;
    }

    public void setContactCardNo(String contactCardNo) {
        this.contactCardNo = contactCardNo;
    }

    public String getContactMoblie() {
        return contactMoblie;
    }

    public String getContactEmail() {
        return contactEmail;
    }

}
