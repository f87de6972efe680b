/*
 * Holds one device binding record, all as strings: ids, imei and code, status, owner and vehicle,
 * activation, last connection, creation and update times, a car_bind value and a device type.
 * Unlike Device, this class is not Serializable, so it cannot go through Java serialization as is.
 */
package cn.com.fennovel.app.model;

public class DeviceBinded {
    /**
     * id is this record's own key, separate from the imei and code fields below.
     */
    private String id;
    private String imei;
    private String code;
    private String status;
    private String vehicle_id;
    private String user_id;
    private String activated_at;
    /**
     * Timestamps stay as unparsed strings; any ordering or comparison needs parsing by the caller.
     */
    private String last_conn_at;
    private String created_at;
    private String updated_at;
    /**
     * car_bind is a string, not a boolean, so checks must compare its text.
     */
    private String car_bind;
    private String device_type;

    public void setId(String id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setActivated_at(String activated_at) {
        this.activated_at = activated_at;
    }

    public void setLast_conn_at(String last_conn_at) {
        this.last_conn_at = last_conn_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setCar_bind(String car_bind) {
        this.car_bind = car_bind;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getActivated_at() {
        return activated_at;
    }

    public String getLast_conn_at() {
        return last_conn_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getCar_bind() {
        return car_bind;
    }

    public String getDevice_type() {
        return device_type;
    }
}
