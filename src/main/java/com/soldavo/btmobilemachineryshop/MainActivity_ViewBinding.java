/*
 * Connects MainActivity's view fields to the views in its layout and routes their clicks and
 * touches to MainActivity's OnClick and OnTouch methods. The constructor looks up each view by id
 * under a root view, casts it to the field's type and stores it on the target. Views that get a
 * handler are also kept in this class's own fields, so unbind can later detach the listener.
 * unbind reverses all of this: it clears the target's fields, removes every listener it added, and
 * may be called only once. Both steps run on the UI thread, and the layout must already be
 * inflated under the root before binding.
 */
package com.soldavo.btmobilemachineryshop;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldavo.btmobilemachineryshop.view.RockerView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. unbind uses null here as the "already
   * cleared" marker.
   */
  private MainActivity target;

  /**
   * Only views that received a listener are stored here, so unbind can detach it. Views bound
   * without a handler are written straight into the target and not kept.
   */
  private View btnSetVoiceView;
  private View btnChineseView;
  private View btnEnglishView;
  private View btnPlayView;
  private View btnPrvecarView;
  private View btnNextcarView;
  private View btn9View;
  private View btn10View;
  private View btn11View;
  private View btn12View;
  private View btn13View;
  private View btn14View;
  private View btn15View;
  private View btn16View;
  private View tvTimerView;
  private View btnLockView;
  private View btnConnectBtView;
  private View btnGyroView;
  private View btnBackView;
  private View btnTipsView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window. setContentView must already have run.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException, naming the field from its description
   * string, if the id is absent under source or the view has the wrong type. Every bound id must
   * therefore exist in the inflated layout. The lint suppression covers the touch listeners, which
   * hand events to OnTouch without calling performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A temporary reused for each view that is both stored on the target and given a listener.
    View view;
    // For views with no handler, the lookup and the cast are done in one call.
    target.rl_setting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'rl_setting'", RelativeLayout.class);
    // For views with a handler, the lookup and the cast are split. This keeps the raw View, which
    // is saved in a field and given the listener below.
    view = Utils.findRequiredView(source, R.id.btnSetVoice, "field 'btnSetVoice' and method 'OnClick'");
    target.btnSetVoice = Utils.castView(view, R.id.btnSetVoice, "field 'btnSetVoice'", Button.class);
    btnSetVoiceView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending. This is a shared flag in the library, so one rapid double tap yields a single
    // OnClick call. Every click-bound view funnels into the same OnClick, which must tell them
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChinese, "field 'btnChinese' and method 'OnClick'");
    target.btnChinese = Utils.castView(view, R.id.btnChinese, "field 'btnChinese'", Button.class);
    btnChineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnglish, "field 'btnEnglish' and method 'OnClick'");
    target.btnEnglish = Utils.castView(view, R.id.btnEnglish, "field 'btnEnglish'", Button.class);
    btnEnglishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rl_selectcar = Utils.findRequiredViewAsType(source, R.id.rl_selectcar, "field 'rl_selectcar'", RelativeLayout.class);
    target.iv_huinalogo = Utils.findRequiredViewAsType(source, R.id.iv_huinalogo, "field 'iv_huinalogo'", ImageView.class);
    target.iv_name = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'iv_name'", ImageView.class);
    target.iv_car = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'iv_car'", ImageView.class);
    // Three car-selection controls are bound in turn. Each follows the same find, cast, store and
    // listen pattern as the buttons above.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btn_play' and method 'OnClick'");
    target.btn_play = Utils.castView(view, R.id.btn_play, "field 'btn_play'", Button.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prvecar, "field 'btn_prvecar' and method 'OnClick'");
    target.btn_prvecar = Utils.castView(view, R.id.btn_prvecar, "field 'btn_prvecar'", Button.class);
    btnPrvecarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nextcar, "field 'btn_nextcar' and method 'OnClick'");
    target.btn_nextcar = Utils.castView(view, R.id.btn_nextcar, "field 'btn_nextcar'", Button.class);
    btnNextcarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rl_control = Utils.findRequiredViewAsType(source, R.id.rl_control, "field 'rl_control'", RelativeLayout.class);
    // Touch-bound buttons get no debouncing. Every MotionEvent, including press, move and release,
    // reaches OnTouch.
    view = Utils.findRequiredView(source, R.id.btn_9, "field 'btn_9' and method 'OnTouch'");
    target.btn_9 = Utils.castView(view, R.id.btn_9, "field 'btn_9'", Button.class);
    btn9View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // OnTouch's return value decides whether the event is consumed. If it returns true, the
        // view's own click and pressed-state handling do not run for that event.
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_10, "field 'btn_10' and method 'OnTouch'");
    target.btn_10 = Utils.castView(view, R.id.btn_10, "field 'btn_10'", Button.class);
    btn10View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_11, "field 'btn_11' and method 'OnTouch'");
    target.btn_11 = Utils.castView(view, R.id.btn_11, "field 'btn_11'", Button.class);
    btn11View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_12, "field 'btn_12' and method 'OnTouch'");
    target.btn_12 = Utils.castView(view, R.id.btn_12, "field 'btn_12'", Button.class);
    btn12View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    // btn_13 and btn_14 sit among the touch buttons but are wired for clicks. A change of handler
    // kind here must be mirrored in unbind.
    view = Utils.findRequiredView(source, R.id.btn_13, "field 'btn_13' and method 'OnClick'");
    target.btn_13 = Utils.castView(view, R.id.btn_13, "field 'btn_13'", Button.class);
    btn13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_14, "field 'btn_14' and method 'OnClick'");
    target.btn_14 = Utils.castView(view, R.id.btn_14, "field 'btn_14'", Button.class);
    btn14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_15, "field 'btn_15' and method 'OnTouch'");
    target.btn_15 = Utils.castView(view, R.id.btn_15, "field 'btn_15'", Button.class);
    btn15View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_16, "field 'btn_16' and method 'OnTouch'");
    target.btn_16 = Utils.castView(view, R.id.btn_16, "field 'btn_16'", Button.class);
    btn16View = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    // A TextView rather than a Button, but it is made clickable by the same debounced click route.
    view = Utils.findRequiredView(source, R.id.tv_timer, "field 'tv_timer' and method 'OnClick'");
    target.tv_timer = Utils.castView(view, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    tvTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The lock button uses the touch route, not the click route. unbind must therefore clear its
    // touch listener.
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'btn_lock' and method 'OnTouch'");
    target.btn_lock = Utils.castView(view, R.id.btn_lock, "field 'btn_lock'", Button.class);
    btnLockView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connectBt, "field 'btn_connectBt' and method 'OnClick'");
    target.btn_connectBt = Utils.castView(view, R.id.btn_connectBt, "field 'btn_connectBt'", Button.class);
    btnConnectBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gyro, "field 'btn_gyro' and method 'OnClick'");
    target.btn_gyro = Utils.castView(view, R.id.btn_gyro, "field 'btn_gyro'", Button.class);
    btnGyroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The battery text and icon are only looked up and stored. No handler is attached to them.
    target.tv_battery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tv_battery'", TextView.class);
    target.iv_battery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'iv_battery'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'OnClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", Button.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tips, "field 'btn_tips' and method 'OnClick'");
    target.btn_tips = Utils.castView(view, R.id.btn_tips, "field 'btn_tips'", Button.class);
    btnTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The four RockerViews and the four graduation images are only looked up and stored. No
    // listener is set on them here, so they have no entry in the View fields and nothing to detach
    // in unbind.
    target.rockerView_left_updown = Utils.findRequiredViewAsType(source, R.id.rockerView_left_updown, "field 'rockerView_left_updown'", RockerView.class);
    target.rockerView_left = Utils.findRequiredViewAsType(source, R.id.rockerView_left, "field 'rockerView_left'", RockerView.class);
    target.rockerView_right_updown = Utils.findRequiredViewAsType(source, R.id.rockerView_right_updown, "field 'rockerView_right_updown'", RockerView.class);
    target.rockerView_right = Utils.findRequiredViewAsType(source, R.id.rockerView_right, "field 'rockerView_right'", RockerView.class);
    target.iv_left_left_graduation = Utils.findRequiredViewAsType(source, R.id.iv_left_left_graduation, "field 'iv_left_left_graduation'", ImageView.class);
    target.iv_left_right_graduation = Utils.findRequiredViewAsType(source, R.id.iv_left_right_graduation, "field 'iv_left_right_graduation'", ImageView.class);
    target.iv_right_left_graduation = Utils.findRequiredViewAsType(source, R.id.iv_right_left_graduation, "field 'iv_right_left_graduation'", ImageView.class);
    target.iv_right_right_graduation = Utils.findRequiredViewAsType(source, R.id.iv_right_right_graduation, "field 'iv_right_right_graduation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so a repeated call fails at the check above
    // instead of running the teardown twice.
    this.target = null;

    // Nulling the fields releases the activity's references to its views. This covers every field
    // the constructor assigned, including those without listeners.
    target.rl_setting = null;
    target.btnSetVoice = null;
    target.btnChinese = null;
    target.btnEnglish = null;
    target.rl_selectcar = null;
    target.iv_huinalogo = null;
    target.iv_name = null;
    target.iv_car = null;
    target.btn_play = null;
    target.btn_prvecar = null;
    target.btn_nextcar = null;
    target.rl_control = null;
    target.btn_9 = null;
    target.btn_10 = null;
    target.btn_11 = null;
    target.btn_12 = null;
    target.btn_13 = null;
    target.btn_14 = null;
    target.btn_15 = null;
    target.btn_16 = null;
    target.iv_logo = null;
    target.tv_timer = null;
    target.btn_lock = null;
    target.btn_connectBt = null;
    target.btn_gyro = null;
    target.tv_battery = null;
    target.iv_battery = null;
    target.btn_back = null;
    target.btn_tips = null;
    target.rockerView_left_updown = null;
    target.rockerView_left = null;
    target.rockerView_right_updown = null;
    target.rockerView_right = null;
    target.iv_left_left_graduation = null;
    target.iv_left_right_graduation = null;
    target.iv_right_left_graduation = null;
    target.iv_right_right_graduation = null;

    // Each removal must match the kind set in the constructor. Click listeners are removed with
    // setOnClickListener, and btn_9–12, btn_15, btn_16 and btn_lock use setOnTouchListener.
    // Clearing the wrong kind would leave the anonymous listener, which references the target,
    // attached to the view.
    btnSetVoiceView.setOnClickListener(null);
    btnSetVoiceView = null;
    btnChineseView.setOnClickListener(null);
    btnChineseView = null;
    btnEnglishView.setOnClickListener(null);
    btnEnglishView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnPrvecarView.setOnClickListener(null);
    btnPrvecarView = null;
    btnNextcarView.setOnClickListener(null);
    btnNextcarView = null;
    btn9View.setOnTouchListener(null);
    btn9View = null;
    btn10View.setOnTouchListener(null);
    btn10View = null;
    btn11View.setOnTouchListener(null);
    btn11View = null;
    btn12View.setOnTouchListener(null);
    btn12View = null;
    btn13View.setOnClickListener(null);
    btn13View = null;
    btn14View.setOnClickListener(null);
    btn14View = null;
    btn15View.setOnTouchListener(null);
    btn15View = null;
    btn16View.setOnTouchListener(null);
    btn16View = null;
    tvTimerView.setOnClickListener(null);
    tvTimerView = null;
    btnLockView.setOnTouchListener(null);
    btnLockView = null;
    btnConnectBtView.setOnClickListener(null);
    btnConnectBtView = null;
    btnGyroView.setOnClickListener(null);
    btnGyroView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnTipsView.setOnClickListener(null);
    btnTipsView = null;
  }
}
