/*
 * Checks the detail web screen for each page kind. Every kind loads its path with the token and
 * shows the title that kind calls for, and a plain personDetail path is handed to PersonActivity.
 * The back key goes back inside the web page while the page can, and only then closes the screen.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import com.garnefen.psc.*;
import org.junit.Test;

public class DetailActivityTest extends WebTest {

    @Test
    public void loadsEachPageKindWithTokenAndItsTitle() throws Exception {
        login("demo");
        // Each path maps to its title: entDetail takes entName, and personDetail with type=3 stays
        // here with a fixed title.
        String[][] rows = {{"/entDetail?id=1&entName=乙", "乙"}, {"/relationships?eid=1", "企业关系图谱"},
                {"/stockChart?eid=1", "股权结构图谱"}, {"/finalBenefit?eid=1", "实际控制人图谱"},
                {"/personDetail?type=3&personId=9", "控股企业详情"}};
        for (String[] r : rows) {
            DetailActivity a = start(DetailActivity.class, "keyword", r[0]);
            assertEquals(PORTAL + r[0] + TOKEN_PLATFORM, url(a));
            assertEquals(r[1], text(a, R.id.entDetail_title));
        }
        DetailActivity a = start(DetailActivity.class, "keyword", "/personDetail?personId=9");
        assertOpened(PersonActivity.class, "keyword", "/personDetail?personId=9");
        js(a, "changeTitle", "任职");
        assertEquals("任职", text(a, R.id.entDetail_title));
    }

    @Test
    public void backGoesBackInThePageBeforeClosing() {
        DetailActivity a = start(DetailActivity.class, "keyword", "/entDetail?id=1&entName=乙");
        js(a, "changeTitle", "股东信息");
        shadowOf(web(a)).setCanGoBack(true);
        tapBack(a);
        // The toolbar back and the hardware back key both go back in the page, giving 2 goBack
        // calls. The title returns to the entName from the changeTitle text.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(web(a)).getGoBackInvocations());
        assertEquals("乙", text(a, R.id.entDetail_title));
        assertFalse(a.isFinishing());
        // Once the page cannot go back, back finishes the screen.
        shadowOf(web(a)).setCanGoBack(false);
        tapBack(a);
        assertTrue(a.isFinishing());
    }
}
