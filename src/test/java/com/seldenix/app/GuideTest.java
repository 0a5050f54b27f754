/*
 * Checks that the guide pager holds three pages and that clicking the image on the last page
 * starts LoadActivity and finishes the guide.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldenix.app.activity.GuildActivity;
import com.seldenix.app.activity.LoadActivity;

import org.junit.Test;

public class GuideTest extends AppTest {

    @Test
    public void lastPageImageOpensLogin() {
        GuildActivity a = launch(GuildActivity.class);
        ViewPager pager = a.findViewById(R.id.view_pager);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(3, pages.getCount());
        // Moves to the last index so that page exists before its image is clicked.
        pager.setCurrentItem(2);
        pager.getChildAt(2).findViewById(R.id.iv).performClick();
        assertEquals(LoadActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
