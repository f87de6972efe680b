/*
 * Holds an order's id, type, licence number, validity end and name as strings, each with a setter
 * and getter that store and return the value unchanged.
 */
package cn.com.fennovel.app.model;

public class Order {
    private String order_id;
    private String order_type;
    private String license_no;
    private String valid_until;
    private String name;
    /**
     * Setters do no checks, and a field never set reads back as null.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setLicense_no(String license_no) {
        this.license_no = license_no;
    }

    public void setValid_until(String valid_until) {
        this.valid_until = valid_until;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getLicense_no() {
        return license_no;
    }

    /**
     * Returned as the raw string, so callers must parse it before comparing it with a date.
     */
    public String getValid_until() {
        return valid_until;
    }

    public String getName() {
        return name;
    }
}
