/*
 * Mutable value object for one resolved location: address parts as strings, coordinates as doubles
 * and a free-text description. Each field has a plain getter and setter with no validation.
 */
package com.meldelix.basic.beans;

public class BasicLocationResult {
	/** 国家 */
	private String Country;
	/** 城市 */
	private String City;
	/** 省份 */
	private String Province;
	/** district */
	private String District;
	/** street */
	private String Street;
	/** Latitude 纬度 */
	private double Latitude;
	/** Longitude 经度 */
	private double Longitude;
	/** 位置描述 */
	private String LocationDescribe;

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	/**
	 * Returns 0.0 until set, since a primitive double can't hold null.
	 */
	public double getLatitude() {
		return Latitude;
	}

	/**
	 * Accepts any double without a range check, so values outside -90 to 90 are stored as given.
	 */
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getLocationDescribe() {
		return LocationDescribe;
	}

	public void setLocationDescribe(String locationDescribe) {
		LocationDescribe = locationDescribe;
	}

	@Override
	public String toString() {
		// Joins all eight fields in declaration order; unset strings appear as null and unset
		// coordinates as 0.0, for example City=null, Latitude=0.0.
		return "BasicLocationResult [Country=" + Country + ", City=" + City + ", Province=" + Province + ", District="
				+ District + ", Street=" + Street + ", Latitude=" + Latitude + ", Longitude=" + Longitude
				+ ", LocationDescribe=" + LocationDescribe + "]";
	}

}
