/*
 * Connects MeFeedbackFragment to its inflated layout: it looks up the image button, text field,
 * counter and image list, stores them in the fragment's fields, and routes clicks on add_img, back
 * and submit to onViewClicked. The three clickable views are kept so unbind can detach their
 * listeners and clear every reference.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

/**
 * The constructor must run on the UI thread, and unbind must be called once when the fragment's
 * view goes away.
 */
public class MeFeedbackFragment_ViewBinding implements Unbinder {
  private MeFeedbackFragment target;

  /**
   * The clickable views are held here only so unbind can remove their listeners.
   */
  private View addImgView;

  private View backView;

  private View submitView;

  @UiThread
  public MeFeedbackFragment_ViewBinding(final MeFeedbackFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.add_img, "field 'mAddImg' and method 'onViewClicked'");
    target.mAddImg = Utils.castView(view, R.id.add_img, "field 'mAddImg'", ImageView.class);
    addImgView = view;
    // The debouncing listener drops a click that arrives while another one is still being handled,
    // so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEt = Utils.findRequiredViewAsType(source, R.id.et, "field 'mEt'", EditText.class);
    target.mEtCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'mEtCount'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    // back and submit are bound only for clicks and are not stored in any fragment field.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFeedbackFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddImg = null;
    target.mEt = null;
    target.mEtCount = null;
    target.mRecyclerView = null;

    // Detaching listeners before dropping the views keeps the old layout from calling into the
    // fragment.
    addImgView.setOnClickListener(null);
    addImgView = null;
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
