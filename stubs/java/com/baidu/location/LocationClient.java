// Stand-in for the Baidu location SDK's client: no location device, nothing is located.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void stop() {
	}
}
