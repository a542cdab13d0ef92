/*
 * Holds one cart line, filled by fastjson from the cart_item array of N_GetCart through its
 * setters. SearchAdapter.cartList adds up goods_number over the lines whose goods_id equals the
 * goods it was asked about. Prices are kept as text here, unlike the double prices of SearchInfo.
 * The promotion fields mirror the ones SearchInfo uses to choose a price.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * A cart line (N_GetCart cart_item). agencyid and sumNumber (the stock) are set by the app, not sent.
 */
public class AddCartInfo implements Serializable {
	/**
	 * A fixed id lets serialized instances still be read after fields are added; changing it makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -4107392718465236213L;
	private int rec_id;
	private int user_id;
	private String session_id;
	/**
	 * Compared by int equality with SearchInfo.goods_id in cartList.
	 */
	private int goods_id;
	private String goods_sn;
	private String goods_name;
	/**
	 * Quantity of this one line; cartList adds it to the quantities of other lines with the same
	 * goods_id.
	 */
	private int goods_number;
	/**
	 * Both prices stay as the text received, so they must be parsed before any arithmetic.
	 */
	private String market_price;
	private String goods_price;
	private String goods_thumb;
	private String goods_img;
	private int is_gift;
	private int act_type;
	private int is_promote;
	private int promote_num;
	/**
	 * Compared only against promote_start_date and promote_end_date in the same units; no unit is
	 * fixed here.
	 */
	private long presenttime;
	private long promote_start_date;
	private long promote_end_date;
	private String agencyid;
	private int sumNumber;
	public int getRec_id() {
		return rec_id;
	}
	public void setRec_id(int rec_id) {
		this.rec_id = rec_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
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
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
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
	public int getIs_gift() {
		return is_gift;
	}
	public void setIs_gift(int is_gift) {
		this.is_gift = is_gift;
	}
	public int getAct_type() {
		return act_type;
	}
	public void setAct_type(int act_type) {
		this.act_type = act_type;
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
	public String getAgencyid() {
		return agencyid;
	}
	public void setAgencyid(String agencyid) {
		this.agencyid = agencyid;
	}
	public int getSumNumber() {
		return sumNumber;
	}
	public void setSumNumber(int sumNumber) {
		this.sumNumber = sumNumber;
	}
}
