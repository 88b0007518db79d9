/*
 * Checks the search screen: the keyword extra is appended unchanged to the portal host, with no
 * token, and the title is chosen by the keyword. direct routes each link to its matching screen
 * and passes the link on as keyword.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garnefen.psc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTest {

    private static SearchActivity open(String keyword) {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(app(), SearchActivity.class).putExtra("keyword", keyword)).setup().get();
    }

    /**
     * Idles the main looper first, so a start posted by the screen has happened, then returns the
     * intent it started.
     */
    private static Intent next(SearchActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loadsPortalPageWithTitleByKeyword() {
        // Each row pairs a keyword with the title the screen must show; the loaded address must be
        // the portal host plus that keyword exactly.
        String[][] cases = {{"/xygs", "税务体检"}, {"/newsDetail?id=7", "行业动态"},
                {"/entSearch?keyword=张&type=1", "高管查询"}, {"/searchByIndustry", "行业查询"}};
        for (String[] c : cases) {
            SearchActivity a = open(c[0]);
            assertEquals("https://h5.portal.example" + c[0], shadowOf(a.webView).getLastLoadedUrl());
            assertEquals(c[1], a.titleView.getText().toString());
        }
    }

    @Test
    public void pageDirectOpensTaxCheckPersonOrCompany() {
        // One screen serves all three links, so each direct call is matched against the next
        // started intent in turn.
        SearchActivity a = open("/entSearch?keyword=闽江");
        String[][] cases = {{"/xygs/ent?entName=闽江", XygsActivity.class.getName()},
                {"/personDetail?personId=p1001", PersonActivity.class.getName()},
                {"/entDetail?id=91350100MA00001000X&entName=闽江", DetaiListActivity.class.getName()}};
        for (String[] c : cases) {
            a.direct(c[0]);
            Intent next = next(a);
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals(c[0], next.getStringExtra("keyword"));
        }
    }
}
