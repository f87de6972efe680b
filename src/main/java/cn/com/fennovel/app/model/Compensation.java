/*
 * Holds one compensation order: the order and its holder's identity, the plate and engine numbers,
 * a validity window, a final amount, a stop date with two certificate values, and two status
 * fields. Every field is a String, and each accessor stores or returns the value unchanged, with
 * no parsing, trimming or null checks.
 */
package cn.com.fennovel.app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field makes earlier serialized instances fail to deserialize.
 */
public class Compensation implements Serializable {
    private String order_id;
    private String name;
    private String mobile;
    private String license_no;
    /**
     * status and status_id are independent strings; nothing here keeps them consistent, so any
     * setter call may leave them out of step.
     */
    private String status;
    private String validate_from;
    private String validate_to;
    /**
     * Stored as text, so callers must parse it before doing arithmetic and handle a value that is
     * null or not numeric.
     */
    private String final_amount;
    private String id_card;
    private String engine_no;
    /**
     * stoped_on pairs with the two certificate fields below; all three are set separately, and a
     * null in any of them is passed through as is.
     */
    private String stoped_on;
    private String stoped_cert;
    private String forfeit_cert;
    private String status_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getLicense_no() {
        return license_no;
    }

    public void setLicense_no(String license_no) {
        this.license_no = license_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValidate_from() {
        return validate_from;
    }

    public void setValidate_from(String validate_from) {
        this.validate_from = validate_from;
    }

    public String getValidate_to() {
        return validate_to;
    }

    public void setValidate_to(String validate_to) {
        this.validate_to = validate_to;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getEngine_no() {
        return engine_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }

    public String getStoped_on() {
        return stoped_on;
    }

    public void setStoped_on(String stoped_on) {
        this.stoped_on = stoped_on;
    }

    public String getStoped_cert() {
        return stoped_cert;
    }

    public void setStoped_cert(String stoped_cert) {
        this.stoped_cert = stoped_cert;
    }

    public String getForfeit_cert() {
        return forfeit_cert;
    }

    public void setForfeit_cert(String forfeit_cert) {
        this.forfeit_cert = forfeit_cert;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }
}
