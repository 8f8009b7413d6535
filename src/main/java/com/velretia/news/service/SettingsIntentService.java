/*
 * Fetches updated settings for the ciku data and stores what changed. getSettings reads the saved
 * class and base versions from the first CikuSettings row and passes them to
 * UserModel.getSettings. On error code 0, a new image host goes to preferences. A new class set is
 * saved as Class rows, with life entries marked 1 and web entries marked 0. The versions are
 * written back only if Class rows exist afterwards, and onDestroy unsubscribes every request
 * started.
 */
package com.velretia.news.service;

import android.app.IntentService;
import android.content.Intent;

import com.litesuits.orm.LiteOrm;
import com.velretia.model.ciku.db.DBHelper;
import com.velretia.model.ciku.entity.CikuSettings;
import com.velretia.model.ciku.entity.ClassData;
import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.response.SettingsResp;
import com.velretia.news.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 用于请求ciku类库等数据。 
 */
public class SettingsIntentService extends IntentService {

	/**
	 * The only action onHandleIntent handles; intents with any other action do nothing.
	 */
	public static final String ACTION_GET_SETTINGS = "news_action_get_settings";

	private UserModel userModel;

	public SettingsIntentService() {
		super("SettingsIntentService");
	}

	/**
	 * Each request's subscription is added here and cancelled together in onDestroy; entries are
	 * never removed.
	 */
	private List<Subscription> subs = new ArrayList<Subscription>();

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (subs != null && !subs.isEmpty()) {
			for (Subscription sub : subs) {
				sub.unsubscribe();
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_GET_SETTINGS.equals(action)) {
				getSettings();
			}
		}
	}

	private void getSettings() {
		if (userModel == null) {
			userModel = new UserModel();
		}
		// These defaults are sent when no CikuSettings row exists or reading it throws.
		int classVersion = 0;
		String baseVersion = "0";
		LiteOrm liteOrm = DBHelper.getLiteOrm(this.getApplicationContext());
		ArrayList<CikuSettings> result = liteOrm.query(CikuSettings.class);
		if (result != null && !result.isEmpty()) {
			try {
				// Only the first row is read. The save step below deletes every row before
				// inserting one, so a single row is expected.
				CikuSettings classData = result.get(0);
				classVersion = classData.getClassVersion();
				baseVersion = classData.getBaseVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Subscription sub = userModel
				.getSettings(baseVersion, 0, classVersion)
				.subscribe(new Subscriber<SettingsResp>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(SettingsResp settingsResp) {
						switch (settingsResp.getError()) {
							case 0 : {
								SettingsResp.Base base = settingsResp.getBase();
								if (base != null) {
									int hasNew = base.getHasNew();
									// The image host is replaced only when the base section
									// reports hasNew equal to 1.
									if (hasNew == 1) {
										SettingsResp.Data hostData = base.getData();
										String imageHost = hostData.getImgHost();
										SharePreferencesUtil.saveImageHost(imageHost);
									}
								}

								ClassData clazz = settingsResp.getClazz();
								// Without a class section the callback returns here, so neither
								// Class rows nor versions change, though the image host may
								// already be saved.
								if (null == clazz)
									return;
								int classVersionZuihou = clazz.getHasNew();
								// Any non-zero hasNew value starts the class update, not only 1.
								if (classVersionZuihou != 0) {

									ClassData.Data data = clazz.getData();
									if (data != null) {
										ClassData.ClassSet velretia = data.getVelretia();
										if (velretia != null) {
											List<com.velretia.model.ciku.entity.Class> life = velretia.getLife();
											if (life != null && !life.isEmpty()) {
												for (int i = 0; i < life.size(); i++) {
													com.velretia.model.ciku.entity.Class item = life.get(i);
													// 1为生活
													item.setIslife(1);
												}
												LiteOrm liteOrm = DBHelper
														.getLiteOrm(SettingsIntentService.this
																.getApplicationContext());
												// All Class rows are deleted only here, when a
												// non-empty life list arrives; web entries below are
												// added without a delete.
												liteOrm.delete(com.velretia.model.ciku.entity.Class.class);
												long l = liteOrm.save(life);
											}
											List<com.velretia.model.ciku.entity.Class> web = velretia.getWeb();
											// With an empty life list, web entries are added next
											// to the old rows still in the table.
											if (web != null && !web.isEmpty()) {
												for (int i = 0; i < web.size(); i++) {
													com.velretia.model.ciku.entity.Class item = web.get(i);
													// 0为非生活
													item.setIslife(0);
												}
												LiteOrm liteOrm = DBHelper
														.getLiteOrm(SettingsIntentService.this
																.getApplicationContext());
												long l = liteOrm.save(web);
											}
											LiteOrm liteOrm = DBHelper
													.getLiteOrm(SettingsIntentService.this
															.getApplicationContext());
											long classCount = liteOrm
													.queryCount(com.velretia.model.ciku.entity.Class.class);
											// Versions are recorded only if the table has rows. If
											// both lists were empty and the table was empty, the
											// old versions stay, and the next request sends them
											// again.
											if (classCount > 0) {
												CikuSettings cikuSettings = new CikuSettings();
												cikuSettings.setClassVersion(clazz.getVersion());
												// The base version is saved from base even when base
												// reported nothing new.
												cikuSettings.setBaseVersion(base.getVersion());
												// Deleting first keeps exactly one CikuSettings row,
												// the one getSettings reads.
												liteOrm.delete(CikuSettings.class);
												liteOrm.save(cikuSettings);
											}
										}
									}
								}
							}
								break;
							default : {
								
							}
						}
					}
				});
		subs.add(sub);
	}
}
