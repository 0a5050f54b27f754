/*
 * Connects VipFragment's annotated fields to views in its inflated layout and forwards clicks on
 * the three clickable views to onViewClicked. Each lookup is required, so the constructor fails
 * when an id is missing or has the wrong type. unbind reverses the work by clearing the fragment's
 * view fields and removing the click listeners.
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

public class VipFragment_ViewBinding implements Unbinder {
  private VipFragment target;

  /**
   * Kept apart from the fragment fields so unbind can still remove listeners after clearing the
   * target's references.
   */
  private View openVipView;

  private View videoTutorialView;

  private View videoView;

  @UiThread
  public VipFragment_ViewBinding(final VipFragment target, View source) {
    this.target = target;

    View view;
    // A plain lookup with no listener, so only the field is set.
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_openvip, "field 'btOpenvip' and method 'onViewClicked'");
    target.btOpenvip = Utils.castView(view, R.id.bt_openvip, "field 'btOpenvip'", Button.class);
    openVipView = view;
    // The debouncing listener passes the clicked view through so onViewClicked can route by its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_tutorial, "field 'videoTutorial' and method 'onViewClicked'");
    target.videoTutorial = Utils.castView(view, R.id.video_tutorial, "field 'videoTutorial'", Button.class);
    videoTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvVipDescription = Utils.findRequiredViewAsType(source, R.id.tv_vip_description, "field 'tvVipDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_video, "field 'tv_video' and method 'onViewClicked'");
    target.tv_video = Utils.castView(view, R.id.tv_video, "field 'tv_video'", TextView.class);
    videoView = view;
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
    VipFragment target = this.target;
    // A second call is an error, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotice = null;
    target.btOpenvip = null;
    target.videoTutorial = null;
    target.tvVipDescription = null;
    target.tv_video = null;

    // Listeners are removed so the views no longer hold callbacks into the fragment.
    openVipView.setOnClickListener(null);
    openVipView = null;
    videoTutorialView.setOnClickListener(null);
    videoTutorialView = null;
    videoView.setOnClickListener(null);
    videoView = null;
  }
}
