/*
 * Serializable holder for one item's stock count and promotion data. It holds a present time, a
 * promotion start and end, an is_promote flag and a promotion count. Its toString prints all six
 * fields for logging.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

public class StockInfo implements Serializable{
	/**
	 * The fixed id lets instances serialized earlier still be read after compatible edits to the
	 * class. Changing it makes those streams fail to deserialize.
	 */
	private static final long serialVersionUID = -8574159318139462663L;
	private long presenttime;
	private int goods_number;
	private long promote_start_date;
	private long promote_end_date;
	private int is_promote;
	private int promote_num;
	public long getPresenttime() {
		return presenttime;
	}
	public void setPresenttime(long presenttime) {
		this.presenttime = presenttime;
	}
	public int getGoods_number() {
		return goods_number;
	}
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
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
	@Override
	public String toString() {
		return "StockInfo [presenttime=" + presenttime + ", goods_number="
				+ goods_number + ", promote_start_date=" + promote_start_date
				+ ", promote_end_date=" + promote_end_date + ", is_promote="
				+ is_promote + ", promote_num=" + promote_num + "]";
	}
	
}
