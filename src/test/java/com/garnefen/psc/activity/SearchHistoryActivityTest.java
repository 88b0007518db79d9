/*
 * Covers the search history screen after login. The list shows the five newest company searches
 * from the backend, and a row opens that company's detail. The keyboard search action either
 * toasts when the input is empty or opens SearchActivity with the typed keyword URL-encoded. Clear
 * empties the list while the person searches stay on the server.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchHistoryActivityTest extends AppTest {

    /**
     * Logs in and waits until the backend's history reaches the adapter, since loading is
     * asynchronous.
     */
    private SearchHistoryActivity open() throws Exception {
        login("demo");
        SearchHistoryActivity a = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        waitFor(() -> a.adapter.getItemCount() > 0);
        return a;
    }

    @Test
    public void showsLastFiveSearchesAndRowOpensCompanyDetail() throws Exception {
        SearchHistoryActivity a = open();
        assertEquals(5, a.adapter.getItemCount());
        // Measuring and laying out the list creates the row holders that
        // findViewHolderForAdapterPosition needs.
        a.historyView.measure(0, 0);
        a.historyView.layout(0, 0, 1000, 2000);
        android.view.View row = a.historyView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("福州鼓楼医药有限公司", ((TextView) row.findViewById(R.id.search__history_text)).getText().toString());
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetaiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/entDetail?id=91350100MA00001011X&entName=福州鼓楼医药有限公司", next.getStringExtra("keyword"));
    }

    @Test
    public void searchKeyOpensSearchWithKeywordOrAsksForOne() throws Exception {
        SearchHistoryActivity a = open();
        // With an empty input the search action starts nothing and toasts a request for a keyword.
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        a.searchInput.setText("闽江");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The typed keyword is percent-encoded as UTF-8 before it goes into the entSearch query.
        assertEquals("/entSearch?keyword=%E9%97%BD%E6%B1%9F", next.getStringExtra("keyword"));
    }

    @Test
    public void clearEmptiesListAndServerIndexThenCancelCloses() throws Exception {
        SearchHistoryActivity a = open();
        a.clearButton.performClick();
        waitFor(() -> a.adapter.getItemCount() == 0);
        synchronized (backend) { // only the two person searches (type 1) are left
            assertEquals(2, backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("searchLogs").size());
        }
        // Cancel finishes the activity instead of starting another screen.
        a.cancelButton.performClick();
        assertTrue(a.isFinishing());
    }
}
