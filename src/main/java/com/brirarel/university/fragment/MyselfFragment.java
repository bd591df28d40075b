/*
 * Shows the "mine" page: two tabs swap a participator or a sponsor child fragment into one
 * container, and a settings icon opens another screen. When a member is logged on, onCreateView
 * shows a waiting dialog and fetches the member's info on a background thread. The listener saves
 * the member and posts a message to uiHandler, which builds the children on the main thread. When
 * nobody is logged on, the children are built at once. The chosen tab is kept under the "userType"
 * preference key, which initView reads and onClick rewrites; the userType field mirrors it for the
 * current view.
 */
package com.brirarel.university.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.activity.SettingActivity;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 我的
 */
public class MyselfFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; findViewById reads every widget from it, so the lookups
     * must run after the inflate.
     */
    private View myselfFragment;
    private TextView tvParticipator;
    private TextView tvSponsor;
    private LinearLayout llFragment;
    private FragmentManager childFragmentManager;
    /**
     * In-memory copy of the "userType" preference. It is set only in initView and onClick, and
     * onClick compares against it to decide whether a tap changes anything.
     */
    private String userType;
    /**
     * initView creates one instance of each child per call, and every later tab switch reuses them
     * instead of building new ones.
     */
    private ParticipatorFragment participatorFragment;
    private SponsorFragment sponsorFragment;
    private MemberService memberService;
    private MyApplication myApplication;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Message codes for uiHandler: the success path of the member request posts 102, and the
     * failure path posts 103 with the error text.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private SharedPreferences sp;
    private ImageView ivSetting;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myselfFragment = inflater.inflate(R.layout.fragment_myself, null);
        myApplication = new MyApplication(getActivity());
        memberService = new MemberService(getActivity());
        // Order matters: the views are found and wired before initData, because initView, whether
        // called directly or through uiHandler, sets their backgrounds.
        findViewById();
        setOnClickListener();
        initData();
        return myselfFragment;
    }

    /**
     * Either builds the children right away or does a network round trip first. With a logged-on
     * member, the request runs off the main thread and the listener never touches views itself; it
     * only posts messages for uiHandler.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initData() {
        if (myApplication.hasLoggedOn()) {
            // Kept in a field because uiHandler dismisses it on both outcomes.
            sweetAlertDialog = new SweetAlertDialog(getActivity());
            sweetAlertDialog.setTitleText("请稍候");
            sweetAlertDialog.show();
            new Thread() {
                @Override
                public void run() {
                    memberService.memberInfo(myApplication.getMemberId(), new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            Member member = (Member) result;
                            // Saved before the message is sent, so the member is in place by the
                            // time initView builds the children.
                            myApplication.saveMember(member);
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String message) {
                            Message errorMessage = Message.obtain();
                            errorMessage.what = MSG_WHAT_TOAST_ERROR;
                            // The failure text travels in obj, and uiHandler casts it back to
                            // String.
                            errorMessage.obj = message;
                            uiHandler.sendMessage(errorMessage);
                        }
                    });
                }
            }.start();
        } else {
            initView();
        }
    }

    /**
     * Reads the saved tab, with "participator" as the default when no value is stored. The
     * matching child replaces whatever ll_fragment holds. The chosen tab gets the white_shape
     * background and the other tab loses its background. For example, a stored "sponsor" puts
     * sponsorFragment in the container and highlights tvSponsor.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        //设置用户恢复到上一次分员状态
        childFragmentManager = getChildFragmentManager();
        participatorFragment = new ParticipatorFragment();
        sponsorFragment = new SponsorFragment();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        userType = (String) SharedPreferencesUtils.getParam(getActivity(), "userType", "participator");
        if (userType.equals("participator")) {
            fragmentTransaction.replace(R.id.ll_fragment, participatorFragment);
            tvParticipator.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
            tvSponsor.setBackgroundDrawable(null);
        } else if (userType.equals("sponsor")) {
            fragmentTransaction.replace(R.id.ll_fragment, sponsorFragment);
            tvParticipator.setBackgroundDrawable(null);
            tvSponsor.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
        } else if (userType.equals("") || userType == null) {
            SharedPreferencesUtils.setParam(getActivity(), "userType", "participator");
            fragmentTransaction.replace(R.id.ll_fragment, participatorFragment);
            tvParticipator.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
            tvSponsor.setBackgroundDrawable(null);
        }
        fragmentTransaction.commit();
    }

    private void findViewById() {
        tvParticipator = (TextView) myselfFragment.findViewById(R.id.tv_participator);
        tvSponsor = (TextView) myselfFragment.findViewById(R.id.tv_sponsor);
        ivSetting = (ImageView) myselfFragment.findViewById(R.id.iv_setting);
        llFragment = (LinearLayout) myselfFragment.findViewById(R.id.ll_fragment);
    }

    private void setOnClickListener() {
        tvSponsor.setOnClickListener(this);
        tvParticipator.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
    }

    /**
     * A tab tap acts only when the other tab is current. Tapping sponsor while userType is
     * "participator" saves "sponsor", updates the field, swaps sponsorFragment into the container
     * and moves the highlight. Tapping the tab already shown does nothing. Both tab cases rely on
     * userType, childFragmentManager and the child fragments that initView sets.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_sponsor:
                if (userType.equals("participator")) {
                    SharedPreferencesUtils.setParam(getActivity(), "userType", "sponsor");
                    // The field is updated together with the preference, so a second tap on the
                    // same tab falls into the no-op case.
                    userType = "sponsor";
                    FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.ll_fragment, sponsorFragment);
                    fragmentTransaction.commit();
                    tvParticipator.setBackgroundDrawable(null);
                    tvSponsor.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
                }
                break;
            case R.id.tv_participator:
                if (userType.equals("sponsor")) {
                    SharedPreferencesUtils.setParam(getActivity(), "userType", "participator");
                    userType = "participator";
                    FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.ll_fragment, participatorFragment);
                    fragmentTransaction.commit();
                    tvParticipator.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
                    tvSponsor.setBackgroundDrawable(null);
                }
                break;
            case R.id.iv_setting:
                gotoSettingActivity();
                break;
        }

    }

    private void gotoSettingActivity() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
     * null through reflection. If the field is absent or inaccessible, the exception is only
     * printed and the detach completes anyway.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs the fragment.
     * initView and the dialog calls run there rather than on the request thread.
     */
    private final Handler uiHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // The children are built here because the member has already been saved by
                    // onSuccess. A tab left before the answer came is no longer attached: nothing to build.
                    if (isAdded()) {
                        initView();
                    }
                    // Dismissed whether or not the children were built, so the waiting dialog
                    // closes on every successful answer.
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    if (isAdded()) {
                        // msg.obj holds the text passed to onFail. The children are built all the
                        // same, with the member saved at login.
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        initView();
                    }
                    break;
            }
        }
    };
}
