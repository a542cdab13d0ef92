/*
 * Holds one order summary: ids, amounts, times and contact details. The amount and the time are
 * kept as text. The three statuses are separate int codes that this class does not interpret. It
 * is Serializable under a fixed id, so changing that id makes earlier serialized forms unreadable.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	private static final long serialVersionUID = -1577609839532915574L;
	private int order_id;
	private String order_sn;
	/**
	 * Stays text, so a caller must parse it before any arithmetic.
	 */
	private String goods_amount;
	private String add_time;
	/**
	 * order_status, shipping_status and pay_status are independent codes; an order carries one
	 * value for each.
	 */
	private int order_status;
	private int shipping_status;
	private int pay_status;
	private String consignee;
	private String address;
	private String tel;
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	public int getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(int shipping_status) {
		this.shipping_status = shipping_status;
	}
	public int getPay_status() {
		return pay_status;
	}
	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
