/*
 * Connects RegistNextActivity to its layout. The constructor fills the nickname row, the nickname,
 * password and confirmation fields and the button field, and routes button taps to onClik. unbind
 * nulls every field and detaches the listener.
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

public class RegistNextActivity_ViewBinding implements Unbinder {
  private RegistNextActivity target;

  private View btnRegistView;

  @UiThread
  public RegistNextActivity_ViewBinding(RegistNextActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistNextActivity_ViewBinding(final RegistNextActivity target, View source) {
    this.target = target;

    target.llayoutNickname = Utils.findRequiredViewAsType(source, R.id.llayout_nicknaame, "field 'llayoutNickname'", LinearLayout.class);
    target.editNickName = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickName'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.editPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.edit_password_confirm, "field 'editPasswordConfirm'", EditText.class);
    View view;
    // One lookup serves both the btnSubmit field and the click binding; castView then checks that
    // the view is a Button before assigning it.
    view = Utils.findRequiredView(source, R.id.btn_regist, "field 'btnSubmit' and method 'onClik'");
    target.btnSubmit = Utils.castView(view, R.id.btn_regist, "field 'btnSubmit'", Button.class);
    // Kept separately so unbind can still detach the listener after it has nulled the activity's
    // field.
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClik(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistNextActivity target = this.target;
    // Throws on a second call instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llayoutNickname = null;
    target.editNickName = null;
    target.editPassword = null;
    target.editPasswordConfirm = null;
    target.btnSubmit = null;

    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
