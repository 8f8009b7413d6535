/*
 * Binds Task2Activity's five task TextViews to views under a root view and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view. Each required
 * lookup carries the field's description, which goes into the error if that view is missing or has
 * the wrong type, so every id must exist in the bound layout. unbind clears target before the
 * fields, so it can run only once; a second call throws IllegalStateException.
 */
package com.velretia.news.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velretia.news.R;

public class Task2Activity_ViewBinding implements Unbinder {
  private Task2Activity target;

  @UiThread
  public Task2Activity_ViewBinding(Task2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Task2Activity_ViewBinding(Task2Activity target, View source) {
    this.target = target;

    target.textComment = Utils.findRequiredViewAsType(source, R.id.text_comment, "field 'textComment'", TextView.class);
    target.textSupport = Utils.findRequiredViewAsType(source, R.id.text_support, "field 'textSupport'", TextView.class);
    target.textBeSupport = Utils.findRequiredViewAsType(source, R.id.text_be_support, "field 'textBeSupport'", TextView.class);
    // textShare is bound like the others even though Task2Activity never writes to it.
    target.textShare = Utils.findRequiredViewAsType(source, R.id.text_share, "field 'textShare'", TextView.class);
    target.textComment2 = Utils.findRequiredViewAsType(source, R.id.text_comment2, "field 'textComment2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Task2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textComment = null;
    target.textSupport = null;
    target.textBeSupport = null;
    target.textShare = null;
    target.textComment2 = null;
  }
}
