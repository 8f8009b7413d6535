/*
 * Wires an Edit1Fragment to its inflated layout. The constructor looks up each required view by
 * resource id and stores it in the fragment's fields. It also gives four views debounced click
 * listeners that all forward to the fragment's single onClick method. Those four views are kept
 * here so unbind can detach their listeners later. unbind clears the fragment's view fields and
 * the listeners, and throws if it is called a second time.
 */
package com.velretia.news.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velretia.news.R;

public class Edit1Fragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and that null is how a repeat call is detected.
   */
  private Edit1Fragment target;

  /**
   * Clickable views are held only so unbind can remove their listeners later.
   */
  private View textShowImageView;

  private View textUploadImageView;

  private View imageBackView;

  private View textEditContentView;

  @UiThread
  public Edit1Fragment_ViewBinding(final Edit1Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.textChannelName = Utils.findRequiredViewAsType(source, R.id.text_channel_name, "field 'textChannelName'", TextView.class);
    target.textKeyword = Utils.findRequiredViewAsType(source, R.id.text_keyword, "field 'textKeyword'", TextView.class);
    target.textKeyword2 = Utils.findRequiredViewAsType(source, R.id.text_keyword2, "field 'textKeyword2'", TextView.class);
    target.editKeywordCw = Utils.findRequiredViewAsType(source, R.id.edit_keyword_cw, "field 'editKeywordCw'", EditText.class);
    target.spinnerClass = Utils.findRequiredViewAsType(source, R.id.spinner_column, "field 'spinnerClass'", Spinner.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'editTitle'", EditText.class);
    target.editTitle2 = Utils.findRequiredViewAsType(source, R.id.edit_title2, "field 'editTitle2'", EditText.class);
    target.editDescription = Utils.findRequiredViewAsType(source, R.id.edit_description, "field 'editDescription'", EditText.class);
    target.imageDescription = Utils.findRequiredViewAsType(source, R.id.img_description, "field 'imageDescription'", ImageView.class);
    target.textTitleLength = Utils.findRequiredViewAsType(source, R.id.text_title_length, "field 'textTitleLength'", TextView.class);
    target.textTitle2Length = Utils.findRequiredViewAsType(source, R.id.text_title2_length, "field 'textTitle2Length'", TextView.class);
    target.textDescriptionLength = Utils.findRequiredViewAsType(source, R.id.text_description_length, "field 'textDescriptionLength'", TextView.class);
    // The view is found as a plain View first because it both fills a field and takes a listener;
    // castView then checks its type.
    View view = Utils.findRequiredView(source, R.id.text_show_image, "field 'textShowImage' and method 'onClick'");
    target.textShowImage = Utils.castView(view, R.id.text_show_image, "field 'textShowImage'", TextView.class);
    textShowImageView = view;
    // DebouncingOnClickListener ignores clicks that follow an accepted one until it re-enables
    // itself, so a fast double tap reaches onClick once; the fragment must tell the four views
    // apart by the id of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_upload_image, "field 'textUploadImage' and method 'onClick'");
    target.textUploadImage = Utils.castView(view, R.id.text_upload_image, "field 'textUploadImage'", TextView.class);
    textUploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutKeyword2 = Utils.findRequiredViewAsType(source, R.id.layout_keyword2, "field 'layoutKeyword2'", LinearLayout.class);
    target.layoutKeywordCw = Utils.findRequiredViewAsType(source, R.id.layout_keyword_cw, "field 'layoutKeywordCw'", LinearLayout.class);
    target.layout_title2 = Utils.findRequiredViewAsType(source, R.id.layout_title2, "field 'layout_title2'", LinearLayout.class);
    // image_back and text_edit_content are required only for click handling; no fragment field
    // receives them.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_edit_content, "method 'onClick'");
    textEditContentView = view;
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
    // The local copy lets this.target be cleared before the fields are nulled, so a second call
    // fails at the null check instead of nulling the fields again.
    Edit1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textChannelName = null;
    target.textKeyword = null;
    target.textKeyword2 = null;
    target.editKeywordCw = null;
    target.spinnerClass = null;
    target.editTitle = null;
    target.editTitle2 = null;
    target.editDescription = null;
    target.imageDescription = null;
    target.textTitleLength = null;
    target.textTitle2Length = null;
    target.textDescriptionLength = null;
    target.textShowImage = null;
    target.textUploadImage = null;
    target.layoutKeyword2 = null;
    target.layoutKeywordCw = null;
    target.layout_title2 = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep the
    // anonymous listeners, and through them the fragment, reachable.
    textShowImageView.setOnClickListener(null);
    textShowImageView = null;
    textUploadImageView.setOnClickListener(null);
    textUploadImageView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    textEditContentView.setOnClickListener(null);
    textEditContentView = null;
  }
}
