/*
 * Serializable record of one order, covering holder and plate, certificate, mileage range and
 * company. It also holds a package type, price triples for the total and the commercial part,
 * compulsory and tax amounts, a validity window, three timestamps, per-item coverage strings, two
 * int rates, a claim value and a list of rewards. Every accessor stores or returns its value
 * directly, with no checks or conversion.
 */
package cn.com.fennovel.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so any change to the field list changes the computed id and
 * breaks reading previously serialized copies.
 */
public class Lcb10  implements Serializable{

    private String order_id;
    private String user_id;
    private String status;
    private String license_no;
    private String name;
    private String cert;
    /**
     * The mileage bounds are strings, so range checks need parsing by the caller.
     */
    private String begin_mile;
    private String end_mile;
    private String company;
    private String package_type;
    /**
     * standard, real and discount form one price triple; a second triple for the commercial part
     * follows. Nothing here keeps any discount equal to standard minus real.
     */
    private String standard_price;
    private String real_price;
    private String discount_price;
    private String standard_commercial;
    private String real_commercial;
    private String discount_commercial;
    private String compulsory;
    private String tax;
    private String valid_from;
    private String valid_to;
    /**
     * create_time, created_at and updated_at are three independent strings; none is derived from
     * another.
     */
    private String create_time;
    private String created_at;
    private String updated_at;
    /**
     * Each coverage item, from liability to excluding, is stored as a string; a caller that treats
     * one as a flag must compare its text.
     */
    private String liability;
    private String scratch;
    private String passenger_seat;
    private String driver_seat;
    private String glasses;
    private String destroy;
    private String stolen;
    private String water;
    private String burn;
    private String excluding;
    /**
     * The two rates are the only int fields and default to 0 when unset, so 0 cannot be told apart
     * from never assigned.
     */
    private int real_rate;
    private int discount_rate;
    private String claim;
    /**
     * An ArrayList of Strings, so it serializes with the record as long as it is null or holds
     * only strings.
     */
    private ArrayList<String> rewards;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLicense_no(String license_no) {
        this.license_no = license_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setBegin_mile(String begin_mile) {
        this.begin_mile = begin_mile;
    }

    public void setEnd_mile(String end_mile) {
        this.end_mile = end_mile;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public void setStandard_price(String standard_price) {
        this.standard_price = standard_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setStandard_commercial(String standard_commercial) {
        this.standard_commercial = standard_commercial;
    }

    public void setReal_commercial(String real_commercial) {
        this.real_commercial = real_commercial;
    }

    public void setDiscount_commercial(String discount_commercial) {
        this.discount_commercial = discount_commercial;
    }

    public void setCompulsory(String compulsory) {
        this.compulsory = compulsory;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setValid_from(String valid_from) {
        this.valid_from = valid_from;
    }

    public void setValid_to(String valid_to) {
        this.valid_to = valid_to;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setLiability(String liability) {
        this.liability = liability;
    }

    public void setScratch(String scratch) {
        this.scratch = scratch;
    }

    public void setPassenger_seat(String passenger_seat) {
        this.passenger_seat = passenger_seat;
    }

    public void setDriver_seat(String driver_seat) {
        this.driver_seat = driver_seat;
    }

    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }

    public void setDestroy(String destroy) {
        this.destroy = destroy;
    }

    public void setStolen(String stolen) {
        this.stolen = stolen;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public void setBurn(String burn) {
        this.burn = burn;
    }

    public void setExcluding(String excluding) {
        this.excluding = excluding;
    }

    public void setReal_rate(int real_rate) {
        this.real_rate = real_rate;
    }

    public void setDiscount_rate(int discount_rate) {
        this.discount_rate = discount_rate;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    /**
     * The given list is kept by reference rather than copied.
     */
    public void setRewards(ArrayList<String> rewards) {
        this.rewards = rewards;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getStatus() {
        return status;
    }

    public String getLicense_no() {
        return license_no;
    }

    public String getName() {
        return name;
    }

    public String getCert() {
        return cert;
    }

    public String getBegin_mile() {
        return begin_mile;
    }

    public String getEnd_mile() {
        return end_mile;
    }

    public String getCompany() {
        return company;
    }

    public String getPackage_type() {
        return package_type;
    }

    public String getStandard_price() {
        return standard_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getStandard_commercial() {
        return standard_commercial;
    }

    public String getReal_commercial() {
        return real_commercial;
    }

    public String getDiscount_commercial() {
        return discount_commercial;
    }

    public String getCompulsory() {
        return compulsory;
    }

    public String getTax() {
        return tax;
    }

    public String getValid_from() {
        return valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getLiability() {
        return liability;
    }

    public String getScratch() {
        return scratch;
    }

    public String getPassenger_seat() {
        return passenger_seat;
    }

    public String getDriver_seat() {
        return driver_seat;
    }

    public String getGlasses() {
        return glasses;
    }

    public String getDestroy() {
        return destroy;
    }

    public String getStolen() {
        return stolen;
    }

    public String getWater() {
        return water;
    }

    public String getBurn() {
        return burn;
    }

    public String getExcluding() {
        return excluding;
    }

    /**
     * Returns 0 for a record whose rate was never set.
     */
    public int getReal_rate() {
        return real_rate;
    }

    public int getDiscount_rate() {
        return discount_rate;
    }

    public String getClaim() {
        return claim;
    }

    /**
     * Returns the same list that was stored, so changes made through it alter this record; it is
     * null until setRewards runs.
     */
    public ArrayList<String> getRewards() {
        return rewards;
    }

}
