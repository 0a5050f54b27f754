package com.seldenix.app.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenix.app.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View btBeginView;

  private View withdrawView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.tvMarquee = Utils.findRequiredViewAsType(source, R.id.tv_marquee, "field 'tvMarquee'", TextView.class);
    target.ivAdvertising = Utils.findRequiredViewAsType(source, R.id.iv_advertising, "field 'ivAdvertising'", AppCompatImageView.class);
    target.avLoading = Utils.findRequiredViewAsType(source, R.id.avloading, "field 'avLoading'", AVLoadingIndicatorView.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_begin, "field 'btBegin' and method 'onViewClicked'");
    target.btBegin = Utils.castView(view, R.id.bt_begin, "field 'btBegin'", Button.class);
    btBeginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvofficial = Utils.findRequiredViewAsType(source, R.id.tv_official, "field 'tvofficial'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_withdraw, "method 'onViewClicked'");
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMarquee = null;
    target.ivAdvertising = null;
    target.avLoading = null;
    target.recycleview = null;
    target.btBegin = null;
    target.tvofficial = null;

    btBeginView.setOnClickListener(null);
    btBeginView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
  }
}
