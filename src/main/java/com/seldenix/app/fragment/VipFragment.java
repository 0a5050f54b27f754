/*
 * Shows the VIP upgrade screen. initData reads cached user, VIP and config objects and renders the
 * VIP notice HTML. The three click targets either request a payment URL, ask about free-VIP
 * eligibility, or open the tutorial video page. Requests go to VipPresenter with the shared
 * message object, and results come back through handleMessage keyed by msg.what, where most cases
 * hide the loading indicator shown before the request and then show a dialog or open
 * WebViewActivity. VIP thresholds from the cached VipData are read in both the eligibility prompt
 * and the reply dialogs, so initData must run before any click is handled.
 */
package com.seldenix.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.model.AppConfig;
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.activity.LoadActivity;
import com.seldenix.app.activity.WebViewActivity;
import com.seldenix.app.presenter.VipPresenter;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.art.base.BaseFragment;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * 开通VIP
 */

public class VipFragment extends BaseFragment<VipPresenter> implements MessageHandler {
     /**
      * Shared request carrier, built for this handler and VipPresenter, and passed to each
      * presenter call made from the click handler and the free-VIP dialog.
      */
     Message message= Message.obtain(this,VipPresenter.class);

    @Override
    public void handleMessage(Message msg) {
        // Dispatches on the code in msg.what; codes without a case are ignored.
        switch (msg.what){
            case 0://获取vip数据失败
                hideLoading();
                // Failure dialog with a single OK action that only dismisses it.
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage(getString(R.string.vip_fail))
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case 1://获取url成功
                hideLoading();
                Intent pay_intent= new Intent(getActivity(),WebViewActivity.class);
                // The returned text holds a [user] placeholder that is replaced with the name
                // saved under the "user" preference key before WebViewActivity opens it; for
                // example "pay?u=[user]" with user "abc" becomes "pay?u=abc".
                pay_intent.putExtra(WebViewActivity.EXTRA_TABLE_HTML,((String) msg.obj).replace("[user]", SPUtils.getInstance().getString("user")));
                pay_intent.putExtra("title", "开通VIP");
                startActivity(pay_intent);
                break;
            case 2://提交推广积分达到标准
                hideLoading();
                // The points value comes from the message bundle and the required value from
                // vipData; nothing is submitted unless the user confirms.
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage("你的推广积分"+msg.getData().getInt("tgjifen")+" 达到升级要求 "+vipData.getTgfennum()+"确认申请后将提交推广积分兑换vip申请，并等待审核。")
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                showLoading();
                                // Sends the same received message back with "tgjifen" as the
                                // exchange kind. Loading is shown again because the reply cases
                                // hide it.
                                mPresenter.checkAward(msg,"tgjifen");
                            }
                        }).show();
                break;
            case 3://等待审核
                hideLoading();
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage(getString(R.string.auditing))
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case 4:
                hideLoading();
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage(getString(R.string.audit))
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            // Not enough points: this dialog only informs and dismisses, so no request follows.
            case 5://推广积分不够申请vip
                hideLoading();
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage("你的当前推广积分 "+msg.getData().getInt("tgjifen")+"没有达到升级要求"+vipData.getTgfennum()+"请继续努力！")
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            // Same as case 5, but it compares the unsettled referral count from the bundle with
            // vipData's referral threshold.
            case 6://推荐人数不够
                hideLoading();
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage("你的未结算推荐人数 "+msg.getData().getInt("renshu")+"没有达到升级要求"+vipData.getTjrnum()+"请继续努力！")
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case 7://推荐人数达到标准
                hideLoading();
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage("你的未结算推荐人数"+msg.getData().getInt("renshu")+" 达到升级要求 "+vipData.getTjrnum()+"确认申请后将提交推荐人数兑换vip申请，并等待审核。")
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                showLoading();
                                // Same follow-up as the points path, but "renshu" selects the
                                // referral-count exchange.
                                mPresenter.checkAward(msg,"renshu");
                            }
                        }).show();
                break;
            case 8://账号已在其他设备登录
                // Unlike the other cases, this one does not hide loading and posts its dialog
                // through runOnUiThread. The only action sends the user to LoadActivity to log in
                // again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setMessage("你的账号已在其他设备登录")
                                .addAction("重新登录", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        ActivityUtils.startActivity(LoadActivity.class);
                                    }
                                }).show();
                    }
                });
                break;
        }
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_vips,container,false);
    }

    @Override
    protected void initData() {
        // All three objects are read from SerializablePrefs under fixed keys and must have been
        // stored before this screen loads. vipData is dereferenced at once, and gonggao is used
        // later by the tutorial click.
        loadData =  SerializablePrefs.getInstance(getContext()).getObject("loadData",UserData.class);
        vipData = SerializablePrefs.getInstance(getContext()).getObject("vipdata",VipData.class);
        gonggao = SerializablePrefs.getInstance(getContext()).getObject("gonggao",AppConfig.class);
        String vip_notice = vipData.getCuetxt();
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the single-argument
        // form on the same markup.
        Spanned vip_n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?  Html.fromHtml( vip_notice, Html.FROM_HTML_MODE_LEGACY )
                : Html.fromHtml( vip_notice );
        tvVipDescription.setText(vip_n);
        tvNotice.setText(getString(R.string.notice_text));
        // The same version split for the fixed link text, whose second half is colored by a font
        // tag.
        Spanned video_text= Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?  Html.fromHtml( "vip和普通会员的区别？<font color=\"#1737ee\">点击查看视频</font>", Html.FROM_HTML_MODE_LEGACY )
                : Html.fromHtml( "vip和普通会员的区别？<font color=\"#1737ee\">点击查看视频</font>");
        tv_video.setText(video_text);
    }

    @Override
    protected VipPresenter getPresenter() {
        // Casts the host activity's application to MainApplication, so this fragment only works
        // inside that application.
        return new VipPresenter((MainApplication) getActivity().getApplication());
    }
    /**
     * Cached state filled by initData: vipData supplies the thresholds shown in the dialogs, and
     * gonggao supplies the tutorial video URL.
     */
    UserData loadData;
    VipData vipData;
    AppConfig gonggao;
    /**
     * These views are assigned by VipFragment_ViewBinding and routed to onViewClicked.
     */
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.bt_openvip)
    Button btOpenvip;
    @BindView(R.id.video_tutorial)
    Button videoTutorial;
    @BindView(R.id.tv_vip_description)
    TextView tvVipDescription;
    @BindView(R.id.tv_video)
    TextView tv_video;

    @OnClick({R.id.bt_openvip, R.id.video_tutorial,R.id.tv_video})
    public void onViewClicked(View view) {
        // One handler serves all three click targets, routed by view id.
        switch (view.getId()) {
            case R.id.bt_openvip://开通vip
                // When offline, only a toast is shown, so the loading indicator never appears
                // without a request behind it.
                if (NetworkUtils.isOffline(getContext())) {
                    ToastUtils.showShort(R.string.no_net);
                } else {
                    showLoading();
                    // The reply is handled in handleMessage; case 1 carries the URL in msg.obj.
                    mPresenter.loadPayUrl(message);
                }
                break;
            case R.id.video_tutorial://申请免费vip
                // This branch does not call the presenter itself; the confirm action of the dialog
                // does.
                showMessagePositiveDialog();
                break;
            case R.id.tv_video://vip 教程
                Intent intent= new Intent(getActivity(),WebViewActivity.class);
                // Opens the tutorial URL taken from the cached app config.
                intent.putExtra(WebViewActivity.EXTRA_TABLE_HTML,gonggao.getVipspurl());
                intent.putExtra("title", "视频教程");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Explains both free-VIP routes with the two thresholds from vipData. Cancel only dismisses;
     * the open action shows loading and asks the presenter for the user's status, whose outcome
     * arrives in handleMessage.
     */
    private void showMessagePositiveDialog() {
        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示")
                .setMessage("通过推广积分需要"+vipData.getTgfennum()+"或推广注册人数需要"+vipData.getTjrnum()+"才能申请免费vip  虚假推广数据会被清除。系统自动选择达到标准的一种推广方式")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction("开通", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                showLoading();
                mPresenter.loadVipStatus(message);
            }
        })
                .show();
    }
}
