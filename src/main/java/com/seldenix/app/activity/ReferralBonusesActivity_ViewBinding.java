/*
 * Binds the RecyclerView with id recycleview from source into the activity's recycleview field and
 * clears it again in unbind. The lookup throws if the id is missing or not a RecyclerView, and a
 * second unbind throws because the target is already null.
 */
package com.seldenix.app.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class ReferralBonusesActivity_ViewBinding implements Unbinder {
  private ReferralBonusesActivity target;

  @UiThread
  public ReferralBonusesActivity_ViewBinding(ReferralBonusesActivity target, View source) {
    this.target = target;

    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralBonusesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleview = null;
  }
}
