/*
 * Holds one filter attribute value: the attribute id, its text, the goods attribute id and a flag,
 * all strings that are set once by the constructor and only read afterwards.
 */
package cn.com.rensanex.mouth.activity.lxutil;

/**
 * One value of a filter attribute.
 */
public class NomalEntity {
	private String attr_id;
	private String attr_value;
	private String goods_attr_id;
	private String flag;

	public NomalEntity(String attr_id, String attr_value, String goods_attr_id, String flag) {
		this.attr_id = attr_id;
		this.attr_value = attr_value;
		this.goods_attr_id = goods_attr_id;
		this.flag = flag;
	}

	public String getAttr_id() {
		return attr_id;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public String getFlag() {
		return flag;
	}
}
