/*
 * Holds a single name string.
 */
package cn.com.rensanex.mouth.model;

public class HistoricalInfo {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
