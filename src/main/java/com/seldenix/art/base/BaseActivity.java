/*
 * Base screen for an MVP setup. onCreate installs a shared layout with a toolbar and a title text
 * view, then inflates the subclass layout into its content frame. It binds views with ButterKnife
 * and only then calls initData. Subclasses supply the layout id, the startup work and an optional
 * presenter, and onDestroy releases the presenter, the binding and the EventBus registration.
 * Setter methods store listeners for the toolbar's left icon and a single right menu item, and
 * onOptionsItemSelected calls them later.
 */
package com.seldenix.art.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.seldenix.art.R;
import com.seldenix.art.mvp.Presenter;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import org.simple.eventbus.EventBus;

public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity {

  protected final String TAG = this.getClass().getSimpleName();
    protected P mPresenter;
    @Nullable
    protected   MyToolbar mToolbar;
    /**
     * Loading dialog, created on the first showLoading call and kept for the activity's life.
     */
    QMUITipDialog tipDialog;
    /**
     * Text and icon resource for the right menu item; a menu is inflated when either is set, and 0
     * means no icon.
     */
    String menustr;
    int menuresid;
    TextView tv_title;
    private Unbinder mUnbinder;
    FrameLayout frameLayout;


    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags are in place for the layout that
        // follows.
        hideBottomUIMenu();
        // Obtained before EventBus registration and before initData, so both can rely on it; it
        // may be null.
        mPresenter = getPresenter();
        if (useEventBus()) //如果要使用eventbus请将此方法返回true
            EventBus.getDefault().register(this);

        // The shared frame layout; the subclass layout from initView is added under frame_content
        // rather than replacing it.
        setContentView(R.layout.activity_toolbar);
        mToolbar = (MyToolbar) findViewById(R.id.toolbar);
        frameLayout=(FrameLayout)findViewById(R.id.frame_content);
        tv_title=(TextView)findViewById(R.id.tv_title);
        this.setSupportActionBar(mToolbar);
        // The built-in title is hidden because titles go to tv_title through setTv_title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater.from(this).inflate(initView(), frameLayout);
                // Binding must follow the inflate above, otherwise views from the subclass layout
                // would not be found.
                mUnbinder = ButterKnife.bind(this); //绑定到butterknife
        // Last step, so subclass code sees bound views, the toolbar and the presenter.
        initData();
    }

    public void setBarStyle() {
        // On KitKat and later the navigation bar is made translucent; older versions are left
        // unchanged.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    /**
     * 内容延伸到状态栏下方，状态栏透明
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // lower api

            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lays content out behind the status bar with stable insets, so they do not shift as
            // bars show or hide, and then makes the status bar transparent over it.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * 子类必须重写此方法,绑定布局
     *
     * @return id
     */
    protected abstract int initView();

    /**
     * 开启时initData()方法
     */
    protected abstract void initData();

    /**
     * 如果当前页面逻辑简单, Presenter 可以为 null
     */
    protected abstract P getPresenter();

    /**
     * Null or empty titles are ignored, leaving the previous text in place.
     */
    protected void setTv_title(String title) {
        if(!TextUtils.isEmpty(title))
        tv_title.setText(title);

    }

    OnClickListener onclickListenerleft;
    OnClickListener onclickListenerRight;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar navigation icon reports android.R.id.home; without a left listener the click
        // does nothing.
        if (id == android.R.id.home) {
            if (onclickListenerleft != null)
                onclickListenerleft.onClick();
        }
     else if (id==R.id.menu1){
           onclickListenerRight.onClick();
   }
        // Super is never called, and every item is reported as handled.
        return true;
    }

    protected void setTopleftButton(final int icon, OnClickListener onclickListener) {
    mToolbar.setNavigationIcon(icon);
        onclickListenerleft = onclickListener;
    }

    protected void setbar() {
        ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    protected void settopRightButton(String title, OnClickListener onClickListener) {
        // Only stores the text and listener; the menu callbacks read them when the menu is built,
        // so call this before then, for example in initData.
        onclickListenerRight = onClickListener;
        menustr = title;
    }
    protected void settopRightButton(String title,int id, OnClickListener onClickListener) {
        onclickListenerRight = onClickListener;
        menustr = title;
        // id is a drawable resource used as the item icon; 0 leaves the icon unset.
        menuresid=id;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With neither text nor icon set, no item is added and the right button stays hidden.
        if(menuresid!=0||!TextUtils.isEmpty(menustr)) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_activity, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each branch runs only when the inflate condition held, so menu1 is present here.
        if(menuresid!=0){
            menu.findItem(R.id.menu1).setIcon(menuresid);
        }
        if(!TextUtils.isEmpty(menustr))
            menu.findItem(R.id.menu1).setTitle(menustr);
        return super.onPrepareOptionsMenu(menu);
    }

    public interface OnClickListener {
        void onClick();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-creates the presenter only when none exists, keeping an existing one.
        if (mPresenter == null) mPresenter = getPresenter(); //恢复 Presenter
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // useEventBus must return the same value here as in onCreate, so that registration and
        // unregistration match.
        if (mPresenter != null) mPresenter.onDestroy();
        if (mUnbinder != Unbinder.EMPTY)
            mUnbinder.unbind(); //解除绑定
        if (useEventBus()) //如果要使用eventbus请将此方法返回true
            EventBus.getDefault().unregister(this);
        // Clearing the references lets the presenter and the binder be released along with the
        // activity.
        this.mPresenter = null;
        this.mUnbinder = null;
    }

    /**
     * 是否使用 eventBus,默认为使用(true)
     */
    protected boolean useEventBus() {
        // Subclasses override this to return false and skip registration.
        return true;
    }

    public void showMessage(String message) {
    }

    /**
     * 显示自定义等待view的dialog
     */


    public void showLoading() {
        // The dialog is built once and reused, so hideLoading always reaches the one shown.
        if (tipDialog == null) {
        tipDialog =
                new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在加载中...")
                        .create();
        }
        tipDialog.show();



    }

    /**
     * 隐藏自定义等待view的dialog
     */


    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }

    }

}
