/*
 * Exercises the home tab of MainActivity against the test backend: the hot product grid, the hot
 * query marquee, the search box with its enterprise and person tabs, the banner, the shortcut
 * containers and the web-based SearchFragment. Each test calls start to accept the agreement and
 * build MainActivity, then looks views up through view in the HomeFragment at fragments index 0.
 * holder scrolls a RecyclerView row into view and waits for its holder. Taps are checked with
 * assertOpened, and ROUTES gives the expected screen and keyword for product ids 1..7.
 */
package com.garnefen.psc.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.SingleRequest;
import com.garnefen.psc.AppTest;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;
import com.garnefen.psc.activity.ApplicationActivity;
import com.garnefen.psc.activity.CommonPageActivity;
import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.PersonActivity;
import com.garnefen.psc.activity.SearchActivity;
import com.garnefen.psc.activity.SearchHistoryActivity;
import com.garnefen.psc.activity.TaiWActivity;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.google.gson.JsonArray;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class HomeFragmentTest extends AppTest {
    /** Screen and keyword each product id 1..7 opens, on the home and the app tab alike. */
    public static final Object[][] ROUTES = {{SearchActivity.class, "/entSearch?keyword="},
            {SearchActivity.class, "/entSearch?keyword=&type=1"}, {TaiWActivity.class, "/searchByTw"},
            {SearchActivity.class, "/xygs"}, {ApplicationActivity.class, null},
            {SearchActivity.class, "/searchByIndustry"}, {CommonPageActivity.class, "/chaLaoXiang"}};

    /**
     * Set by start and read by view, so start must run first in each test.
     */
    private MainActivity main;

    private void start() {
        agree();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong type
     * fails with ClassCastException at the assignment, and an id not in the home layout gives
     * null.
     */
    private <T extends View> T view(int id) {
        return ((HomeFragment) main.fragments.get(0)).rootView.findViewById(id);
    }

    /** The row at position i, scrolled into view. */
    public static View holder(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // Scrolling does not bind the row at once, so the holder is polled; without the wait
        // findViewHolderForAdapterPosition could still return null.
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void hotProductGridFromBackendTapsRouteByIdAndOrderSort999TurnsToAppTab() {
        // Index 6 is product id 7. Its hot flag is set before start, so the first fetch already
        // includes it, and the count of 8 below relies on that.
        backend.data().getAsJsonArray("hotProducts").get(6).getAsJsonObject().addProperty("hot", 1); // id 7
        start();
        RecyclerView grid = view(R.id.hot_product_recyclerView);
        // hot ones by orderSort: ids 1..7, then 8 (999)
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        for (int i = 0; i < 8; i++) {
            View item = holder(grid, i);
            if (i == 0) assertEquals("查企业", ((TextView) item.findViewById(R.id.hoem_app_title)).getText().toString());
            item.performClick();
            // Items 0..6 open the ROUTES screens. Item 7, the orderSort 999 one, starts nothing
            // and switches the pager to the app tab instead, which the two asserts after the loop
            // check.
            if (i < 7) {
                Intent opened = assertOpened((Class<?>) ROUTES[i][0], "keyword", (String) ROUTES[i][1]);
                if (i == 6) assertEquals("查乡企", opened.getStringExtra("title"));
            }
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void hotQueryMarqueeRoutesByTypeIsReplacedOnEachVisitAndHiddenWhenEmpty() {
        start();
        SimpleMarqueeView<?> marquee = view(R.id.hot_ent_view);
        // Five children means all popular queries have arrived. Child 0 opens DetaiListActivity
        // and child 2 opens PersonActivity, so the target depends on each entry's type.
        waitFor(() -> marquee.getChildCount() == 5);
        assertEquals("福州闽江数据科技有限公司", ((TextView) marquee.getChildAt(0)).getText().toString());
        marquee.performClick();
        assertOpened(DetaiListActivity.class, "keyword", "/entDetail?id=1&entName=福州闽江数据科技有限公司");
        marquee.setDisplayedChild(2);
        marquee.performClick();
        assertOpened(PersonActivity.class, "keyword", "/personDetail?personId=p1001&personName=张明");

        // One query is removed on the backend, and turning away and back makes the tab fetch
        // again. The marquee drops to four children, so each visit replaces the items rather than
        // appending them.
        backend.data().getAsJsonArray("popularQueries").remove(0);
        main.switchPage(1);
        main.switchPage(0);
        waitFor(() -> marquee.getChildCount() == 4);
        // An empty array hides the whole linearLayout15 block rather than leaving an empty
        // marquee.
        backend.data().add("popularQueries", new JsonArray());
        main.switchPage(1);
        main.switchPage(0);
        waitFor(() -> view(R.id.linearLayout15).getVisibility() == View.GONE);
    }

    @Test
    public void searchBoxPersonSearchAndSearchTabs() {
        start();
        view(R.id.home_search_text).performClick();
        assertOpened(SearchHistoryActivity.class, "keyword", null);

        TextView entTab = view(R.id.search_text_1), personTab = view(R.id.search_text_2);
        EditText editor = view(R.id.home_search_editor_text2);
        personTab.performClick();
        assertEquals(View.VISIBLE, view(R.id.search_person_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.search_ent_layout).getVisibility());
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals(Color.WHITE, personTab.getCurrentTextColor());
        assertEquals(0xFFA9C3E6, entTab.getCurrentTextColor());
        // Searching with an empty editor only shows a toast and starts nothing.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        editor.setText("张明");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The name is URL-encoded as UTF-8 and type=1 is appended, so 张明 becomes
        // %E5%BC%A0%E6%98%8E.
        assertOpened(SearchActivity.class, "keyword", "/entSearch?keyword=%E5%BC%A0%E6%98%8E&type=1");

        entTab.performClick();
        assertEquals(View.VISIBLE, view(R.id.search_ent_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.search_person_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.home_search_text).getVisibility());
        assertEquals(Color.WHITE, entTab.getCurrentTextColor());
        assertEquals(0xFFA9C3E6, personTab.getCurrentTextColor());
        view(R.id.search_text_3).performClick();
        assertOpened(TaiWActivity.class, "keyword", "/searchByTw");
    }

    @Test
    public void searchFragmentJoinsAKeywordWithoutSlashOrNoneToItsHost() {
        // Each pair is an incoming keyword and the suffix expected after the host: a keyword
        // without a leading slash gets one, and a null keyword loads the bare host.
        for (String[] r : new String[][]{{"entSearch?keyword=abc", "/entSearch?keyword=abc"}, {null, ""}}) {
            SearchFragment f = new SearchFragment();
            Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("keyword", r[0])).setup().get()
                    .getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            assertEquals("https://mobile.shop.example" + r[1], shadowOf(f.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void bannerLoadsTwoImagesThroughGlideTapsRouteByPositionAndContainersRoute() throws Exception {
        start();
        Banner banner = view(R.id.banner);
        assertEquals(2, banner.getChildCount());
        // Glide stores its SingleRequest in the view tag, and the private model field is read by
        // reflection to get the URL requested for the second image.
        Object request = banner.getChildAt(1).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://images.example/other/20220214/d26f7bd4d18d4863b8d95de2a6ee77fb.png", model.get(request));
        // A tap opens the page for the current position. Position 0 opens CommonPageActivity with
        // a title; after three seconds of looper time, auto-play is on position 1, which opens
        // TaiWActivity.
        banner.performClick();
        assertEquals("查乡企", assertOpened(CommonPageActivity.class, "keyword", "/chaLaoXiang").getStringExtra("title"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // auto-play turns to image 1
        banner.performClick();
        assertOpened(TaiWActivity.class, "keyword", "/searchByTw");

        // The person and enterprise containers only switch the search tab in place, while the
        // report container starts the same screen as product id 3.
        view(R.id.container_person).performClick();
        assertEquals(View.VISIBLE, view(R.id.search_person_layout).getVisibility());
        view(R.id.container_ent).performClick();
        assertEquals(View.VISIBLE, view(R.id.search_ent_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.search_person_layout).getVisibility());
        view(R.id.container_report).performClick();
        assertOpened(TaiWActivity.class, "keyword", "/searchByTw");
    }

    @Test
    public void hotProductGridLeavesOutProductsThatAreNotHot() {
        start();
        RecyclerView grid = view(R.id.hot_product_recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        app.adapter.ProductAdapter2 adapter = (app.adapter.ProductAdapter2) grid.getAdapter();
        // These items bypass the backend fetch, so the one product left shows that the adapter
        // itself drops products that are not hot.
        adapter.setItems(java.util.Arrays.asList(new com.google.gson.Gson().fromJson(
                "[{id:7,name:'查乡企',hot:0},{id:3,name:'台企报告',hot:1}]", app.model.CategoryInfo[].class)));
        adapter.notifyDataSetChanged();
        assertEquals(1, adapter.getItemCount());
        holder(grid, 0).performClick();
        assertOpened(TaiWActivity.class, "keyword", "/searchByTw");
    }
}
