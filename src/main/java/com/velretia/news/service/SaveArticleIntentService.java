/*
 * Saves one article in the background. startSaveArticle packs a type code and a serializable
 * Article into an intent. onHandleIntent, which IntentService runs on its worker thread, unpacks
 * them and picks one of two ArticleModel save calls. Each call's Subscription is kept in subs, and
 * onDestroy unsubscribes all of them. Responses and errors from the saves are received but not
 * acted on.
 */
package com.velretia.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.model.ArticleModel;
import com.velretia.model.ciku.net.response.SaveArticleResp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 重要文章数据，需要立即保存！！
 */
public class SaveArticleIntentService extends IntentService {
	private static final String ACTION_SAVE_ARTICLE = "com.velretia.news.service.action.savearticle";

	private static final String EXTRA_PARAM_ARTICLE = "com.velretia.news.service.extra.PARAM_article";
	private static final String EXTRA_PARAM_TYPE = "com.velretia.news.service.extra.PARAM_type";

	/**
	 * Created on the first save and reused for later intents handled by the same service instance.
	 */
	private ArticleModel articleModel;

	/**
	 * Holds the subscription from every save started by this instance; entries are never removed,
	 * and onDestroy unsubscribes them together.
	 */
	private List<Subscription> subs = new ArrayList<Subscription>();

	public SaveArticleIntentService() {
		super("SaveArticleIntentService");
	}

	/**
	 * Type 1 stores the article as a special article and type 2 as a common one; any other value
	 * reaches the service but saves nothing.
	 */
	public static void startSaveArticle(Context context, int type, Article article) {
		Intent intent = new Intent(context, SaveArticleIntentService.class);
		intent.setAction(ACTION_SAVE_ARTICLE);
		intent.putExtra(EXTRA_PARAM_TYPE, type);
		intent.putExtra(EXTRA_PARAM_ARTICLE, article);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (action.equals(ACTION_SAVE_ARTICLE)) {
				Article article = (Article) intent.getSerializableExtra(EXTRA_PARAM_ARTICLE);
				// A missing type extra reads as 0, which falls to the default branch and saves
				// nothing.
				int type = intent.getIntExtra(EXTRA_PARAM_TYPE, 0);
				// Without an article extra, handling ends before any model call.
				if(article == null){
					return;
				}
				switch (type) {
					case 1 : {
						saveSpecialArticle(article);
					}
						break;
					case 2 : {
						saveCommonArticle(article);
					}
						break;
					default :
						break;
				}
			}
		}
	}
	/**
	 * 存储精读文章
	 */
	private void saveSpecialArticle(Article article) {
		if (articleModel == null) {
			articleModel = new ArticleModel();
		}
		// The response and any error are ignored; only the subscription is kept, so that onDestroy
		// can cancel it.
		Subscription sub = articleModel
				.saveSpecialArticleImmediate(article)
				.subscribe(new Subscriber<SaveArticleResp>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(SaveArticleResp saveArticleResp) {

					}
				});
		subs.add(sub);
	}

	/**
	 * 存储普通文章
	 */
	private void saveCommonArticle(Article article) {
		if (articleModel == null) {
			articleModel = new ArticleModel();
		}
		// Same flow as saveSpecialArticle, but through the common-article save call.
		Subscription sub = articleModel
				.saveCommonArticleImmediate(article)
				.subscribe(new Subscriber<SaveArticleResp>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(SaveArticleResp saveArticleResp) {

					}
				});
		subs.add(sub);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// subs is created with the instance, so only an empty list skips the loop, meaning no save
		// was started.
		if (subs != null && !subs.isEmpty()) {
			for (Subscription sub : subs) {
				sub.unsubscribe();
			}
		}
	}
}
