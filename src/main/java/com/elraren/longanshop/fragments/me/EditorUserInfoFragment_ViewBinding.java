/*
 * Binds the name field of EditorUserInfoFragment and routes back and save clicks to its
 * onViewClicked through debouncing listeners, so a fast double tap on save sends one request.
 * unbind clears the field and both listeners, and a second call throws.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

public class EditorUserInfoFragment_ViewBinding implements Unbinder {
  private EditorUserInfoFragment target;

  private View backView;
  private View saveView;

  @UiThread
  public EditorUserInfoFragment_ViewBinding(final EditorUserInfoFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time, naming the field, if the layout has no editor_user_name of type
    // EditText.
    target.mEditorUserName = Utils.findRequiredViewAsType(source, R.id.editor_user_name, "field 'mEditorUserName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onViewClicked'");
    saveView = view;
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
    EditorUserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditorUserName = null;

    // Detaching the listeners ends the views' references to the fragment held by the anonymous
    // click handlers.
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
