/*
 * Binds MineFragment's view fields to an inflated layout and sends clicks on seven views to its
 * onViewClicked, and unbind undoes both. The constructor looks up each required view by id, casts
 * it when the fragment has a matching field, and attaches a debouncing listener that forwards to
 * target.onViewClicked. The clickable views are also kept in private fields so unbind can later
 * detach their listeners. Construction is marked @UiThread, and unbind works once: the target is
 * cleared on the first call, so a second call throws.
 */
package com.seldenix.app.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects that the
   * bindings were already cleared.
   */
  private MineFragment target;

  /**
   * These references are kept only so unbind can remove the click listeners; the fragment never
   * reads them.
   */
  private View inboxView;
  private View tuijianView;
  private View tixianView;
  private View fencengView;
  private View changePasswordView;
  private View serviceCenterView;
  private View softwareView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the error raised when the id is missing from the
    // layout or the view is of a different type.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    // The view is found and then cast in two steps because the same instance is both stored in the
    // fragment field and given a click listener.
    view = Utils.findRequiredView(source, R.id.tv_inbox, "field 'tvinbox' and method 'onViewClicked'");
    target.tvinbox = Utils.castView(view, R.id.tv_inbox, "field 'tvinbox'", TextView.class);
    inboxView = view;
    // The debouncing listener drops a repeat click that arrives before it is re-enabled on the
    // main thread, so one quick tap produces one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'ivVip'", ImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tuijian, "field 'tvTuijian' and method 'onViewClicked'");
    target.tvTuijian = Utils.castView(view, R.id.tv_tuijian, "field 'tvTuijian'", TextView.class);
    tuijianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tixian, "field 'tvTixian' and method 'onViewClicked'");
    target.tvTixian = Utils.castView(view, R.id.tv_tixian, "field 'tvTixian'", TextView.class);
    tixianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fenceng, "field 'tvFenceng' and method 'onViewClicked'");
    target.tvFenceng = Utils.castView(view, R.id.tv_fenceng, "field 'tvFenceng'", TextView.class);
    fencengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_password, "field 'tvChangePassword' and method 'onViewClicked'");
    target.tvChangePassword = Utils.castView(view, R.id.tv_change_password, "field 'tvChangePassword'", TextView.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Service center and software have no fragment field, so only their click listener is bound
    // here, and unbind clears only the listener.
    view = Utils.findRequiredView(source, R.id.tv_service_center, "method 'onViewClicked'");
    serviceCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.software, "method 'onViewClicked'");
    softwareView = view;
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
    // The target is copied to a local and the field is nulled before the cleanup, so a repeated
    // unbind hits the exception instead of clearing things twice.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields stops the fragment from holding on to views from a layout that
    // is being torn down.
    target.ivLogo = null;
    target.tvinbox = null;
    target.ivVip = null;
    target.tvUser = null;
    target.tvTuijian = null;
    target.tvTixian = null;
    target.tvFenceng = null;
    target.tvChangePassword = null;

    // Each anonymous listener captures the fragment, so it is removed from its view before the
    // reference is dropped.
    inboxView.setOnClickListener(null);
    inboxView = null;
    tuijianView.setOnClickListener(null);
    tuijianView = null;
    tixianView.setOnClickListener(null);
    tixianView = null;
    fencengView.setOnClickListener(null);
    fencengView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    serviceCenterView.setOnClickListener(null);
    serviceCenterView = null;
    softwareView.setOnClickListener(null);
    softwareView = null;
  }
}
