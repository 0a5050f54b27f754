/*
 * Connects WithdrawActivity's annotated fields to views under the given root and routes button
 * taps to onViewClicked. unbind reverses every assignment and detaches the listener.
 */
package com.seldenix.app.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  private View buttonView;

  @UiThread
  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type, so the
    // layout must contain all five views.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.et_withdraw_money, "field 'etWithdrawMoney'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.bt_withdraw, "field 'btWithdraw' and method 'onViewClicked'");
    target.btWithdraw = Utils.castView(view, R.id.bt_withdraw, "field 'btWithdraw'", Button.class);
    // Kept so unbind can detach the click listener later.
    buttonView = view;
    // The debouncing listener drops taps that arrive before it re-enables, so a quick double press
    // does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvAvaiableCash = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_cash, "field 'tvAvaiableCash'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // A second unbind fails here because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etName = null;
    target.etWithdrawMoney = null;
    target.btWithdraw = null;
    target.tvAvaiableCash = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
