/*
 * Holds one goods row, as the list screens and SearchAdapter use it. SearchAdapter.priceOf reads
 * hdflag, is_promote, promote_num and the three time fields to choose between promote_price and
 * shop_price. getView shows the four activity badges only when their first field equals 1.
 * SearchInfo does not override equals, so list lookups such as indexOf match by identity.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * A goods row. The manzeng/manjian/manzhe/dalibao fields are set from S_GetFavourableMark: 1 = flag,
 * 2 = minimum amount, 3 = the activity's value (for manzhe the discount times ten).
 */
public class SearchInfo implements Serializable {
	private static final long serialVersionUID = 2360418763370419158L;
	/**
	 * Matched against AddCartInfo.goods_id when cartList counts the quantity already in the cart.
	 */
	private int goods_id;
	private String goods_sn;
	private String goods_name;
	private int goods_number;
	private String goods_thumb;
	/**
	 * Shown when it is non-empty; otherwise the row falls back to goods_thumb.
	 */
	private String goods_img;
	private String brand_name;
	/**
	 * Prices are doubles and appear as text through String.valueOf, so 12.5 shows as "12.5" and 12
	 * as "12.0".
	 */
	private double market_price;
	private double shop_price;
	private double shop_price2;
	private double promote_price;
	private double member_price;
	/**
	 * The promotion price applies only when this equals 1 and hdflag is 0.
	 */
	private int is_promote;
	/**
	 * When this is 0 the promotion also applies to guests; any other value limits it to signed-in
	 * users.
	 */
	private int promote_num;
	/**
	 * Must lie strictly between promote_start_date and promote_end_date, compared as longs in
	 * whatever unit they share. Equal values fail the check.
	 */
	private long presenttime;
	private long promote_start_date;
	private long promote_end_date;
	private int act_type;
	private int act_id;
	/**
	 * Any value other than 0 makes priceOf return shop_price.
	 */
	private int hdflag;
	/**
	 * Only the value 1 shows the badge; the second and third fields of each activity are not read
	 * by SearchAdapter.
	 */
	private int manzeng1;
	private int manzeng2;
	private int manzeng3;
	private int manjian1;
	private int manjian2;
	private int manjian3;
	private int manzhe1;
	private int manzhe2;
	private int manzhe3;
	/**
	 * This activity has only two fields, unlike the three of the other activities.
	 */
	private int dalibao1;
	private int dalibao2;
	public int getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_sn() {
		return goods_sn;
	}
	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public int getGoods_number() {
		return goods_number;
	}
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public double getMarket_price() {
		return market_price;
	}
	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}
	public double getShop_price() {
		return shop_price;
	}
	public void setShop_price(double shop_price) {
		this.shop_price = shop_price;
	}
	public double getShop_price2() {
		return shop_price2;
	}
	public void setShop_price2(double shop_price2) {
		this.shop_price2 = shop_price2;
	}
	public double getPromote_price() {
		return promote_price;
	}
	public void setPromote_price(double promote_price) {
		this.promote_price = promote_price;
	}
	public double getMember_price() {
		return member_price;
	}
	public void setMember_price(double member_price) {
		this.member_price = member_price;
	}
	public int getIs_promote() {
		return is_promote;
	}
	public void setIs_promote(int is_promote) {
		this.is_promote = is_promote;
	}
	public int getPromote_num() {
		return promote_num;
	}
	public void setPromote_num(int promote_num) {
		this.promote_num = promote_num;
	}
	public long getPresenttime() {
		return presenttime;
	}
	public void setPresenttime(long presenttime) {
		this.presenttime = presenttime;
	}
	public long getPromote_start_date() {
		return promote_start_date;
	}
	public void setPromote_start_date(long promote_start_date) {
		this.promote_start_date = promote_start_date;
	}
	public long getPromote_end_date() {
		return promote_end_date;
	}
	public void setPromote_end_date(long promote_end_date) {
		this.promote_end_date = promote_end_date;
	}
	public int getAct_type() {
		return act_type;
	}
	public void setAct_type(int act_type) {
		this.act_type = act_type;
	}
	public int getAct_id() {
		return act_id;
	}
	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}
	public int getHdflag() {
		return hdflag;
	}
	public void setHdflag(int hdflag) {
		this.hdflag = hdflag;
	}
	public int getManzeng1() {
		return manzeng1;
	}
	public void setManzeng1(int manzeng1) {
		this.manzeng1 = manzeng1;
	}
	public int getManzeng2() {
		return manzeng2;
	}
	public void setManzeng2(int manzeng2) {
		this.manzeng2 = manzeng2;
	}
	public int getManzeng3() {
		return manzeng3;
	}
	public void setManzeng3(int manzeng3) {
		this.manzeng3 = manzeng3;
	}
	public int getManjian1() {
		return manjian1;
	}
	public void setManjian1(int manjian1) {
		this.manjian1 = manjian1;
	}
	public int getManjian2() {
		return manjian2;
	}
	public void setManjian2(int manjian2) {
		this.manjian2 = manjian2;
	}
	public int getManjian3() {
		return manjian3;
	}
	public void setManjian3(int manjian3) {
		this.manjian3 = manjian3;
	}
	public int getManzhe1() {
		return manzhe1;
	}
	public void setManzhe1(int manzhe1) {
		this.manzhe1 = manzhe1;
	}
	public int getManzhe2() {
		return manzhe2;
	}
	public void setManzhe2(int manzhe2) {
		this.manzhe2 = manzhe2;
	}
	public int getManzhe3() {
		return manzhe3;
	}
	public void setManzhe3(int manzhe3) {
		this.manzhe3 = manzhe3;
	}
	public int getDalibao1() {
		return dalibao1;
	}
	public void setDalibao1(int dalibao1) {
		this.dalibao1 = dalibao1;
	}
	public int getDalibao2() {
		return dalibao2;
	}
	public void setDalibao2(int dalibao2) {
		this.dalibao2 = dalibao2;
	}
}
