/*
 * Holds the path of a single picture, null until set.
 */
package cn.com.rensanex.mouth.model;

/**
 * One picture of a goods (S_CommodityDetail picturelist).
 */
public class CommodityInfo {
	private String img_url;
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
