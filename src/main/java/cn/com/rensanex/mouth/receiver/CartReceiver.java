/*
 * Broadcast receiver that compares each incoming intent's action with the CART_CONTENT string.
 */
package cn.com.rensanex.mouth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CartReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals("CART_CONTENT"))
		{
			
		}
		
	}
	
}
