/*
 * Loads one gift's detail from StoreModel by gift id and hands the GiftResp or the error to
 * GiftDetailView, registering the subscription through addSubscription.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.StoreModel;
import com.velretia.model.net.response.GiftResp;
import com.velretia.news.ui.views.GiftDetailView;

import rx.Subscriber;
import rx.Subscription;

public class GiftDetailPresenter extends Presenter {
	private GiftDetailView view;
	private StoreModel storeModel;
	public GiftDetailPresenter(GiftDetailView view){
		this.view=view;
		storeModel=new StoreModel();
	}
	public void getGiftDetail(String gid){
		Subscription sub=storeModel.getGiftDetail(gid).subscribe(new Subscriber<GiftResp>() {
			// Completion needs no handling, since the view is updated from onNext or onError
			// alone.
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.getGiftDetailError(e);
			}

			@Override
			public void onNext(GiftResp giftResp) {
				view.getGiftDetailResult(giftResp);
			}
		});
		addSubscription(sub);
	}
}
