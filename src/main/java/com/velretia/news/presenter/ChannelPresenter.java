/*
 * Drives a channel screen through RxJava: article lists come from SelectModel, by channel id or by
 * URL, and channel additions go through AppSettingsModel. Every method subscribes with a
 * Subscriber whose onNext and onError forward to the matching ChannelView callback and whose
 * onCompleted does nothing. Every method also passes its Subscription to the Presenter base's
 * addSubscription.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.model.SelectModel;
import com.velretia.model.net.response.ArticleListResp;
import com.velretia.model.net.response.SelectChannelResp;
import com.velretia.news.ui.views.ChannelView;

import rx.Subscriber;
import rx.Subscription;

public class ChannelPresenter extends Presenter {
	private SelectModel selectModel;
	private AppSettingsModel appSettingsModel;
	private ChannelView view;
	public ChannelPresenter(ChannelView view){
		this.view=view;
		selectModel=new SelectModel();
		appSettingsModel=new AppSettingsModel();
	}
	/**
	 * Reads by channel id through getArticleList2, yet reports to the same getDataResult and
	 * getDataError callbacks as getData, so the view cannot tell which of the two requests
	 * answered.
	 */
	public void getDataFromId(String channelId){
		Subscription sub=selectModel.getArticleList2(channelId).subscribe(new Subscriber<ArticleListResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getDataError(e);
			}

			@Override
			public void onNext(ArticleListResp articleListResp) {
				view.getDataResult(articleListResp);
			}
		});
		addSubscription(sub);
	}
	public void addChannel(String channelId){
		Subscription sub=appSettingsModel.addChannel(channelId).subscribe(new Subscriber<SelectChannelResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.addChannelError(e);
			}

			@Override
			public void onNext(SelectChannelResp selectChannelResp) {
				view.addChannelResult(selectChannelResp);
			}
		});
		addSubscription(sub);
	}
	/**
	 * Uses the same getArticleList source as getData; only the callbacks differ, so results arrive
	 * at loadMoreResult rather than getDataResult.
	 */
	public void loadMore(String url){
		Subscription sub=selectModel.getArticleList(url).subscribe(new Subscriber<ArticleListResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.loadMoreError(e);
			}

			@Override
			public void onNext(ArticleListResp articleListResp) {
				view.loadMoreResult(articleListResp);
			}
		});
		addSubscription(sub);
	}
	public void getData(String url){
		Subscription sub=selectModel.getArticleList(url).subscribe(new Subscriber<ArticleListResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getDataError(e);
			}

			@Override
			public void onNext(ArticleListResp articleListResp) {
				view.getDataResult(articleListResp);
			}
		});
		addSubscription(sub);
	}
}
