/*
 * Shows the user's promotion screen. It fills in promotion text and thresholds from an AppConfig
 * and a VipData cached in SerializablePrefs, and asks ScorePresenter for the user's promotion
 * score and registered count. Replies come back through handleMessage, switched on message.what: 1
 * is the score, 2 is the count, 3 means the account is logged in elsewhere. Buttons reload either
 * figure, copy the text, open a tutorial page, or send the text through the system share chooser.
 * initData must run before any reply or click, because every one of them reads gonggao or vipData.
 */
package com.seldenix.app.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.model.AppConfig;
import com.seldenix.app.model.VipData;
import com.seldenix.app.activity.LoadActivity;
import com.seldenix.app.activity.WebViewActivity;
import com.seldenix.app.presenter.ScorePresenter;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.art.base.BaseFragment;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * mPresenter is the ScorePresenter returned by getPresenter, and the Message objects below carry
 * its replies back to handleMessage.
 */
public class ShareFragment extends BaseFragment<ScorePresenter> implements MessageHandler {

    @BindView(R.id.tv_number_promoting)
    TextView tvNumberPromoting;
    @BindView(R.id.et_generalize_information)
    TextView etGeneralizeInformation;
    @BindView(R.id.bt_enquiries_people)
    Button btEnquiriesPeople;
    @BindView(R.id.bt_replication)
    Button btReplication;
    @BindView(R.id.bt_promote_tutorial)
    Button btPromoteTutorial;
    @BindView(R.id.tv_promotion_registration)
    TextView tvPromotionRegistration;
    @BindView(R.id.bt_query_register)
    Button btQueryRegister;
    /**
     * This Message is reused for every score request; initData attaches its data bundle
     * once.
     */
    Message message = Message.obtain(this, ShareFragment.class, ShareFragment.class);
    // The registered count has its own Message: with one shared, its reply could overwrite the
    // score's what before the score reply was handled.
    Message countMessage = Message.obtain(this, ShareFragment.class, ShareFragment.class);

    /**
     * Cached config loaded in initData; it supplies the promotion text template (getTgnr) and the
     * tutorial address (getRgspurl), and it is null until initData runs.
     */
    AppConfig gonggao;
    /**
     * Supplies the score and registration thresholds shown next to the user's figures;
     * handleMessage reads it, so it has to be loaded before any reply arrives.
     */
    VipData vipData;

    @Override
    public void handleMessage(Message message) {
        // Unknown what codes fall through to default and are ignored.
        switch (message.what){
            case 1:
                hideLoading();
                // With tgjifen 30 and getTgfennum() 100, the line reads "·
                // 推广积分：30分（够100分，申请免费VIP）". If the key is missing, Bundle.getInt returns 0.
                tvNumberPromoting.setText("· 推广积分：" + message.getData().getInt("tgjifen") + "分（" + "够" + vipData.getTgfennum() + "分，申请免费VIP）");
                break;
            case 2:
                hideLoading();
                // The registered count is read from the "regist" key and shown next to the
                // getTjrnum() threshold, in the same pattern as the score line.
                tvPromotionRegistration.setText("· 注册人数：" + message.getData().getInt("regist") + "人（" + "够" + vipData.getTjrnum() + "人，申请免费VIP）");
                break;
            case 3:
                // Account was logged in elsewhere: ask the user to log in again
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built and shown inside a Runnable posted to the activity's
                        // UI thread.
                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setMessage("你的账号已在其他设备登录")
                                .addAction("重新登录", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // The dialog is dismissed before LoadActivity starts; this
                                        // activity is not finished here.
                                        dialog.dismiss();
                                        ActivityUtils.startActivity(LoadActivity.class);
                                    }
                                }).show();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        return view;
    }

    @Override
    protected void initData() {
        // Both objects are read back from SerializablePrefs under the keys "gonggao" and
        // "vipdata".
        gonggao = SerializablePrefs.getInstance(getContext()).getObject("gonggao",AppConfig.class);
        vipData = SerializablePrefs.getInstance(getContext()).getObject("vipdata",VipData.class);
        // Each "[user]" in the template is replaced with the stored "user" name, so with user
        // "abc", "邀请码 [user]" becomes "邀请码 abc".
        String content = gonggao.getTgnr().replace("[user]",SPUtils.getInstance().getString("user"));
        Spanned spanned;
        // On API 24 and above the flag-taking fromHtml is used with legacy mode; older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        }else{
            spanned = Html.fromHtml(content);
        }
        etGeneralizeInformation.setText(spanned);

        // The score load uses message and this empty bundle; handleMessage reads its results from
        // message.getData().
        Bundle bundle = new Bundle();
        message.setData(bundle);
        // Both requests start together and neither shows the loading indicator; each reply is
        // handled by its own case in handleMessage.
        mPresenter.loadScore(message);
        mPresenter.loadRegisterCount(countMessage);
    }

    @Override
    protected ScorePresenter getPresenter() {
        // The application is cast to MainApplication, so this throws ClassCastException if the
        // host app uses a different Application class.
        return new ScorePresenter((MainApplication) getActivity().getApplication());
    }

    @OnClick({R.id.bt_enquiries_people, R.id.bt_replication, R.id.bt_promote_tutorial, R.id.bt_query_register, R.id.bt_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_enquiries_people:
                // showLoading here is matched by hideLoading in case 1 of handleMessage when the
                // score reply arrives.
                showLoading();
                mPresenter.loadScore(message);
                break;
            case R.id.bt_replication:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // This copies the rendered text from the view, so HTML markup from the template is
                // not copied.
                clipboard.setText(etGeneralizeInformation.getText());
                ToastUtils.showShort(R.string.copy_success);
                break;
            case R.id.bt_promote_tutorial:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The tutorial address comes from gonggao.getRgspurl() and is passed under the
                // WebViewActivity.EXTRA_TABLE_HTML extra.
                intent.putExtra(WebViewActivity.EXTRA_TABLE_HTML, gonggao.getRgspurl());
                intent.putExtra("title","推广教程");
                startActivity(intent);
                break;
            case R.id.bt_query_register:
                // The indicator is hidden by case 2 of handleMessage once the count reply arrives.
                showLoading();
                mPresenter.loadRegisterCount(countMessage);
                break;
            case R.id.bt_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the template with the user substituted but not passed through
                // Html.fromHtml, so any markup in it is sent as plain text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, gonggao.getTgnr().replace("[user]",SPUtils.getInstance().getString("user")));
                sendIntent.setType("text/plain");
                // The chooser lets the user pick the receiving app, under the title "分享到".
                startActivity(Intent.createChooser(sendIntent, "分享到"));
                break;
        }
    }

    private void share() {
        // Builds a bottom grid sheet with five items: four share targets in the first row and a
        // save item in the second. The int given to addItem becomes that item's tag.
        QMUIBottomSheet.BottomGridSheetBuilder menuBuilder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        menuBuilder
                .addItem(R.mipmap.icon_more_operation_share_friend, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_share_moment, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_share_weibo, "分享到微博", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_share_chat, "分享到私信", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_save, "保存到本地", 4, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed first, then the item's tag (0 to 4) picks a toast
                        // showing that item's label; no sharing or saving is done here.
                        dialog.dismiss();
                        int tag = (Integer) itemView.getTag();
                        switch (tag) {
                            case 0:
                                Toast.makeText(getActivity(), "分享到微信", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(getActivity(), "分享到朋友圈", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getActivity(), "分享到微博", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getActivity(), "分享到私信", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Toast.makeText(getActivity(), "保存到本地", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                })
                .build().show();
    }
}
