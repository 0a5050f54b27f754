/*
 * A concrete BaseActivity returning layout id 0, an empty initData and a null presenter.
 */
package com.seldenix.art.base;

import com.seldenix.art.mvp.Presenter;

public  class ToolbarBaseActivity extends BaseActivity{

    @Override
    protected int initView() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }
}
