// Stand-in for the WeChat open SDK's API: nothing is registered or sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
