/*
 * Shows a three-page intro in a ViewPager and leaves for LoadActivity when the image on the last
 * page is tapped. The "guided" flag is saved as soon as the screen is created, so it is set even
 * if the user leaves before reaching the end.
 */
package com.seldenix.app.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldenix.app.R;
import com.seldenix.app.adapter.ViewPagerAdapter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuildActivity extends Activity {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    List<View> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild);
        // Views are bound before initPages because it sets the adapter on viewPager.
        ButterKnife.bind(this);
        SPUtils.getInstance().put("guided", true);
        initPages();
    }


    ImageView enterButton;

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // All three pages inflate the same layout; only the third page's image gets a click
        // listener.
        View one = inflater.inflate(R.layout.welcome_one, null);
        View two = inflater.inflate(R.layout.welcome_one, null);
        View three = inflater.inflate(R.layout.welcome_one, null);
        enterButton = three.findViewById(R.id.iv);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityUtils.startActivity(LoadActivity.class);
            }
        });
        pages.add(one);
        pages.add(two);
        pages.add(three);
        viewPager.setAdapter(new ViewPagerAdapter(pages));
    }


}
