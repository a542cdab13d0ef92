/*
 * Holds a single int agency_id behind a getter and setter.
 */
package cn.com.rensanex.mouth.model;

public class isstoryInfo {
	int agency_id;

	public int getAgency_id() {
		return agency_id;
	}

	public void setAgency_id(int agency_id) {
		this.agency_id = agency_id;
	}
	
}
