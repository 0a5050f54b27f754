/*
 * Shows a list of records in one of two modes, chosen by the "tag" intent extra. In "tixian" mode
 * each row shows name, amount, account, times and status; any other tag shows only account, times
 * and status. On start it sends the saved token through SocketClient with a request code that
 * depends on the mode. It parses the reply off the main thread and appends the rows to the adapter
 * on the main thread. A string posted on the event bus under "txjl_data" goes through the same
 * parse and is appended too. The mode, the saved UserData and VipData, and the adapter are fields
 * shared by the row binder and both loaders, so tag must be set before init_recycle runs.
 */
package com.seldenix.app.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.seldenix.app.R;
import com.seldenix.app.adapter.CommonAdapter;
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.model.WithdrawRecord;
import com.seldenix.app.utils.ListUtils;
import com.seldenix.app.utils.MyLinearLayout;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Presenter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class DetailActivity extends BaseActivity implements BaseActivity.OnClickListener {
    @BindView(R.id.recycleview)
    RecyclerView recycleview;

    @Override
    protected int initView() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initData() {
        setTopleftButton(R.drawable.qmui_icon_topbar_back, this);
        // getExtras is read without a check, so the launching intent must carry extras. Any tag
        // other than "tixian", including a missing one, selects the second mode.
        tag = getIntent().getExtras().getString("tag");
        if (TextUtils.equals(tag, "tixian")) {
            setTv_title("提现明细");
        } else {
            setTv_title("分成明细");
        }
        init_recycle();
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    protected Presenter getPresenter() {
        // No presenter is used; this screen sends its requests through SocketClient itself.
        return null;
    }

    /**
     * These fields are package-visible and are set in initData and init_recycle. convert reads
     * tag, loadData and vipData each time a row is bound.
     */
    BaseQuickAdapter mAdapter;
    String tag;
    UserData loadData;
    VipData vipData;


    public void init_recycle() {
        // Both objects come from SerializablePrefs under the keys "loadData" and "vipdata". They
        // are read only in convert for status "9", which uses loadData's vip level and vipData's
        // time span.
        loadData = SerializablePrefs.getInstance(this).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(this).getObject("vipdata", VipData.class);
        mAdapter = new CommonAdapter<>(R.layout.detail_item, new CommonAdapter.ItemConverter<WithdrawRecord>() {
            @Override
            public void convert(BaseViewHolder helper, WithdrawRecord item) {
                if (TextUtils.equals(tag, "tixian")) {
                    helper.setText(R.id.tv_name, item.getName());
                    helper.setText(R.id.tv_money, item.getMoney() + "/元");
                } else {
                    // Outside "tixian" mode the name and money rows are hidden; the commission
                    // parser leaves those fields unset anyway.
                    helper.setGone(R.id.linear_name, true);
                    helper.setGone(R.id.linear_money, true);
                }
                TextView tvStatus = helper.getView(R.id.tv_status);
                helper.setText(R.id.tv_account, item.getAccount());
                helper.setText(R.id.begin_time, item.getBegin_time());
                helper.setText(R.id.end_time, item.getEnd_time());
                // The raw status is shown first and then replaced for each known code, so a code
                // outside 1 to 13 stays on screen as it arrived. A null status shows the same text
                // as code 1.
                helper.setText(R.id.tv_status, item.getStatus());

                String s = item.getStatus();

                if (s != null) {
                    if (s.equals("1")) {
                        tvStatus.setText("未支付，正在支付中");
                        return;
                    } else if (s.equals("2")) {
                        tvStatus.setText("已结算");
                        return;
                    } else if (s.equals("3")) {
                        tvStatus.setText("帐号不是手机号或email，失败");
                        return;
                    } else if (s.equals("4")) {
                        tvStatus.setText("帐号未注册支付宝，提现失败");
                        return;
                    } else if (s.equals("5")) {
                        tvStatus.setText("支付宝帐号未激活，提现失败");
                        return;
                    } else if (s.equals("6")) {
                        tvStatus.setText("帐号未实名认证激活冻结，失败");
                        return;
                    } else if (s.equals("7")) {
                        tvStatus.setText("未知原因，提现失败");
                        return;
                    } else if (s.equals("8")) {
                        tvStatus.setText("支付失败-balck");
                        return;
                    } else if (s.equals("9")) {
                        // The code 9 text depends on the saved user. Vip "0" gets the fixed
                        // 24-hour message. Any other level shows the level and vipData's
                        // txspantime divided by 60 with integer division, so txspantime "150" at
                        // level "2" begins "VIP2:2", since 150 / 60 = 2.
                        if (loadData.getVip().equals("0")) {
                            tvStatus.setText("普通用户 24 小时限制，提现失败");
                            return;
                        } else {
                            tvStatus.setText("VIP" + loadData.getVip() + ":" + Integer.parseInt(vipData.getTxspantime()) / 60 + "小时限制，提现失败");
                            return;
                        }
                    } else if (s.equals("10")) {
                        tvStatus.setText("收款帐号异常，不能收款");
                        return;
                    } else if (s.equals("11")) {
                        tvStatus.setText("未完善身份信息或没有余额账户");
                        return;
                    } else if (s.equals("12")) {
                        tvStatus.setText("公司类型账户须通过认证才可收款");
                        return;
                    } else if (s.equals("13")) {
                        tvStatus.setText("可能姓名校验错误，提现失败");
                    }
                } else {
                    tvStatus.setText("未支付，正在支付中");
                    return;
                }

            }
        });
        recycleview.setLayoutManager(new MyLinearLayout(this));
        recycleview.setAdapter(mAdapter);
        // setdata starts only after the adapter is attached, because its result handler calls
        // mAdapter.addData.
        setdata();
    }

    @Subscriber(tag = "txjl_data")
    public void onRecv(final String reply) {
        // Parsing runs on an io thread and the result is handled on the main thread, where the
        // loading indicator is hidden again.
        showLoading();
        Observable.create(new ObservableOnSubscribe<List<WithdrawRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WithdrawRecord>> emitter) throws Exception {
                List<WithdrawRecord> records = new ArrayList<>();
                // The parser follows the current mode, so a pushed reply is read with the same
                // field names as the initial load.
                if (TextUtils.equals(tag, "tixian")) {
                    records = parseWithdrawals(reply);

                } else {
                    records = parseCommissions(reply);
                }
                emitter.onNext(records);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<WithdrawRecord>>() {
                    @Override
                    public void accept(List<WithdrawRecord> records) throws Exception {
                        hideLoading();
                        if (!ListUtils.isEmpty(records)) {
                            // addData appends, so rows from a pushed reply follow those already
                            // shown rather than replacing them. An empty or failed parse shows the
                            // no-data toast instead.
                            mAdapter.addData(records);
                        } else {
                            ToastUtils.showShort(R.string.no_data);
                        }
                    }
                });
    }

    public void setdata() {

        showLoading();
        Observable.create(new ObservableOnSubscribe<List<WithdrawRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WithdrawRecord>> emitter) throws Exception {
                List<WithdrawRecord> records = new ArrayList<>();
                byte[] result;
                String resultString = "";
                JSONObject jsonToken = new JSONObject();
                try {
                    // The token saved under "token" in the default SPUtils store is sent as a
                    // one-field JSON object, for example {"token":"abc"}.
                    jsonToken.put("token", SPUtils.getInstance().getString("token"));

                    if (TextUtils.equals(tag, "tixian")) {
                        // The request code differs by mode. sendRequest returns the reply
                        // directly, which is why this work runs on the io scheduler.
                        result = SocketClient.sendRequest(318, jsonToken.toString().getBytes());
                        if (result != null) {
                            // A null reply leaves resultString empty. The parser then fails to
                            // build a JSONObject, catches the exception and returns an empty list,
                            // which ends in the no-data toast.
                            resultString = new String(result);
                        }
                        records = parseWithdrawals(resultString);
                    } else {
                        result = SocketClient.sendRequest(401, jsonToken.toString().getBytes());
                        if (result != null) {
                            resultString = new String(result);
                        }
                        records = parseCommissions(resultString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emitter.onNext(records);

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<WithdrawRecord>>() {
                    @Override
                    public void accept(List<WithdrawRecord> records) throws Exception {
                        hideLoading();
                        if (!ListUtils.isEmpty(records)) {
                            mAdapter.addData(records);
                        } else {
                            ToastUtils.showShort(R.string.no_data);
                        }
                    }
                });


    }

    /**
     * Reads a reply whose "info" field selects the outcome. For 101, each element of "data"
     * becomes a record built from the txxm, txje, txtime, endtime, txend and txzh fields. For 103,
     * the logged-in-elsewhere dialog is shown. Any other value, a missing "info" or unparsable
     * text gives an empty list.
     */
    public List<WithdrawRecord> parseWithdrawals(final String reply) {

        // Each parse fills a list of its own, so a pushed reply parsed beside the first load
        // keeps its rows apart.
        List<WithdrawRecord> detailDataList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(reply);
            int info = jsonObject.getInt("info");
            switch (info) {
                case 101:
                    if (!jsonObject.isNull("data")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (array != null) {
                            // A missing field in any element throws JSONException out of the loop,
                            // so the rows parsed before it are returned and the rest are dropped.
                            // For example, if the third of five elements lacks "txzh", two rows
                            // come back.
                            for (int i = 0; i < array.length(); i++) {
                                WithdrawRecord item = new WithdrawRecord();
                                JSONObject oj = array.getJSONObject(i);
                                item.setName(oj.getString("txxm"));

                                item.setMoney(oj.getString("txje"));

                                item.setBegin_time(oj.getString("txtime"));
                                item.setEnd_time(oj.getString("endtime"));
                                item.setStatus(oj.getString("txend"));
                                item.setAccount(oj.getString("txzh"));
                                detailDataList.add(item);
                            }
                        }
                    }
                    break;
                case 103:
                    // Parsing runs on an io thread, so the dialog is posted to the main thread.
                    // The list stays empty, so the caller also shows the no-data toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new QMUIDialog.MessageDialogBuilder(DetailActivity.this)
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
                default:
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailDataList;

    }

    /**
     * Commission reply. Info handling is the same as in parseWithdrawals, but status comes from
     * "status" and no name or amount is read.
     */
    public List<WithdrawRecord> parseCommissions(final String reply) {

        List<WithdrawRecord> detailDataList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(reply);
            int info = jsonObject.getInt("info");
            switch (info) {
                case 101:
                    if (!jsonObject.isNull("data")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (array != null) {
                            // As in parseWithdrawals, a missing key in one element stops the loop
                            // and keeps only the rows added before it.
                            for (int i = 0; i < array.length(); i++) {
                                WithdrawRecord item = new WithdrawRecord();
                                JSONObject oj = array.getJSONObject(i);
                                item.setBegin_time(oj.getString("txtime"));

                                item.setStatus(oj.getString("status"));

                                item.setEnd_time(oj.getString("endtime"));

                                item.setAccount(oj.getString("txzh"));
                                detailDataList.add(item);
                            }
                        }
                    }
                    break;
                case 103:
                    // Posted to the main thread because this runs on the io scheduler. The
                    // dialog's action opens LoadActivity without finishing this screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new QMUIDialog.MessageDialogBuilder(DetailActivity.this)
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
                default:
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailDataList;

    }

}
