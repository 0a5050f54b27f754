/*
 * Connects a LoadActivity to the views of its layout. The constructor looks up the login button,
 * the register row and the two text fields in source, stores them in the activity's fields and
 * sends both clicks to onViewClicked(View). unbind undoes this once, and the stored views let it
 * detach the listeners afterwards.
 */
package com.seldenix.app.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class LoadActivity_ViewBinding implements Unbinder {
  private LoadActivity target;

  /**
   * Kept so unbind can remove the click listeners after the activity fields are nulled.
   */
  private View btLoadView;
  private View tvRegistView;

  @UiThread
  public LoadActivity_ViewBinding(final LoadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method in its
    // message, so a layout without bt_load fails here at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.bt_load, "field 'btLoad' and method 'onViewClicked'");
    target.btLoad = Utils.castView(view, R.id.bt_load, "field 'btLoad'", Button.class);
    btLoadView = view;
    // Both clickable views share onViewClicked, and the handler tells them apart through the
    // passed view; the debouncing listener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "field 'tvRegist' and method 'onViewClicked'");
    target.tvRegist = Utils.castView(view, R.id.tv_regist, "field 'tvRegist'", LinearLayout.class);
    tvRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadActivity target = this.target;
    // The target reference is the single-use flag: after the first unbind it is null, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btLoad = null;
    target.tvRegist = null;
    target.etAccount = null;
    target.etPassword = null;

    // Listeners are cleared on the views themselves because the anonymous listeners hold the
    // target.
    btLoadView.setOnClickListener(null);
    btLoadView = null;
    tvRegistView.setOnClickListener(null);
    tvRegistView = null;
  }
}
