/*
 * Robolectric test of WebViewActivity. The EXTRA_TABLE_HTML and "title" extras set the loaded page
 * and the title bar, links load in the same WebView, regaining window focus does not reload the
 * first page, and back walks WebView history before it finishes the activity.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldenix.app.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebViewTest extends AppTest {

    @Test
    public void showsPageWithTitleAndBackWalksHistory() {
        String first = "https://www.example.com/help/tutorial.html", link = "https://www.example.com/help/video.html";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_TABLE_HTML, first).putExtra("title", "使用教程");
        // The activity first gets window focus here, as on a real screen.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().windowFocusChanged(true).get();
        WebView web = a.findViewById(R.id.web_view);
        assertEquals("使用教程", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(first, shadowOf(web).getLastLoadedUrl());

        // ShadowWebView keeps its own history, so entries are pushed by hand to give back
        // something to walk.
        shadowOf(web).pushEntryToHistory(first);
        // Calls the client as a tapped link would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        a.onWindowFocusChanged(false);
        a.onWindowFocusChanged(true);
        // Losing and regaining focus must not reload the first URL over the link.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link);
        // With two entries, back returns to the first page and keeps the activity.
        back(a);
        assertEquals(first, web.getUrl());
        assertFalse(a.isFinishing());
        // With no page left behind, back finishes the activity.
        back(a);
        assertTrue(a.isFinishing());
    }

    private static void back(WebViewActivity a) {
        // Sends both down and up, so a handler acting on either one sees the key.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
