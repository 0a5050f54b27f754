/*
 * Binds the withdraw screen's account and name inputs and its withdraw button into the target
 * activity's fields, and sends button clicks to the activity's onViewClicked. The constructor
 * fills the fields from source, and each required lookup throws when the view is absent or of the
 * wrong type. unbind reverses every assignment and detaches the listener, and it may run only
 * once.
 */
package com.seldenix.app.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class Withdraw_bindingActivity_ViewBinding implements Unbinder {
  private Withdraw_bindingActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was attached to.
   */
  private View viewBtWithdraw;

  @UiThread
  public Withdraw_bindingActivity_ViewBinding(final Withdraw_bindingActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_withdraw, "field 'btWithdraw' and method 'onViewClicked'");
    target.btWithdraw = Utils.castView(view, R.id.bt_withdraw, "field 'btWithdraw'", Button.class);
    viewBtWithdraw = view;
    // The debouncing listener ignores clicks that arrive within the library's debounce window, so
    // rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Withdraw_bindingActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etName = null;
    target.btWithdraw = null;

    viewBtWithdraw.setOnClickListener(null);
    viewBtWithdraw = null;
  }
}
