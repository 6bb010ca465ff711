/*
 * Tests the review list a manager opens from the manager list, and the reply screen a review
 * opens. reviews() logs in as MANAGER, taps the title button and waits until the four seeded
 * reviews are listed. Tests read reviews through the adapter's items and rows, then check replies,
 * filters and search against server records.
 */
package com.ixletec.client.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;
import com.ixletec.client.bean.EvaluateListBean;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EvaluateActivityTest extends AppTestCase {

    private static EvaluateActivity reviews() {
        ManagerListActivity managers = follow(logIn(MANAGER, PASSWORD), ManagerListActivity.class);
        click(managers, R.id.title_btn_submit);
        EvaluateActivity reviews = follow(managers, EvaluateActivity.class);
        // Four is the seeded number of reviews, so the wait ends after the first full load.
        waitUntil(() -> phones(reviews).size() == 4);
        return reviews;
    }

    private static List<String> phones(EvaluateActivity reviews) {
        ListView list = reviews.findViewById(R.id.lv_list_1);
        List<String> phones = new ArrayList<>();
        // Keeps list order so tests can assert which review comes first; an adapter not yet set
        // gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            phones.add(((EvaluateListBean.DataBean) list.getAdapter().getItem(i)).getContact_phone());
        }
        return phones;
    }

    @Test
    public void readsAReviewAndRepliesToIt() throws Exception {
        EvaluateActivity reviews = reviews();
        ListView list = reviews.findViewById(R.id.lv_list_1);
        // Row 0 shows review 4, the id the later server lookups use.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("13700000013", text(newest, R.id.tv_phone));
        assertEquals("态度差", text(newest, R.id.tv_singe));
        assertEquals(1f, ((RatingBar) newest.findViewById(R.id.rb_rating)).getRating(), 0f);
        String created = server.find("comments", "id", "4").getString("create_time");
        // The row shows only the first 16 characters of the stored create_time.
        assertEquals(created.substring(0, 16), text(newest, R.id.tv_time));
        list.performItemClick(newest, 0, 0);

        EvaluateReplyActivity reply = follow(reviews, EvaluateReplyActivity.class);
        waitUntil(() -> text(reply, R.id.tv_name).equals("陈女士 13700000013 京L20213"));
        assertEquals("大兴停车场", text(reply, R.id.tv_tingchechang));
        assertEquals("自助泊车", text(reply, R.id.tv_park_type));
        assertEquals("自助取车时找不到工作人员，电话也无人接听，体验很差。", text(reply, R.id.tv_desc));
        click(reply, R.id.btn_submit);
        // An empty reply is refused with a toast, and the screen stays open.
        assertEquals("不能输入空字符", latestToast());

        type(reply, R.id.et_input_replay, "非常抱歉，已安排专人值守。");
        click(reply, R.id.btn_submit);
        waitUntil(reply::isFinishing);
        assertEquals("提交成功", latestToast());
        // The reply is stored on review 4 together with the replying account, MANAGER.
        assertEquals("非常抱歉，已安排专人值守。", server.find("comments", "id", "4").getString("reply"));
        assertEquals(MANAGER, server.find("comments", "id", "4").getString("reply_by"));
    }

    @Test
    public void aReplyWithAnEmptyListClearsTheReviewsShown() throws Exception {
        EvaluateActivity reviews = reviews();
        // Calls the screen's reply handler directly with an empty data array, showing that an
        // empty answer clears the rows already listed.
        reviews.requestSuccess(1, new JSONObject("{\"error\":0,\"message\":\"成功\",\"data\":[]}"));
        assertTrue(phones(reviews).isEmpty());
    }

    @Test
    public void filtersTheReviewsByParkStarsAndPhone() {
        EvaluateActivity reviews = reviews();
        click(reviews, R.id.btn_click_1);
        // Row 1 of the park filter popup leaves two reviews, listed in this order.
        pickInPopup(1);
        waitUntil(() -> phones(reviews).size() == 2);
        assertEquals("[13700000011, 13700000006]", phones(reviews).toString());
        click(reviews, R.id.btn_click_2);
        // Row 4 of the star filter narrows the list to one review; row 0 below leaves none.
        pickInPopup(4);
        waitUntil(() -> phones(reviews).size() == 1);
        assertEquals("[13700000006]", phones(reviews).toString());
        click(reviews, R.id.btn_click_2);
        pickInPopup(0);
        waitUntil(() -> phones(reviews).isEmpty());

        type(reviews, R.id.search_1, "13700000012");
        // The phone search finds the review even though the filters had left nothing.
        click(reviews, R.id.btn_seach_1);
        waitUntil(() -> phones(reviews).size() == 1);
        assertEquals("[13700000012]", phones(reviews).toString());
        // The title button reloads all four reviews.
        click(reviews, R.id.title_btn_submit);
        waitUntil(() -> phones(reviews).size() == 4);
        assertTrue(phones(reviews).contains("13700000012"));
    }
}
