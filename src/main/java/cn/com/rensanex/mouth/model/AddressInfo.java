/*
 * Holds a shipping address as plain text fields plus an int id. Every getter returns whatever was
 * last set, and each String field is null until set. The city and district each have a separate
 * name field, and the two are filled independently. The class is Serializable under a fixed id,
 * which AddreInfo relies on when it extends it.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 3911583746113072829L;
	/**
	 * An int id that defaults to 0 until it is set.
	 */
	private int address_id;
	private String consignee;
	private String tel;
	private String address;
	private String city;
	private String cityName;
	private String district;
	private String dinstrictName;
	public int getAddress_id() {
		return address_id;
	}
	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getDinstrictName() {
		return dinstrictName;
	}
	public void setDinstrictName(String dinstrictName) {
		this.dinstrictName = dinstrictName;
	}
}
