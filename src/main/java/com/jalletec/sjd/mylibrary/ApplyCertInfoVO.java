/*
 * Holds the applicant, contact and enterprise details of a certificate application as a
 * serializable value object with no behaviour of its own. Every field is public and paired with a
 * plain getter and setter, so callers can use either path, and nothing checks a value or keeps
 * related fields consistent. Every String field starts as null except userName, which starts
 * empty, and country, which starts as "CN". The two int fields start at 0 until they are set.
 */
package com.jalletec.sjd.mylibrary;

import java.io.Serializable;

/**
 * Serializable with only String and int fields, so default serialization writes every field,
 * including any that are still null.
 */
public class ApplyCertInfoVO implements Serializable{
    /**
     * Stored apart from cardType; nothing checks that the number fits the type set there.
     */
    public String cardNo;
    /**
     * Reads 0 until set, so an unset value cannot be told apart from a type coded as 0.
     */
    public int cardType;
    public String contact_phone; //手机号码
    public String region_id; // 行政区划代码
    public String zip_code; // 邮政编码
    public String org; // 申请人机构信息
    public String contactUnit; // 申请人工作单位
    public String apply_id; // 申请ID
    public String accept_site_id; // 办理机构号
    public String nature; // 逆向索引码
    public String legal_person; // 法人信息
    public String ou_ext; // 用户单位信息
    public String oid;
    public String mobile; // 用户手机号
    /**
     * Kept separately from province_id and city_id below; setting the name does not update the
     * code, and setting the code does not update the name.
     */
    public String province;
    public String city;
    public String email; // 用户电子邮箱
    public String cert_type; // 证书类型
    public String unit; // 用户所属单位
    public String address; // 用户住址
    /**
     * Starts empty rather than null, so getUserName returns "" on a fresh object;
     * setUserName(null) still makes it null.
     */
    public String userName = "";
    /**
     * Defaults to "CN" so that a caller who never sets a country still sends a value; setCountry
     * replaces it.
     */
    public String country = "CN";
    /**
     * A plain int with no mapping enforced here; it reads 0 until setGender is called.
     */
    public int gender; // 性别
    public String city_id; // 所在市行政代码
    public String province_id; //所在省份行政代码
    public String entName; // 企业名称
    public String entOrgCode; // 组织机构代码
    public String entRegNo; // 工商注册号
    public String entTINNo; // 国税登记证号
    public String entCreditCode; // 统一社会信用代码
    public String contact_name; // 联系人姓名
    public String contact_id_code; // 联系人证件号
    public String contact_email; // 联系人电子邮箱
    public String encontactOrg; // 法人机构名称


    /**
     * Each getter below only returns its field; because the fields are public, reading a field
     * directly gives the same value.
     */
    public String getCardNo() {
        return cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getOrg() {
        return org;
    }

    public String getContactUnit() {
        return contactUnit;
    }

    public String getApply_id() {
        return apply_id;
    }

    public String getAccept_site_id() {
        return accept_site_id;
    }

    public String getNature() {
        return nature;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public String getOu_ext() {
        return ou_ext;
    }

    public String getOid() {
        return oid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCert_type() {
        return cert_type;
    }

    public String getUnit() {
        return unit;
    }


    public String getAddress() {
        return address;
    }

    public String getUserName() {
        return userName;
    }

    public String getCountry() {
        return country;
    }


    public int getGender() {
        return gender;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getEntName() {
        return entName;
    }

    public String getEntOrgCode() {
        return entOrgCode;
    }

    public String getEntRegNo() {
        return entRegNo;
    }

    public String getEntTINNo() {
        return entTINNo;
    }

    public String getEntCreditCode() {
        return entCreditCode;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_id_code() {
        return contact_id_code;
    }

    public String getContact_email() {
        return contact_email;
    }

    public String getEncontactOrg() {
        return encontactOrg;
    }

    /**
     * Each setter stores its argument as given, including null or empty strings, with no trimming
     * or format check.
     */
    public void setAccept_site_id(String accept_site_id) {
        this.accept_site_id = accept_site_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setContactUnit(String contactUnit) {
        this.contactUnit = contactUnit;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public void setContact_id_code(String contact_id_code) {
        this.contact_id_code = contact_id_code;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEncontactOrg(String encontactOrg) {
        this.encontactOrg = encontactOrg;
    }

    public void setEntCreditCode(String entCreditCode) {
        this.entCreditCode = entCreditCode;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setEntOrgCode(String entOrgCode) {
        this.entOrgCode = entOrgCode;
    }

    public void setEntRegNo(String entRegNo) {
        this.entRegNo = entRegNo;
    }

    public void setEntTINNo(String entTINNo) {
        this.entTINNo = entTINNo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setOu_ext(String ou_ext) {
        this.ou_ext = ou_ext;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    /**
     * The city and province accessors are grouped apart from the rest but work the same way as
     * every other getter and setter.
     */
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }

}
