/*
 * Robolectric tests that drive the share, VIP and mine tabs and their screens through the real
 * views, against a backend whose behavior each test switches with backend.set. signIn gives a new
 * account, optionally with a referrer, and logIn goes through LoadActivity. Helpers read back what
 * a user would see: dialog texts joined with '|', toasts, started intents and list rows bound by
 * the app's own adapter. Tests that switch backend flags restore them in finally blocks, so later
 * tests start from the defaults.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.seldenix.app.activity.ChangepasswordActivity;
import com.seldenix.app.activity.DetailActivity;
import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.activity.LoadActivity;
import com.seldenix.app.activity.ReferralBonusesActivity;
import com.seldenix.app.activity.WithdrawActivity;
import com.seldenix.app.activity.Withdraw_bindingActivity;
import com.seldenix.app.fragment.MineFragment;
import com.seldenix.app.fragment.ShareFragment;
import com.seldenix.app.fragment.VipFragment;
import com.seldenix.app.model.UserData;
import com.seldenix.app.service.AlarmService;
import com.seldenix.app.utils.SerializablePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** Share, VIP and mine tabs and the screens the mine tab opens: referrals, records, password. */
public class AccountTabsTest extends AppTest {

    @Test
    public void shareTabShowsTextScoreCountAndShares() throws Exception {
        // With two referrals the score and the registration count both come out as 2, below the
        // thresholds of 5 and 3 shown in the texts.
        String a = referrer(2)[0];
        View v = tab(ShareFragment.class).getView();
        // The counts fill in asynchronously, so the test waits until both lines have their
        // completed form before asserting.
        waitFor(() -> text(v, R.id.tv_number_promoting).contains("分（") && text(v, R.id.tv_promotion_registration).contains("人（"));
        assertEquals("我在用这个应用做任务赚零花钱，注册时推荐人填写 " + a + " 即可领取推广奖励。", text(v, R.id.et_generalize_information));
        assertEquals("· 推广积分：2分（够5分，申请免费VIP）", text(v, R.id.tv_number_promoting));
        assertEquals("· 注册人数：2人（够3人，申请免费VIP）", text(v, R.id.tv_promotion_registration));

        // Copy puts exactly the shown text on the clipboard and confirms with a toast.
        click(v.findViewById(R.id.bt_replication));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(v, R.id.et_generalize_information), cm.getText().toString());
        assertEquals("复制成功", waitToast());
        click(v.findViewById(R.id.bt_share));
        // Share starts a chooser, and the actual send intent is carried as its EXTRA_INTENT extra.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("填写 " + a + " 即可"));
        click(v.findViewById(R.id.bt_promote_tutorial));
        assertEquals("WebViewActivity|null|https://www.example.com/help/share-video.html|推广教程", started());
    }

    @Test
    public void vipTabOpensPayPageAndAppliesForFreeVip() throws Exception {
        // Three referrals meet the count threshold of 3, so the free VIP application goes through.
        String a = referrer(3)[0];
        View v = tab(VipFragment.class).getView();
        click(v.findViewById(R.id.bt_openvip));
        assertEquals("WebViewActivity|null|https://www.example.com/pay/vip.html?user=" + a + "|开通VIP", started());
        click(v.findViewById(R.id.tv_video));
        assertEquals("WebViewActivity|null|https://www.example.com/help/vip-video.html|视频教程", started());

        // The first dialog explains the thresholds; choosing 开通 shows the check result, and 确定
        // then submits the application.
        click(v.findViewById(R.id.video_tutorial));
        assertTrue(dialog().contains("|通过推广积分需要5或推广注册人数需要3才能申请免费vip"));
        clickDialog("开通");
        assertTrue(dialog().startsWith("你的未结算推荐人数3 达到升级要求 3"));
        clickDialog("确定");
        assertEquals("VIP申请已提交，请等待审核！|确定|", dialog());
        clickDialog("确定");
        // Applying again while the first application is pending gives the under-review text
        // instead.
        click(v.findViewById(R.id.video_tutorial));
        clickDialog("开通");
        dialog();
        clickDialog("确定");
        assertEquals("你的VIP申请正在审核中，请耐心等待！|确定|", dialog());
    }

    /** 408 without a page and 411's branches; a granted free VIP shows in the referrer's list. */
    @Test
    public void vipReplyBranches() throws Exception {
        String r = signIn(null);
        String u = signIn(r);
        View v = tab(VipFragment.class).getView();
        // A new account with no referrals is refused, and the text includes its count of 0.
        assertEquals("你的未结算推荐人数 0没有达到升级要求3请继续努力！|确定|", applyVip(v));
        clickDialog("确定");
        try {
            backend.set("storefails", true);
            assertEquals("获取VIP数据失败，请稍后再试！|确定|", applyVip(v));
            clickDialog("确定");
            backend.set("storefails", false);
            // Once storefails is cleared, payclosed alone makes the open-VIP button show the same
            // error dialog instead of starting the pay page.
            backend.set("payclosed", true);
            click(v.findViewById(R.id.bt_openvip));
            assertEquals("获取VIP数据失败，请稍后再试！|确定|", dialog());
            clickDialog("确定");
            // With the score threshold at 0, u qualifies by score; u logs in again and the tab is
            // reopened before applying.
            backend.set("vipdata.0.tgfennum", "0");
            logIn(u);
            v = tab(VipFragment.class).getView();
            assertTrue(applyVip(v).startsWith("你的推广积分0 达到升级要求 0确认申请后将提交推广积分兑换vip申请"));
            clickDialog("确定");
            assertEquals("VIP申请已提交，请等待审核！|确定|", dialog());
        } finally {
            backend.set("storefails", false);
            backend.set("payclosed", false);
            backend.set("vipdata.0.tgfennum", "5");
        }
        // Starting the polling service once, then waiting until the saved user data reports VIP 1,
        // shows that u's application was granted.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        waitFor(() -> "1".equals(SerializablePrefs.getInstance(RuntimeEnvironment.getApplication()).getObject("loadData", UserData.class).getVip()));

        logIn(r);
        RecyclerView rv = launch(ReferralBonusesActivity.class).findViewById(R.id.recycleview);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // u now shows as VIP at 1.00 per person, where unpaid referrals in
        // referralsListedAndSettled show 0.5.
        assertEquals(u + "|是|1.00/元|未结算", row(rv, 0, R.id.tv_account, R.id.tv_vip, R.id.tv_fenceng, R.id.tv_status));
    }

    @Test
    public void referralsListedAndSettled() throws Exception {
        String[] names = referrer(3);
        // A payout account must be bound before settlement is accepted; settlementRefusals checks
        // the refusal when it is missing.
        bind(names[0]);
        ReferralBonusesActivity act = launch(ReferralBonusesActivity.class);
        RecyclerView rv = act.findViewById(R.id.recycleview);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Rows 0 to 2 hold names[1] to names[3] in registration order, none of them VIP, at
            // 0.5 each and unsettled.
            assertEquals(names[i + 1] + "|否|0.5/元|未结算", row(rv, i, R.id.tv_account, R.id.tv_vip, R.id.tv_fenceng, R.id.tv_status));
        }
        assertTrue(settle(act).endsWith("|确定要结算吗？|确定|"));
        clickDialog("确定");
        assertEquals("结算申请已提交，请等待审核！", waitToast());
        // A second request before the first has been processed is refused with its own toast.
        settle(act);
        clickDialog("确定");
        assertEquals("你已有结算申请正在处理中，请勿重复申请！", waitToast());

        // A new screen reloads the list, and the rows now show the settling state.
        RecyclerView again = launch(ReferralBonusesActivity.class).findViewById(R.id.recycleview);
        waitFor(() -> again.getAdapter().getItemCount() == 3);
        assertEquals("结算中", row(again, 2, R.id.tv_status));
        RecyclerView records = detail("fenceng").findViewById(R.id.recycleview);
        waitFor(() -> records.getAdapter().getItemCount() == 1);
        // The commission records gain one pending entry, paid to the referrer's bound account
        // "acc" + name.
        assertEquals("acc" + names[0] + "|未支付，正在支付中", row(records, 0, R.id.tv_account, R.id.tv_status));
    }

    /** 406's refusals: no payout account, fewer than 3 referrals (with the count), store failure. */
    @Test
    public void settlementRefusals() throws Exception {
        // Two referrals are one short of the minimum of 3, which the second refusal reports.
        String a = referrer(2)[0];
        ReferralBonusesActivity act = launch(ReferralBonusesActivity.class);
        settle(act);
        clickDialog("确定");
        assertEquals("你还没有绑定提现账号，请先绑定后再申请结算！", waitToast());
        bind(a);
        settle(act);
        clickDialog("确定");
        assertEquals("未结算数据不足3条，低于申请标准，提现失败,你目前未结算:2 条", waitToast());
        // One more referral and a fresh login bring the count to 3, so the last refusal can only
        // come from the store failure.
        signIn(a);
        logIn(a);
        try {
            backend.set("storefails", true);
            settle(act);
            clickDialog("确定");
            assertEquals("服务器处理结算请求失败，请重试！", waitToast());
        } finally {
            backend.set("storefails", false);
        }
    }

    @Test
    public void mineTabShowsUserAndOpensEachEntry() throws Exception {
        // A new account shows its own name and the no-VIP icon.
        String u = signIn(null);
        View v = tab(MineFragment.class).getView();
        assertEquals(u, text(v, R.id.tv_user));
        assertEquals(R.mipmap.no_vip_icon, shadowOf(((ImageView) v.findViewById(R.id.tv_vip)).getDrawable()).getCreatedFromResId());
        // Each entry is checked by the class name and the tag, page and title extras of the screen
        // it starts.
        assertEquals("InboxActivity|null|null|null", open(v, R.id.tv_inbox));
        assertEquals("ReferralBonusesActivity|null|null|null", open(v, R.id.tv_tuijian));
        assertEquals("DetailActivity|tixian|null|null", open(v, R.id.tv_tixian));
        assertEquals("DetailActivity|fenceng|null|null", open(v, R.id.tv_fenceng));
        assertEquals("ChangepasswordActivity|null|null|null", open(v, R.id.tv_change_password));
        assertEquals("WebViewActivity|null|https://www.example.com/help/service.html|在线客服", open(v, R.id.tv_service_center));
        assertEquals("WebViewActivity|null|https://www.example.com/help/about.html|帮助中心", open(v, R.id.software));
    }

    @Test
    public void recordsListWithdrawalsAndCommissions() throws Exception {
        String u;
        try {
            // regjine is 5.00 only while this account is created, then set back to 0.00 for the
            // other tests.
            backend.set("regjine", "5.00");
            u = signIn(null);
        } finally {
            backend.set("regjine", "0.00");
        }
        bind(u);
        WithdrawActivity w = launch(WithdrawActivity.class);
        ((EditText) w.findViewById(R.id.et_withdraw_money)).setText("1");
        click(w.findViewById(R.id.bt_withdraw));
        // A withdrawal of 1 shows as 1.0 in the success dialog and as 1.00 in the record row.
        assertTrue(dialog().startsWith("1.0元提现已成功"));

        DetailActivity d = detail("tixian");
        RecyclerView rv = d.findViewById(R.id.recycleview);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("提现明细", text(d.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("张三|1.00/元|acc" + u + "|未支付，正在支付中", row(rv, 0, R.id.tv_name, R.id.tv_money, R.id.tv_account, R.id.tv_status));
        // Old toasts are cleared so the next toast read comes from the commission screen.
        ShadowToast.reset();
        d = detail("fenceng");
        assertEquals("暂无数据", waitToast());
        assertEquals("分成明细", text(d.getWindow().getDecorView(), R.id.tv_title));
    }

    /** Each status code's text in a record row; a record missing a field ends the list there. */
    @Test
    public void recordRowsShowStatusTextsAndStopAtMissingField() throws Exception {
        signIn(null);
        RecyclerView rv = detail("tixian").findViewById(R.id.recycleview);
        StringBuilder data = new StringBuilder("{\"info\":101,\"data\":[");
        // Twelve complete records with status codes 2 to 13, in that order.
        for (int s = 2; s <= 13; s++) {
            data.append("{\"txxm\":\"n\",\"txje\":\"1\",\"txtime\":\"t\",\"endtime\":\"e\",\"txzh\":\"z\",\"txend\":\"").append(s).append("\"},");
        }
        EventBus.getDefault().post("{\"info\":101,\"data\":[]}", "txjl_data");
        // After the twelve comes an entry holding only txxm, then a valid entry; expecting 12 rows
        // shows the valid entry after the short one is dropped too.
        EventBus.getDefault().post(data + "{\"txxm\":\"n\"},{\"txxm\":\"n\",\"txje\":\"1\",\"txtime\":\"t\",\"endtime\":\"e\",\"txzh\":\"z\",\"txend\":\"2\"}]}", "txjl_data");
        waitFor(() -> rv.getAdapter().getItemCount() == 12 && !loading());
        String[] texts = {"已结算", "帐号不是手机号或email，失败", "帐号未注册支付宝，提现失败", "支付宝帐号未激活，提现失败",
                "帐号未实名认证激活冻结，失败", "未知原因，提现失败", "支付失败-balck", "普通用户 24 小时限制，提现失败",
                "收款帐号异常，不能收款", "未完善身份信息或没有余额账户", "公司类型账户须通过认证才可收款", "可能姓名校验错误，提现失败"};
        // Code s maps to texts[s - 2]; for example, code 2 shows 已结算 and code 13 shows the last
        // text.
        for (int i = 0; i < 12; i++) assertEquals(texts[i], row(rv, i, R.id.tv_status));

        RecyclerView commissions = detail("fenceng").findViewById(R.id.recycleview);
        // A commission record carries status instead of txend and has no name or money fields.
        EventBus.getDefault().post("{\"info\":101,\"data\":[{\"txtime\":\"t\",\"status\":\"2\",\"endtime\":\"e\",\"txzh\":\"z\"}]}", "txjl_data");
        waitFor(() -> commissions.getAdapter().getItemCount() == 1);
        assertEquals("z|已结算", row(commissions, 0, R.id.tv_account, R.id.tv_status));
        // On the commission screen the name and money lines of each row are hidden.
        View row = bound(commissions, 0);
        assertEquals(View.GONE, row.findViewById(R.id.linear_name).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linear_money).getVisibility());
    }

    @Test
    public void changePasswordChecksThenSendsUserToLogIn() throws Exception {
        String u = signIn(null);
        ChangepasswordActivity c = launch(ChangepasswordActivity.class);
        // 123456 is the password every test account is created with; see logIn.
        assertEquals("两次输入的密码不一致", change(c, "123456", "abcdef", "abcdeg"));
        assertEquals("密码修改成功，请重新登陆", change(c, "123456", "abcdef", "abcdef"));
        // Success closes the screen and starts LoadActivity.
        assertTrue(c.isFinishing());
        assertEquals(LoadActivity.class.getName(), nextStarted().getComponent().getClassName());

        LoadActivity l = launch(LoadActivity.class);
        // The login form keeps the account but shows an empty password after the change.
        assertEquals(u + "|", text(l.getWindow().getDecorView(), R.id.et_account) + "|" + text(l.getWindow().getDecorView(), R.id.et_password));
        ((EditText) l.findViewById(R.id.et_password)).setText("abcdef");
        click(l.findViewById(R.id.bt_load));
        waitFor(l::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** 316's refusals: wrong old password, backup running, store failed. */
    @Test
    public void changePasswordRefusals() throws Exception {
        signIn(null);
        ChangepasswordActivity c = launch(ChangepasswordActivity.class);
        // 654321 differs from the signup password 123456.
        assertEquals("原密码或账户输入错误", change(c, "654321", "abcdef", "abcdef"));
        try {
            // Each flag is cleared before the next is set, so each refusal has a single cause.
            backend.set("backup", true);
            assertEquals("服务器正在备份数据中，暂时不能修改密码！", change(c, "123456", "abcdef", "abcdef"));
            backend.set("backup", false);
            backend.set("storefails", true);
            assertEquals("服务器处理修改密码请求失败，请重试！", change(c, "123456", "abcdef", "abcdef"));
        } finally {
            backend.set("backup", false);
            backend.set("storefails", false);
        }
    }

    /** A new account with n referrals, logged in again; returns its name and theirs. */
    private static String[] referrer(int n) throws Exception {
        // names[0] is the referrer; names[1..n] are accounts registered with it as referrer, in
        // order.
        String[] names = new String[n + 1];
        names[0] = signIn(null);
        for (int i = 1; i <= n; i++) names[i] = signIn(names[0]);
        logIn(names[0]);
        return names;
    }

    /**
     * Logs in through the real form with the shared password 123456, waits for the form to finish,
     * and discards the HomeActivity start so later started() checks see only new intents.
     */
    private static void logIn(String user) throws Exception {
        LoadActivity l = launch(LoadActivity.class);
        ((EditText) l.findViewById(R.id.et_account)).setText(user);
        ((EditText) l.findViewById(R.id.et_password)).setText("123456");
        click(l.findViewById(R.id.bt_load));
        waitFor(l::isFinishing);
        nextStarted();
    }

    /**
     * Binds payout account "acc" + user with the name 张三; record rows later expect exactly these
     * values.
     */
    private static void bind(String user) throws Exception {
        Withdraw_bindingActivity b = launch(Withdraw_bindingActivity.class);
        ((EditText) b.findViewById(R.id.et_account)).setText("acc" + user);
        ((EditText) b.findViewById(R.id.et_name)).setText("张三");
        click(b.findViewById(R.id.bt_withdraw));
        waitFor(b::isFinishing);
        nextStarted();
    }

    /**
     * Clears old toasts, taps the settle menu item and returns the text of the confirmation
     * dialog.
     */
    private static String settle(ReferralBonusesActivity act) throws Exception {
        ShadowToast.reset();
        shadowOf(act).clickMenuItem(R.id.menu1);
        return dialog();
    }

    /**
     * Taps apply, passes the threshold explanation by choosing 开通, and returns the text of the
     * next dialog.
     */
    private static String applyVip(View v) throws Exception {
        click(v.findViewById(R.id.video_tutorial));
        dialog();
        clickDialog("开通");
        return dialog();
    }

    private static <T extends Fragment> T tab(Class<T> c) throws Exception {
        // A new HomeActivity is launched on every call; because the pager keeps all tabs alive,
        // every tab fragment is in its fragment manager.
        HomeActivity home = launch(HomeActivity.class);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c + " not shown");
    }

    /** Texts of the latest dialog once one other than the loading tip shows. */
    private static String dialog() throws Exception {
        // The loading tip is a QMUITipDialog, so it is skipped while waiting for a real dialog.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof QMUITipDialog);
        });
        return waitDialog();
    }

    private static void click(View v) {
        // Idling the main looper runs posted work, such as calls posted by Message.dispatch,
        // before the test reads the result.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the app's own binder puts in row i's views, joined with '|'. */
    private static String row(RecyclerView rv, int i, int... ids) {
        View v = bound(rv, i);
        StringBuilder sb = new StringBuilder();
        // For example, views showing z and 已结算 give z|已结算.
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(text(v, id));
        return sb.toString();
    }

    private static View bound(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Binds row i into a new holder instead of reading on-screen children, so rows outside the
        // visible area can be checked too.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private static String change(ChangepasswordActivity c, String old, String pw, String repeat) throws Exception {
        ShadowToast.reset();
        ((EditText) c.findViewById(R.id.et_original_password)).setText(old);
        ((EditText) c.findViewById(R.id.et_new_password)).setText(pw);
        ((EditText) c.findViewById(R.id.et_repeat_password)).setText(repeat);
        click(c.findViewById(R.id.bt_change));
        return waitToast();
    }

    private static String open(View v, int id) throws Exception {
        click(v.findViewById(id));
        return started();
    }

    /** The next started screen with its tag, page and title extras. */
    private static String started() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = nextStarted();
        // The class name is cut after its last dot, and a missing extra prints as null, as in
        // InboxActivity|null|null|null.
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + "|" + i.getStringExtra("tag")
                + "|" + i.getStringExtra("EXTRA_TABLE_HTML") + "|" + i.getStringExtra("title");
    }

    /**
     * The tag chooses the records shown: tixian for withdrawals, fenceng for commissions.
     */
    private static DetailActivity detail(String tag) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("tag", tag);
        return Robolectric.buildActivity(DetailActivity.class, i).setup().get();
    }
}
