/*
 * Fixed price-range value: the constructor sets all four strings, and they are only exposed
 * through getters, so a different range means a new object.
 */
package cn.com.rensanex.mouth.activity.lxutil;

/**
 * A price range of the filter: start and end ("0" end = no upper bound) and its label.
 */
public class PriceEntity {
	private String start;
	private String end;
	private String price_rage;
	private String flag;

	public PriceEntity(String start, String end, String price_rage, String flag) {
		this.start = start;
		this.end = end;
		this.price_rage = price_rage;
		this.flag = flag;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getPrice_rage() {
		return price_rage;
	}

	public String getFlag() {
		return flag;
	}
}
