/*
 * Holds one quote tied to an order: its status, city, licence number, company and package, the
 * price parts commercial, compulsory and tax, and the reward figures as strings, plus the chosen
 * cover options as booleans and ints. Each field has a plain getter and setter with no checks;
 * getters for boolean fields use the is prefix. The class implements Serializable, so a whole
 * quote can be written out and read back as one object.
 */
package cn.com.fennovel.app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to load.
 */
public class QuotationResult implements Serializable {
    private String order_id;
    private String status;
    private String city;
    private String city_id;
    private String license_no;
    private String company;
    private String package_type;
    private String commercial;
    private String compulsory;
    private String tax;
    /**
     * The range bounds are two independent strings; any ordering or numeric parsing is left to the
     * caller.
     */
    private String drive_reward_min;
    private String drive_reward_max;
    private String stop_reward;
    /**
     * Option fields: destroy, stolen, water, burn and excluding are flags that default to false,
     * while liability, the two seat values and scratch are ints that default to 0.
     */
    private boolean destroy;
    private int liability;
    private boolean stolen;
    private int passenger_seat;
    private int driver_seat;
    private int scratch;
    /**
     * Unlike the other options, glasses is a string, so it can hold values beyond on and off.
     */
    private String glasses;
    private boolean water;
    private boolean burn;
    private boolean excluding;
    private String annually_reward;

    public String getOrder_id() {
        return order_id;
    }
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getCity_id() {
        return city_id;
    }
    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
    public String getLicense_no() {
        return license_no;
    }
    public void setLicense_no(String license_no) {
        this.license_no = license_no;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public String getPackage_type() {
        return package_type;
    }
    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }
    public String getCommercial() {
        return commercial;
    }
    public void setCommercial(String commercial) {
        this.commercial = commercial;
    }
    public String getCompulsory() {
        return compulsory;
    }
    public void setCompulsory(String compulsory) {
        this.compulsory = compulsory;
    }
    public String getTax() {
        return tax;
    }
    public void setTax(String tax) {
        this.tax = tax;
    }
    public String getDrive_reward_min() {
        return drive_reward_min;
    }
    public void setDrive_reward_min(String drive_reward_min) {
        this.drive_reward_min = drive_reward_min;
    }
    public String getDrive_reward_max() {
        return drive_reward_max;
    }
    public void setDrive_reward_max(String drive_reward_max) {
        this.drive_reward_max = drive_reward_max;
    }
    public String getStop_reward() {
        return stop_reward;
    }
    public void setStop_reward(String stop_reward) {
        this.stop_reward = stop_reward;
    }
    /**
     * Boolean getters use the is prefix, which bean-style mappers pair with the matching set
     * methods.
     */
    public boolean isDestroy() {
        return destroy;
    }
    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }
    public int getLiability() {
        return liability;
    }
    public void setLiability(int liability) {
        this.liability = liability;
    }
    public boolean isStolen() {
        return stolen;
    }
    public void setStolen(boolean stolen) {
        this.stolen = stolen;
    }
    public int getPassenger_seat() {
        return passenger_seat;
    }
    public void setPassenger_seat(int passenger_seat) {
        this.passenger_seat = passenger_seat;
    }
    public int getDriver_seat() {
        return driver_seat;
    }
    public void setDriver_seat(int driver_seat) {
        this.driver_seat = driver_seat;
    }
    public int getScratch() {
        return scratch;
    }
    public void setScratch(int scratch) {
        this.scratch = scratch;
    }
    public String getGlasses() {
        return glasses;
    }
    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }
    public boolean isWater() {
        return water;
    }
    public void setWater(boolean water) {
        this.water = water;
    }
    public boolean isBurn() {
        return burn;
    }
    public void setBurn(boolean burn) {
        this.burn = burn;
    }
    public boolean isExcluding() {
        return excluding;
    }
    public void setExcluding(boolean excluding) {
        this.excluding = excluding;
    }
    public String getAnnually_reward() {
        return annually_reward;
    }
    public void setAnnually_reward(String annually_reward) {
        this.annually_reward = annually_reward;
    }
}
