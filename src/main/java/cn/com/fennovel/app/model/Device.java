/*
 * Serializable holder for one device record: its imei and code, owner and vehicle ids, status,
 * type, and creation and update times as strings. Bind and link times are held as untyped objects.
 * Accessors store and return values as given, with no conversion.
 */
package cn.com.fennovel.app.model;

import java.io.Serializable;

public class Device implements Serializable {

    /**
     * imei, code and device_id are three separate identifiers; nothing here relates them.
     */
    private String imei;
    private String code;
    private String vehicle_id;
    private String user_id;
    private String created_at;
    private String updated_at;
    private String device_id;
    private String device_status;
    /**
     * bind_time and link_time are declared Object, so they keep whatever type was supplied.
     * Readers must check the runtime type before casting.
     */
    private Object bind_time;
    private Object link_time;
    /**
     * Java serialization also writes the two Object fields, so each must hold a Serializable value
     * or null; otherwise writing a Device throws NotSerializableException.
     */
    private String device_type;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public void setBind_time(Object bind_time) {
        this.bind_time = bind_time;
    }

    public void setLink_time(Object link_time) {
        this.link_time = link_time;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getImei() {
        return imei;
    }

    public String getCode() {
        return code;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_status() {
        return device_status;
    }

    public Object getBind_time() {
        return bind_time;
    }

    public Object getLink_time() {
        return link_time;
    }

    public String getDevice_type() {
        return device_type;
    }
}
