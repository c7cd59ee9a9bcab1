/*
 * Connects a GoodsDetailShareFragment to its inflated layout. The constructor finds each required
 * view under the given root view and stores typed references in the fragment's fields. It also
 * attaches listeners: clicks go to target.onViewClicked and checkbox toggles go to
 * target.onCheckedChanged. Every view that receives a listener is also kept in a private field of
 * this binding, so unbind can remove those listeners later without another lookup. Construct it
 * once per layout and call unbind at most once afterwards, since a second call throws.
 */
package com.elraren.longanshop.fragments.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.SubTextView;

public class GoodsDetailShareFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound until unbind runs. unbind sets it to null, and that null is how
   * a repeated unbind is detected.
   */
  private GoodsDetailShareFragment target;

  /**
   * These View fields hold each view that got a listener, including back, copy and share, which
   * have no field on the fragment. They exist only so unbind can remove those listeners.
   */
  private View rulesView;

  private View showEstimateCommissionView;

  private View goodsMainImgView;

  private View goodsImg1View;

  private View goodsImg2View;

  private View goodsImg3View;

  private View goodsImg4View;

  private View checkGoodsMainView;

  private View checkGoodsImg1View;

  private View checkGoodsImg2View;

  private View checkGoodsImg3View;

  private View checkGoodsImg4View;

  private View backView;

  private View copyView;

  private View shareView;

  @UiThread
  public GoodsDetailShareFragment_ViewBinding(final GoodsDetailShareFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is missing from source. The description
    // string names the field and method so the error message shows what was expected. castView
    // then checks that the view really is a SubTextView before assigning it.
    view = Utils.findRequiredView(source, R.id.rules, "field 'mSubTextView' and method 'onViewClicked'");
    target.mSubTextView = Utils.castView(view, R.id.rules, "field 'mSubTextView'", SubTextView.class);
    rulesView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so a quick double tap reaches the
    // fragment once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Rules, the main image, the four thumbnail images, back, copy and share all route to this
        // single onViewClicked. The fragment must tell them apart by v's id.
        target.onViewClicked(v);
      }
    });
    // These text views only receive data and take no listeners, so they are fetched as typed
    // fields and are not kept for unbinding.
    target.mGoodsTitle = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoodsTitle'", TextView.class);
    target.zk_final_price = Utils.findRequiredViewAsType(source, R.id.zk_final_price, "field 'zk_final_price'", TextView.class);
    target.coupon_price = Utils.findRequiredViewAsType(source, R.id.coupon_price, "field 'coupon_price'", TextView.class);
    target.estimate_commission = Utils.findRequiredViewAsType(source, R.id.estimate_commission, "field 'estimate_commission'", TextView.class);
    target.tbk_pwd = Utils.findRequiredViewAsType(source, R.id.tbk_pwd, "field 'tbk_pwd'", TextView.class);
    // CheckBox is a CompoundButton. That is why the cast below holds and why it is needed:
    // setOnCheckedChangeListener is declared on CompoundButton, not on View.
    view = Utils.findRequiredView(source, R.id.show_estimate_commission, "field 'show_estimate_commission' and method 'onCheckedChanged'");
    target.show_estimate_commission = Utils.castView(view, R.id.show_estimate_commission, "field 'show_estimate_commission'", CheckBox.class);
    showEstimateCommissionView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The commission toggle and the five image checkboxes share this one onCheckedChanged. The
        // fragment must distinguish them through the button argument.
        target.onCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_main_img, "field 'goods_main_img' and method 'onViewClicked'");
    target.goods_main_img = Utils.castView(view, R.id.goods_main_img, "field 'goods_main_img'", ImageView.class);
    goodsMainImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_img_1, "field 'goods_img_1' and method 'onViewClicked'");
    target.goods_img_1 = Utils.castView(view, R.id.goods_img_1, "field 'goods_img_1'", ImageView.class);
    goodsImg1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_img_2, "field 'goods_img_2' and method 'onViewClicked'");
    target.goods_img_2 = Utils.castView(view, R.id.goods_img_2, "field 'goods_img_2'", ImageView.class);
    goodsImg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_img_3, "field 'goods_img_3' and method 'onViewClicked'");
    target.goods_img_3 = Utils.castView(view, R.id.goods_img_3, "field 'goods_img_3'", ImageView.class);
    goodsImg3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_img_4, "field 'goods_img_4' and method 'onViewClicked'");
    target.goods_img_4 = Utils.castView(view, R.id.goods_img_4, "field 'goods_img_4'", ImageView.class);
    goodsImg4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each check_goods_* box is paired by name with the image of the same suffix. All of them feed
    // the same shared checked-change handler.
    view = Utils.findRequiredView(source, R.id.check_goods_main, "field 'check_goods_main' and method 'onCheckedChanged'");
    target.check_goods_main = Utils.castView(view, R.id.check_goods_main, "field 'check_goods_main'", CheckBox.class);
    checkGoodsMainView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_goods_img_1, "field 'check_goods_img_1' and method 'onCheckedChanged'");
    target.check_goods_img_1 = Utils.castView(view, R.id.check_goods_img_1, "field 'check_goods_img_1'", CheckBox.class);
    checkGoodsImg1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_goods_img_2, "field 'check_goods_img_2' and method 'onCheckedChanged'");
    target.check_goods_img_2 = Utils.castView(view, R.id.check_goods_img_2, "field 'check_goods_img_2'", CheckBox.class);
    checkGoodsImg2View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_goods_img_3, "field 'check_goods_img_3' and method 'onCheckedChanged'");
    target.check_goods_img_3 = Utils.castView(view, R.id.check_goods_img_3, "field 'check_goods_img_3'", CheckBox.class);
    checkGoodsImg3View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_goods_img_4, "field 'check_goods_img_4' and method 'onCheckedChanged'");
    target.check_goods_img_4 = Utils.castView(view, R.id.check_goods_img_4, "field 'check_goods_img_4'", CheckBox.class);
    checkGoodsImg4View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    // Back, copy and share are bound for clicks only, with no field on the fragment. For that
    // reason the failure description mentions just the method.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "method 'onViewClicked'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onViewClicked'");
    shareView = view;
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
    // The fragment is copied to a local first so that the binding's own reference can be cleared
    // right away. The remaining steps still use the local copy.
    GoodsDetailShareFragment target = this.target;
    // Calling unbind a second time reaches this check with a null target and throws, rather than
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field stops the fragment from keeping its old views after the layout is
    // gone. Any fragment code that reads these fields after unbind will see null.
    target.mSubTextView = null;
    target.mGoodsTitle = null;
    target.zk_final_price = null;
    target.coupon_price = null;
    target.estimate_commission = null;
    target.tbk_pwd = null;
    target.show_estimate_commission = null;
    target.goods_main_img = null;
    target.goods_img_1 = null;
    target.goods_img_2 = null;
    target.goods_img_3 = null;
    target.goods_img_4 = null;
    target.check_goods_main = null;
    target.check_goods_img_1 = null;
    target.check_goods_img_2 = null;
    target.check_goods_img_3 = null;
    target.check_goods_img_4 = null;

    // Each anonymous listener captures target, so a listener left on a view would keep the
    // fragment reachable. Listeners are removed before each stored view is released.
    rulesView.setOnClickListener(null);
    rulesView = null;
    ((CompoundButton) showEstimateCommissionView).setOnCheckedChangeListener(null);
    showEstimateCommissionView = null;
    goodsMainImgView.setOnClickListener(null);
    goodsMainImgView = null;
    goodsImg1View.setOnClickListener(null);
    goodsImg1View = null;
    goodsImg2View.setOnClickListener(null);
    goodsImg2View = null;
    goodsImg3View.setOnClickListener(null);
    goodsImg3View = null;
    goodsImg4View.setOnClickListener(null);
    goodsImg4View = null;
    ((CompoundButton) checkGoodsMainView).setOnCheckedChangeListener(null);
    checkGoodsMainView = null;
    ((CompoundButton) checkGoodsImg1View).setOnCheckedChangeListener(null);
    checkGoodsImg1View = null;
    ((CompoundButton) checkGoodsImg2View).setOnCheckedChangeListener(null);
    checkGoodsImg2View = null;
    ((CompoundButton) checkGoodsImg3View).setOnCheckedChangeListener(null);
    checkGoodsImg3View = null;
    ((CompoundButton) checkGoodsImg4View).setOnCheckedChangeListener(null);
    checkGoodsImg4View = null;
    // Back, copy and share have no fragment field to null. Removing their click listeners here is
    // the only cleanup they need.
    backView.setOnClickListener(null);
    backView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
