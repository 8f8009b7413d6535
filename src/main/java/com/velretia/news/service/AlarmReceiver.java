/*
 * Starts YxNewsService on each broadcast it receives; YxNewsService sets an alarm for this
 * broadcast three minutes after every start.
 */
package com.velretia.news.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i=new Intent(context,YxNewsService.class);
		context.startService(i);
	}

}
