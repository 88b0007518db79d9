package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillRecordInfoActivityTest extends AppTest {

    /** The screen as a BillRecordActivity row opens it, after the detail and its lines are shown. */
    private BillRecordInfoActivity open(int id) throws Exception {
        login("demo");
        Intent intent = new Intent(app(), BillRecordInfoActivity.class).putExtra("key", "" + id);
        BillRecordInfoActivity a = Robolectric.buildActivity(BillRecordInfoActivity.class, intent).setup().get();
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // line(a, 0) is null until the first row is bound, so waiting on the name alone could
            // return before the lines are shown.
            return text(a, R.id.name_text).length() > 0 && line(a, 0) != null;
        });
        return a;
    }

    private static String text(BillRecordInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String line(BillRecordInfoActivity a, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(R.id.bill_info_recycleView)).findViewHolderForAdapterPosition(position);
        // Null while the row is not laid out, which open relies on to keep waiting.
        return h == null ? null : texts(h.itemView);
    }

    private static String header(BillRecordInfoActivity a) {
        int[] ids = {R.id.tt_type_text, R.id.bill_ent_name_text, R.id.ent_sw_text, R.id.money_text,
                R.id.recevie_type_text, R.id.name_text, R.id.telPhone_text, R.id.address_text};
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(text(a, id)).append('|');
        return s.toString();
    }

    @Test
    public void showsTheInvoiceAndItsReportLines() throws Exception {
        BillRecordInfoActivity a = open(1);
        assertEquals("企业单位|示例科技有限公司|91350100MA2XYZ1234|￥170.00|电子发票|林晓|13800000001|福州市鼓楼区示例路1号|", header(a));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.bill_info_recycleView)).getAdapter().getItemCount());
        // Prices here have one decimal (￥50.0), unlike the two in the order list.
        assertEquals("福州闽江数据科技有限公司|企业基础信用报告|2024-03-01|￥50.0|", line(a, 0));
        assertEquals("厦门鹭岛贸易有限公司|企业深度信用报告|2024-03-02|￥120.0|", line(a, 1));
        // On the default small screen the last line lies below the header: the screen scrolls down to it.
        RecyclerView list = a.findViewById(R.id.bill_info_recycleView);
        View last = list.findViewHolderForAdapterPosition(1).itemView;
        // A nonzero height proves the row was laid out, so the failed visibility check below means
        // it lies off screen rather than unmeasured.
        assertTrue(last.getHeight() > 0);
        Rect shown = new Rect();
        assertFalse(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        ((NestedScrollView) list.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
    }

    @Test
    public void labelsPersonPaperAndMembershipLines() throws Exception {
        BillRecordInfoActivity a = open(2); // paper, a yearly membership without object name
        assertEquals("纸质发票", text(a, R.id.recevie_type_text));
        // Without an object name, the line shows the package name with the 服务订单 category.
        assertEquals("VIP年度会员|服务订单|2024-03-03|￥298.0|", line(a, 0));
        a = open(3); // a person, a personal report
        assertEquals("个人", text(a, R.id.tt_type_text));
        assertEquals("张明|个人基础信用报告|2024-03-04|￥30.0|", line(a, 0));
    }
}
