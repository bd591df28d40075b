/*
 * Binds home-page sponsor records into list rows showing an avatar, a name, an activity count, an
 * introduction and a follow label. Each follow label carries its row position as a tag, plus the
 * one shared click listener if one was set. A single handler therefore serves every row and reads
 * the tag to find the sponsor. Rows receive the listener only when they are bound after
 * setOnAttentionClickLisener is called. setHomePageSponsors swaps the backing list.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.R;
import com.brirarel.university.model.HomePageSponsor;
import com.brirarel.university.utils.GlideCircleTransform;

import java.text.MessageFormat;
import java.util.List;

/**
 * 首页主办方列表适配器
 */
public class HomePageSponsorListAdapter extends BaseAdapter {

  private Context context;
  private List<HomePageSponsor> sponsors;
  /**
   * Shared click handler for every row's follow label. While it is null, this adapter attaches no
   * handler to the labels.
   */
  private View.OnClickListener onAttentionClickLisener;

  public HomePageSponsorListAdapter(Context context, List<HomePageSponsor> sponsors) {
    this.context = context;
    this.sponsors = sponsors;
  }

  @Override
  public int getCount() {
    return sponsors.size();
  }

  @Override
  public Object getItem(int position) {
    return sponsors.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the sponsor's own id.
    return sponsors.get(position).getId();
  }

  /**
   * Marked for API 21 because Context.getDrawable supplies the default avatar.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    HomePageSponsor sponsor = sponsors.get(position);
    ViewHolder viewHolder;
    // No recycled row: inflate the sponsor layout and cache its five child views in a tagged
    // holder.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = View.inflate(parent.getContext(), R.layout.sponsor_list_item, null);
      viewHolder.ivMemberAvatar = (ImageView) convertView.findViewById(R.id.iv_member_avatar);
      viewHolder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
      viewHolder.tvActivityCount = (TextView) convertView.findViewById(R.id.tv_activity_count);
      viewHolder.tvIntroduce = (TextView) convertView.findViewById(R.id.tv_introduce);
      viewHolder.tvAttention = (TextView) convertView.findViewById(R.id.tv_attention);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // An empty avatar shows the launcher icon. Otherwise Glide loads the uploads path with a
    // circular transform.
    if (TextUtils.isEmpty(sponsor.getSponsorAvatar())) {
      viewHolder.ivMemberAvatar.setImageDrawable(context.getDrawable(R.mipmap.ic_launcher));
    } else {
      Glide.with(context)
        .load("http://www.campus-app.example/Uploads/" + sponsor.getSponsorAvatar())
        .transform(new GlideCircleTransform(context, 10))
        .into(viewHolder.ivMemberAvatar);
    }

    if (!TextUtils.isEmpty(sponsor.getSponsorName())) {
      viewHolder.tvMemberName.setText(sponsor.getSponsorName());
    }

    // The count is written on every bind with no empty check; MessageFormat places it before a
    // fixed suffix.
    viewHolder.tvActivityCount.setText(MessageFormat.format("{0}场活动", sponsor.getActivityCount()));

    // An empty introduction is replaced by a fixed placeholder sentence rather than left blank.
    if (!TextUtils.isEmpty(sponsor.getIntroduction())) {
      viewHolder.tvIntroduce.setText(sponsor.getIntroduction());
    } else {
      viewHolder.tvIntroduce.setText("Ta组织活动太忙，还没腾出空写简介");
    }

    // Flag 0 shows the follow prompt and flag 1 the followed label; any other value leaves the
    // label text as it was.
    if (sponsor.getAttentionFlag() == 0) {
      viewHolder.tvAttention.setText("+关注");
    } else if (sponsor.getAttentionFlag() == 1) {
      viewHolder.tvAttention.setText("已关注");
    }

    // The position tag lets the shared listener map a clicked label back to sponsors.get(tag). It
    // is reset on every bind because the label may belong to a recycled row.
    viewHolder.tvAttention.setTag(position);
    if (onAttentionClickLisener != null) {
      viewHolder.tvAttention.setOnClickListener(onAttentionClickLisener);
    }

    return convertView;
  }

  /**
   * Must be called before rows are drawn for their labels to pick up the handler.
   */
  public void setOnAttentionClickLisener(View.OnClickListener onAttentionClickLisener) {
    this.onAttentionClickLisener = onAttentionClickLisener;
  }

  public void setHomePageSponsors(List<HomePageSponsor> sponsors) {
    this.sponsors = sponsors;
  }

  private class ViewHolder {
    private ImageView ivMemberAvatar;
    private TextView tvMemberName;
    private TextView tvActivityCount;
    private TextView tvIntroduce;
    private TextView tvAttention;
  }
}
