/*
 * Fetches what an article editor needs from the ciku ArticleModel: keyword checks, article
 * content, keyword selections and manuscripts, most of them in a special and a common variant,
 * plus image uploads. Every method subscribes once, forwards the result or error to the Edit1View
 * callback of the same kind and registers the Subscription with addSubscription. No onCompleted
 * does anything, and unlike Edit2Presenter no progress indicator is shown. The special and common
 * methods share one ArticleModel and differ only in which model call and view callbacks they use.
 */
package com.velretia.news.presenter;

import com.velretia.model.ciku.model.ArticleModel;
import com.velretia.model.ciku.net.request.UploadImgReq;
import com.velretia.model.ciku.net.response.ArticleContentResp;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.ManuscriptResp;
import com.velretia.model.ciku.net.response.SelectKeywordResp;
import com.velretia.model.ciku.net.response.UploadImgResp;
import com.velretia.news.ui.views.Edit1View;

import rx.Subscriber;
import rx.Subscription;

public class Edit1Presenter extends Presenter {
	private Edit1View view;
	/**
	 * Imported from the ciku model package, so this is a separate class from the ArticleModel that
	 * CollectPresenter uses.
	 */
	private ArticleModel articleModel;
	public Edit1Presenter(Edit1View view){
		this.view=view;
		articleModel=new ArticleModel();
	}
	/**
	 * Both arguments pass straight through, and the presenter does not inspect the BaseResp;
	 * judging the outcome is left to checkKeywordcwResult.
	 */
	public void checkKeywordcw(String articleid,String keyword){
		Subscription sub=articleModel.checkKeywordcw(articleid,keyword).subscribe(new Subscriber<BaseResp>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				view.checkKeywordcwError(e);
			}

			@Override
			public void onNext(BaseResp baseResp) {
				view.checkKeywordcwResult(baseResp);
			}
		});
		addSubscription(sub);
	}
	/**
	 * Pairs with getCommonArticleContent: same argument and response type, but a different model
	 * call and a different pair of view callbacks, so a special-article result never lands in the
	 * common handlers.
	 */
	public void getSpecialArticleContent(String articleid){
		Subscription sub=articleModel.getSpecialArticleContent(articleid).subscribe(new Subscriber<ArticleContentResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getSpecialArticleContentError(e);
			}

			@Override
			public void onNext(ArticleContentResp articleContentResp) {
				view.getSpecialArticleContentResult(articleContentResp);
			}
		});
		addSubscription(sub);
	}
	public void getCommonArticleContent(String articleid){
		Subscription sub=articleModel.getCommonArticleContent(articleid).subscribe(new Subscriber<ArticleContentResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getCommonArticleContentError(e);
			}

			@Override
			public void onNext(ArticleContentResp articleContentResp) {
				view.getCommonArticleContentResult(articleContentResp);
			}
		});
		addSubscription(sub);
	}
	public void selectSpecialKeyword(String articleid){
		Subscription sub=articleModel.selectSpecialKeyword(articleid).subscribe(new Subscriber<SelectKeywordResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.selectSpecialKeywordError(e);
			}

			@Override
			public void onNext(SelectKeywordResp selectKeywordResp) {
				view.selectSpecialKeywordResult(selectKeywordResp);
			}
		});
		addSubscription(sub);
	}
	public void selectCommonKeyword(String articleid){
		Subscription sub=articleModel.selectCommonKeyword(articleid).subscribe(new Subscriber<SelectKeywordResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.selectCommonKeywordError(e);
			}

			@Override
			public void onNext(SelectKeywordResp selectKeywordResp) {
				view.selectCommonKeywordResult(selectKeywordResp);
			}
		});
		addSubscription(sub);
	}
	/**
	 * Sends the request object as given; unlike Edit2Presenter.uploadImage, no progress is shown,
	 * so the view gets no signal between this call and uploadImgResult or uploadImgError.
	 */
	public void uploadImage(UploadImgReq uploadImgReq){
		Subscription sub=articleModel.uploadImage(uploadImgReq).subscribe(new Subscriber<UploadImgResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.uploadImgError(e);
			}

			@Override
			public void onNext(UploadImgResp uploadImgResp) {
				view.uploadImgResult(uploadImgResp);
			}
		});
		addSubscription(sub);
	}
	/**
	 * Calls getSpecialManuscript on the model, but this method keeps its own spelling, so callers
	 * must use getSpecialMascript.
	 */
	public void getSpecialMascript(String articleid){
		Subscription sub=articleModel.getSpecialManuscript(articleid).subscribe(new Subscriber<ManuscriptResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getSpecialManuscriptError(e);
			}

			@Override
			public void onNext(ManuscriptResp manuscriptResp) {
				view.getSpecialManuscriptResult(manuscriptResp);
			}
		});
		addSubscription(sub);
	}
	public void getCommonMascript(String articleid){
		Subscription sub=articleModel.getCommonManuscript(articleid).subscribe(new Subscriber<ManuscriptResp>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getCommonManuscriptError(e);
			}

			@Override
			public void onNext(ManuscriptResp manuscriptResp) {
				view.getCommonManuscriptResult(manuscriptResp);
			}
		});
		addSubscription(sub);
	}
}
