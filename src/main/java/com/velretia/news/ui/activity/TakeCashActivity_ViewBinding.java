/*
 * Connects TakeCashActivity's list view and its two revenue labels to views in a root view, and
 * clears those fields again. The one-argument constructor uses the activity window's decor view as
 * that root. Each lookup passes a field description that goes into the error if the view is
 * missing or has the wrong type.
 */
package com.velretia.news.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velretia.news.R;

public class TakeCashActivity_ViewBinding implements Unbinder {
  private TakeCashActivity target;

  @UiThread
  public TakeCashActivity_ViewBinding(TakeCashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakeCashActivity_ViewBinding(TakeCashActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_activity_tack_cash, "field 'recyclerView'", RecyclerView.class);
    target.textUsedRevenue = Utils.findRequiredViewAsType(source, R.id.text_used_revenue, "field 'textUsedRevenue'", TextView.class);
    target.textBalance = Utils.findRequiredViewAsType(source, R.id.text_balance, "field 'textBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeCashActivity target = this.target;
    // target is cleared before the fields, so unbind works only once and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.recyclerView = null;
    target.textUsedRevenue = null;
    target.textBalance = null;
  }
}
