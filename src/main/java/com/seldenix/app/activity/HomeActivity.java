/*
 * Builds the main screen: five tab fragments are paired by index with five titles and handed to a
 * FragmentAdapter on the view pager, and the inbox polling service is started once the pager is
 * set. No presenter is used, so getPresenter returns null.
 */
package com.seldenix.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.seldenix.app.R;
import com.seldenix.app.adapter.FragmentAdapter;
import com.seldenix.app.fragment.HomeFragment;
import com.seldenix.app.fragment.MineFragment;
import com.seldenix.app.fragment.ShareFragment;
import com.seldenix.app.fragment.VipFragment;
import com.seldenix.app.fragment.WithdrawFragment;
import com.seldenix.app.service.AlarmService;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Presenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main screen: the five tabs, and the inbox polling.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected int initView() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ShareFragment());
        fragments.add(new VipFragment());
        fragments.add(new WithdrawFragment());
        fragments.add(new MineFragment());
        // Titles match the fragments by position, so both lists must be changed together and keep
        // the same length.
        List<String> titles = Arrays.asList("首页", "分享", "VIP", "提现", "我的");
        ViewPager viewPager = findViewById(R.id.view_pager);
        // All tabs stay alive: they exchange events.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // Each call of initData starts AlarmService again; if the service is already running,
        // Android sends it another start command rather than a second instance.
        startService(new Intent(this, AlarmService.class));
    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }
}
