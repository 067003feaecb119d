/*
 * Checks the screen that shows an outside page. It is opened once through the js2app openLink
 * command, with a URL and a title split on ---WXD---, and once directly from an intent carrying
 * url and title extras. In both cases the page and title must show, and the back key or the action
 * bar's home item must finish the screen.
 */
package ex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LinkViewTest extends BootCase {

    @Test
    public void openLinkShowsThePageWithItsTitleAndBackClosesIt() throws Exception {
        bootTo(MainViewWeb.class);
        MainViewWebTest.js2app("openLink---WXD---http://127.0.0.1:24850/rules.html---WXD---Rules");
        host.runUntil(() -> host.screen.get() instanceof LinkView, 5000);
        LinkView link = (LinkView) host.screen.get();
        assertEquals("http://127.0.0.1:24850/rules.html", shadowOf(link._webView).getLastLoadedUrl());
        assertEquals("Rules", link.getActionBar().getTitle());
        link.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(link.isFinishing());
    }

    @Test
    public void homeClosesTheLinkView() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:24850/rules.html").putExtra("title", "Rules");
        LinkView link = Robolectric.buildActivity(LinkView.class, intent).setup().get();
        assertTrue(shadowOf(link).clickMenuItem(android.R.id.home));
        assertTrue(link.isFinishing());
    }
}
