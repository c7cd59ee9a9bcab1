/*
 * Binds the version row of MeAboutFragment to its field and clears it on unbind; the back and
 * agreement rows are wired by the fragment itself.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.SubTextView;

public class MeAboutFragment_ViewBinding implements Unbinder {
  private MeAboutFragment target;

  @UiThread
  public MeAboutFragment_ViewBinding(MeAboutFragment target, View source) {
    this.target = target;

    // Fails at bind time if the version view is missing or is not a SubTextView.
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", SubTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeAboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw.
    this.target = null;

    target.mVersion = null;
  }
}
