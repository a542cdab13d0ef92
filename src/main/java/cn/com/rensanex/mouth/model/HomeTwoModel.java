/*
 * Holds a single ad_code string.
 */
package cn.com.rensanex.mouth.model;

public class HomeTwoModel {
	private String ad_code;
	public String getAd_code() {
		return ad_code;
	}
	public void setAd_code(String ad_code) {
		this.ad_code = ad_code;
	}
}
