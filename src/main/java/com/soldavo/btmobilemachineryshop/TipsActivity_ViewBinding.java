package com.soldavo.btmobilemachineryshop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Wires TipsActivity's view fields to the views in its layout, and clears them again in unbind().
 * The back button's click listener is set by TipsActivity itself.
 */
public class TipsActivity_ViewBinding implements Unbinder {
  private TipsActivity target;

  @UiThread
  public TipsActivity_ViewBinding(TipsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipsActivity_ViewBinding(TipsActivity target, View source) {
    this.target = target;

    target.iv_tips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'iv_tips'", ImageView.class);
    target.btn_tips_back = Utils.findRequiredViewAsType(source, R.id.btn_tips_back, "field 'btn_tips_back'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_tips = null;
    target.btn_tips_back = null;
  }
}
