package com.brirarel.university.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.activity.LoginActivity;
import com.brirarel.university.activity.MyAttentionActivity;
import com.brirarel.university.activity.MyCollectActivity;
import com.brirarel.university.activity.MyJobHuntingActivity;
import com.brirarel.university.activity.MyOrderActivity;
import com.brirarel.university.activity.MyParticipateInPartTimeJobActivity;
import com.brirarel.university.activity.PersonalDataActivity;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.GlideCircleTransform;

import java.lang.reflect.Field;

/**
 * The participator's personal page shows the name, the avatar and four order counts. Each entry
 * opens its screen when logged on, and otherwise opens login.
 */
public class ParticipatorFragment extends Fragment implements View.OnClickListener {
    private View participatorFragment;
    private LinearLayout llPersonalData;
    private ImageView ivAvatar;
    private TextView tvName;
    private LinearLayout llAllOrder;
    private LinearLayout llObligation;
    private TextView tvObligation;
    private LinearLayout llRecount;
    private TextView tvRecount;
    private LinearLayout llRefund;
    private TextView tvRefund;
    private LinearLayout llCompleted;
    private TextView tvCompleted;
    private LinearLayout llMyCollect;
    private LinearLayout llMyAttention;
    private boolean hasLoggedOn;
    private MyApplication myApplication;
    private MemberService memberService;
    private static final int REQUEST_CODE_LOGIN = 100;
    private static final int REQUEST_MODIFY_MEMBER_INFO = 101;
    private Member member;
    private LinearLayout llPartycypateInPartTime;
    private LinearLayout llMyResume;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        participatorFragment = inflater.inflate(R.layout.fragment_paticipator, null);
        myApplication = new MyApplication(getActivity());
        memberService = new MemberService(getActivity());
        hasLoggedOn = myApplication.hasLoggedOn();
        findViewById();
        setOnClickListener();
        initData();
        initView();

        return participatorFragment;
    }

    private void initData() {
        // This is read again here so that refresh() picks up a login state changed elsewhere.
        hasLoggedOn = myApplication.hasLoggedOn();
        if (hasLoggedOn) {
            // The stored member may still be null. initView then shows the logged-out look.
            member = myApplication.getMember();
        }
    }

    private void initView() {
        // If either the login flag or the member is missing, a placeholder avatar and the "未登陆"
        // label are shown.
        if (!hasLoggedOn || member == null) {
            Glide.with(getActivity()).load(R.mipmap.empty).asBitmap().into(ivAvatar);
            tvName.setText("未登陆");
        } else {
            // An empty name or avatar leaves whatever the view already shows.
            if (!TextUtils.isEmpty(member.getName())) {
                tvName.setText(member.getName());
            }
            if (!TextUtils.isEmpty(member.getAvatar())) {
                // The stored avatar is a file name appended to the uploads base, then drawn as a
                // circle.
                Glide.with(getActivity())
                        .load("http://www.uploads-host.example/Uploads/" + member.getAvatar())
                        .transform(new GlideCircleTransform(getActivity(), 10))
                        .into(ivAvatar);
            }
            // The counts come from the member object and are shown as plain numbers, for example 3
            // becomes "3".
            tvObligation.setText(String.valueOf(member.getObligation()));
            tvRecount.setText(String.valueOf(member.getRecount()));
            tvRefund.setText(String.valueOf(member.getRefund()));
            tvCompleted.setText(String.valueOf(member.getComplete()));

        }
    }

    private void findViewById() {
        llPersonalData = (LinearLayout) participatorFragment.findViewById(R.id.ll_personal_data);
        ivAvatar = (ImageView) participatorFragment.findViewById(R.id.iv_avatar);
        tvName = (TextView) participatorFragment.findViewById(R.id.tv_name);
        llAllOrder = (LinearLayout) participatorFragment.findViewById(R.id.ll_all_order);
        llObligation = (LinearLayout) participatorFragment.findViewById(R.id.ll_obligation);
        tvObligation = (TextView) participatorFragment.findViewById(R.id.tv_obligation);
        llRecount = (LinearLayout) participatorFragment.findViewById(R.id.ll_recount);
        tvRecount = (TextView) participatorFragment.findViewById(R.id.tv_recount);
        llRefund = (LinearLayout) participatorFragment.findViewById(R.id.ll_refund);
        tvRefund = (TextView) participatorFragment.findViewById(R.id.tv_refund);
        tvCompleted = (TextView) participatorFragment.findViewById(R.id.tv_completed);
        llMyCollect = (LinearLayout) participatorFragment.findViewById(R.id.ll_my_collect);
        llMyAttention = (LinearLayout) participatorFragment.findViewById(R.id.ll_my_attention);
        llPartycypateInPartTime = (LinearLayout) participatorFragment.findViewById(R.id.ll_participate_in_part_time);
        llMyResume = (LinearLayout) participatorFragment.findViewById(R.id.ll_my_resume);
    }

    private void setOnClickListener() {
        llPersonalData.setOnClickListener(this);
        llObligation.setOnClickListener(this);
        llRefund.setOnClickListener(this);
        llAllOrder.setOnClickListener(this);
        llRecount.setOnClickListener(this);
        llMyCollect.setOnClickListener(this);
        llMyAttention.setOnClickListener(this);
        llPartycypateInPartTime.setOnClickListener(this);
        llMyResume.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every case checks hasLoggedOn. That flag changes only in initData and in a successful
        // login result.
        switch (v.getId()) {
            case R.id.ll_personal_data:
                if (hasLoggedOn) {
                    gotoPersonalDataActivity();
                } else {
                    gotoLoginActivity();
                }
                break;
            case R.id.ll_all_order:
                if (hasLoggedOn) {
                    gotoAllElectronicCertificatesActivity();
                } else {
                    gotoLoginActivity();
                }
                break;
            case R.id.ll_obligation:
                if (hasLoggedOn) {
                    gotoOrderActivity();
                } else {
                    gotoLoginActivity();
                }
                break;
            case R.id.ll_recount:
                if (hasLoggedOn) {
                    gotoOrderActivity();
                } else {
                    gotoLoginActivity();
                }
                break;
            case R.id.ll_my_collect:
                if (hasLoggedOn) {
                    gotoMyCollectActivity();
                } else {
                    gotoLoginActivity();
                }

                break;
            case R.id.ll_my_attention:
                if (hasLoggedOn) {
                    gotoMyAttentionActivity();
                } else {
                    gotoLoginActivity();
                }

                break;
            case R.id.ll_participate_in_part_time:
                if (hasLoggedOn) {
                    gotoParticipateInPartTime();
                } else {
                    gotoLoginActivity();
                }
                break;
            case R.id.ll_my_resume:
                if (hasLoggedOn) {
                    gotoMyResumeActivity();
                } else {
                    gotoLoginActivity();
                }
                break;
        }

    }

    private void gotoMyResumeActivity() {
        Intent intent = new Intent(getActivity(), MyJobHuntingActivity.class);
        startActivity(intent);
    }

    private void gotoParticipateInPartTime() {
        Intent intent = new Intent(getActivity(), MyParticipateInPartTimeJobActivity.class);
        startActivity(intent);
    }

    private void gotoLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Login is started for a result so that onActivityResult can show the returned member
        // without a reload.
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private void gotoMyAttentionActivity() {
        Intent intent = new Intent(getActivity(), MyAttentionActivity.class);
        startActivity(intent);
    }

    private void gotoMyCollectActivity() {
        Intent intent = new Intent(getActivity(), MyCollectActivity.class);
        startActivity(intent);
    }

    private void gotoOrderActivity() {

    }

    private void gotoAllElectronicCertificatesActivity() {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        startActivity(intent);
    }

    private void gotoPersonalDataActivity() {
        Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
        // This is started for a result so that the edited member comes back in the "member" extra.
        startActivityForResult(intent, REQUEST_MODIFY_MEMBER_INFO);
    }

    @Override
    public void onStart() {
        // This runs only when the fragment believed it was logged on but the application no longer
        // is. For example, after a logout elsewhere, the page redraws in its logged-out state. The
        // opposite change is handled in onActivityResult.
        if (hasLoggedOn && !myApplication.hasLoggedOn()) {
            refresh();
        }
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // This uses the same child manager reset as MyselfFragment, but a failure here is
            // rethrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results keep the current state. A successful result is expected to carry the
        // member under "member".
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    // The flag is taken from the login result rather than re-read from
                    // myApplication.
                    hasLoggedOn = true;
                    member = (Member) data.getSerializableExtra("member");
                    initView();
                    break;
                case REQUEST_MODIFY_MEMBER_INFO:
                    member = (Member) data.getSerializableExtra("member");
                    initView();
                    break;
            }
        }
    }

    /**
     * Re-reads the login state and the stored member, then redraws.
     */
    public void refresh() {
        initData();
        initView();
    }
}
