/*
 * Exercises the invoice form. The screen takes the ticked orders as a JSON string in checkData,
 * shows their total, checks its fields and sends an invoice to the backend. open builds checkData
 * from the backend's own order objects, so ids and prices match what the server holds. Each test
 * fills five text fields through submit, then reads either the toast of a refused form or the
 * invoice the backend lists last once the success dialog shows. The @After hook dismisses a dialog
 * left open, so its window is gone before the test's display is.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BillSubmitActivityTest extends AppTest {

    /** The screen as BillActivity opens it: checkData holds the ticked orders (here as the backend lists them). */
    private BillSubmitActivity open(String... reportIds) throws Exception {
        login("demo");
        JsonArray ticked = new JsonArray();
        for (JsonElement o : backend.data().getAsJsonArray("orders"))
            for (String id : reportIds) if (id.equals(o.getAsJsonObject().get("reportId").getAsString())) ticked.add(o);
        Intent intent = new Intent(app(), BillSubmitActivity.class).putExtra("checkData", ticked.toString());
        return Robolectric.buildActivity(BillSubmitActivity.class, intent).setup().get();
    }

    /** Fills tax number, invoice name, receiver, mobile and address and taps 提交. */
    private static void submit(BillSubmitActivity a, String... fields) {
        int[] ids = {R.id.ent_sw_text, R.id.kp_text, R.id.bill_personName_text, R.id.bill_phone_text, R.id.bill_address_text};
        // fields needs at least five entries; a sixth, the expected toast in the tables below, is
        // ignored, so their rows pass straight in.
        for (int i = 0; i < ids.length; i++) ((TextView) a.findViewById(ids[i])).setText(fields[i]);
        a.findViewById(R.id.bill_submit_btn).performClick();
    }

    /** Waits until the success dialog shows. */
    private static Dialog successDialog() {
        // Both showing and text are checked, since the latest dialog may be an earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().contains("您已成功开具发票"));
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog's window goes before the test's display does, even on a failure. */
    @After
    public void closeDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.dismiss();
        // d is captured before dismiss; when no dialog was shown, the wait returns at once.
        waitFor(() -> d == null || !d.isShowing());
    }

    private JsonObject lastInvoice() {
        synchronized (backend) {
            JsonArray all = backend.data().getAsJsonArray("invoices");
            // The invoice the submit created is expected at the end of the list.
            return all.get(all.size() - 1).getAsJsonObject();
        }
    }

    @Test
    public void companyInvoiceOnPaperIsSentThenRecordsOpen() throws Exception {
        BillSubmitActivity a = open("5012", "5013");
        // With 5013 at 50.00, the two orders together make 89.9.
        assertEquals("￥89.9", ((TextView) a.findViewById(R.id.bill_fp_money_text)).getText().toString());
        // Ticking paper yields receiveType 1 below; the electronic case yields 0.
        a.findViewById(R.id.paper_checkBox).performClick();
        submit(a, "91350100MA2XYZ1234", "示例科技有限公司", "林晓", "13800000001", "福州市鼓楼区示例路1号");
        Dialog dialog = successDialog();
        // the answer's thread is free again (OkHttp names it after the URL while a call and its callback run)
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp " + backend.url())));
        JsonObject inv = lastInvoice();
        assertEquals(4, inv.get("id").getAsInt());
        // The report ids are sent as a JSON array of strings in checkData order.
        assertEquals("[\"5012\",\"5013\"]", inv.get("reportIds").toString());
        assertEquals("89.90", inv.get("invoicePrice").getAsString());
        // invoiceType is 0 for a company; the person case below gives 1.
        assertEquals(0, inv.get("invoiceType").getAsInt());
        assertEquals(1, inv.get("receiveType").getAsInt());
        assertEquals("91350100MA2XYZ1234", inv.get("entInvoiceNo").getAsString());
        assertEquals("福州市鼓楼区示例路1号", inv.get("receiveAddress").getAsString());
        // Confirming the dialog opens the invoice list and finishes this screen.
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(BillRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesEachBadFieldThenSendsAPersonOnElectronic() throws Exception {
        BillSubmitActivity a = open("5013");
        String tax = "91350100MA2XYZ1234", name = "林晓", tel = "13800000001", addr = "福州";
        // Each row breaks one field and keeps the fields before it valid, in the order the form
        // checks them. The tax number is checked first for being empty, then for format: lower
        // case and too short both fail. A 10-digit mobile number fails its format check.
        String[][] company = {
                {"", name, name, tel, addr, "公司税号不能为空！"},
                {"91350100ma2xyz1234", name, name, tel, addr, "请输入正确的税号格式！"},
                {"9135010", name, name, tel, addr, "请输入正确的税号格式！"},
                {tax, "", name, tel, addr, "开票名称不能为空！"},
                {tax, name, "", tel, addr, "姓名不能为空！"},
                {tax, name, name, "", addr, "电话号码不能为空！"},
                {tax, name, name, "1380000000", addr, "请输入正确的手机号码！"},
                {tax, name, name, tel, "", "联系地址不能为空！"}};
        for (String[] c : company) {
            submit(a, c);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        ((android.widget.RadioButton) a.findViewById(R.id.person_radioButton)).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ent_sw_text).getVisibility());
        String[][] person = {
                {"", "", name, tel, addr, "开票名称不能为空！"},
                {"", name, "", tel, addr, "姓名不能为空！"},
                {"", name, name, "", addr, "电话号码不能为空！"},
                {"", name, name, "abc", addr, "请输入正确的手机号码！"},
                {"", name, name, tel, "", "联系地址不能为空！"}};
        for (String[] c : person) {
            submit(a, c);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        submit(a, "", name, name, tel, addr); // a refused form sent nothing: order 5013 is still open here
        successDialog();
        JsonObject inv = lastInvoice();
        assertEquals(4, inv.get("id").getAsInt());
        assertEquals(1, inv.get("invoiceType").getAsInt());
        assertEquals(0, inv.get("receiveType").getAsInt());
        // A person invoice sends no tax number, which reaches the backend as JSON null.
        assertTrue(inv.get("entInvoiceNo").isJsonNull());
    }
}
