/*
 * Builds a list of service rows from a ServiceBean, each drawn with one of three layouts picked by
 * its type: a plain checkbox row, a row with a text field, and a row with up to three option
 * buttons. The selects map holds the starting state. A key that is present marks a row as chosen,
 * and the value "1" also locks it. User changes are reported through BackInterface, and so is
 * every bind of a row already in selects. Each report carries the row id, an extra string and the
 * row's isbasic flag, so setCheckLinstener must be called before the list is drawn.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.bean.ServiceBean;
import com.ixletec.client.bean.ServiceTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单人包场小服务界面adapter
 */
public class SingleChargeAdapter extends BaseAdapter {
    private Context context;
    private ServiceBean serviceBean;
    private String token;
    private String oil;
    private List<ServiceBean.DataBean.DataMulti> multis = new ArrayList<>();
    /**
     * Service id to status string. A present key makes the row start checked, and the value "1"
     * also disables its checkbox, and on option rows its buttons as well.
     */
    private Map<String, String> selects = new HashMap<>();
    private List<ServiceBean.DataBean.DataBasic> basics = new ArrayList<>();
    /**
     * Rows in display order, built once by initLists: multi services first, then basic ones.
     */
    private List<ServiceTypes> lists = new ArrayList<>();
    private String orderID;
    // 函数接口交互
    private BackInterface backInterface;

    /**
     * userId is stored as token. The three collections come from serviceBean and replace the empty
     * defaults; initLists must run after they are assigned because it reads multis and basics.
     */
    public SingleChargeAdapter(Context context, ServiceBean serviceBean, String orderID, String oilType, String userId) {
        this.context = context;
        this.serviceBean = serviceBean;
        this.token = userId;
        this.oil = oilType;
        this.orderID = orderID;
        multis = this.serviceBean.getMultiList();
        selects = this.serviceBean.getSelectList();
        basics = this.serviceBean.getBasicList();
        initLists();
    }

    @Override
    public int getViewTypeCount() {
        // The layouts are numbered 0 for plain, 1 for the text field and 2 for option buttons, so
        // getItemViewType must return only 0, 1 or 2.
        return 3;
    }


    @Override
    public int getItemViewType(int position) {
        // ZI_XING_TYPE and any unknown type give 0, DAI_BO_TYPE gives 1 and OIL_TYPE gives 2. For
        // example, a type equal to none of the three still gets the plain layout 0.
        return lists.get(position).type.equals(Constants.ServiceID.ZI_XING_TYPE) ? 0 : lists.get(position).type.equals(Constants.ServiceID.OIL_TYPE) ? 2 : lists.get(position).type.equals(Constants.ServiceID.DAI_BO_TYPE) ? 1 : 0;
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
        // The position is the id, since rows carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHolder = null;
        ViewHodler2 viewHolder2 = null;
        ViewHodler3 viewHolder3 = null;
        // Each branch reuses convertView as its own holder type, which relies on the list
        // recycling views only between rows of the same view type.
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                viewHolder = new ViewHodler();
                // Inflating with a null parent means the layout params on the item's XML root are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.single_charge_item, null);
                viewHolder.tv_name = (
                        TextView)

                        convertView.findViewById(R.id.tv_name);
                viewHolder.tv_charge = (
                        TextView)

                        convertView.findViewById(R.id.tv_charge);
                viewHolder.cb_check = (
                        CheckBox)

                        convertView.findViewById(R.id.cb_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHodler)

                        convertView.getTag();
            }
            viewHolder.tv_name.setText(

                    lists.get(position).name

            );
            // The charge column is always left blank on every layout.
            viewHolder.tv_charge.setText("");
            ServiceTypes serviceType = lists.get(position);
            // The listener a recycled view still holds belongs to its former row, so it is
            // dropped before the state below is set.
            viewHolder.cb_check.setOnCheckedChangeListener(null);
            // A row in selects is reported as checked on each bind, so the callback sees the same
            // id again whenever the row scrolls back into view.
            if (
                    selects.containsKey(serviceType.id)
                    )

            {
                viewHolder.cb_check.setChecked(true);
                viewHolder.cb_check.setEnabled(true);
                // A status of "1" keeps the box checked but disabled, and a short toast appears on
                // every bind of that row.
                if (selects.get(serviceType.id).

                        equals("1"))

                {
                    viewHolder.cb_check.setChecked(true);
                    viewHolder.cb_check.setEnabled(false);
                    Toast.makeText(context, "已经完成,不可修改", Toast.LENGTH_SHORT).show();
                }
                backInterface.setBackCheckBox(true,

                        lists.get(position).id, "", lists.get(position).isbasic);
            } else{
                viewHolder.cb_check.setChecked(false);
                viewHolder.cb_check.setEnabled(true);
            }

            // The listener is attached only after the setChecked calls above, so they report
            // nothing. others is always empty for this layout.
            viewHolder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    backInterface.setBackCheckBox(isChecked, lists.get(position).id, "", lists.get(position).isbasic);
                }
            });
        }

        if (type == 1) {
            if (convertView == null) {
                viewHolder2 = new ViewHodler2();
                convertView = LayoutInflater.from(context).inflate(R.layout.single_charge_item_2, null);
                viewHolder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder2.tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);
                viewHolder2.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                viewHolder2.et_edit = (EditText) convertView.findViewById(R.id.et_edit);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHodler2) convertView.getTag();
            }
            // The edit field is shown for every row of this type, and its text is sent as others.
            // A recycled view's text and listener belong to its former row, so both are dropped.
            viewHolder2.et_edit.setVisibility(View.VISIBLE);
            viewHolder2.et_edit.setText("");
            viewHolder2.cb_check.setOnCheckedChangeListener(null);
            viewHolder2.tv_name.setText(lists.get(position).name);
            viewHolder2.tv_charge.setText("");
            ServiceTypes serviceType = lists.get(position);

            // The selection and lock rules match the plain row. The initial report carries an
            // empty others string because the text field was just cleared.
            if (selects.containsKey(serviceType.id)) {
                viewHolder2.cb_check.setChecked(true);
                viewHolder2.cb_check.setEnabled(true);
                if (selects.get(serviceType.id).equals("1")) {
                    viewHolder2.cb_check.setChecked(true);
                    viewHolder2.cb_check.setEnabled(false);
                    Toast.makeText(context, "已经完成,不可修改", Toast.LENGTH_SHORT).show();
                }

                backInterface.setBackCheckBox(true, lists.get(position).id, "", lists.get(position).isbasic);
            } else {
                viewHolder2.cb_check.setChecked(false);
                viewHolder2.cb_check.setEnabled(true);
            }
            // A final copy lets the listeners read this row's text field and checkbox.
            final ViewHodler2 finalViewHolder = viewHolder2;
            viewHolder2.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking also sends the current text, together with false.
                    backInterface.setBackCheckBox(isChecked, lists.get(position).id, finalViewHolder.et_edit.getText().toString(), lists.get(position).isbasic);
                }

            });
            // Any focus change, gained or lost, reports the row as checked with the current text,
            // while the checkbox is on.
            viewHolder2.et_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (finalViewHolder.cb_check.isChecked()) {
                        backInterface.setBackCheckBox(true, lists.get(position).id, finalViewHolder.et_edit.getText().toString(), lists.get(position).isbasic);
                    }
                }
            });
        }
        // Option rows hand all their state and listeners to initViewOild.
        if (type == 2)

        {
            if (convertView == null) {
                viewHolder3 = new ViewHodler3();
                convertView = LayoutInflater.from(context).inflate(R.layout.single_charge_item_3, null);
                viewHolder3.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder3.tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);
                viewHolder3.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                viewHolder3.rb_check_1 = (RadioButton) convertView.findViewById(R.id.rb_check_1);
                viewHolder3.rb_check_2 = (RadioButton) convertView.findViewById(R.id.rb_check_2);
                viewHolder3.rb_check_3 = (RadioButton) convertView.findViewById(R.id.rb_check_3);

                convertView.setTag(viewHolder3);
            } else {
                viewHolder3 = (ViewHodler3) convertView.getTag();
            }
            viewHolder3.tv_name.setText(lists.get(position).name);
            viewHolder3.tv_charge.setText("");
            initViewOild(viewHolder3, lists, position);
        }
        return convertView;
    }

    /**
     * 加油界面
     */
    private void initViewOild(final ViewHodler3 viewHolder3, final List<ServiceTypes> lists, final int position) {
        // remark is a comma-separated list of option labels, and only the first three get a
        // button. For example, "A,B,C,D" shows A, B and C, and D gets no button. A recycled view
        // first drops the listeners, choice, lock and buttons of its former row.
        viewHolder3.cb_check.setOnCheckedChangeListener(null);
        for (RadioButton rb : new RadioButton[]{viewHolder3.rb_check_1, viewHolder3.rb_check_2, viewHolder3.rb_check_3}) {
            rb.setOnCheckedChangeListener(null);
            rb.setEnabled(true);
            rb.setVisibility(View.GONE);
        }
        ((RadioGroup) viewHolder3.rb_check_1.getParent()).clearCheck();
        // An empty remark splits into one empty label, so the first button is shown with no text.
        String[] oilStyles = lists.get(position).remark.split(",");
        for (int i = 0; i < oilStyles.length; i++) {
            if (i == 0) {
                viewHolder3.rb_check_1.setVisibility(View.VISIBLE);
                viewHolder3.rb_check_1.setText(oilStyles[0]);
            }
            if (i == 1) {
                viewHolder3.rb_check_2.setVisibility(View.VISIBLE);
                viewHolder3.rb_check_2.setText(oilStyles[1]);
            }
            if (i == 2) {
                viewHolder3.rb_check_3.setVisibility(View.VISIBLE);
                viewHolder3.rb_check_3.setText(oilStyles[2]);
            }
        }
        ServiceTypes serviceType = lists.get(position);

        if (
                selects.containsKey(serviceType.id)
                )

        {
            viewHolder3.cb_check.setChecked(true);
            viewHolder3.cb_check.setEnabled(true);
            // A status of "1" also disables the three buttons, but the code below still checks one
            // of them through setChecked.
            if (selects.get(serviceType.id).

                    equals("1"))

            {
                viewHolder3.cb_check.setChecked(true);
                viewHolder3.cb_check.setEnabled(false);
                viewHolder3.rb_check_1.setEnabled(false);
                viewHolder3.rb_check_2.setEnabled(false);
                viewHolder3.rb_check_3.setEnabled(false);
                Toast.makeText(context, "已经完成,不可修改", Toast.LENGTH_SHORT).show();

            }

            // oil is a code compared with the oild_ constants, and the matching button's label is
            // reported. oil itself stays the code, so every bind and every oil row compare it. A
            // null oil is reported unchanged.
            String oilLabel = oil;
            if (oil != null) {
                // Each code checks its own button and reports that button's label. For example,
                // oil equal to oild_92 checks rb_check_2. If oil matches none of the codes, no
                // button is checked and the raw code is reported.
                if (oil.equals(Constants.ServiceID.oild_90)) {
                    viewHolder3.rb_check_1.setChecked(true);
                    oilLabel = viewHolder3.rb_check_1.getText().toString();
                }

                if (oil.

                        equals(Constants.ServiceID.oild_92)

                        ) {
                    viewHolder3.rb_check_2.setChecked(true);
                    oilLabel = viewHolder3.rb_check_2.getText().toString();
                }
                if (oil.equals(Constants.ServiceID.oild_98)) {
                    viewHolder3.rb_check_3.setChecked(true);
                    oilLabel = viewHolder3.rb_check_3.getText().toString();
                }
            }
            backInterface.setBackCheckBox(true,

                    lists.get(position).id, oilLabel, lists.get(position).isbasic);
        } else{
            viewHolder3.cb_check.setChecked(false);
            viewHolder3.cb_check.setEnabled(true);
        }
        // Checking the box picks the first option. rb_check_1.setChecked(true) also fires that
        // button's listener, so the first label can be reported twice. Unchecking reports false
        // with the first label, whichever button was chosen.
        viewHolder3.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewHolder3.rb_check_1.setChecked(true);
                    backInterface.setBackCheckBox(true, lists.get(position).id,
                            viewHolder3.rb_check_1.getText().toString(), lists.get(position).isbasic);
                } else {
                    backInterface.setBackCheckBox(false, lists.get(position).id,
                            viewHolder3.rb_check_1.getText().toString(), lists.get(position).isbasic);
                }
            }
        });
        // If the box was off, setChecked here runs the box listener first, and that listener
        // reports the first option before this report. A button being unchecked sends nothing.
        viewHolder3.rb_check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewHolder3.cb_check.setChecked(true);
                    backInterface.setBackCheckBox(true, lists.get(position).id,
                            viewHolder3.rb_check_1.getText().toString(), lists.get(position).isbasic);
                }
            }
        });
        viewHolder3.rb_check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewHolder3.cb_check.setChecked(true);
                    backInterface.setBackCheckBox(true, lists.get(position).id,
                            viewHolder3.rb_check_2.getText().toString(), lists.get(position).isbasic);
                }
            }
        });
        viewHolder3.rb_check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewHolder3.cb_check.setChecked(true);
                    backInterface.setBackCheckBox(true, lists.get(position).id,
                            viewHolder3.rb_check_3.getText().toString(), lists.get(position).isbasic);
                }
            }
        });
    }

    /**
     * Only the constructor calls this. It appends to lists, so a second call would list each
     * service twice. The flag passed first differs between the two loops: false for multi rows and
     * true for basic rows. charge_type is passed both second and fifth.
     */
    private void initLists() {
        for (int i = 0; i < multis.size(); i++) {
            ServiceTypes serviceTypes = new ServiceTypes(false, multis.get(i).getCharge_type(), multis.get(i).getId(),
                    multis.get(i).getName(), multis.get(i).getCharge_type(), multis.get(i).getRemark());
            lists.add(serviceTypes);
        }
        for (int i = 0; i < basics.size(); i++) {
            ServiceTypes serviceTypes = new ServiceTypes(true, basics.get(i).getCharge_type(), basics.get(i).getId(),
                    basics.get(i).getName(), basics.get(i).getCharge_type(), basics.get(i).getRemark());
            lists.add(serviceTypes);
        }
    }

    /**
     * Views of a plain row, kept as the convertView tag so a recycled view skips findViewById.
     */
    class ViewHodler {
        TextView tv_name;
        TextView tv_charge;
        CheckBox cb_check;
    }

    /**
     * Views of a text-field row, where et_edit supplies the others string.
     */
    class ViewHodler2 {
        TextView tv_name;
        TextView tv_charge;
        CheckBox cb_check;
        EditText et_edit;
    }

    /**
     * Views of an option row, where the three buttons map to remark labels 0, 1 and 2.
     */
    class ViewHodler3 {
        TextView tv_name;
        TextView tv_charge;
        CheckBox cb_check;
        RadioButton rb_check_1;
        RadioButton rb_check_2;
        RadioButton rb_check_3;
    }

    /**
     * 添加传值interface
     */
    public void setCheckLinstener(BackInterface backInterface) {
        // Replaces any earlier receiver. Bound rows read the field when their listeners fire, so
        // they switch to the new one too.
        this.backInterface = backInterface;
    }

    public interface BackInterface {
        /**
         * charge is the checked state. others is the text-field text or the chosen option label,
         * and it is empty for plain rows. basic_type is the row's isbasic flag.
         */
        void setBackCheckBox(boolean charge, String id, String others, boolean basic_type);
    }
}
