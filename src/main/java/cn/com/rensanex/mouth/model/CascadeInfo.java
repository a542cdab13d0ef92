/*
 * Holds one region row and also serves as the stored record for the chosen warehouse and place.
 * The no-argument constructor lets reflective mappers create an empty instance, and the full
 * constructor sets all seven fields in one step. Nothing here links region_id to parent_id or
 * checks either one.
 */
package cn.com.rensanex.mouth.model;

/**
 * A region (S_Cascade), also the row DbUtils keeps as the chosen warehouse and place; id is the row key.
 */
public class CascadeInfo {
	private int id;
	private int region_id;
	private int parent_id;
	private String region_name;
	private String region_type;
	private String agency_id;
	/**
	 * Any value other than 0 counts as chosen only if callers treat it that way; this class just
	 * stores the int.
	 */
	private int checked; // 0 = not chosen
	public CascadeInfo() {
	}
	public CascadeInfo(int id, int region_id, int parent_id, String region_name,
			String region_type, String agency_id, int checked) {
		this.id = id;
		this.region_id = region_id;
		this.parent_id = parent_id;
		this.region_name = region_name;
		this.region_type = region_type;
		this.agency_id = agency_id;
		this.checked = checked;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRegion_id() {
		return region_id;
	}
	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}
	public int getParent_id() {
		return parent_id;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	public String getRegion_type() {
		return region_type;
	}
	public void setRegion_type(String region_type) {
		this.region_type = region_type;
	}
	public String getAgency_id() {
		return agency_id;
	}
	public void setAgency_id(String agency_id) {
		this.agency_id = agency_id;
	}
	public int getChecked() {
		return checked;
	}
	public void setChecked(int checked) {
		this.checked = checked;
	}
}
