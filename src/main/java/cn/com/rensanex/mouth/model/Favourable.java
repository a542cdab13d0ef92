/*
 * Holds one promotional gift. The three prices stay as the text received and are never parsed
 * here, while id and act_id are plain ints. It is Serializable under a fixed id, so changing that
 * id makes earlier serialized forms unreadable.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * A gift offered by a promotion (N_GetCart FavourableList).
 */
public class Favourable implements Serializable {
	private static final long serialVersionUID = 6820372019337450147L;
	private int id;
	private String name;
	/**
	 * Three separate price texts are kept side by side, and this class never derives one from
	 * another.
	 */
	private String price;
	private String market_price;
	private String shop_price;
	private String goods_thumb;
	private int act_id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getShop_price() {
		return shop_price;
	}
	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public int getAct_id() {
		return act_id;
	}
	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}
}
