/*
 * Holds the signed-in user's profile. user_id 0 marks a guest, which SearchAdapter reads both for
 * UserRank and for the promotion check on guests. The class is Serializable under a fixed id, so
 * changing that id makes earlier serialized forms unreadable.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * The signed-in user; user_id 0 means nobody is signed in.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 8302618270412547191L;
	private int user_id;
	private String user_name;
	private String email;
	private int user_rank;
	/**
	 * The empty default holds only until setUser_photo is called; passing null there brings back a
	 * null.
	 */
	private String user_photo = ""; // MineFragment calls indexOf on it
	private int address_id;
	private int isSignin;
	/**
	 * Stored as a float, so it carries float precision in both storage and arithmetic.
	 */
	private float user_money;
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getUser_rank() {
		return user_rank;
	}
	public void setUser_rank(int user_rank) {
		this.user_rank = user_rank;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public int getAddress_id() {
		return address_id;
	}
	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}
	public int getIsSignin() {
		return isSignin;
	}
	public void setIsSignin(int isSignin) {
		this.isSignin = isSignin;
	}
	public float getUser_money() {
		return user_money;
	}
	public void setUser_money(float user_money) {
		this.user_money = user_money;
	}
}
