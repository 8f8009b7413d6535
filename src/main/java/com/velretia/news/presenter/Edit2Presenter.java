/*
 * Saves and uploads articles and images through the ciku ArticleModel, wrapping every request in a
 * progress indicator on Edit2View. Each Subscriber shows progress in onStart and forwards the
 * response to the matching result callback. Progress is hidden in whichever terminal event
 * arrives, onCompleted or onError, and in onError this happens before the error callback. Every
 * Subscription is registered with addSubscription.
 */
package com.velretia.news.presenter;

import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.model.ArticleModel;
import com.velretia.model.ciku.net.request.UploadImgReq;
import com.velretia.model.ciku.net.response.SaveArticleResp;
import com.velretia.model.ciku.net.response.UploadArticleResp;
import com.velretia.model.ciku.net.response.UploadImgResp;
import com.velretia.news.ui.views.Edit2View;

import rx.Subscriber;
import rx.Subscription;

public class Edit2Presenter extends Presenter {
	private Edit2View view;
	private ArticleModel articleModel;
	public Edit2Presenter(Edit2View view){
		this.view=view;
		articleModel=new ArticleModel();
	}
	/**
	 * Only the model call and the two callbacks separate this from saveSpecialArticle,
	 * uploadCommonArticle and uploadSpecialArticle; a change to progress handling has to be
	 * repeated in all five subscribers.
	 */
	public void saveCommonArticle(Article article){
		Subscription sub=articleModel.saveCommonArticle(article).subscribe(new Subscriber<SaveArticleResp>() {
			@Override
			public void onStart() {
				super.onStart();
				view.showProgress();
			}

			@Override
			public void onCompleted() {
				// A stream ends with exactly one of onCompleted or onError, so hiding here and in
				// onError covers both outcomes; if the subscription is cancelled first, neither
				// runs and the indicator stays shown.
				view.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				// Hiding before reporting the error means the view's error handler runs with the
				// indicator already gone.
				view.hideProgress();
				view.saveCommonArticleError(e);
			}

			@Override
			public void onNext(SaveArticleResp saveArticleResp) {
				view.saveCommonArticleResult(saveArticleResp);
			}
		});
		addSubscription(sub);
	}
	public void saveSpecialArticle(Article article){
		Subscription sub=articleModel.saveSpecialArticle(article).subscribe(new Subscriber<SaveArticleResp>() {
			@Override
			public void onStart() {
				super.onStart();
				view.showProgress();
			}

			@Override
			public void onCompleted() {
				view.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				view.hideProgress();
				view.saveSpecialArticleError(e);
			}

			@Override
			public void onNext(SaveArticleResp saveArticleResp) {
				view.saveSpecialArticleResult(saveArticleResp);
			}
		});
		addSubscription(sub);
	}
	public void uploadCommonArticle(Article article){
		Subscription sub=articleModel.uploadCommonArticle(article).subscribe(new Subscriber<UploadArticleResp>() {
			@Override
			public void onStart() {
				super.onStart();
				view.showProgress();
			}

			@Override
			public void onCompleted() {
				view.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				view.hideProgress();
				view.uploadCommonArticleError(e);
			}

			@Override
			public void onNext(UploadArticleResp uploadArticleResp) {
				view.uploadCommonArticleResult(uploadArticleResp);
			}
		});
		addSubscription(sub);
	}
	public void uploadSpecialArticle(Article article){
		Subscription sub=articleModel.uploadSpecialArticle(article).subscribe(new Subscriber<UploadArticleResp>() {
			@Override
			public void onStart() {
				super.onStart();
				view.showProgress();
			}

			@Override
			public void onCompleted() {
				view.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				view.hideProgress();
				view.uploadSpecialArticleError(e);
			}

			@Override
			public void onNext(UploadArticleResp uploadArticleResp) {
				view.uploadSpecialArticleResult(uploadArticleResp);
			}
		});
		addSubscription(sub);
	}
	public void uploadImage(UploadImgReq uploadImgReq){
		Subscription sub=articleModel.uploadImage(uploadImgReq).subscribe(new Subscriber<UploadImgResp>() {
			@Override
			public void onStart() {
				super.onStart();
				view.showProgress();
			}

			@Override
			public void onCompleted() {
				view.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				view.hideProgress();
				view.uploadImgError(e);
			}

			@Override
			public void onNext(UploadImgResp uploadImgResp) {
				view.uploadImgResult(uploadImgResp);
			}
		});
		addSubscription(sub);
	}
}
