/*
 * Holds one history row, with every value, amount included, kept as the text received.
 */
package cn.com.rensanex.mouth.model;

public class CzHistoryInfo {
	private String payment;
	private String add_time;
	private String amount;
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
