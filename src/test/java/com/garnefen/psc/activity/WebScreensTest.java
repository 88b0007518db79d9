/*
 * Table-driven checks of behaviour shared by many web screens, run through WebTest helpers. Each
 * row names a screen, what to expect, and the extras to start it with as alternating key and value
 * strings. The tests cover the address each screen loads from extras and the stored token, and how
 * titles follow the extras and the page's changeTitle call. They also cover three fragments hosted
 * directly, where direct sends each link, and which screens answer toLogin and toVipPage.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.garnefen.psc.R;
import com.garnefen.psc.WebTest;
import com.garnefen.psc.fragment.home.*;
import com.garnefen.psc.ui.my.ResetPwdActivity;
import java.util.Arrays;
import org.junit.Test;

/** Behaviour shared by many web screens, one row per screen (and link). */
public class WebScreensTest extends WebTest {
    /**
     * Default extras for the routing tests: a company-detail keyword under keyword and a page path
     * under keyWord, since screens read one key or the other.
     */
    private static final String[] EXTRAS = {"keyword", "/entDetail?id=1&entName=A", "keyWord", "/g?id=1"};

    @SuppressWarnings("unchecked")
    private static Activity start(Object c, String... extras) {
        // Rows hold classes as Object; this unchecked cast passes them to WebTest's start along
        // with the key and value pairs that follow.
        return start((Class<? extends Activity>) c, extras);
    }

    /** Each screen loads the page its code builds from its extras and the stored token. */
    @Test
    public void eachActivityLoadsItsPage() throws Exception {
        login("demo");
        // tk is the token as the first query parameter; a keyword that already has a query gets
        // the token after an ampersand instead, as the GroupActivity row shows.
        String tk = "?token=at-demo-1001", app = "https://h5.app.example";
        // Each row: activity, expected loaded address, then extras. PersonActivity takes a keyword
        // with no leading slash, NewsDetailActivity and ParkMapInfoActivity take a full address,
        // and ParkDetailActivity takes only an id.
        Object[][] rows = {
                {TaiWActivity.class, PORTAL + "/searchByTw", "keyword", "/searchByTw"},
                {TwSeachListActivity.class, PORTAL + "/twReport?n=T", "keyword", "/twReport?n=T"},
                {CollActivity.class, app + "/myCollection" + tk + "&platform=android"},
                {GroupActivity.class, PORTAL + "/myGroup?g=2&token=at-demo-1001", "keyWord", "/myGroup?g=2"},
                {CommonPageActivity.class, app + "/chaLaoXiang" + tk + "&platform=android", "keyword", "/chaLaoXiang"},
                {MyInfoActivity.class, PORTAL + "/personalInfo" + tk + "&platform=android"},
                {ResetPwdActivity.class, "https://h5.shop.example/resetPwd" + tk},
                {PersonActivity.class, PORTAL + "/personDetail?personId=9" + TOKEN_PLATFORM, "keyword", "personDetail?personId=9"},
                {DetailInfoPageActivity.class, PORTAL + "/holder?e=1" + TOKEN_PLATFORM, "keyWord", "/holder?e=1"},
                {CustomerServiceActivity.class, "https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true"},
                {NewsDetailActivity.class, PORTAL + "/newsDetail?id=4", "keyword", PORTAL + "/newsDetail?id=4"},
                {ParkDetailActivity.class, PORTAL + "/parkDetail?id=12", "key", "12"},
                {EntActivity.class, PORTAL + "/entDetail?id=1", "keyword", "/entDetail?id=1"},
                {RecpActivity.class, PORTAL + "/rcep"},
                {ParkMapInfoActivity.class, "https://map.example/p?id=12", "key", "https://map.example/p?id=12"}};
        for (Object[] r : rows) {
            // copyOfRange with String[].class turns the row's remaining cells into the extras
            // array; a two-cell row gives an empty one.
            Activity a = start(r[0], Arrays.copyOfRange(r, 2, r.length, String[].class));
            // The content view must hold exactly one child, the screen's single layout.
            assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
            // The activity's toString labels the failing row.
            assertEquals(a + "", r[1], url(a));
        }
    }

    /** The title comes from the extras (null: as laid out), then from the page's changeTitle where the bridge has it. */
    @Test
    public void eachTitleFollowsExtrasAndChangeTitle() {
        // Each row: activity, title view id, expected title from the extras (null keeps the
        // laid-out text), then extras. The two TwSeachListActivity rows show that the title
        // depends on the keyword's path.
        Object[][] rows = {{LoginActivity.class, R.id.Login_title, null}, {MyInfoActivity.class, R.id.textView13, null},
                {PersonActivity.class, R.id.person_title, null, "keyword", "/p?personId=9"},
                {DetailInfoPageActivity.class, R.id.entListDetail_title, "A", "keyWord", "/h?e=1", "title", "A"},
                {TwSeachListActivity.class, R.id.TaiWSearchtitle, "企业查询", "keyword", "/twReport?n=T"},
                {TwSeachListActivity.class, R.id.TaiWSearchtitle, "信用报告", "keyword", "/twReportType?n=T"},
                {CommonPageActivity.class, R.id.common_title, "查乡企", "title", "查乡企"}};
        for (Object[] r : rows) {
            Activity a = start(r[0], Arrays.copyOfRange(r, 3, r.length, String[].class));
            if (r[2] != null) assertEquals(r[2], text(a, (Integer) r[1]));
            if (r[0] == CommonPageActivity.class) continue; // its bridge has no changeTitle
            // After the page calls changeTitle with T, the same view must read T, replacing
            // whatever the extras set.
            js(a, "changeTitle", "T");
            assertEquals("T", text(a, (Integer) r[1]));
        }
    }

    /** The fragments nothing creates: the keyword page on their host; toLogin opens login and closes the host. */
    @Test
    public void eachFragmentLoadsItsPageAndToLoginOpensLogin() {
        // One bundle is shared by the three fragments, and each is given it before being hosted.
        Bundle args = new Bundle();
        args.putString("keyword", "/entDetail?id=1");
        Object[][] rows = {{new DetailFragment(), "https://h5.example"}, {new DetailListFragment(), "https://h5.example"},
                {new SearchFragment(), "https://mobile.shop.example"}};
        for (Object[] r : rows) {
            Fragment f = (Fragment) r[0];
            f.setArguments(args);
            // host attaches the fragment to an activity started with the same keyword, and the web
            // view is searched for in the fragment's own view tree.
            WebView w = find(host(f, "keyword", "/entDetail?id=1").getView(), WebView.class);
            assertNotNull(f.getView());
            // Each fragment prefixes the keyword with its own host and appends no token.
            assertEquals(r[1] + "/entDetail?id=1", shadowOf(w).getLastLoadedUrl());
            js(w, "toLogin");
            assertOpened(LoginActivity.class);
            // toLogin must also finish the hosting activity.
            assertTrue(f.getActivity().isFinishing());
        }
    }

    /** The page's direct(link) opens the screen the code routes that link to, with the extras it passes. */
    @Test
    public void directOpensTheScreenForEachLink() {
        Class<?> login = LoginActivity.class, list = DetaiListActivity.class, detail = DetailActivity.class,
                person = PersonActivity.class, coll = CollActivity.class, group = GroupActivity.class;
        String ent = "entDetail?id=1&entName=A", per = "personDetail?personId=9";
        // Each row: source screen, link passed to direct, screen expected to open, then the extras
        // it must carry. CollActivity and GroupActivity add a leading slash to company and person
        // links, but pass myGroup on unchanged under keyWord. The login screen maps service and
        // privacy to the treaty and policy keys.
        Object[][] rows = {
                {login, "/service", PravacyDialogActivity.class, "keyWord", "treaty"},
                {login, "/privacy", PravacyDialogActivity.class, "keyWord", "policy"},
                {list, "/" + per, person, "keyword", "/" + per}, {list, "/entDetail?id=8", detail, "keyword", "/entDetail?id=8"},
                {list, "/relationships?e=8", detail, "keyword", "/relationships?e=8"},
                {list, "/stockChart?e=8", detail, "keyword", "/stockChart?e=8"},
                {list, "/finalBenefit?e=8", detail, "keyword", "/finalBenefit?e=8"},
                {detail, "/" + per, person, "keyword", "/" + per}, {detail, "/" + ent, list, "keyword", "/" + ent},
                {detail, "/holder?e=1", DetailInfoPageActivity.class, "keyWord", "/holder?e=1", "title", "A"},
                {person, "/x?type=1&personId=9", detail, "keyword", "/x?type=1&personId=9"},
                {TaiWActivity.class, "/twReport?n=T", TwSeachListActivity.class, "keyword", "/twReport?n=T"},
                {TwSeachListActivity.class, "/orderConfirm?r=5", OrderInfoActivity.class, "keyword", "/orderConfirm?r=5"},
                {coll, "myGroup?g=2", group, "keyWord", "myGroup?g=2"}, {coll, ent, list, "keyword", "/" + ent},
                {coll, per, person, "keyword", "/" + per}, {group, ent, list, "keyword", "/" + ent},
                {group, per, person, "keyword", "/" + per}, {CommonPageActivity.class, "/" + ent, list, "keyword", "/" + ent},
                {MyInfoActivity.class, "/resetPwd", ResetPwdActivity.class, "keyWord", "/resetPwd"}};
        for (Object[] r : rows) {
            // Every source starts with the same EXTRAS, so the link alone decides the route.
            js(start(r[0], EXTRAS), "direct", (String) r[1]);
            assertOpened((Class<?>) r[2], Arrays.copyOfRange(r, 3, r.length, String[].class));
        }
    }

    /** toLogin opens LoginActivity and toVipPage OpenVipActivity on every screen whose bridge has them. */
    @Test
    public void toLoginAndToVipPageOpenTheirScreens() {
        // Method names are space-separated, so one cell lists every bridge call a screen answers.
        String both = "toLogin toVipPage", vip = "toVipPage";
        Object[][] rows = {{LoginActivity.class, vip}, {MyInfoActivity.class, vip}, {DetaiListActivity.class, vip},
                {DetailActivity.class, vip}, {PersonActivity.class, vip}, {DetailInfoPageActivity.class, both},
                {SearchActivity.class, both}, {TaiWActivity.class, both}, {TwSeachListActivity.class, both},
                {CollActivity.class, both}, {CommonPageActivity.class, "toLogin"}, {GroupActivity.class, both},
                {EntActivity.class, both}, {OrderActivity.class, both}, {OrderInfoActivity.class, both},
                {OrderPayActivity.class, both}};
        for (Object[] r : rows) for (String m : ((String) r[1]).split(" ")) {
            // Each call gets a freshly started screen, so the activity one call starts is never
            // taken for the next one's.
            js(start(r[0], EXTRAS), m);
            assertOpened(m.equals("toLogin") ? LoginActivity.class : OpenVipActivity.class);
        }
    }
}
