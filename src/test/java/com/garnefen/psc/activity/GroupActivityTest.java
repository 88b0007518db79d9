/*
 * Checks that back on the group web screen goes back inside the page while it can, and otherwise
 * finishes the screen.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.garnefen.psc.WebTest;
import org.junit.Test;

public class GroupActivityTest extends WebTest {

    @Test
    public void backGoesBackInThePageBeforeClosing() {
        GroupActivity a = start(GroupActivity.class, "keyWord", "/myGroup?groupId=2");
        shadowOf(web(a)).setCanGoBack(true);
        tapBack(a);
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // With no page history left, the same tap finishes the activity.
        shadowOf(web(a)).setCanGoBack(false);
        tapBack(a);
        assertTrue(a.isFinishing());
    }
}
