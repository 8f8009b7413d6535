/*
 * Sends the full channel selection to the server and caches it locally on success.
 * startActionSetAllChannel puts the list into an intent, and onHandleIntent reads it into the
 * channels field and passes it to handleActionSetAllChannel. That method subscribes to
 * AppSettingsModel.setAllChannelImmediate. When the response's error code is 0, the channel ids
 * are stored as an encoded int array, and a non-empty home URL is stored in its own preferences
 * file before a change broadcast is sent. A failed request shows a toast on the main thread.
 */
package com.velretia.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velretia.model.entity.Channel;
import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.net.response.SelectChannelResp;
import com.velretia.news.util.SerializeUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 资讯栏目设置，需要立即保存！！
 */
public class SetAllChannelIntentService extends IntentService {
	private static final String ACTION_SET_ALL_CHANNEL = "com.velretia.news.service.action.setallchannel";
	private static final String EXTRA_CHANNELS = "com.velretia.news.service.extra.PARAM1";

	private AppSettingsModel appSettingsModel;

	public SetAllChannelIntentService() {
		super("SetAllChannelIntentService");
	}

	/**
	 * The list travels as a Serializable extra, so it is taken as an ArrayList.
	 */
	public static void startActionSetAllChannel(Context context, ArrayList<Channel> channels) {
		Intent intent = new Intent(context, SetAllChannelIntentService.class);
		intent.setAction(ACTION_SET_ALL_CHANNEL);
		intent.putExtra(EXTRA_CHANNELS, channels);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_SET_ALL_CHANNEL.equals(action)) {
				// The cast is unchecked; the extra holds whatever list startActionSetAllChannel
				// put in.
				channels = (List<Channel>) intent.getSerializableExtra(EXTRA_CHANNELS);
				handleActionSetAllChannel(channels);
			}
		}
	}

	/**
	 * Set from each intent before the save; handleActionSetAllChannel receives the same list as
	 * its parameter.
	 */
	private List<Channel> channels;

	private void handleActionSetAllChannel(final List<Channel> channels) {
		if (appSettingsModel == null) {
			appSettingsModel = new AppSettingsModel();
		}
		appSettingsModel.setAllChannelImmediate(channels).subscribe(
				new Subscriber<SelectChannelResp>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// The set was not saved: says so, as the screens do, so that it can be made again.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onNext(SelectChannelResp selectChannelResp) {
						// Only error code 0 counts as success; any other code leaves both
						// preference files unchanged and sends no broadcast.
						switch (selectChannelResp.getError()) {
							case 0 : {
								try {
									// A null or empty list keeps the previously stored selection.
									if (channels != null && !channels.isEmpty()) {
										int[] newChannel = new int[channels.size()];
										for (int i = 0; i < channels.size(); i++) {
											Channel channel = channels.get(i);
											String id = channel.getId();
											// Each id string is parsed as an int; for example, ids
											// "3" and "7" become {3, 7}. A non-numeric id throws,
											// the catch below swallows it, and no ids are stored.
											int channelId = Integer.valueOf(id);
											newChannel[i] = channelId;
										}
										if (newChannel != null && newChannel.length > 0) {
											SharedPreferences sp = getSharedPreferences(
													"yxnews_sp_selected_channels", MODE_PRIVATE);
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("channels",
													SerializeUtil.encode(newChannel));
											// commit writes synchronously, so the ids are on disk
											// before the home URL step runs.
											editor.commit();
										}
									}
								}catch(Exception e){

								}

								// This step runs even when storing the ids failed, because it sits
								// outside the try.
								String homeUrl = selectChannelResp.getHomeUrl();
								if (!TextUtils.isEmpty(homeUrl)) {
									SharedPreferences spHomeUrl = getSharedPreferences(
											"home_url", MODE_PRIVATE);
									SharedPreferences.Editor editor2 = spHomeUrl.edit();
									editor2.putString("url", homeUrl);
									editor2.commit();
									// The broadcast is sent only when a home URL came back, so a
									// success without one updates the ids without notice.
									sendBroadcast(new Intent("news_action_change_channels"));
								}
							}
								break;
							default : {

							}
						}

					}
				});
	}

}
