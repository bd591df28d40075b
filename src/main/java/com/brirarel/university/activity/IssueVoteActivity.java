/*
 * Collects a vote's subject, rich-text description, options, optional result text, single- or
 * multiple-choice type, deadline and open flag, validates them, fills an IssueVoteRequestModel and
 * then closes. The description reaches content either from the inline RichEditor's text-change
 * callback or from the result of InputActivityDetailsActicity, which is also loaded back into the
 * editor. Options live in voteItems, which the adapter's rows, the add and delete handlers and the
 * validation all share. Each change in the list's size is followed by notifyDataSetChanged and
 * Utils.setListViewHeight. The publish button runs checkInputContent, and issueVote runs only
 * after every check in it passes.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.requestmodel.IssueVoteRequestModel;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.SwitchButton;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;
import com.brirarel.university.utils.timepicker.TimePickerView;
import com.brirarel.university.utils.timepicker.bean.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 发起投票页面
 */
public class IssueVoteActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request code that lets onActivityResult recognise the result of the description editor
     * screen.
     */
    private static final int REQUEST_CODE_INPUT_VOTE_DETAIL = 100;

    private LinearLayout llReturn;
    private TextView tvIssue, tvEditDetail, tvAddOption, tvDeadline, tvVoteType;
    private ListView lvVoteItem;
    private EditText etVoteName, etResult;
    private RichEditor reDetail;
    /**
     * Option texts in display order; an empty string counts as an unfilled option during
     * validation.
     */
    private List<String> voteItems;
    private VoteItemListAdapter voteItemListAdapter;
    private SwitchButton sbOpenVote;

    /**
     * Latest description HTML; it is null until the editor callback or the result screen sets it,
     * and validation treats null the same as empty.
     */
    private String content; // 投票详细描述
    private LinearLayout llDeadline;
    private LinearLayout llVoteType;
    /**
     * Created in onCreate and filled only by issueVote.
     */
    private IssueVoteRequestModel requestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_vote);
        findViewById();
        setOnClickListener();
        // initVoteItems must come after findViewById, because it attaches the adapter to
        // lvVoteItem.
        initRichEditor();
        initVoteItems();
        initRequestModel();
    }

    /**
     * 初始化请求参数
     */
    private void initRequestModel() {
        requestModel = new IssueVoteRequestModel();
        requestModel.setUserId(1);
    }

    /**
     * 初始化投票选项集合
     */
    private void initVoteItems() {
        voteItems = new ArrayList<>();
        voteItems.add(""); // 一开始需要提供两个投票选项
        voteItems.add("");

        voteItemListAdapter = new VoteItemListAdapter();
        lvVoteItem.setAdapter(voteItemListAdapter);
        Utils.setListViewHeight(lvVoteItem);
    }

    /**
     * 初始化富文本编辑器
     */
    private void initRichEditor() {
        // The 14 dp font size is converted to pixels for the current screen density first.
        reDetail.setEditorFontSize(Utils.dpToPx(14,getBaseContext()));
        reDetail.setEditorFontColor(Color.BLACK);
        reDetail.setPadding(8, 8, 8, 8);
        reDetail.setPlaceholder("请输入投票详细描述");
    }

    /**
     * 查找ID
     */
    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvIssue = (TextView) findViewById(R.id.tv_issue);
        etVoteName = (EditText) findViewById(R.id.et_vote_name);
        reDetail = (RichEditor) findViewById(R.id.re_detail);
        tvEditDetail = (TextView) findViewById(R.id.tv_edit_detail);
        lvVoteItem = (ListView) findViewById(R.id.lv_vote_item);
        tvAddOption = (TextView) findViewById(R.id.tv_add_option);
        etResult = (EditText) findViewById(R.id.et_result);
        llVoteType = (LinearLayout) findViewById(R.id.ll_vote_type);
        tvVoteType = (TextView) findViewById(R.id.tv_vote_type);
        llDeadline = (LinearLayout) findViewById(R.id.ll_deadline);
        tvDeadline = (TextView) findViewById(R.id.tv_deadline);
        sbOpenVote = (SwitchButton) findViewById(R.id.sb_open_vote);
    }

    /**
     * 注册点击事件
     */
    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvIssue.setOnClickListener(this);
        tvEditDetail.setOnClickListener(this);
        tvAddOption.setOnClickListener(this);
        llDeadline.setOnClickListener(this);
        llVoteType.setOnClickListener(this);

        reDetail.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Normalises null or empty editor text to "", so after the first change content is
                // never null.
                if (!TextUtils.isEmpty(text)){
                    content = text;
                }else {
                    content = "";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_issue:
                checkInputContent();  // 检查输入框内容是否合法
                break;
            case R.id.tv_edit_detail:
                gotoInputVoteDetail();// 编辑投票详情描述
                break;
            case R.id.tv_add_option:
                // Appends an empty option; every row above position 1 gets a delete icon, so
                // options added here can be removed again.
                voteItems.add("");
                voteItemListAdapter.notifyDataSetChanged();
                Utils.setListViewHeight(lvVoteItem);
                break;
            case R.id.ll_deadline:
                showDeadlineSelector(); // 选择投票截止时间
                break;
            case R.id.ll_vote_type:
                showVoteTypeSelector(); // 选择投票类型
                break;
        }
    }

    /**
     *  跳转到输入介绍页面
     */
    private void gotoInputVoteDetail() {
        Intent intent = new Intent(this,InputActivityDetailsActicity.class);
        // Passes the current description so the editor screen opens with it; it may still be null
        // if nothing was entered.
        intent.putExtra("content",content);
        startActivityForResult(intent,REQUEST_CODE_INPUT_VOTE_DETAIL);
    }

    /**
     *  检查输入内容是否合法
     */
    private void checkInputContent() {
        if (TextUtils.isEmpty(etVoteName.getText().toString())){
            showCustomDialog("请输入投票主题");
        }else if (etVoteName.getText().length() > 35){
            showCustomDialog("标题请在35个字以内");
        }else if (TextUtils.isEmpty(content)){
            showCustomDialog("请输入投票详细描述");
        }else {
            int optionCount = 0; // 至少需要2个非空投票选项
            // Counts only non-empty strings. For example, options "A", "" and "B" give 2 and pass.
            // Whitespace-only text counts as filled, because TextUtils.isEmpty checks only for
            // null or zero length.
            for (String optionStr : voteItems) {
                if (!TextUtils.isEmpty(optionStr)){
                    optionCount ++ ;
                }
            }
            if (optionCount < 2){
                showCustomDialog("至少需要输入2个投票选项");
            }else if (TextUtils.isEmpty(tvDeadline.getText().toString())){
                showCustomDialog("请选择投票截止时间");
            }else if (new Date().after(Utils.stringToDate(tvDeadline.getText().toString()))){
                showCustomDialog("截止时间必须在当前时间之后,请重新输入");
            }else {
                issueVote();
            }
        }
    }
    /**
     *  发起投票
     */
    private void issueVote() {
        requestModel.setVoteName(etVoteName.getText().toString());
        requestModel.setContent(content);
        // The result text is optional and is set only when non-empty, otherwise the model keeps
        // its own default.
        if (!TextUtils.isEmpty(etResult.getText().toString())){
            requestModel.setResult(etResult.getText().toString());
        }
        // Type 0 means single choice and 1 multiple choice; an empty label, meaning nothing was
        // picked, also maps to single choice.
        if (TextUtils.isEmpty(tvVoteType.getText().toString()) || tvVoteType.getText().toString().equals("单选")){
            requestModel.setVotType(0);
        }else {
            requestModel.setVotType(1);
        }
        // The open-vote switch maps to setRember: 1 when checked, 0 otherwise.
        if (sbOpenVote.isChecked()){
            requestModel.setRember(1);
        }else {
            requestModel.setRember(0);
        }

        // The start time is now and the end time is the deadline; both pass through
        // Utils.getStringToDate and are then narrowed to int.
        requestModel.setStartTime((int)Utils.getStringToDate(Utils.getCurrentDate().toString()));
        requestModel.setEndTime((int)Utils.getStringToDate(tvDeadline.getText().toString()));

        finish();
    }

    /**
     * 显示提示框
     */
    private void showCustomDialog(String content) {
        // Declared final so the confirm listener can dismiss this same dialog, which is the only
        // action of its confirm button.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     *  选择投票截止时间
     */
    private void showDeadlineSelector() {
        // The chosen time goes straight into tvDeadline as the callback's string, and
        // checkInputContent later parses that same text.
        Util.alertTimerPicker(this, TimePickerView.Type.ALL,  "yyyy-MM-dd HH:mm", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String date) {
                tvDeadline.setText(date);
            }
        });
    }
    /**
     *  选择投票类型
     */
    private void showVoteTypeSelector() {
        // Two-item bottom menu. Each handler writes its label into tvVoteType, which issueVote
        // later maps to 0 or 1, and then dismisses the menu.
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("单选");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("多选");
        menuItem2.setStyle(MenuItem.MenuItemStyle.COMMON);

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment,menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                tvVoteType.setText("单选");
                bottomMenuFragment.dismiss();
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment,menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                tvVoteType.setText("多选");
                bottomMenuFragment.dismiss();
            }
        });

        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);

        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(),"BottomMenuFragment");
    }

    /**
     * 投票选项适配器
     */
    public class VoteItemListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return voteItems.size();
        }

        @Override
        public Object getItem(int position) {
            return voteItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Recycled rows reuse the child views and the last text watcher stored in the tag
            // instead of inflating again.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.vote_item,null);
                viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.etVoteItem = (EditText) convertView.findViewById(R.id.et_vote_item);
                viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position > 1){ // 超过两个投票选项才允许删除
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivDelete.setVisibility(View.GONE);
            }

            // Numbers rows from 1 through the option string resource, so position 0 is shown as
            // option 1.
            viewHolder.tvPosition.setText(MessageFormat.format(getString(R.string.option),String.valueOf(position+1)));
            // The watcher of the row's earlier position is removed first, so neither this text nor
            // later edits are written into that position. An empty option clears the row's text.
            viewHolder.etVoteItem.removeTextChangedListener(viewHolder.textWatcher);
            viewHolder.etVoteItem.setText(voteItems.get(position));
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this row was bound; after the rebind
                    // the later rows shift down. For example, deleting the third of four options
                    // makes the old fourth one the third.
                    voteItems.remove(position);
                    notifyDataSetChanged();
                    Utils.setListViewHeight(lvVoteItem);
                }
            });
            // A new watcher is created on each bind to capture this position, and it is kept in
            // the holder so the next bind of this row can detach it.
            viewHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the row's text into voteItems after every edit, so validation and
                    // issueVote see typed options without reading the row views.
                    voteItems.set(position,viewHolder.etVoteItem.getText().toString());
                }
            };
            viewHolder.etVoteItem.addTextChangedListener(viewHolder.textWatcher);
            return convertView;
        }
    }

    private class ViewHolder{
        private EditText etVoteItem;
        private TextView tvPosition;
        private ImageView ivDelete;
        private TextWatcher textWatcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored, so the previous content is kept.
        if (resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case REQUEST_CODE_INPUT_VOTE_DETAIL: // 输入投票详细描述
                    content = data.getStringExtra("content");
                    // The inline editor is updated only when the returned HTML is non-empty, but
                    // content takes the returned value in either case.
                    if (!TextUtils.isEmpty(content)){
                        reDetail.setHtml(content);
                    }
                    break;
            }
        }
    }
}
