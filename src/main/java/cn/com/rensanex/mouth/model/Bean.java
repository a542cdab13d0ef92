/*
 * Wraps every web service reply in three fields. Data stays raw text, so callers parse it a second
 * time, as cartList does with new JSONObject(bean.getData()).
 */
package cn.com.rensanex.mouth.model;

/**
 * Every web service reply: State (1 ok, 0 failed), Msg, and Data, the JSON text the caller parses further.
 */
public class Bean {
	private int State;
	private String Msg;
	private String Data;
	public int getState() {
		return State;
	}
	public void setState(int State) {
		this.State = State;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String Msg) {
		this.Msg = Msg;
	}
	public String getData() {
		return Data;
	}
	public void setData(String Data) {
		this.Data = Data;
	}
	@Override
	public String toString() {
		// Prints all three fields, including the whole Data text.
		return "Bean [State=" + State + ", Msg=" + Msg + ", Data=" + Data + "]";
	}
}
