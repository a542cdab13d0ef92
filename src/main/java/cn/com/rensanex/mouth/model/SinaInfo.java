/*
 * Holds an id, a head image and a name as text, and prints all three for logging.
 */
package cn.com.rensanex.mouth.model;

public class SinaInfo {
	private String id;
	private String head;
	private String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "SinaInfo [id=" + id + ", head=" + head + ", name=" + name + "]";
	}
}
