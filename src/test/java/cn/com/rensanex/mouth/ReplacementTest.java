/*
 * Calls WebServiceUtils.callWebService directly and checks what its callback receives when a shop
 * call fails or is refused. The helper turns the asynchronous callback into a blocking result by
 * waiting on a shared array.
 */
package cn.com.rensanex.mouth;

import static org.junit.Assert.*;

import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ReplacementTest extends AppTest {
	private static Object[] call(String method, Map<String, Object> params) {
		// reply[1] marks that the callback ran, because reply[0] may legitimately be null.
		Object[] reply = new Object[2];
		WebServiceUtils.callWebService(method, params, result -> {
			reply[0] = result;
			reply[1] = true;
		});
		waitFor(() -> reply[1] != null);
		return reply;
	}

	// a method the shop doesn't know (HTTP 500) reaches the callback as null
	@Test
	public void failedCallGivesNull() {
		assertNull(call("S_NoSuchMethod", new HashMap<>())[0]);
	}

	// a refused call (State 0) reaches the caller as a Bean with its Msg
	@Test
	public void refusalReachesCallerWithMsg() {
		Map<String, Object> p = new HashMap<>();
		p.put("UserName", "test");
		p.put("PassWord", "wrong");
		Bean bean = JSON.parseObject(call("S_Login", p)[0].toString(), Bean.class);
		assertEquals(0, bean.getState());
		assertEquals("用户名或密码错误", bean.getMsg());
	}
}
