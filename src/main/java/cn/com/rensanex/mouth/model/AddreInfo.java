package cn.com.rensanex.mouth.model;

/**
 * A shipping address as the order screen lists it; placename is the district's name.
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
