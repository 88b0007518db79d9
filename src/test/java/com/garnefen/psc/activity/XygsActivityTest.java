/*
 * Drives the xygs route end to end under Robolectric. A SearchActivity given the /xygs keyword is
 * sent directly to an enterprise path, and the activity it starts is rebuilt as an XygsActivity.
 * The test then checks the prefixed URL loaded in its WebView and how the toolbar back arrow
 * behaves.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnefen.psc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XygsActivityTest extends AppTest {

    @Test
    public void loadsPageAndBackArrowGoesBackInPage() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app(), SearchActivity.class).putExtra("keyword", "/xygs")).setup().get();
        search.direct("/xygs/ent?entName=闽江");
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        XygsActivity a = Robolectric.buildActivity(XygsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("https://h5.portal.example/xygs/ent?entName=闽江", shadowOf(a.webView).getLastLoadedUrl());
        shadowOf(a.webView).pushEntryToHistory("https://h5.portal.example/xygs/ent?entName=闽江");
        shadowOf(a.webView).pushEntryToHistory("https://h5.portal.example/xygs/report?id=1"); // the page follows a link
        // With two history entries the web view can go back, so the first tap must step back once
        // in the page and leave the activity open; the second tap is expected to finish it.
        tapBack(a.toolbar);
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        assertFalse(a.isFinishing());
        tapBack(a.toolbar);
        assertTrue(a.isFinishing());
    }
}
