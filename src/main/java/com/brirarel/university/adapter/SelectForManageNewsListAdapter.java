/*
 * Adapts a list of news items for management into rows showing title, publish time and read count.
 * Rows are recycled through a ViewHolder kept in the view tag. getItemId returns each item's news
 * id, so an item click's id argument is that id. setNews only swaps the backing list; the ListView
 * redraws from it after notifyDataSetChanged or a new setAdapter.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.NewsForManage;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 待管理的新闻列表适配器
 */
public class SelectForManageNewsListAdapter extends BaseAdapter {

    private Context context;
    private List<NewsForManage> news;

    public SelectForManageNewsListAdapter(Context context, List<NewsForManage> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return news.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsForManage newsForManage = news.get(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.select_for_manage_news_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_add_time);
            viewHolder.tvReadCount = (TextView) convertView.findViewById(R.id.tv_read_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(newsForManage.getTitle())) {
            viewHolder.tvTitle.setText(newsForManage.getTitle());
        }

        // 新闻的添加时间是文字形式（如ManageNewsActivity），转成毫秒再显示
        if (!TextUtils.isEmpty(newsForManage.getAddTime())) {
            // The text time is parsed with Utils.getStringToDate and reformatted by
            // Utils.getDateToStringMMddHHmm to month, day, hour and minute. The pattern leaves a
            // trailing space after the time.
            viewHolder.tvAddTime.setText(MessageFormat.format("发布时间：{0} ", Utils.getDateToStringMMddHHmm(Utils.getStringToDate(newsForManage.getAddTime()))));
        }

        // The read count is always set, including 0, since it is a number rather than text that
        // may be missing.
        viewHolder.tvReadCount.setText(String.valueOf(newsForManage.getReadCount()));

        return convertView;
    }

    public void setNews(List<NewsForManage> news) {
        this.news = news;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvAddTime;
        private TextView tvReadCount;
    }

}
