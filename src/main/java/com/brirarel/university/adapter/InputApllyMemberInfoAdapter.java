/*
 * Builds one editable row per applicant, numbered from 1, where typing updates the ApplyMemberInfo
 * objects in the caller's list directly. Each recycled row keeps two TextWatchers, added once when
 * the row is inflated. They write into whichever ApplyMemberInfo the ViewHolder currently points
 * at, so getView rebinds the holder before refilling the fields. The caller reads the edited data
 * back from its own list or from getApplyMemberInfos, which returns that same list.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.ApplyMemberInfo;

import java.text.MessageFormat;
import java.util.List;

/**
 * 填写报名人信息的列表适配器：每张票一行，姓名和手机号直接写回调用者列表中的ApplyMemberInfo。
 */
public class InputApllyMemberInfoAdapter extends BaseAdapter {

    private Context context;
    private List<ApplyMemberInfo> applyMemberInfos;

    public InputApllyMemberInfoAdapter(Context context, List<ApplyMemberInfo> applyMemberInfos) {
        this.context = context;
        this.applyMemberInfos = applyMemberInfos;
    }

    public int getCount() {
        // The list must not be null, and its size is the number of rows; for example, a list of 3
        // gives rows labelled 报名人1 to 报名人3.
        return applyMemberInfos.size();
    }

    public Object getItem(int position) {
        return applyMemberInfos.get(position);
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyMemberInfo applyMemberInfo = applyMemberInfos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.input_apply_member_info_item, null);
            viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.etName = (EditText) convertView.findViewById(R.id.et_name);
            viewHolder.etMobile = (EditText) convertView.findViewById(R.id.et_mobile);
            convertView.setTag(viewHolder);

            //监听器只加一次，输入的值写回这一行当前绑定的报名人（行被复用时跟着换）
            final ViewHolder holder = viewHolder;
            viewHolder.etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    holder.applyMemberInfo.setName(s.toString());
                }
            });
            viewHolder.etMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    holder.applyMemberInfo.setMobile(s.toString());
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //先换绑定的报名人，再回显它的姓名和手机号
        viewHolder.applyMemberInfo = applyMemberInfo;
        // position is zero-based, so the first row reads 报名人1.
        viewHolder.tvPosition.setText(MessageFormat.format("报名人{0}", String.valueOf(position + 1)));
        viewHolder.etName.setText(TextUtils.isEmpty(applyMemberInfo.getName()) ? "" : applyMemberInfo.getName());
        viewHolder.etMobile.setText(TextUtils.isEmpty(applyMemberInfo.getMobile()) ? "" : applyMemberInfo.getMobile());
        return convertView;
    }

    private class ViewHolder {
        private TextView tvPosition;
        private EditText etName;
        private EditText etMobile;
        private ApplyMemberInfo applyMemberInfo;
    }

    public List<ApplyMemberInfo> getApplyMemberInfos() {
        return applyMemberInfos;
    }
}
