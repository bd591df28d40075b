/*
 * Renders discussion entries. The number of rows comes from setItemCount, kept apart from the
 * list, so the caller can show fewer rows than the list holds. Entries written by memberId get a
 * label prefix and a highlight color, with type 1 choosing the recruiter label and any other type
 * the host label. The praise control appears only when type is 0 and showPraiseFlag is true. The
 * avatar, name and praise views carry the row position as a tag for the shared listeners set
 * through the setters.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.R;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class DiscussListAdapter extends BaseAdapter {

    private List<Discuss> activityDiscusses;
    private Context context;

    /**
     * Member whose entries are labeled and colored as the author side.
     */
    private int memberId;
    /**
     * Picks the author label (1 gives the recruiter one) and allows praise only when 0.
     */
    private int type;

    /**
     * Row count reported to the ListView; it starts at 0, so nothing shows until setItemCount is
     * called, and it must not exceed the list size or getView's get(position) fails.
     */
    private int itemCount;
    private View.OnClickListener onMemberClickListener;
    private View.OnClickListener onPraiseClickListener;

    /**
     * Starts true, so praise shows for type 0 unless turned off.
     */
    private boolean showPraiseFlag = true;

    public DiscussListAdapter(Context context, List<Discuss> activityDiscusses) {
        this.context = context;
        this.activityDiscusses = activityDiscusses;
    }

    public int getCount() {
        return itemCount;
    }

    public Object getItem(int position) {
        return activityDiscusses.get(position);
    }

    public long getItemId(int position) {
        return activityDiscusses.get(position).getId();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {
        Discuss activityDiscuss = activityDiscusses.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.activity_discuss_list_item, null);
            viewHolder.llAvatar = (LinearLayout) convertView.findViewById(R.id.ll_avatar);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_add_time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.llPraise = (LinearLayout) convertView.findViewById(R.id.ll_praise);

            viewHolder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL is the upload path plus the stored avatar file name, cropped by
        // GlideCircleTransform with 10 as its argument.
        Glide.with(context)
                .load("http://www.campus-portal.example/Uploads/" +
                        activityDiscuss.getAvatar())
                .transform(new GlideCircleTransform(context, 10))
                .into(viewHolder.ivAvatar);
        if (!TextUtils.isEmpty(activityDiscuss.getName())) {
            // Entries by memberId get the label prefix and the mazarine color; all other entries
            // are set back to black because rows are reused.
            if (activityDiscuss.getMemberId() == memberId) {
                if (type == 1) {
                    viewHolder.tvUserName.setText("【招聘方】" + activityDiscuss.getName());
                } else {
                    viewHolder.tvUserName.setText("【主办方】" + activityDiscuss.getName());
                }
                viewHolder.tvUserName.setTextColor(context.getResources().getColor(R.color.mazarine));
            } else {
                viewHolder.tvUserName.setText(activityDiscuss.getName());
                viewHolder.tvUserName.setTextColor(context.getResources().getColor(R.color.black));
            }

        }
        if (!TextUtils.isEmpty(activityDiscuss.getTime())) {
            // time holds a long timestamp as a string, formatted by Utils.getDateToStringMMdd.
            viewHolder.tvAddTime.setText(Utils.getDateToStringMMdd(Long.valueOf(activityDiscuss.getTime())));
        }

        if (!TextUtils.isEmpty(activityDiscuss.getContent())) {
            // A reply is prefixed with the replied-to name, so replyName "A" and content "hi" show
            // as "回复A:hi".
            if (!TextUtils.isEmpty(activityDiscuss.getReplyName())) {
                viewHolder.tvContent.setText("回复" + activityDiscuss.getReplyName() + ":" + activityDiscuss.getContent());
            } else {
                viewHolder.tvContent.setText(activityDiscuss.getContent());
            }
        }

        if (type == 0 && showPraiseFlag) {
            viewHolder.llPraise.setVisibility(View.VISIBLE);
            // A praise of zero or below shows as 0. MessageFormat formats the number with the
            // default locale, so 1234 can show as "1,234".
            if (activityDiscuss.getPraise() > 0) {
                viewHolder.tvPraise.setText(MessageFormat.format(
                        context.getString(R.string.praise), activityDiscuss.getPraise()));
            } else {
                viewHolder.tvPraise.setText(MessageFormat.format(
                        context.getString(R.string.praise), 0));
            }
            // The praise listener reads this tag back to find the clicked entry.
            viewHolder.llPraise.setTag(position);
            if (onPraiseClickListener != null) {
                viewHolder.llPraise.setOnClickListener(onPraiseClickListener);
            }
        } else {
            viewHolder.llPraise.setVisibility(View.GONE);
        }

        viewHolder.llAvatar.setTag(position);
        viewHolder.tvUserName.setTag(position);
        if (onMemberClickListener != null) {
            viewHolder.llAvatar.setOnClickListener(onMemberClickListener);
            viewHolder.tvUserName.setOnClickListener(onMemberClickListener);
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llAvatar;
        private ImageView ivAvatar;
        private TextView tvUserName;
        private TextView tvAddTime;
        private TextView tvContent;
        private LinearLayout llPraise;
        private TextView tvPraise;
    }

    public void setDiscusses(List<Discuss> activityDiscusses) {
        this.activityDiscusses = activityDiscusses;
    }

    /**
     * Must be called, and kept at or below the list size, before the ListView shows rows.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnMemberClickListener(View.OnClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    /**
     * Stores the listener that every visible praise block receives on its next bind.
     */
    public void setoOnPraiseClickListener(View.OnClickListener onPraiseClickListener) {
        this.onPraiseClickListener = onPraiseClickListener;
    }

    /**
     * Entries whose memberId matches get the author label.
     */
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowPraiseFlag(boolean showPraiseFlag) {
        this.showPraiseFlag = showPraiseFlag;
    }
}
