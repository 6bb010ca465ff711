/*
 * Shows a list of self-service parking order records as rows, and tracks which rows the user has
 * ticked. The constructor snapshots a per-position checked flag and level name for every record,
 * then getView fills or recycles a row. It formats time, status, source, service type, contact,
 * level badge and remark tags from the record and the two option maps. It restores the row's
 * checkbox from one of four ACache stores chosen by the order's status and state. Checkbox clicks
 * update the per-position flag and are reported through BackBoxListener with the row's record.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.SelfPendingBean;
import com.ixletec.client.utils.ACache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfPendingAdapter extends BaseAdapter {

    // 用来控制CheckBox的选中状况
    private Map<Integer, Boolean> dictChk = new HashMap<Integer, Boolean>();
    /**
     * Level names copied per position at construction; only the recycled-view branch of getView
     * reads them.
     */
    private Map<Integer, String> levalName = new HashMap<>();
    private Context context;
    private List<SelfPendingBean.DataBean.RecordBean> lists;
    private SelfPendingBean.DataBean.ServiceTypeOption serviceTypeOption;
    private SelfPendingBean.DataBean.SourceOption sourceOption;
    private BackBoxListener backBoxListener;
    /**
     * Four named ACache stores keyed by record id, holding "true" or other strings. This adapter
     * only reads them to preset checkboxes.
     */
    private ACache parkCache, pickCache, completeCache, cancelCache;

    /**
     * The list must be non-null; the two maps cover only the entries present when the adapter is
     * built.
     */
    public SelfPendingAdapter(Context context, List<SelfPendingBean.DataBean.RecordBean> lists, SelfPendingBean.DataBean.ServiceTypeOption serviceTypeOption,
                              SelfPendingBean.DataBean.SourceOption sourceOption, BackBoxListener backBoxListener) {
        this.context = context;
        this.lists = lists;
        this.serviceTypeOption = serviceTypeOption;
        this.sourceOption = sourceOption;
        this.backBoxListener = backBoxListener;
        parkCache = ACache.get(context, "parkStar");
        pickCache = ACache.get(context, "pickStar");
        completeCache = ACache.get(context, "completeStar");
        cancelCache = ACache.get(context, "cancelStar");
        for (int i = 0; i < lists.size(); i++) {
            dictChk.put(i, false);
            levalName.put(i, lists.get(i).getLevel_name());
        }
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.self_pending_item, null);
            viewHolder = new ViewHolder();
            viewHolder.cb_box = convertView.findViewById(R.id.cb_box);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.tv_state = convertView.findViewById(R.id.tv_state);
            viewHolder.parking_type = convertView.findViewById(R.id.parking_type);
            viewHolder.parking_source = convertView.findViewById(R.id.parking_source);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_phone = convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_carnum = convertView.findViewById(R.id.tv_carnum);
            viewHolder.tv_remark = convertView.findViewById(R.id.tv_remark);
            viewHolder.leval_name = convertView.findViewById(R.id.leval_name);
            viewHolder.btn_call = convertView.findViewById(R.id.btn_call);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.cb_box.setChecked(dictChk.get(position));
            viewHolder.tv_state.setText("");
            viewHolder.tv_time.setText("");
            viewHolder.parking_source.setText("");
            if (levalName.get(position).length() >= 2) {
                viewHolder.leval_name.setText(levalName.get(position).substring(0, 2));
            } else {
                viewHolder.leval_name.setText("  ");
            }
        }
        SelfPendingBean.DataBean.RecordBean bean = lists.get(position);

        Map<String, String> serviceMap = serviceTypeOption.getMaps();
        Map<String, String> sourceMap = sourceOption.getMaps();
        // Keeps at most the first 16 characters. A 19-character value in yyyy-MM-dd HH:mm:ss form
        // loses its seconds, and the result is wrapped in full-width parentheses.
        if (bean.getTask_time().length() > 16) {
            String time = bean.getTask_time().substring(0, 16);
            viewHolder.tv_time.setText("（" + time + "）");
        } else {
            viewHolder.tv_time.setText("（" + bean.getTask_time() + "）");
        }
        // Only "normal" orders show a label derived from order_status. Every other state shows a
        // label derived from the state itself.
        if (bean.getOrder_state().equals("normal")) {
            viewHolder.tv_state.setText(getParkStatus(bean.getOrder_status()));
        } else {
            viewHolder.tv_state.setText(getCanvelParkStatus(bean.getOrder_state()));
        }
        // The mapped source label is always shown. A non-empty xq_order_source is appended after a
        // slash inside the same brackets.
        if (bean.getXq_order_source().equals("")) {
            viewHolder.parking_source.setText("[" + sourceMap.get(bean.getOrder_source()) + "]");
        } else {
            viewHolder.parking_source.setText("[" + sourceMap.get(bean.getOrder_source()) + "/" + bean.getXq_order_source() + "]");
        }
        // Service type "help" is drawn in orange; all other types use the blank color.
        if (bean.getService_type().equals("help")) {
            viewHolder.parking_type.setTextColor(context.getResources().getColorStateList(R.color.color_orange_order_list));
        } else {
            viewHolder.parking_type.setTextColor(context.getResources().getColorStateList(R.color.blank));
        }
        viewHolder.parking_type.setText(serviceMap.get(bean.getService_type()));
        viewHolder.tv_name.setText(bean.getContact_name());
        // The leading "/" separates the phone from the name and gets the blank color through the
        // first span.
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf("/" + bean.getContact_phone());
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_orange_order_list));
        ForegroundColorSpan blankSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blank));
        builder.setSpan(blankSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers characters 8 to 11 of "/" + phone. For an 11-digit number the string is 12
        // characters, so this colors the last four digits. A shorter phone is shown uncolored.
        if (builder.length() >= 12) {
            builder.setSpan(orangeSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.tv_phone.setText(builder);
        viewHolder.tv_carnum.setText("/" + bean.getCar_license_no());
        viewHolder.leval_name.setText(bean.getLevel_name());
        // Checked in this order, so a name holding several keywords takes the first match. When
        // none matches, the row gets the layout's plain color and no background.
        if (bean.getLevel_name().contains("普通")) {
            viewHolder.leval_name.setTextColor(ContextCompat.getColor(context, R.color.color_vip_1));
            viewHolder.leval_name.setBackgroundResource(R.drawable.shape_order_list_2);
        } else if (bean.getLevel_name().contains("金牌")) {
            viewHolder.leval_name.setTextColor(ContextCompat.getColor(context, R.color.color_vip_2));
            viewHolder.leval_name.setBackgroundResource(R.drawable.shape_order_list_4);
        } else if (bean.getLevel_name().contains("钻石")) {
            viewHolder.leval_name.setTextColor(ContextCompat.getColor(context, R.color.color_vip_3));
            viewHolder.leval_name.setBackgroundResource(R.drawable.shape_order_list_5);
        } else {
            viewHolder.leval_name.setTextColor(ContextCompat.getColor(context, R.color.blank));
            viewHolder.leval_name.setBackgroundResource(0);
        }
        // Each flag or non-empty remark adds a tag ending in "/", and tc_card is always empty. For
        // example, a year-card record with a fee remark and services [A, B] shows 年卡/收费备注/A/B/
        // with the trailing slash kept.
        String yearCard, tc_card, manager_remark, fee_remark, waiter_remark;
        if (bean.getIs_year_card()) {
            yearCard = "年卡/";
        } else {
            yearCard = "";
        }
        tc_card = "";
        if (bean.getManager_remark().length() > 0) {
            manager_remark = "车场备注/";
        } else {
            manager_remark = "";
        }
        if (bean.getFee_remark().length() > 0) {
            fee_remark = "收费备注/";
        } else {
            fee_remark = "";
        }
        if (bean.getWaiter_remark().equals("")) {
            waiter_remark = "";
        } else {
            waiter_remark = "客服备注/";
        }
        StringBuilder servcieName = new StringBuilder();
        for (int i = 0; i < bean.getServiceName().size(); i++) {
            servcieName.append(bean.getServiceName().get(i) + "/");
        }
        viewHolder.tv_remark.setText(yearCard + tc_card + fee_remark + manager_remark + waiter_remark + servcieName.toString());
        // Copied into a final local so the click listener dials this row's number even after the
        // view is recycled.
        final String phone_call = bean.getContact_phone();
        viewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone_call));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Picks the cache by order phase. Normal orders at park_appoint, pick stages or finish use
        // the park, pick or complete store. Cancel, hang and close use the cancel store. Any other
        // combination leaves the checkbox as set above.
        if (bean.getOrder_status().equals("park_appoint") && bean.getOrder_state().equals("normal")) {
            initPark(bean.getId(), viewHolder.cb_box);
        } else if ((bean.getOrder_status().equals("pick_appoint") || bean.getOrder_status().equals("payment_sure") || bean.getOrder_status().equals("pick_sure")) && bean.getOrder_state().equals("normal")) {
            initPick(bean.getId(), viewHolder.cb_box);
        } else if (bean.getOrder_status().equals("finish") && bean.getOrder_state().equals("normal")) {
            initComplete(bean.getId(), viewHolder.cb_box);
        } else if (bean.getOrder_state().equals("cancel") || bean.getOrder_state().equals("hang") || bean.getOrder_state().equals("close")) {
            initCancel(bean.getId(), viewHolder.cb_box);
        }
        // On each click the new checked state is stored by position and passed to the listener
        // together with the row's record.
        viewHolder.cb_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.cb_box.isChecked()) {
                    dictChk.put(position, true);
                    backBoxListener.backData(true, bean);
                } else {
                    dictChk.put(position, false);
                    backBoxListener.backData(false, bean);
                }
            }
        });
        return convertView;
    }

    /**
     * A stored "true" checks the box and any other stored string unchecks it. With no entry for
     * the id, the box keeps its current state. The three methods below follow the same rule with
     * their own store.
     */
    private void initCancel(String id, CheckBox cb_box) {
        if (cancelCache.getAsString(id) != null) {
            if (cancelCache.getAsString(id).equals("true")) {
                cb_box.setChecked(true);
            } else {
                cb_box.setChecked(false);
            }
        }
    }

    private void initComplete(String id, CheckBox cb_box) {
        if (completeCache.getAsString(id) != null) {
            if (completeCache.getAsString(id).equals("true")) {
                cb_box.setChecked(true);
            } else {
                cb_box.setChecked(false);
            }
        }
    }

    private void initPick(String id, CheckBox cb_box) {
        if (pickCache.getAsString(id) != null) {
            if (pickCache.getAsString(id).equals("true")) {
                cb_box.setChecked(true);
            } else {
                cb_box.setChecked(false);
            }
        }
    }

    private void initPark(String id, CheckBox cb_box) {
        if (parkCache.getAsString(id) != null) {
            if (parkCache.getAsString(id).equals("true")) {
                cb_box.setChecked(true);
            } else {
                cb_box.setChecked(false);
            }
        }
    }

    /**
     * Maps order_status to a display label. pick_sure and payment_sure share one label, and an
     * unrecognised status yields an empty string.
     */
    private String getParkStatus(String status) {
        return status.equals("park_appoint") ? "泊车" : status.equals("pick_appoint") ? "取车" : status.equals("pick_sure") || status.equals("payment_sure") ? "待支付" :
                status.equals("finish") ? "完成" : "";
    }

    /**
     * Maps hang, cancel and close to labels; any other state yields an empty string.
     */
    private String getCanvelParkStatus(String statu) {
        return statu.equals("hang") ? "挂起" : statu.equals("cancel") ? "取消" : statu.equals("close") ? "关闭" : "";
    }

    /**
     * Implemented by the owner of the list to receive each checkbox change together with the
     * record it belongs to.
     */
    public interface BackBoxListener {
        void backData(boolean isChecked, SelfPendingBean.DataBean.RecordBean bean);
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups; it is stored
     * as the row view's tag.
     */
    class ViewHolder {
        TextView tv_time, tv_state, parking_type, parking_source, tv_name, tv_phone, tv_carnum, tv_remark, leval_name, btn_call;
        CheckBox cb_box;

    }
}
