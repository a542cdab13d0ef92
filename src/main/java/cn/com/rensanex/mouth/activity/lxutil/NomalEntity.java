package cn.com.rensanex.mouth.activity.lxutil;

/**
 * One value of a filter attribute; goods_id holds the value's goods_attr_id.
 */
public class NomalEntity {
	private String attr_id;
	private String attr_value;
	private String goods_id;
	private String flag;

	public NomalEntity(String attr_id, String attr_value, String goods_id, String flag) {
		this.attr_id = attr_id;
		this.attr_value = attr_value;
		this.goods_id = goods_id;
		this.flag = flag;
	}

	public String getAttr_id() {
		return attr_id;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getFlag() {
		return flag;
	}
}
