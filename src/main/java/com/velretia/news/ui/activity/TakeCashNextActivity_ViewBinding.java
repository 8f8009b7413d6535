/*
 * Binds TakeCashNextActivity's amount field, submit button and success panel, and sends button
 * clicks to the activity's onClick. The button is looked up once as a plain View, cast to Button
 * for the field, and kept in viewSubmit so unbind can remove its listener. Clicks go through
 * ButterKnife's DebouncingOnClickListener, which filters out rapid repeated taps. unbind clears
 * target first, so a second call throws IllegalStateException.
 */
package com.velretia.news.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velretia.news.R;

public class TakeCashNextActivity_ViewBinding implements Unbinder {
  private TakeCashNextActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View viewSubmit;

  @UiThread
  public TakeCashNextActivity_ViewBinding(TakeCashNextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakeCashNextActivity_ViewBinding(final TakeCashNextActivity target, View source) {
    this.target = target;

    target.editAmount = Utils.findRequiredViewAsType(source, R.id.edit_amount, "field 'editAmount'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_activity_tack_cash_next_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_activity_tack_cash_next_submit, "field 'btnSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutSuccess = Utils.findRequiredViewAsType(source, R.id.llayout_take_cash_success, "field 'layoutSuccess'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeCashNextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAmount = null;
    target.btnSubmit = null;
    target.layoutSuccess = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbind.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
