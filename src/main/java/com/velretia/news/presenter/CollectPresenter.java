/*
 * Requests collected-article pages from ArticleModel, addressed by a bottom id and a count, and
 * forwards each response or error to CollectView, registering every subscription through
 * addSubscription.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.ArticleModel;
import com.velretia.model.net.response.CollectArticleResp;
import com.velretia.news.ui.views.CollectView;

import rx.Subscriber;
import rx.Subscription;

public class CollectPresenter extends Presenter {
	private CollectView view;
	private ArticleModel articleModel;
	public CollectPresenter(CollectView view){
		this.view=view;
		articleModel=new ArticleModel();
	}
	/**
	 * Issues exactly the same getCollectArticle request as the method below; only the view
	 * callbacks differ, so the caller picks the view path by choosing which method to call.
	 */
	public void loadMore(String bottomID,int count){
		Subscription sub=articleModel.getCollectArticle(bottomID,count).subscribe(new Subscriber<CollectArticleResp>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				view.loadMoreError(e);
			}

			@Override
			public void onNext(CollectArticleResp collectArticleResp) {
				view.loadMoreResult(collectArticleResp);
			}
		});
		addSubscription(sub);
	}
	public void getCollectArticle(String bottomID,int count){
		Subscription sub=articleModel.getCollectArticle(bottomID,count).subscribe(new Subscriber<CollectArticleResp>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				view.getCollectArticleError(e);
			}

			@Override
			public void onNext(CollectArticleResp collectArticleResp) {
				view.getCollectArticleResult(collectArticleResp);
			}
		});
		addSubscription(sub);
	}
}
