/*
 * Shows a dialog pinned to the bottom of the screen with one of four layouts: a color picker grid,
 * an apply form with name and mobile fields and an optional amount, a comment box, or a plain list
 * of menu items. Callers set the mode flags, data and listeners through the setters before the
 * dialog is shown. onCreateView reads them once to pick and wire the layout, and keeps the
 * inflated root in view. onStart then stretches the window to the full display width and anchors
 * it at the bottom. After the user acts, the host reads results back through getSelectColor or the
 * getInput methods.
 */
package com.brirarel.university.utils;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class BottomMenuFragment extends DialogFragment{
    private final String TAG = "BottomMenuFragment";

    /**
     * Rows for the plain list mode, handed to the list adapter when that layout is built, so
     * setMenuItems has to come before the view is created.
     */
    private List<MenuItem> menuItems;
    /**
     * Filled only by initColorBottomMenu, in the same order the grid shows the entries, so a grid
     * position indexes it directly. It stays null in every other mode.
     */
    private List<ColorMenuItem> colors;
    /**
     * Each of these EditTexts is bound only in its own mode's init method, so the matching getter
     * works only once that layout has been created.
     */
    private EditText etDiscuss;
    private EditText etName;
    private EditText etMobile;
    private boolean showColorBottomMenu = false; //decide to show selectable color menu
    private boolean showApplyBottomMenu = false; //decide to show input name,mobile,price menu
    /**
     * When more than one flag is true, onCreateView takes the first in the order color, apply,
     * discuss. If none is true, the plain list is shown.
     */
    private boolean showDiscussBottomMenu = false;

    /**
     * All mode flags are read only in onCreateView, so changing one after the view exists has no
     * effect until the view is created again.
     */
    public void setShowColorBottomMenu(boolean flag){
        this.showColorBottomMenu = flag;
    }

    /**
     * Chooses the apply button label. It is set together with money through setChargeStatus.
     */
    private boolean chargeStatus = false;
    /**
     * When false, the apply layout hides both the total label and the amount.
     */
    private boolean showMoney = true;
    /**
     * Root of whichever layout the chosen init method inflated; onCreateView returns it.
     */
    private View view;
    /**
     * Works with replyName to switch the comment box hint to a reply prefix. It needs both a true
     * flag and a non-empty name.
     */
    private boolean replyFlag = false;
    private String replyName = "";

    public void setShowMoney(boolean showMoney) {
        this.showMoney = showMoney;
    }

    public void setShowApplyBottomMenu(boolean showApplyBottomMenu){
        this.showApplyBottomMenu = showApplyBottomMenu;
    }

    /**
     * Sets the label choice and the amount for the apply layout. The amount appears only if
     * showMoney is still true.
     */
    public void setChargeStatus(boolean chargeStatus, float money){
        this.chargeStatus = chargeStatus;
        this.money = money;
    }

    public void setShowDiscussBottomMenu(boolean showDiscussBottomMenu){
        this.showDiscussBottomMenu = showDiscussBottomMenu;
    }

    public void setReplyFlagAndName(boolean replyFlag, String replyName){
        this.replyFlag = replyFlag;
        this.replyName = replyName;
    }

    /**
     * Attached to the color grid when the grid is built. It receives the clicked position, which
     * the host can pass to getSelectColor.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    public void setGridViewItemOnClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up a color by grid position. Valid positions are 0 to 23 once the color layout has
     * been built.
     */
    public int getSelectColor(int position){
        return colors.get(position).getColor();
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title and clearing the background here, before the dialog gets its content,
        // leaves only the inflated layout visible. The style sets the window's show and hide
        // animations.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);

        // Each branch assigns view, so exactly one layout is returned.
        if(showColorBottomMenu){
            initColorBottomMenu(inflater, container);
        }else if(showApplyBottomMenu){
            initApplyBottomMenu(inflater, container);
        }else if(showDiscussBottomMenu){
            initDiscussBottomMenu(inflater, container);
        }else{
            initNormalBottomMenu(inflater, container);
        }

        return view;
    }

    private void initNormalBottomMenu(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false because the DialogFragment adds the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView lvMenu = (ListView) view.findViewById(R.id.lv_menu);
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(getActivity().getBaseContext(), menuItems);
        lvMenu.setAdapter(menuItemAdapter);
    }

    private void initColorBottomMenu(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_bottom_menu_color, container, false);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        GridView gvColor = (GridView) view.findViewById(R.id.gv_color);

        // A fresh list is built each time the view is created, so the 24 entries never pile up
        // across recreations. Each entry pairs a color resource value with its swatch image.
        colors = new ArrayList<>();
        ColorMenuItem colorMenuItem1 = new ColorMenuItem(getResources().getColor(R.color.color1),getResources().getDrawable(R.mipmap.color1));
        ColorMenuItem colorMenuItem2 = new ColorMenuItem(getResources().getColor(R.color.color2),getResources().getDrawable(R.mipmap.color2));
        ColorMenuItem colorMenuItem3 = new ColorMenuItem(getResources().getColor(R.color.color3),getResources().getDrawable(R.mipmap.color3));
        ColorMenuItem colorMenuItem4 = new ColorMenuItem(getResources().getColor(R.color.color4),getResources().getDrawable(R.mipmap.color4));
        ColorMenuItem colorMenuItem5 = new ColorMenuItem(getResources().getColor(R.color.color5),getResources().getDrawable(R.mipmap.color5));
        ColorMenuItem colorMenuItem6 = new ColorMenuItem(getResources().getColor(R.color.color6),getResources().getDrawable(R.mipmap.color6));
        ColorMenuItem colorMenuItem7 = new ColorMenuItem(getResources().getColor(R.color.color7),getResources().getDrawable(R.mipmap.color7));
        ColorMenuItem colorMenuItem8 = new ColorMenuItem(getResources().getColor(R.color.color8),getResources().getDrawable(R.mipmap.color8));
        ColorMenuItem colorMenuItem9 = new ColorMenuItem(getResources().getColor(R.color.color9),getResources().getDrawable(R.mipmap.color9));
        ColorMenuItem colorMenuItem10 = new ColorMenuItem(getResources().getColor(R.color.color10),getResources().getDrawable(R.mipmap.color10));
        ColorMenuItem colorMenuItem11 = new ColorMenuItem(getResources().getColor(R.color.color11),getResources().getDrawable(R.mipmap.color11));
        ColorMenuItem colorMenuItem12 = new ColorMenuItem(getResources().getColor(R.color.color12),getResources().getDrawable(R.mipmap.color12));
        ColorMenuItem colorMenuItem13 = new ColorMenuItem(getResources().getColor(R.color.color13),getResources().getDrawable(R.mipmap.color13));
        ColorMenuItem colorMenuItem14 = new ColorMenuItem(getResources().getColor(R.color.color14),getResources().getDrawable(R.mipmap.color14));
        ColorMenuItem colorMenuItem15 = new ColorMenuItem(getResources().getColor(R.color.color15),getResources().getDrawable(R.mipmap.color15));
        ColorMenuItem colorMenuItem16 = new ColorMenuItem(getResources().getColor(R.color.color16),getResources().getDrawable(R.mipmap.color16));
        ColorMenuItem colorMenuItem17 = new ColorMenuItem(getResources().getColor(R.color.color17),getResources().getDrawable(R.mipmap.color17));
        ColorMenuItem colorMenuItem18 = new ColorMenuItem(getResources().getColor(R.color.color18),getResources().getDrawable(R.mipmap.color18));
        ColorMenuItem colorMenuItem19 = new ColorMenuItem(getResources().getColor(R.color.color19),getResources().getDrawable(R.mipmap.color19));
        ColorMenuItem colorMenuItem20 = new ColorMenuItem(getResources().getColor(R.color.color20),getResources().getDrawable(R.mipmap.color20));
        ColorMenuItem colorMenuItem21 = new ColorMenuItem(getResources().getColor(R.color.color21),getResources().getDrawable(R.mipmap.color21));
        ColorMenuItem colorMenuItem22 = new ColorMenuItem(getResources().getColor(R.color.color22),getResources().getDrawable(R.mipmap.color22));
        ColorMenuItem colorMenuItem23 = new ColorMenuItem(getResources().getColor(R.color.color23),getResources().getDrawable(R.mipmap.color23));
        ColorMenuItem colorMenuItem24 = new ColorMenuItem(getResources().getColor(R.color.color24),getResources().getDrawable(R.mipmap.color24));

        // Adding in numeric order keeps list index n holding color n+1, which getSelectColor
        // relies on: grid position 0 returns color1 and position 23 returns color24.
        colors.add(colorMenuItem1);
        colors.add(colorMenuItem2);
        colors.add(colorMenuItem3);
        colors.add(colorMenuItem4);
        colors.add(colorMenuItem5);
        colors.add(colorMenuItem6);
        colors.add(colorMenuItem7);
        colors.add(colorMenuItem8);
        colors.add(colorMenuItem9);
        colors.add(colorMenuItem10);
        colors.add(colorMenuItem11);
        colors.add(colorMenuItem12);
        colors.add(colorMenuItem13);
        colors.add(colorMenuItem14);
        colors.add(colorMenuItem15);
        colors.add(colorMenuItem16);
        colors.add(colorMenuItem17);
        colors.add(colorMenuItem18);
        colors.add(colorMenuItem19);
        colors.add(colorMenuItem20);
        colors.add(colorMenuItem21);
        colors.add(colorMenuItem22);
        colors.add(colorMenuItem23);
        colors.add(colorMenuItem24);
        ColorMenuItemAdapter menuItemAdapter = new ColorMenuItemAdapter(getActivity().getBaseContext(), colors);
        // The listener is whatever was set before creation; a null one leaves the grid without
        // click handling.
        gvColor.setOnItemClickListener(onItemClickListener);
        gvColor.setAdapter(menuItemAdapter);
    }

    /**
     * Read once in initApplyBottomMenu, so setting it after the view exists does not reach the
     * button.
     */
    private View.OnClickListener onNextStepClickListener;
    /**
     * Amount shown in the apply layout. It stays 0 until setChargeStatus supplies one.
     */
    private float money = 0;
    private void initApplyBottomMenu(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_bottom_menu_apply, container, false);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etName = (EditText) view.findViewById(R.id.et_name);
        etMobile = (EditText) view.findViewById(R.id.et_mobile);

        TextView tvNextStep = (TextView) view.findViewById(R.id.tv_next_step);
        TextView tvTotal = (TextView) view.findViewById(R.id.tv_total);
        TextView tvTotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
        // Picks between the two button labels according to chargeStatus.
        if(chargeStatus){
            tvNextStep.setText("下一步");
        }else{
            tvNextStep.setText("立即报名");
        }

        if(showMoney){
            tvTotal.setVisibility(View.VISIBLE);
            tvTotalMoney.setVisibility(View.VISIBLE);
            // money goes through String.valueOf first, so MessageFormat inserts the float's plain
            // text with no number formatting. For example, 50f shows as "¥ 50.0" and 12.5f as "¥
            // 12.5".
            tvTotalMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(money)));
        }else{
            tvTotalMoney.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
        }

        // A null listener leaves the button without a click handler.
        tvNextStep.setOnClickListener(onNextStepClickListener);
    }

    public void setOnNextStepClickListener(View.OnClickListener onNextStepClickListener) {
        this.onNextStepClickListener = onNextStepClickListener;
    }

    /**
     * Returns the text at the moment of the call. Like getInputMobile, it is usable only after the
     * apply layout has been created, since etName and etMobile are set nowhere else.
     */
    public String getInputName(){
        return etName.getText().toString();
    }

    public String getInputMobile(){
        return etMobile.getText().toString();
    }

    private void initDiscussBottomMenu(LayoutInflater inflater, ViewGroup container){
        view = inflater.inflate(R.layout.fragment_bottom_menu_discuss, container, false);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        etDiscuss = (EditText) view.findViewById(R.id.et_discuss);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's own hint. A
        // replyName of "X" with the flag set gives the prefix followed by "X:".
        if(replyFlag && !TextUtils.isEmpty(replyName)){
            etDiscuss.setHint("回复" + replyName + ":");
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm does not dismiss on its own here; the listener set before creation handles the
        // tap, and the host reads the text through getInputDiscuss.
        tvConfirm.setOnClickListener(onConfirmClickListener);
    }

    private View.OnClickListener onConfirmClickListener;
    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener){
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Reads etDiscuss, which exists only after the comment layout has been created.
     */
    public String getInputDiscuss(){
        return etDiscuss.getText().toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These lifecycle overrides only add a log line after the framework's own work.
        Log.i(TAG, "onDestroyView: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach: ");
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "onStart: ");
        // The width comes from the activity's display in pixels, so on a 1080-pixel-wide display
        // the dialog spans all 1080 pixels. Its height stays as the current window attributes have
        // it.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置宽度
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        //设置显示位置
        WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
        // Bottom gravity places the full-width window at the screen's lower edge, which is what
        // makes it a bottom menu.
        wlp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(wlp);
    }

    @Override
    public void onStop() {
        getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        super.onStop();
    }
}
