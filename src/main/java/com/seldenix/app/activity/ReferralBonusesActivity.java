/*
 * Shows the user's referral records in a list and lets the user ask to settle the referral bonus.
 * On setup it reads the cached user, VIP and config objects, builds the list adapter and loads
 * data. A token request with code 403 goes over SocketClient on an IO thread, parseReferrals turns
 * the reply into rows, and the main thread adds them to the adapter. The top right button asks for
 * confirmation and then passes a message to RecordCountPresenter, whose results come back as
 * numbered cases in handleMessage. Both the load and the presenter path can report a login on
 * another device and offer a way back to LoadActivity.
 */
package com.seldenix.app.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.model.AppConfig;
import com.seldenix.app.model.ReferralData;
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.adapter.CommonAdapter;
import com.seldenix.app.presenter.RecordCountPresenter;
import com.seldenix.app.utils.ListUtils;
import com.seldenix.app.utils.MyLinearLayout;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralBonusesActivity extends BaseActivity<RecordCountPresenter> implements BaseActivity.OnClickListener, MessageHandler {


    @BindView(R.id.recycleview)
    RecyclerView recycleview;

    /**
     * Filled by parseReferrals and replaced with an empty list by each setdata call; the list
     * parseReferrals returns is this same object.
     */
    List<ReferralData> referralDataList;
    UserData loadData;
    VipData vipData;
    /**
     * Config object whose two amounts become each row's fenceng value, chosen by the row's vip
     * flag.
     */
    AppConfig gonggao;
    MainApplication application;
    /**
     * Holds ReferralData rows; setdata only appends to it with addData.
     */
    BaseQuickAdapter mAdapter;
    @Override
    protected int initView() {
        return R.layout.activity_referal;
    }

    @Override
    protected void initData() {

        // The back icon uses this activity's onClick, which finishes the activity; the right
        // button gets its own listener.
        setTopleftButton(R.drawable.qmui_icon_topbar_back,this);
        // The button text means apply for settlement; the dialog's confirm action must be pressed
        // before requestSettlement runs.
        settopRightButton("申请结算", new OnClickListener() {
            @Override
            public void onClick() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(ReferralBonusesActivity.this)
                                .setTitle("奖励结算")
                                .setMessage("确定要结算吗？")
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        requestSettlement();

                                    }
                                }).show();
                    }
                });

            }
        });
        setTv_title("推荐奖励");
        application = (MainApplication) getApplication();
        init_recycle();
    }

    @Override
    public void onClick() {
        finish();

    }

    @Override
    protected RecordCountPresenter getPresenter() {
        return new RecordCountPresenter((MainApplication)getApplication());
    }


    public void init_recycle(){
        // gonggao is read here and used later by parseReferrals for each row's amount, so it must
        // be loaded before setdata runs.
        loadData = SerializablePrefs.getInstance(this).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(this).getObject("vipdata", VipData.class);
        gonggao = SerializablePrefs.getInstance(this).getObject("gonggao",AppConfig.class);
        // Each row shows account, vip flag as yes or no, registration time, amount per yuan and a
        // settlement status; statuses 4 and 5 also overwrite the amount with 0.
        mAdapter = new CommonAdapter<ReferralData>(R.layout.referral_item,
                new CommonAdapter.ItemConverter<ReferralData>() {
                    @Override
                    public void convert(BaseViewHolder holder, ReferralData item) {
                        holder.setText(R.id.tv_account, item.getUser());
                        String status = item.getTjrjsstatus();
                        // The vip flag is compared as a string: "0" shows no, any other value
                        // shows yes.
                        if (item.getVip().equals("0")) {
                            holder.setText(R.id.tv_vip, "否");
                        } else {
                            holder.setText(R.id.tv_vip, "是");
                        }

                        holder.setText(R.id.tv_time, item.getRegtime());
                        holder.setText(R.id.tv_fenceng, item.getFenceng()+"/元");
                        // Status codes: "1" unsettled, "2" settling, "3" settled, "4" rejected as
                        // not qualifying, "5" blank; a null status shows as unsettled, and an
                        // unlisted value sets no status text.
                        if (status != null) {
                            if (status.equals("1")) {
                                holder.setText(R.id.tv_status, "未结算");
                            } else if (status.equals("2")) {
                                holder.setText(R.id.tv_status, "结算中");
                            } else if (status.equals("3")) {
                                holder.setText(R.id.tv_status, "已结算");
                            } else if (status.equals("4")) {
                                holder.setText(R.id.tv_status, "不合格，拒绝结算");
                                holder.setText(R.id.tv_fenceng, "0");
                            } else if (status.equals("5")) {
                                holder.setText(R.id.tv_status, "");
                                holder.setText(R.id.tv_fenceng, "0");
                            }
                        } else {
                            holder.setText(R.id.tv_status, "未结算");
                        }
                    }
                });
        recycleview.setLayoutManager(new MyLinearLayout(this));
        recycleview.setAdapter(mAdapter);
        setdata();

    }


    public void setdata(){
        // The loading view shown here is hidden in the main-thread consumer once the list arrives,
        // whether or not it is empty.
        showLoading();
        // parseReferrals appends to this field, so it is reset before each load.
        referralDataList = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<List<ReferralData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ReferralData>> emitter) throws Exception {
                // Starts empty so that a null reply or a JSON error still emits an empty list and
                // the consumer shows the no-data toast.
                List<ReferralData> referralDataList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The saved login token is the only field of the request body.
                    jsonObject.put("token", SPUtils.getInstance().getString("token"));
                    // Blocking socket call with request code 403; it runs on the IO scheduler
                    // chosen below.
                    byte[] responseData = SocketClient.sendRequest(403, jsonObject.toString().getBytes());
                    if (responseData != null) {
                        // Decoded with the platform default charset.
                        String body = new String(responseData);
                        referralDataList = parseReferrals(body);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emitter.onNext(referralDataList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ReferralData>>() {
            @Override
            public void accept(List<ReferralData> referralData) throws Exception {
                hideLoading();
                // A null or empty list shows the no_data toast instead of touching the adapter.
                if (!ListUtils.isEmpty(referralData)){
                    mAdapter.addData(referralData);
                }else {
                    ToastUtils.showShort(R.string.no_data);
                }
            }
        });


    }

    public void requestSettlement(){
        // The offline check comes first, so the loading view is shown only when a request is
        // actually sent.
        if (NetworkUtils.isOffline(getApplicationContext())){
            ToastUtils.showShort(R.string.no_net);
        }else{

            showLoading();
            // The bundle is empty; the presenter gets only the message, whose target is this
            // activity, and answers through handleMessage.
            Bundle bundle = new Bundle();

            Message message = Message.obtain(this, RecordCountPresenter.class);
            message.setData(bundle);
            mPresenter.loadCount(message);

        }

    }

    @Override
    public void handleMessage(Message msg) {
        // Each case hides the loading view shown by requestSettlement before reporting the result.
        switch (msg.what){
            case 0:
                hideLoading();
                // Case 0 reports that fewer than 3 unsettled records exist; the count comes from
                // the "number" int in the message data, 0 if absent.
                ToastUtils.showShort("未结算数据不足3条，低于申请标准，提现失败,你目前未结算:"+msg.getData().getInt("number")+" 条");
                break;
            case 1:
                hideLoading();
                ToastUtils.showShort(R.string.have_status);
                break;

            case 2:
                hideLoading();
                ToastUtils.showShort(R.string.refer1);
                break;
            case 3:
                hideLoading();
                ToastUtils.showShort(R.string.refer2);
                break;
            case 4:
                hideLoading();
                ToastUtils.showShort(R.string.refer3);
                break;
            case 5:
                hideLoading();
                ToastUtils.showShort(R.string.refer4);
                break;
            case 6:
                hideLoading();
                // Posted through runOnUiThread so the dialog is built on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(ReferralBonusesActivity.this)
                                .setMessage("你的账号已在其他设备登录")
                                .addAction("重新登录", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {

                                        dialog.dismiss();
                                        // Opens the login screen; this activity is not finished
                                        // here.
                                        ActivityUtils.startActivity(LoadActivity.class);

                                    }
                                }).show();
                    }
                });


                break;
        }
    }



    /**
     * Runs on the IO thread inside setdata. The reply's info code picks the case: 101 means rows
     * follow in data, 103 means the account is logged in elsewhere, and any other value adds
     * nothing. Rows are appended to the referralDataList field, which is returned, so setdata must
     * reset it first.
     */
    public List<ReferralData> parseReferrals(String result){
        ReferralData referralData;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int info = jsonObject.getInt("info");

            if (info==101){
            // isNull is true for a missing key or a JSON null, so both leave the list empty.
            if (!jsonObject.isNull("data")){
                JSONArray data = jsonObject.getJSONArray("data");
                if (data!=null){
                    for (int i  = 0;i<data.length();i++){
                        JSONObject result_object = data.getJSONObject(i);

                        referralData = new ReferralData();
                        // getString throws JSONException on a missing key, which ends the loop;
                        // rows added before it are kept and returned.
                        String vip = result_object.getString("vip");
                        String mac = result_object.getString("mac");


                        MessageDigest md5 = MessageDigest.getInstance("MD5");//获取md5加密对象
                        md5.update(mac.getBytes());//对mac进行md5加密
                        byte[] digest = md5.digest();

                        // Signum 1 reads the digest as a positive number; toString(16) writes it
                        // in lowercase hex without leading zeros, and only its first 12 characters
                        // are stored.
                        BigInteger bigInteger = new BigInteger(1,digest);
                        String macHash = bigInteger.toString(16);
                        referralData.setUser(result_object.getString("user"));
                        referralData.setJine(result_object.getString("jine"));
                        referralData.setVip(result_object.getString("vip"));
                        referralData.setMac(macHash.substring(0,12)+"");
                        referralData.setRegip(result_object.getString("regip"));
                        referralData.setRegtime(result_object.getString("regtime"));
                        referralData.setTjrjsstatus(result_object.getString("tjrjsstatus"));
                        // A non-VIP row gets the config's txjine amount, a VIP row its tjrfcjine
                        // amount, both as text.
                        if (vip.equals("0")){
                            referralData.setFenceng(""+gonggao.getTxjine());
                        }else {
                            referralData.setFenceng(""+gonggao.getTjrfcjine());
                        }
                        referralDataList.add(referralData);

                    }
                }
            }
            } else if (info == 103) {
            // This method runs off the main thread, so the dialog is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new QMUIDialog.MessageDialogBuilder(ReferralBonusesActivity.this)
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



        }


        } catch (JSONException e) {
            // Errors are only logged; the method still returns whatever rows were added before the
            // failure.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return referralDataList;
    }



}
