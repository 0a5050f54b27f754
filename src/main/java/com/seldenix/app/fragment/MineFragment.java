package com.seldenix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.simple.eventbus.Subscriber;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.R;
import com.seldenix.app.model.AppConfig;
import com.seldenix.app.model.UserData;
import com.seldenix.app.activity.ChangepasswordActivity;
import com.seldenix.app.activity.DetailActivity;
import com.seldenix.app.activity.InboxActivity;
import com.seldenix.app.activity.ReferralBonusesActivity;
import com.seldenix.app.activity.WebViewActivity;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.art.base.BaseFragment;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.seldenix.art.mvp.Presenter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;

import q.rorbin.badgeview.QBadgeView;

public class MineFragment extends BaseFragment implements MessageHandler {

    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_inbox)
    TextView tvinbox;
    @BindView(R.id.tv_tuijian)
    TextView tvTuijian;
    @BindView(R.id.tv_tixian)
    TextView tvTixian;
    @BindView(R.id.tv_fenceng)
    TextView tvFenceng;
    @BindView(R.id.tv_change_password)
    TextView tvChangePassword;

    @BindView(R.id.tv_vip)
    ImageView ivVip;

    AppConfig gonggao;
    UserData loadData;
    QBadgeView badgeView;
    Message message = Message.obtain(this, MineFragment.class, MineFragment.class);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg) {
            case 1:

                break;

        }

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void initData() {
        tvUser.setText(SPUtils.getInstance().getString("user"));
        gonggao = SerializablePrefs.getInstance(getContext()).getObject("gonggao", AppConfig.class);
        loadData  = SerializablePrefs.getInstance(getContext()).getObject("loadData", UserData.class);
        if (TextUtils.equals(loadData.getVip(),"0")){
            ivVip.setImageResource(R.mipmap.no_vip_icon);
        }else {
            ivVip.setImageResource(R.mipmap.vip_icon);
        }
        badgeView = new QBadgeView(getContext());
    }

    @Subscriber(tag = "miinbox_num")
    public void miinbox_num(int num) {
        badgeView.bindTarget(tvinbox).setBadgeNumber(num);
    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }

    @OnClick({R.id.tv_inbox, R.id.tv_tuijian, R.id.tv_tixian, R.id.tv_fenceng, R.id.tv_change_password, R.id.tv_service_center,R.id.software})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.tv_inbox:
                ActivityUtils.startActivity(InboxActivity.class);
                break;
            case R.id.tv_tuijian:
                ActivityUtils.startActivity(ReferralBonusesActivity.class);
                break;
            case R.id.tv_tixian:
                bundle = new Bundle();
                bundle.putString("tag", "tixian");
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtras(bundle);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.tv_fenceng:
                bundle = new Bundle();
                bundle.putString("tag", "fenceng");
                Intent intent1 = new Intent(getActivity(), DetailActivity.class);
                intent1.putExtras(bundle);
                ActivityUtils.startActivity(intent1);
                break;
            case R.id.tv_change_password:
                ActivityUtils.startActivity(ChangepasswordActivity.class);
                break;
            case R.id.tv_service_center:
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                intent3.putExtra(WebViewActivity.EXTRA_TABLE_HTML, gonggao.getKefuurl());
                intent3.putExtra("title", "在线客服");
                startActivity(intent3);
                break;
            case R.id.software:
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra(WebViewActivity.EXTRA_TABLE_HTML, gonggao.getRjjsurl());
                intent2.putExtra("title", "帮助中心");
                startActivity(intent2);
                break;
        }
    }
}
