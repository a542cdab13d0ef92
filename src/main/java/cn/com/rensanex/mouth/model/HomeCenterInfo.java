/*
 * Holds an ad's name, its image file and the goods it promotes, all as text.
 */
package cn.com.rensanex.mouth.model;

/**
 * An ad (S_Ad): ad_code is the image file, shopid_str the goods it promotes.
 */
public class HomeCenterInfo {
	private String ad_name;
	private String ad_code;
	private String shopid_str;
	public String getAd_name() {
		return ad_name;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	public String getAd_code() {
		return ad_code;
	}
	public void setAd_code(String ad_code) {
		this.ad_code = ad_code;
	}
	public String getShopid_str() {
		return shopid_str;
	}
	public void setShopid_str(String shopid_str) {
		this.shopid_str = shopid_str;
	}
}
