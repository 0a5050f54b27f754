/*
 * Fragment counterpart of the base activity. The presenter is created in onCreate, and in
 * onCreateView the subclass builds the root view, which ButterKnife then binds to. EventBus
 * registration and initData follow in onActivityCreated. The binding is released in onDestroyView,
 * while the presenter and the EventBus registration last until onDestroy.
 */
package com.seldenix.art.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.simple.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.seldenix.art.mvp.Presenter;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseFragment<P extends Presenter>  extends Fragment {
    protected final String TAG = this.getClass().getSimpleName();
    protected View mRootView;
    protected P mPresenter;
    private Unbinder mUnbinder;
    QMUITipDialog tipDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // The subclass inflates and returns the root; binding against it lets annotated fields
        // resolve inside that view.
        mRootView = initView(inflater, container);
        mUnbinder = ButterKnife.bind(this, mRootView); //绑定到butterknife
        return mRootView;
    }

    /**
     * 初始化View
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container);
    public void setData(Object data){

    }
 public void setData(){

 }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (useEventBus()) //如果要使用eventbus请将此方法返回true
            EventBus.getDefault().register(this);
        // Runs after onCreateView, so bound views are available.
        initData();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 如果当前页面逻辑简单, Presenter 可以为 null
     */
    protected abstract P getPresenter();

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the presenter only if it was cleared.
        if (mPresenter == null) mPresenter = getPresenter(); //恢复 Presenter
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here rather than in onDestroy matches the view's shorter life, since the
        // fragment may create a new view later.
        if (mUnbinder != Unbinder.EMPTY)
            mUnbinder.unbind(); //解除绑定
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed with the fragment, not with its view.
        if (mPresenter != null) mPresenter.onDestroy();
        if (useEventBus()) //如果要使用eventbus请将此方法返回true
            EventBus.getDefault().unregister(this);

        mPresenter = null;
        mRootView = null;
        mUnbinder = null;
    }

    /**
     * 是否使用 eventBus,默认为使用
     */
    protected boolean useEventBus() {
        return true;
    }

    public void showMessage(String message) {

    }

    public void showLoading() {
        if (tipDialog == null) {
            tipDialog =
                    new QMUITipDialog.Builder(getActivity())
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord("正在加载")
                            .create();
        }

        tipDialog.show();

    }

    public void hideLoading() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }

    }
}
