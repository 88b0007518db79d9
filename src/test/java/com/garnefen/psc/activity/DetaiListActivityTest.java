/*
 * Starts the company detail web screen with a path in the keyword extra and checks the URL it
 * loads: the portal, then the path, then TOKEN_PLATFORM. It also checks the title taken from
 * entName, the page's changeTitle call, and that a personDetail path is passed on to
 * PersonActivity.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.*;

import com.garnefen.psc.*;
import org.junit.Test;

public class DetaiListActivityTest extends WebTest {

    @Test
    public void loadsTheCompanyPageWithTokenAndTitle() throws Exception {
        login("demo");
        DetaiListActivity a = start(DetaiListActivity.class, "keyword", "/entDetail?id=7&entName=Acme");
        assertEquals(PORTAL + "/entDetail?id=7&entName=Acme" + TOKEN_PLATFORM, url(a));
        assertEquals("Acme", text(a, R.id.person_title));
        js(a, "changeTitle", "股东");
        assertEquals("股东", text(a, R.id.person_title));
        start(DetaiListActivity.class, "keyword", "/personDetail?personId=3");
        assertOpened(PersonActivity.class, "keyword", "/personDetail?personId=3");
    }

    @Test
    public void refreshBroadcastsMyFragmentAndMonitorRefresh() {
        js(start(DetaiListActivity.class, "keyword", "/entDetail?id=7&entName=A"), "Refresh");
        // The page's Refresh sends two broadcasts; the index gives their order, with notification
        // first.
        assertSent(1, "fragment_resume", "update", "myFragment");
        assertSent(0, "notification", "monitor", "refresh");
    }
}
