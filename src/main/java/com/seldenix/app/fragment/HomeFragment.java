package com.seldenix.app.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Build;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.R;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.model.UserData;
import com.seldenix.app.activity.LoadActivity;
import com.seldenix.app.activity.WithdrawActivity;
import com.seldenix.app.activity.Withdraw_bindingActivity;
import com.seldenix.app.adapter.CommonAdapter;
import com.seldenix.app.service.TaskCoreService;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.MyLinearLayout;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.art.base.BaseFragment;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.seldenix.art.mvp.Presenter;
import com.seldenix.app.model.AppConfig;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.wang.avi.AVLoadingIndicatorView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements MessageHandler {
    TextView tvAccount;
    TextView tvMoney;
    @BindView(R.id.tv_marquee)
    TextView tvMarquee;
    @BindView(R.id.iv_advertising)
    AppCompatImageView ivAdvertising;
    @BindView(R.id.avloading)
    AVLoadingIndicatorView avLoading;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.bt_begin)
    Button btBegin;
    @BindView(R.id.tv_official)
    TextView tvofficial;

    BaseQuickAdapter mAdapter;

    AppConfig gonggao;


    private TaskCoreService service = null;
    private boolean isBind = false;
    UserData loadData;
    // The marquee's timer, stopped with the view
    Disposable marquee;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg) {
            case 0:
                mAdapter.addData(getString(R.string.no_net));
                break;
            case 1:
                mAdapter.addData(getString(R.string.text1));
                break;
            case 2:
                mAdapter.addData(getString(R.string.text2));
                break;
            case 3:
                mAdapter.addData(getString(R.string.text3));
                break;
            case 4:
                mAdapter.addData(getString(R.string.text4));
                byte[] imageBytes = msg.getData().getByteArray("image");
                if (imageBytes != null) {
                    Bitmap bitmap = ImageUtils.bytes2Bitmap(imageBytes);
                    setprogress(false);
                    ivAdvertising.setImageBitmap(bitmap);
                }
                break;
            case 5:
                mAdapter.addData(getString(R.string.text5));
                break;
            case 6:
                setnewdata();
                break;
            case 7:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setMessage(getString(R.string.text7))
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        setnewdata();
                                    }
                                })
                                .show();
                    }
                });
                break;
            case 8:
                String tip = TextUtils.equals(loadData.getVip(),"0") ? "今天系统自动分配VIP,任务达到上限！金额将不会保存，系统将自动停止挂机，0时重新分配!":
                        "今天系统自动分配VIP"+ loadData.getVip()+",任务达到上限！金额将不会保存，系统将自动停止挂机，0时重新分配!";
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                          new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setMessage(tip)
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        setnewdata();
                                    }
                                })
                            .show();
            }
        });
                break;
            case 9:
                setprogress(true);
                setnewdata();
                break;
            case 10://成功赚钱
                double price = msg.getData().getDouble("addmoney");
                recycleview.scrollToPosition(mAdapter.getData().size());
                mAdapter.addData("任务完成本次为您获取到金额“" + price + "”元");
                tvAccount.setText(AccountInfo.balance);
                tvMoney.setText(AccountInfo.todayMoney);

                android.os.Message message = new android.os.Message();
                message.what = 5;
                EventBus.getDefault().post(message);
                break;
            case 11://重复登陆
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
                                })
                                .show();
                    }
                });

                break;
        }

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBind = true;
            TaskCoreService.TaskBinder binder = (TaskCoreService.TaskBinder) service;
            HomeFragment.this.service = binder.getService();
            HomeFragment.this.service.setTaskMessage(message);
            HomeFragment.this.service.runTaskLoop();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBind = false;
        }
    };


    Message message = Message.obtain(this, HomeFragment.class, HomeFragment.class);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_homes, container, false);
        tvAccount = view.findViewById(R.id.tv_account);
        tvMoney = view.findViewById(R.id.tv_money);
        return view;
    }

    @Override
    protected void initData() {
        loadData  = SerializablePrefs.getInstance(getContext()).getObject("loadData", UserData.class);
        gonggao = SerializablePrefs.getInstance(getContext()).getObject("gonggao", AppConfig.class);
        setTvMarquee();
        tvAccount.setText(AccountInfo.balance);
        tvMoney.setText(AccountInfo.todayMoney);
        String  gonggaoString = gonggao.getGonggao();
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(gonggaoString,Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(gonggaoString);
        }
        tvofficial.setText(spanned);
        initRecycleview();
    }

    public void initRecycleview() {
        mAdapter = new CommonAdapter<String>(R.layout.home_item, new CommonAdapter.ItemConverter<String>() {
            @Override
            public void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_content, item);
            }
        });
        recycleview.setLayoutManager(new MyLinearLayout(getContext()));
        recycleview.setAdapter(mAdapter);
    }


    @Override
    protected Presenter getPresenter() {
        return null;
    }


    //走马灯操作
    public void setTvMarquee() {
        marquee = Observable.interval(0L, 90L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (NetworkUtils.isOffline(getContext())) {
                            tvMarquee.setText(R.string.no_net);
                        } else {
                            String str1 = "恭喜支付宝尾号:" + (int) ((Math.random() * 9 + 1) * 1000) + "的用户成功提现余额" + CommonUtils.randomInterval() + "元钱到账。      ";
                            String str2 = "恭喜支付宝尾号：" + (int) ((Math.random() * 9 + 1) * 1000) + "的用户成功提现分成奖励" + CommonUtils.randomInterval() + "元钱到账。       ";
                            String str3 = "欢迎支付宝尾号：" + (int) ((Math.random() * 9 + 1) * 1000) + "的朋友注册成为我们APP会员，并且成功开始赚钱啦！      ";
                            String str4 = "热烈祝贺支付宝尾号:" + (int) ((Math.random() * 9 + 1) * 1000) + "的用户朋友推广人数满足升级VIP条件，并且成功在VIP申请界面升级成为尊贵的VIP会员，特此通告，以表奖励！       ";
                            String str5 = "祝贺支付宝尾号：" + (int) ((Math.random() * 9 + 1) * 1000) + "的用户通过缴费的方式成功升级成为VIP会员。     ";
                            String text = str1 + str2 + str3 + str4 + str5;
                            tvMarquee.setText(text);
                        }
                    }
                });
    }

    @OnClick({R.id.bt_begin, R.id.action_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_begin:
                if (!NetworkUtils.isOffline(getContext())) {
                    if (!isBind) {
                        Intent intent = new Intent(getActivity(), TaskCoreService.class);
                        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        isBind = true;
                        btBegin.setText(getString(R.string.stop));
                        setprogress(true);
                    } else {
                        getActivity().unbindService(serviceConnection);
                        btBegin.setText(getString(R.string.begin));
                        isBind = false;
                        setprogress(false);
                        setstopdata();
                        ivAdvertising.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShort(R.string.no_net);
                }
                break;
            case R.id.action_withdraw:
                if(AccountInfo.account.equals("")){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("您还未绑定提现账号,现在去绑定吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction("去绑定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            ActivityUtils.startActivity(Withdraw_bindingActivity.class);
                                        }
                                    })
                                    .show();

                        }
                    });
                }else{
                    ActivityUtils.startActivity(WithdrawActivity.class);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // A task still running when the screen goes is stopped with it.
        if (isBind) {
            getActivity().unbindService(serviceConnection);
            isBind = false;
        }
        marquee.dispose();
        super.onDestroyView();
    }

    public void setnewdata() {
        List<String> textlist = new ArrayList<>();
        textlist.add(getString(R.string.text8));
        mAdapter.setNewData(textlist);
    }

    public void setstopdata() {
        List<String> stoplist = new ArrayList<>();
        stoplist.add(getString(R.string.text9));
        mAdapter.setNewData(stoplist);
    }

    @Subscriber
    public void resultData(android.os.Message message) {
        if (message != null && message.what == 6) {
            tvAccount.setText(AccountInfo.balance);
        }
    }

    public void setprogress(Boolean show) {
        if (show) {
            avLoading.smoothToShow();
            ivAdvertising.setVisibility(View.GONE);
        } else {
            avLoading.smoothToHide();
            ivAdvertising.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示公告
     */
    public void showAnnouncement() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle(R.string.official_announcement)
                        .setMessage(gonggao.getGonggao().replaceAll("\\s*", ""))
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

}
