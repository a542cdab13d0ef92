/*
 * Holds the detail reply of one goods. picturelist and attribute are JSON text that callers parse
 * further, picturelist into CommodityInfo items.
 */
package cn.com.rensanex.mouth.model;

/**
 * S_CommodityDetail: collected (isAttention 1), star level, and the pictures and attributes
 * ({attr_name, attr_value}) as JSON text.
 */
public class DataInfo {
	/**
	 * Compared as an int; 1 marks the goods as collected.
	 */
	private int isAttention;
	private String starlevel;
	private String picturelist;
	private String attribute;
	public int getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}
	public String getStarlevel() {
		return starlevel;
	}
	public void setStarlevel(String starlevel) {
		this.starlevel = starlevel;
	}
	public String getPicturelist() {
		return picturelist;
	}
	public void setPicturelist(String picturelist) {
		this.picturelist = picturelist;
	}
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
}
