package cn.com.rensanex.mouth.utils;

/**
 * 
 * 有关validate的两个回调
 * 如仅仅用到其中一个方法，只需要覆盖其中一个方法即可
 * 
 *
 */
public class WeiboListener {

	/**
	 * Both bodies are empty, so calling either method does nothing unless a subclass overrides it.
	 */
	public void onResult() {
		
	}
	
	/**
	 * 参数：isValid 是否通过认证 true：已经通过 ，false：认证失败
	 */
 public void init(boolean isValid) {

    }
	
}
