/*
 * Connects the annotated fields and the buy-button click of GiftDetailActivity to the views of its
 * layout. The constructor looks up each view under the given root, stores it in the activity's
 * field and routes btn_buy clicks to the activity's onClick through a DebouncingOnClickListener.
 * unbind reverses this by clearing every field and the button's listener.
 */
package com.velretia.news.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velretia.news.R;

public class GiftDetailActivity_ViewBinding implements Unbinder {
  private GiftDetailActivity target;

  /**
   * Keeps the buy button so that unbind can remove its click listener.
   */
  private View view2131493136;

  @UiThread
  public GiftDetailActivity_ViewBinding(GiftDetailActivity target) {
    // Without an explicit root, views are searched from the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftDetailActivity_ViewBinding(final GiftDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in the message.
    target.img = Utils.findRequiredViewAsType(source, R.id.img_item_shop, "field 'img'", ImageView.class);
    target.txtIntro = Utils.findRequiredViewAsType(source, R.id.txt_gift_intro, "field 'txtIntro'", TextView.class);
    target.txtRules = Utils.findRequiredViewAsType(source, R.id.txt_gift_rules, "field 'txtRules'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_gift_name, "field 'txtName'", TextView.class);
    target.txtCost = Utils.findRequiredViewAsType(source, R.id.txt_gift_cost, "field 'txtCost'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_gift_count, "field 'txtCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onClick'");
    target.btnBuy = Utils.castView(view, R.id.btn_buy, "field 'btnBuy'", Button.class);
    view2131493136 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession before
    // passing one on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_activity_gift_detail, "field 'progressBar'", ProgressBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_activity_gift_detail_content, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftDetailActivity target = this.target;
    // A second call throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.txtIntro = null;
    target.txtRules = null;
    target.txtName = null;
    target.txtCost = null;
    target.txtCount = null;
    target.btnBuy = null;
    target.progressBar = null;
    target.mScrollView = null;

    view2131493136.setOnClickListener(null);
    view2131493136 = null;
  }
}
