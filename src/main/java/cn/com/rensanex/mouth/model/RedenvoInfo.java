/*
 * Holds one red envelope, with every field, money, minimum amount and end date included, kept as
 * text. Comparing amounts or dates therefore requires parsing by the caller.
 */
package cn.com.rensanex.mouth.model;

public class RedenvoInfo {
	private String type_money;
	private String type_name;
	private String min_goods_amount;
	private String bonus_sn;
	private String use_end_date;
	private String status;
	public String getType_money() {
		return type_money;
	}
	public void setType_money(String type_money) {
		this.type_money = type_money;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getMin_goods_amount() {
		return min_goods_amount;
	}
	public void setMin_goods_amount(String min_goods_amount) {
		this.min_goods_amount = min_goods_amount;
	}
	public String getBonus_sn() {
		return bonus_sn;
	}
	public void setBonus_sn(String bonus_sn) {
		this.bonus_sn = bonus_sn;
	}
	public String getUse_end_date() {
		return use_end_date;
	}
	public void setUse_end_date(String use_end_date) {
		this.use_end_date = use_end_date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
