/*
 * Extends AddressInfo with one text field, placename, and inherits its serialization.
 */
package cn.com.rensanex.mouth.model;

/**
 * A shipping address as the order screen lists it; placename is the name of its district (the place).
 */
public class AddreInfo extends AddressInfo {
	private static final long serialVersionUID = -2651905184752395260L;
	private String placename;
	public String getPlacename() {
		return placename;
	}
	public void setPlacename(String placename) {
		this.placename = placename;
	}
}
