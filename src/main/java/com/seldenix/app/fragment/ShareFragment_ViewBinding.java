/*
 * Binds ShareFragment's seven @BindView fields to the inflated layout and sends clicks on five
 * views to its onViewClicked, and unbind undoes both. The constructor finds each view by id, casts
 * it to the field's type, and gives each clickable view a debouncing listener that forwards to
 * target.onViewClicked. The clickable views are kept in private fields so unbind can remove their
 * listeners. unbind nulls the fields and listeners and throws if it is called again.
 */
package com.seldenix.app.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class ShareFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks bindings that are already released.
   */
  private ShareFragment target;

  /**
   * These are held only so unbind can detach the listeners set in the constructor.
   */
  private View enquiriesView;
  private View replicationView;
  private View promoteTutorialView;
  private View queryRegisterView;
  private View shareView;

  @UiThread
  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    this.target = target;

    View view;
    // Display-only views are found and cast in one call, and the call fails with the quoted
    // description if the id is missing or has another type.
    target.tvNumberPromoting = Utils.findRequiredViewAsType(source, R.id.tv_number_promoting, "field 'tvNumberPromoting'", TextView.class);
    target.etGeneralizeInformation = Utils.findRequiredViewAsType(source, R.id.et_generalize_information, "field 'etGeneralizeInformation'", TextView.class);
    // Views that are both fields and click targets are found once, then cast for the field and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.bt_enquiries_people, "field 'btEnquiriesPeople' and method 'onViewClicked'");
    target.btEnquiriesPeople = Utils.castView(view, R.id.bt_enquiries_people, "field 'btEnquiriesPeople'", Button.class);
    enquiriesView = view;
    // Every listener calls the same onViewClicked, which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_replication, "field 'btReplication' and method 'onViewClicked'");
    target.btReplication = Utils.castView(view, R.id.bt_replication, "field 'btReplication'", Button.class);
    replicationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_promote_tutorial, "field 'btPromoteTutorial' and method 'onViewClicked'");
    target.btPromoteTutorial = Utils.castView(view, R.id.bt_promote_tutorial, "field 'btPromoteTutorial'", Button.class);
    promoteTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPromotionRegistration = Utils.findRequiredViewAsType(source, R.id.tv_promotion_registration, "field 'tvPromotionRegistration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_query_register, "field 'btQueryRegister' and method 'onViewClicked'");
    target.btQueryRegister = Utils.castView(view, R.id.bt_query_register, "field 'btQueryRegister'", Button.class);
    queryRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The share button gets only a listener because the fragment declares no field for it.
    view = Utils.findRequiredView(source, R.id.bt_share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled at once, so a second unbind reaches the exception
    // before any view is touched.
    ShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old layout be released.
    target.tvNumberPromoting = null;
    target.etGeneralizeInformation = null;
    target.btEnquiriesPeople = null;
    target.btReplication = null;
    target.btPromoteTutorial = null;
    target.tvPromotionRegistration = null;
    target.btQueryRegister = null;

    // Removing each listener drops its captured reference to the fragment before the view
    // reference itself is cleared.
    enquiriesView.setOnClickListener(null);
    enquiriesView = null;
    replicationView.setOnClickListener(null);
    replicationView = null;
    promoteTutorialView.setOnClickListener(null);
    promoteTutorialView = null;
    queryRegisterView.setOnClickListener(null);
    queryRegisterView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
