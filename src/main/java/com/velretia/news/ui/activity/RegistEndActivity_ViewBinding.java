/*
 * Connects RegistEndActivity to its layout. The constructor looks up the invitation code, age and
 * radio group views into the activity's fields and routes taps on the submit button to onClick.
 * unbind reverses each of these steps.
 */
package com.velretia.news.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velretia.news.R;

public class RegistEndActivity_ViewBinding implements Unbinder {
  private RegistEndActivity target;

  private View btnSubmitView;

  @UiThread
  public RegistEndActivity_ViewBinding(RegistEndActivity target) {
    // With no source view given, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistEndActivity_ViewBinding(final RegistEndActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has another type, and the error
    // message names the field.
    target.editInvitationCode = Utils.findRequiredViewAsType(source, R.id.edit_invitation_code, "field 'editInvitationCode'", EditText.class);
    target.editAge = Utils.findRequiredViewAsType(source, R.id.edit_age, "field 'editAge'", EditText.class);
    target.mRadiogGroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'mRadiogGroup'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    btnSubmitView = view;
    // DebouncingOnClickListener ignores further taps until the main thread re-enables it, so a
    // fast double tap produces one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistEndActivity target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editInvitationCode = null;
    target.editAge = null;
    target.mRadiogGroup = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
