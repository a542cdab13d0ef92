/*
 * Plain holder for the home page's bottom block: three name strings, a large image and two small
 * images, three id strings, and a pair of category arrays. It has no logic beyond getters and
 * setters, so every value is whatever the caller last set, and null until then.
 */
package cn.com.rensanex.mouth.model;

/**
 * 
 * 名称：HomeButtomModel.java
 * 描述：首页底部 3个模块信息
 */
public class HomeButtomModel {
	
	private String adname;			// 广告名称
	private String adname1;		// 广告名称
	private String adname2;		// 广告名称
	private String imgLarge;			// 图片
	private String shopid_str_left;   // 广告商品id
	private String imgSmall_1;		// 小图片 1
	private String imgSmall_2;		// 小图片 2
	private String shopid_str_r1;	    // 广告商品id
	private String shopid_str_r2;        // 广告商品id
	/**
	 * Nothing here ties the length of categoryName to the length of cat_id. Code that reads them
	 * side by side must check both lengths itself.
	 */
	private String[] categoryName;
	private int[] cat_id; 
	public String getAdname() {
		return adname;
	}
	public void setAdname(String adname) {
		this.adname = adname;
	}
	public String getAdname1() {
		return adname1;
	}
	public void setAdname1(String adname1) {
		this.adname1 = adname1;
	}
	public String getAdname2() {
		return adname2;
	}
	public void setAdname2(String adname2) {
		this.adname2 = adname2;
	}
	public String getImgLarge() {
		return imgLarge;
	}
	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}
	public String getShopid_str_left() {
		return shopid_str_left;
	}
	public void setShopid_str_left(String shopid_str_left) {
		this.shopid_str_left = shopid_str_left;
	}
	public String getImgSmall_1() {
		return imgSmall_1;
	}
	public void setImgSmall_1(String imgSmall_1) {
		this.imgSmall_1 = imgSmall_1;
	}
	public String getImgSmall_2() {
		return imgSmall_2;
	}
	public void setImgSmall_2(String imgSmall_2) {
		this.imgSmall_2 = imgSmall_2;
	}
	public String getShopid_str_r1() {
		return shopid_str_r1;
	}
	public void setShopid_str_r1(String shopid_str_r1) {
		this.shopid_str_r1 = shopid_str_r1;
	}
	public String getShopid_str_r2() {
		return shopid_str_r2;
	}
	public void setShopid_str_r2(String shopid_str_r2) {
		this.shopid_str_r2 = shopid_str_r2;
	}
	public String[] getCategoryName() {
		return categoryName;
	}
	/**
	 * The array reference itself is stored, so later writes into the caller's array show through
	 * this getter. The same holds for setCat_id.
	 */
	public void setCategoryName(String[] categoryName) {
		this.categoryName = categoryName;
	}
	public int[] getCat_id() {
		return cat_id;
	}
	public void setCat_id(int[] cat_id) {
		this.cat_id = cat_id;
	}
	
}
