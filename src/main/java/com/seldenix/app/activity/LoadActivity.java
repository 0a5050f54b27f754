/*
 * Login screen: it prefills the account and password saved in SPUtils, checks connectivity and
 * non-empty input when the login button is pressed, saves the entered values, shows a loading tip
 * and passes a bundle to LoginPresenter. The presenter answers through handleMessage, which hides
 * the tip and acts on msg.what. The register link opens RegistActivity.
 */
package com.seldenix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.presenter.LoginPresenter;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Login form, filled with the last account used; the replies come back in handleMessage.
 */
public class LoadActivity extends BaseActivity<LoginPresenter> implements MessageHandler {
    @BindView(R.id.bt_load)
    Button btLoad;
    @BindView(R.id.tv_regist)
    LinearLayout tvRegist;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    protected int initView() {
        return R.layout.activity_load;
    }

    @Override
    protected void initData() {
        setTv_title("登录");
        // These keys are written only by the login branch below, so the fields show whatever was
        // entered at the last login attempt.
        etAccount.setText(SPUtils.getInstance().getString("user"));
        etPassword.setText(SPUtils.getInstance().getString("password"));
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this, (MainApplication) getApplication());
    }

    @OnClick({R.id.bt_load, R.id.tv_regist})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_regist:
                ActivityUtils.startActivity(RegistActivity.class);
                break;
            case R.id.bt_load:
                // Input is trimmed, so a field that holds only spaces counts as empty.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Connectivity is checked first, so an empty form while offline shows the
                // no-network toast, not the missing-information one.
                if (NetworkUtils.isOffline(getApplicationContext())) {
                    ToastUtils.showShort(R.string.no_net);
                } else if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(R.string.improve_information);
                } else {
                    // Values are saved before any reply arrives, so even a failed login prefills
                    // them next time.
                    SPUtils.getInstance().put("user", account);
                    SPUtils.getInstance().put("password", password);
                    showLoading();
                    // The presenter gets the values only through these bundle keys, with the
                    // account under zhanghao.
                    Bundle bundle = new Bundle();
                    bundle.putString("zhanghao", account);
                    bundle.putString("password", password);
                    bundle.putString("ip", CommonUtils.ip);
                    Message message = Message.obtain(this, LoginPresenter.class);
                    message.setData(bundle);
                    mPresenter.login(message);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Hidden for every reply, including an unknown what value, which otherwise changes
        // nothing.
        hideLoading();
        switch (msg.what) {
            // 0 (credentials rejected) and 2 (server failure) only show a toast, so the form stays
            // open for another try.
            case 0:
                ToastUtils.showShort("账号或密码错误");
                break;
            case 1:
                // LoginPresenter has already opened HomeActivity.
                finish();
                break;
            case 2:
                ToastUtils.showShort("服务器处理登录请求失败，请重试！");
                break;
        }
    }
}
