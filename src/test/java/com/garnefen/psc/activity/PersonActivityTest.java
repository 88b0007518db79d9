/*
 * Runs the person screen through the shared web-test helpers: the page's Refresh call must
 * broadcast an update for myFragment, and no log line may contain the stored token.
 */
package com.garnefen.psc.activity;

import com.garnefen.psc.WebTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PersonActivityTest extends WebTest {

    @Test
    public void refreshBroadcastsMyFragment() {
        js(start(PersonActivity.class, "keyword", "/personDetail?personId=9"), "Refresh");
        assertSent(0, "fragment_resume", "update", "myFragment");
    }

    @Test
    public void pageAddressIsLoggedWithoutTheToken() throws Exception {
        login("demo");
        start(PersonActivity.class, "keyword", "/personDetail?personId=9");
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) org.junit.Assert.assertFalse(l.msg, l.msg.contains("at-demo-1001"));
    }
}
