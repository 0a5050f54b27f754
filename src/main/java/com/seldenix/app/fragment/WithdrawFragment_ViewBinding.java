/*
 * Binds the fragment's views by id onto its fields and sends button clicks to onViewClicked.
 * unbind nulls those fields and detaches the click listener. The constructor needs the inflated
 * layout as source, and a second unbind call throws.
 */
package com.seldenix.app.fragment;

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

public class WithdrawFragment_ViewBinding implements Unbinder {
  private WithdrawFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View withdrawButton;

  @UiThread
  public WithdrawFragment_ViewBinding(final WithdrawFragment target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.et_withdraw_money, "field 'etWithdrawMoney'", EditText.class);
    // Throws if the id is missing. The text names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.bt_withdraw, "field 'btWithdraw' and method 'onViewClicked'");
    target.btWithdraw = Utils.castView(view, R.id.bt_withdraw, "field 'btWithdraw'", Button.class);
    withdrawButton = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvAvaiableCash = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_cash, "field 'tvAvaiableCash'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.etAccount = null;
    target.etName = null;
    target.etWithdrawMoney = null;
    target.btWithdraw = null;
    target.tvAvaiableCash = null;

    withdrawButton.setOnClickListener(null);
    withdrawButton = null;
  }
}
