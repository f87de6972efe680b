/*
 * Serializable vehicle record whose twelve private String fields are each reached through one
 * setter and one getter. The accessors only store and return the reference, with no validation,
 * trimming or defaults, so a field that is never set reads back as null.
 */
package cn.com.fennovel.app.model.vehicle;

import java.io.Serializable;

/**
 * 车辆实体类
 */

public class Vehicle implements Serializable {

	/**
	 * 车辆Id
	 */
	private String car_id;

	/**
	 * 品牌名
	 */
	private String car_brand;

	/**
	 * 车系名
	 */
	private String car_series;

	/**
	 * 车型名
	 */
	private String car_model;

	/**
	 * 品牌ID
	 */
	private String brand_id;

	/**
	 * 车系id
	 */
	private String series_id;

	/**
	 * 车型号
	 */
	private String model_id;

	/**
	 * 牌照号
	 */
	private String license_no;

	/**
	 * 车架号
	 */
	private String car_vin;

	/**
	 * 发动机编号
	 */
	private String engine_no;

	/**
	 * 油品类型
	 */
	private String oil_type;

	/**
	 * 行驶证
	 */
	private String license_vehicle;

	/**
	 * Every setter overwrites its field unconditionally, so passing null or an empty string
	 * replaces the previous value.
	 */
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public void setCar_series(String car_series) {
		this.car_series = car_series;
	}

	public void setCar_model(String car_model) {
		this.car_model = car_model;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public void setLicense_no(String license_no) {
		this.license_no = license_no;
	}

	/**
	 * car_vin and engine_no are stored as given; no length or format rule is enforced here.
	 */
	public void setCar_vin(String car_vin) {
		this.car_vin = car_vin;
	}

	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}

	public void setOil_type(String oil_type) {
		this.oil_type = oil_type;
	}

	public void setLicense_vehicle(String license_vehicle) {
		this.license_vehicle = license_vehicle;
	}

	/**
	 * Each getter returns the stored reference directly, so two calls with no set in between
	 * return the same object.
	 */
	public String getCar_id() {
		return car_id;
	}

	public String getCar_brand() {
		return car_brand;
	}

	public String getCar_series() {
		return car_series;
	}

	public String getCar_model() {
		return car_model;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getSeries_id() {
		return series_id;
	}

	public String getModel_id() {
		return model_id;
	}

	public String getLicense_no() {
		return license_no;
	}

	public String getCar_vin() {
		return car_vin;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public String getOil_type() {
		return oil_type;
	}

	/**
	 * Because default Java serialization is used, renaming or retyping any of these private fields
	 * changes the serialized form of stored or transferred instances.
	 */
	public String getLicense_vehicle() {
		return license_vehicle;
	}

}
