/*
 * Polls for new keywords and alerts the user to them. On each start command, request fetches the
 * keyword list through KeywordModel and keeps only entries whose title is not yet in the local
 * database, saving those. If any are found, it sends a list-update broadcast and posts a
 * notification. The same start command sets a one-shot wake-up alarm three minutes ahead that
 * fires AlarmReceiver. AlarmReceiver starts this service again, so each run schedules the next.
 */
package com.velretia.news.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.velretia.model.ciku.db.DBHelper;
import com.velretia.model.ciku.entity.Keyword;
import com.velretia.model.ciku.model.KeywordModel;
import com.velretia.model.ciku.net.RetrofitUtilKeyword;
import com.velretia.news.R;
import com.velretia.news.ui.activity.Main2Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class YxNewsService extends Service {


	/**
	 * 数据模块
	 */
	private KeywordModel keywordModel;

	/**
	 * 变量观察者
	 */
	private Observable<List<Keyword>> obs;

	private SharedPreferences settings;
    /**
     * 标记当前网络类型
     */
    private  final int NETWORKTYPE_WIFI=1,NETWORKTYPE_NOT_WIFI=2,NETWORKTYPE_NO=3;

	public YxNewsService() {
	}


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		/**
		 * 设置
		 */
		settings = PreferenceManager.getDefaultSharedPreferences(this);
        getNetWorkType(this);
        // The fetch is subscribed on the io scheduler, so this returns at once and the alarm is
        // set without waiting for the result.
        request();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 3分钟后再次启动服务
        long offset = 3 * 60 * 1000;
        // Elapsed real time keeps counting through sleep, and the WAKEUP type wakes the device.
        // For example, a start at 100000 ms uptime schedules the next at 280000 ms.
        long triggerAtTime = SystemClock.elapsedRealtime() + offset;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Every start builds an equal PendingIntent (request code 0, no flags), and
        // AlarmManager.set replaces an alarm with an equal one, so at most one restart is pending.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }

    /** * 检测当前网络类型 * @return */
    public int getNetWorkType(Context context)
    {
        int mNetWorkType = 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Gives NETWORKTYPE_WIFI when the active network is connected and its type name is WIFI in
        // any letter case, NETWORKTYPE_NOT_WIFI for any other connected network, and
        // NETWORKTYPE_NO when none is active or it is not connected.
        if (networkInfo != null && networkInfo.isConnected())
        {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI"))
            {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else
                {
                    mNetWorkType = NETWORKTYPE_NOT_WIFI;
                }
        } else {
            mNetWorkType = NETWORKTYPE_NO;
        }
        return mNetWorkType;
    }


    public void request(){
		if(keywordModel==null){
			keywordModel=new KeywordModel();
		}
		/**
		 * 请求
		 */
		if(obs==null){
			// The observable is built once and subscribed again on every later request call.
			obs=keywordModel.getKeywords();
		}
		// Each emitted list is filtered in map; the list is reversed in place first, so entries
		// are checked and saved in reverse order of arrival.
		obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<List<Keyword>, List<Keyword>>() {
			@Override
			public List<Keyword> call(List<Keyword> list) {
				/**
				 * 反序
				 */
				Collections.reverse(list);
				/**
				 * 数据库操作类
				 */
				LiteOrm liteOrm = com.velretia.model.ciku.db.DBHelper.getLiteOrm(YxNewsService.this);
				/**
				 * 不重复的内容
				 */
				List<Keyword> notReptList = null;
				boolean hasLastest = false;
				for (int i = 0; i < list.size(); i++) {
					Keyword keyword = list.get(i);
					// Title is the only duplicate key. Because each new keyword is saved inside
					// the loop, a second entry with the same title in one batch finds the first
					// and is dropped.
					long count = liteOrm.queryCount(new QueryBuilder(Keyword.class).whereEquals("title", keyword.getTitle()));
					if (count == 0) {
						if (notReptList == null) {
							notReptList = new ArrayList<>();
						}
						hasLastest = true;
						// Only new entries get the date from RetrofitUtilKeyword before they are
						// saved.
						keyword.setDate(RetrofitUtilKeyword.date);
						notReptList.add(keyword);
						liteOrm.save(keyword);
					}

				}
				if (!hasLastest) {
					notReptList = null;
				}
				// The result is null, never an empty list, when every title was already stored.
				return notReptList;
			}
		}).subscribe(new Subscriber<List<Keyword>>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
			}
			@Override
			public void onNext(List<Keyword> list) {
				if (list != null&&!list.isEmpty()) {
					/**
					 * 反序
					 */
					Collections.reverse(list);
					sendBroadcast(new Intent("actiong_update_list"));
					// The notification text is the list's toString, so it shows each Keyword's own
					// toString inside brackets.
					notification(list.toString());

				}else{
					Log.i("yxservice", "hasLastest = false  onNext = null");
				}
			}
		});
	}



	/**
     * 提示更新
     *
     */
    public void notification(String content) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("关键词")
                        .setAutoCancel(true)
						.setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentText(content);

		mBuilder.setTicker(content);
		mBuilder.setNumber(12);

        Intent resultIntent = new Intent(this, Main2Activity.class);


        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for Main2Activity
        // and updates it in place on each alert.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// With a fixed id, each new alert replaces the previous notification instead of adding
		// another.
		int notificationID = 0;
		mNotificationManager.notify(notificationID, mBuilder.build());
    }



}
