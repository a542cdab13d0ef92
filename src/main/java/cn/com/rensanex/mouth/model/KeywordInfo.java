/*
 * Holds a single search keyword.
 */
package cn.com.rensanex.mouth.model;

public class KeywordInfo {
	private String keyword;
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
