/*
 * Mutable filter entry that pairs the server's definition of a filter with the user's current
 * pick. Every field starts as "" rather than null, so readers such as the drawer can compare with
 * "" to mean nothing picked, and clearing a pick means setting the fields back to "". The setters
 * store what they are given without checks.
 */
package cn.com.rensanex.mouth.activity.lxutil;

/**
 * A filter entry of S_GetCategoryAttList (itemId, itemName, itemData: the JSON text of its values)
 * plus the user's pick: item2Name (shown), item2Id, goods_attr_id, minPrice, maxPrice; "" = none.
 */
public class ScreeningEntity {
	/**
	 * With these defaults, "".equals tests work on a fresh entry that no setter has touched.
	 */
	private String itemId = "";
	private String itemName = "";
	private String itemData = "";
	private String item2Name = "";
	private String item2Id = "";
	private String goods_attr_id = "";
	private String minPrice = "";
	private String maxPrice = "";

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemData() {
		return itemData;
	}

	public void setItemData(String itemData) {
		this.itemData = itemData;
	}

	public String getItem2Name() {
		return item2Name;
	}

	public void setItem2Name(String item2Name) {
		this.item2Name = item2Name;
	}

	public String getItem2Id() {
		return item2Id;
	}

	public void setItem2Id(String item2Id) {
		this.item2Id = item2Id;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public void setGoods_attr_id(String goods_attr_id) {
		this.goods_attr_id = goods_attr_id;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}
}
