/*
 * Checks the app tab's product list. After the agreement is accepted, MainActivity turns to page 1
 * and the test waits until the backend's products fill the list. Each row's text and tap target
 * are then compared with the ROUTES table shared with the home tab test.
 */
package com.garnefen.psc.fragment.app;

import static com.garnefen.psc.fragment.home.HomeFragmentTest.ROUTES;
import static com.garnefen.psc.fragment.home.HomeFragmentTest.holder;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppFragmentTest extends AppTest {

    /**
     * Reads one label of a row as plain text; an id missing from the row gives null from
     * findViewById, and getText then throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void productListFromBackendShowsUndeletedItemsAndTapsRouteById() {
        agree();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchPage(1);
        RecyclerView list = ((AppFragment) main.fragments.get(1)).rootView.findViewById(R.id.app_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 7); // isDelete "0" by orderSort: ids 1..7
        View first = holder(list, 0);
        assertEquals("查企业", text(first, R.id.app_icon_title_textView));
        assertEquals("查询企业工商信息", text(first, R.id.app_icon_descrption));
        assertEquals("查询台湾地区企业报告", text(holder(list, 2), R.id.app_icon_descrption));
        // Row i is matched to ROUTES[i], so the list order must follow ids 1..7; holder scrolls
        // each row into view and waits for it before the tap.
        for (int i = 0; i < 7; i++) {
            holder(list, i).performClick();
            assertOpened((Class<?>) ROUTES[i][0], "keyword", (String) ROUTES[i][1]);
        }
    }
}
