/*
 * Tests the single-charge screen opened from an order's tv_edit. It has three lists, with oil
 * grades as radio buttons inside the oil row, and what is chosen there becomes the order's booked
 * services. The detail screen's service list is read back through its adapter to see the result.
 * Services already done on the server block changes and block a replacement in their group.
 */
package com.ixletec.client.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixletec.client.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SingleChargeActivityTest extends SelfOrderTestCase {

    private static SingleChargeActivity edit(SelfOrderInfoActivity info) {
        // The edit screen is started from the detail screen's tv_edit through the intent it sends.
        click(info, R.id.tv_edit);
        return follow(info, SingleChargeActivity.class);
    }

    private static void tap(SingleChargeActivity charge, int list, int row) {
        ((ListView) charge.findViewById(list)).performItemClick(null, row, row);
    }

    private static List<String> rows(SelfOrderInfoActivity info) {
        ListView list = (ListView) info.findViewById(R.id.fl_single).findViewById(R.id.lv_lists);
        List<String> rows = new ArrayList<>();
        // Each row is bound through the adapter, and its tv_info text is collected in list order.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.tv_info));
        }
        return rows;
    }

    @Test
    public void theOilWashAndTransferChosenBecomeTheServicesOfTheOrder() throws Exception {
        SelfOrderInfoActivity info = order("201");
        waitUntil(() -> rows(info).equals(Arrays.asList("普通洗车")));
        SingleChargeActivity charge = edit(info);
        ListView oil = (ListView) charge.findViewById(R.id.lv_list);
        assertEquals("代加油", text(oil.getAdapter().getView(0, null, oil), R.id.tv_name));

        // Turning on the oil row without a grade makes submit stop with a toast.
        tap(charge, R.id.lv_list, 0);
        click(charge, R.id.btn_submit);
        assertEquals("请选择汽油型号", latestToast());
        View grades = oil.getAdapter().getView(0, null, oil);
        assertEquals("92#", text(grades, R.id.rb_check_2));
        ((RadioButton) grades.findViewById(R.id.rb_check_2)).setChecked(true);
        // The second row of lv_list2 and the first of lv_list3 add a wash and a transfer to the
        // order.
        tap(charge, R.id.lv_list2, 1);
        tap(charge, R.id.lv_list3, 0);
        click(charge, R.id.btn_submit);
        answerDialog(true);
        returnResult(charge, info);

        // Back on the detail screen, the oil row shows its chosen grade after its name.
        waitUntil(() -> rows(info).equals(Arrays.asList("代加油 92#", "深度洗车", "市内专车")));
        JSONArray services = server.selfOrder("201").getJSONArray("services");
        List<String> booked = new ArrayList<>();
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.getJSONObject(i);
            booked.add(s.getString("id") + s.optString("remark"));
        }
        booked.sort(null);
        // Each entry joins the service id with its remark, and the sort makes the check
        // independent of server order.
        assertEquals(Arrays.asList("10", "3CA1202", "592#", "8"), booked);
    }

    @Test
    public void anOilGradeShowsChosenOnlyWhileItsRowIsOn() throws Exception {
        SingleChargeActivity charge = edit(order("201"));
        ListView oil = (ListView) charge.findViewById(R.id.lv_list);
        tap(charge, R.id.lv_list, 0);
        View grades = oil.getAdapter().getView(0, null, oil);
        ((RadioButton) grades.findViewById(R.id.rb_check_2)).setChecked(true);
        // The second tap turns the oil row off again.
        tap(charge, R.id.lv_list, 0);
        // The list binds the row's view again once the row is off.
        oil.getAdapter().getView(0, grades, oil);
        // -1 means no radio button is checked, so the grade was cleared when the row was turned
        // off.
        assertEquals(-1, ((RadioGroup) grades.findViewById(R.id.rg_radio_group)).getCheckedRadioButtonId());
    }

    @Test
    public void aServiceAlreadyDoneCannotBeChangedNorReplacedInItsGroup() throws Exception {
        synchronized (server) {
            JSONArray services = server.selfOrder("201").getJSONArray("services");
            // Marking the booked entry done, and adding a done oil service, makes those two
            // unchangeable.
            services.getJSONObject(1).put("done", "1");
            services.put(new JSONObject().put("id", "5").put("remark", "98#").put("done", "1"));
        }
        SingleChargeActivity charge = edit(order("201"));
        tap(charge, R.id.lv_list, 0);
        assertEquals("服务已经完成，不能修改", latestToast());
        // Row 2 of lv_list2 would replace the done service in its group, so it is refused with its
        // own toast.
        tap(charge, R.id.lv_list2, 2);
        assertEquals("服务已经完成，不能选中重复", latestToast());
    }
}
