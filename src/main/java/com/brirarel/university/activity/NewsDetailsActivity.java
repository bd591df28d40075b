/*
 * Shows one news item fetched by the id passed in the Intent, and lets a member follow its poster,
 * bookmark it, praise or post discussions, call the poster, open recommended activities and share
 * it. onCreate reads newsId and calls initData, which fetches the item on a worker thread. Every
 * network callback in the class only posts a Message to uiHandler, which runs on the main thread,
 * updates the shared `news` object and refreshes the views. The handler also reads two other
 * fields: newsDiscussForOperation (the discussion row last touched) and discussRequestModel (the
 * last posted discussion). Until the first fetch succeeds `news` is null, and onClick ignores
 * every view except return and issue.
 */
package com.brirarel.university.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.DiscussListAdapter;
import com.brirarel.university.adapter.RecommendActivityListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.DetailsNews;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.service.NewsService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.richeditor.view.OnUrlClickListener;
import com.brirarel.university.utils.richeditor.view.RichText;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

/**
 * 资讯详情
 */
public class NewsDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in onCreate around this activity. It supplies login state, the current member id, and
     * the member name and avatar copied into locally added discussions.
     */
    private MyApplication myApplication;

    private LinearLayout llReturn;
    private ImageView ivPoster;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvPageView;
    private ImageView ivSponsorAvatar;
    private TextView tvSponsorName;
    private TextView tvSponsorIntroduction;
    private TextView tvAttention;
    private TextView tvContact;
    private TextView tvNewsDetail;
    private TextView tvDiscuss;

    private TextView tvDiscussEmpty;
    private TextView tvViewMoreDiscuss;
    private ListView lvDiscuss;
    private DiscussListAdapter discussListAdapter;

    private LinearLayout llRecommendActivities;
    private ListView lvActivities;

    private LinearLayout llIDiscuss;
    private LinearLayout llIssueNews;
    private LinearLayout llCollect;
    private TextView tvCollect;
    private TextView tvShare;

    /**
     * Message codes for uiHandler. Every background request ends with one of these. The error code
     * carries the server text in msg.obj, and the discuss code carries the new discussion id.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_COLLECT_SUCCEED = 103;
    private static final int MSG_WHAT_TOAST_ERROR = 104;
    private static final int MSG_WHAT_PRAISE_NEWS_DISCUSS = 105;
    private static final int MSG_WHAT_DISCUSS_NEWS = 106;
    private static final int MSG_WHAT_ATTENTION_SPONSOR = 107;

    private SweetAlertDialog sweetAlertDialog;

    private NewsService newsService;
    private MemberService memberService;

    /**
     * Read from the Intent with a default of 0. initData only starts a request when this is
     * positive, so with 0 `news` stays null.
     */
    private int newsId;
    /**
     * Null until the fetch succeeds. After that the handler changes its flags and discussion list
     * in place to match each successful request, instead of fetching again.
     */
    private DetailsNews news;

    /**
     * Login is started for a result with this code. A RESULT_OK return reruns initData, so the
     * follow, bookmark and praise flags are reloaded for the logged-in member.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    /**
     * Built in showDiscussDialog right before the request and read back when MSG_WHAT_DISCUSS_NEWS
     * arrives. The handler uses it to build the local copy of the posted discussion, so it must
     * describe the request that produced the reply.
     */
    private DiscussRequestModel discussRequestModel;

    /**
     * The discussion row last used. A row click sets it as the reply target, a member click sets
     * it before opening the profile, and a praise click sets it before the request. The praise and
     * reply code read it later.
     */
    private Discuss newsDiscussForOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        newsService = new NewsService(this);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        initSweetAlertDialog();

        // showShare points its share image at a file on external storage. This call runs only when
        // Utils.logoIsExists reports false.
        if (!Utils.logoIsExists()) {
            Utils.savePicture(this);
        }

        getIntentData();

        findViewById();

        initData();

        setOnClickListener();
    }

    private void getIntentData() {
        Intent intent = getIntent();

        newsId = intent.getIntExtra("newsId", 0);
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);

        ivPoster = (ImageView) findViewById(R.id.iv_poster);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_add_time);
        tvPageView = (TextView) findViewById(R.id.tv_page_view);

        ivSponsorAvatar = (ImageView) findViewById(R.id.iv_sponsor_avatar);
        tvSponsorName = (TextView) findViewById(R.id.tv_sponsor_name);
        tvSponsorIntroduction = (TextView) findViewById(R.id.tv_sponsor_introduction);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvContact = (TextView) findViewById(R.id.tv_contact);

        tvNewsDetail = (TextView) findViewById(R.id.tv_news_detail);

        tvDiscuss = (TextView) findViewById(R.id.tv_discuss);
        tvDiscussEmpty = (TextView) findViewById(R.id.tv_discuss_empty);
        lvDiscuss = (ListView) findViewById(R.id.lv_discuss);
        tvViewMoreDiscuss = (TextView) findViewById(R.id.tv_view_more_discuss);

        llRecommendActivities = (LinearLayout) findViewById(R.id.ll_recommend_activities);
        lvActivities = (ListView) findViewById(R.id.lv_activities);

        llIDiscuss = (LinearLayout) findViewById(R.id.ll_i_discuss);
        llIssueNews = (LinearLayout) findViewById(R.id.ll_issue_news);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        llCollect = (LinearLayout) findViewById(R.id.ll_collect);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }

    private void initSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(NewsDetailsActivity.this);
        // One dialog is shared by every request in this class. Each uiHandler branch, including
        // the error branch, dismisses it.
        sweetAlertDialog.setTitleText("请稍候");
    }

    private void initData() {
        // The dialog is shown even when newsId is not positive, in which case no request follows.
        sweetAlertDialog.show();
        if (newsId > 0) {
            // The request runs off the main thread. Its results reach the views only through
            // uiHandler messages.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    newsService.news(newsId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object obj) throws IOException {
                            // `news` is assigned before the message is sent, so initView in the
                            // handler always sees the loaded object.
                            news = (DetailsNews) obj;

                            Message message = Message.obtain();
                            message.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String backInfo) {
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_TOAST_ERROR;
                            message.obj = backInfo;
                            uiHandler.sendMessage(message);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * The Handler is created while the activity is constructed, on the main thread, so
     * handleMessage runs on the main looper where views may be touched.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_ATTENTION_SPONSOR:
                    // This flips the local flag to mirror the server toggle. For example, flag 0
                    // becomes 1 with the "followed" label, and the next success flips it back to
                    // 0. A failed request goes to the error branch and leaves the flag unchanged.
                    if (news.getAttentionFlag() == 0) {
                        news.setAttentionFlag(1);
                        tvAttention.setText("已关注");
                        Toast.makeText(NewsDetailsActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        news.setAttentionFlag(0);
                        tvAttention.setText("+关注");
                        Toast.makeText(NewsDetailsActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    }
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_COLLECT_SUCCEED:
                    // Same toggle for the bookmark: flag 0 becomes 1 and the label changes, and 1
                    // returns to 0.
                    if (news.getCollectFlag() == 0) {
                        news.setCollectFlag(1);
                        tvCollect.setText("已收藏");
                        Toast.makeText(NewsDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        news.setCollectFlag(0);
                        tvCollect.setText("收藏");
                        Toast.makeText(NewsDetailsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_DISCUSS_NEWS:
                    // Builds the new discussion locally instead of reloading. The id comes from
                    // the server reply in msg.obj, unboxed as an int. The name and avatar come
                    // from the logged-in member, and the other fields come from
                    // discussRequestModel. The praise count starts at 0.
                    Discuss newsDiscuss = new Discuss();
                    newsDiscuss.setId((int) msg.obj);
                    newsDiscuss.setMemberId(discussRequestModel.getMemberId());
                    newsDiscuss.setName(myApplication.getMember().getName());
                    newsDiscuss.setAvatar(myApplication.getMember().getAvatar());
                    newsDiscuss.setTime(discussRequestModel.getAddTime());
                    newsDiscuss.setPid(discussRequestModel.getPid());
                    newsDiscuss.setPath(discussRequestModel.getPath());
                    newsDiscuss.setContent(discussRequestModel.getContent());

                    newsDiscuss.setReplyId(discussRequestModel.getReplyId());
                    newsDiscuss.setReplyName(discussRequestModel.getReplyName());

                    newsDiscuss.setPraise(0);

                    // The entry is appended to the end of the existing list. initDiscusses then
                    // rebuilds the adapter from that list.
                    List<Discuss> disscusses = news.getDiscuss();
                    disscusses.add(newsDiscuss);
                    news.setDiscuss(disscusses);

                    // Recounts and redraws. For example, 5 entries become 6, so "view more"
                    // appears and only the first 5 rows are shown.
                    initDiscusses();

                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // Any failed request ends here. The server text from onFail is shown as a
                    // toast.
                    sweetAlertDialog.dismiss();
                    Toast.makeText(NewsDetailsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_WHAT_PRAISE_NEWS_DISCUSS:
                    // The loop matches by id, and newsDiscussForOperation is the same object
                    // taken from this list, so the count and flag change in place and the slot is
                    // refilled with that object. For example, praise 3 with flag 0 becomes praise
                    // 4 with flag 1. The loop does not stop at the first match, so ids are
                    // expected to be unique.
                    List<Discuss> disscuss = news.getDiscuss();
                    for (int i = 0; i < disscuss.size(); i++) {
                        if (disscuss.get(i).getId() == newsDiscussForOperation.getId()) {
                            // This relies on newsDiscussForOperation still holding the praised
                            // entry. A member or row click before the reply arrives reassigns the
                            // field, and the update then goes to that entry instead.
                            if (newsDiscussForOperation.getPraiseFlag() == 0) {
                                newsDiscussForOperation.setPraiseFlag(1);
                                newsDiscussForOperation.setPraise(newsDiscussForOperation.getPraise() + 1);
                            } else {
                                newsDiscussForOperation.setPraiseFlag(0);
                                newsDiscussForOperation.setPraise(newsDiscussForOperation.getPraise() - 1);
                            }
                            disscuss.remove(i);
                            disscuss.add(i, newsDiscussForOperation);
                        }
                    }
                    news.setDiscuss(disscuss);
                    initDiscusses();
                    sweetAlertDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        // An empty poster name hides the image. Otherwise the file name is appended to the uploads
        // path and loaded with Glide.
        if (TextUtils.isEmpty(news.getPoster())) {
            ivPoster.setVisibility(View.GONE);
        } else {
            Glide.with(NewsDetailsActivity.this).
                    load("http://www.site.example/Uploads/" + news.getPoster()).
                    into(ivPoster);
            ivPoster.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(news.getTitle())) {
            tvTitle.setText(news.getTitle());
        }
        if (!TextUtils.isEmpty(news.getTime())) {
            tvTime.setText(news.getTime());
        }
        // Always set, even when 0, since the view count is a number rather than an optional
        // string.
        tvPageView.setText(String.valueOf(news.getViewpage()));
        if (!TextUtils.isEmpty(news.getName())) {
            tvSponsorName.setText(news.getName());
        }
        if (!TextUtils.isEmpty(news.getAvatar())) {
            // The avatar is loaded only when a file name exists, with a circular transform created
            // with the value 10.
            Glide.with(NewsDetailsActivity.this).
                    load("http://www.site.example/Uploads/" + news.getAvatar()).
                    transform(new GlideCircleTransform(NewsDetailsActivity.this, 10)).
                    into(ivSponsorAvatar);
        }
        if (!TextUtils.isEmpty(news.getIntroduction())) {
            tvSponsorIntroduction.setText(news.getIntroduction());
        } else {
            // Fallback introduction text for a poster who has none.
            tvSponsorIntroduction.setText("Ta组织活动太忙,还没腾出空写简介");
        }
        // 自己发布的资讯不显示关注和联系
        int memberId = myApplication.getMemberId();
        if (memberId == news.getMemberId()) {
            tvAttention.setVisibility(View.GONE);
            tvContact.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);
            tvContact.setVisibility(View.VISIBLE);
            if (news.getAttentionFlag() == 1) {
                tvAttention.setText("已关注");
            } else {
                tvAttention.setText("+关注");
            }
        }
        if (!TextUtils.isEmpty(news.getContent())) {
            // Renders the stored content as rich text with clickable links. A link opens through
            // ACTION_VIEW, tagged with this package as the browser application id. The listener
            // returns false when no app can handle the link, which reports that the click was not
            // handled.
            RichText.from(news.getContent()).clickable(true).urlClick(new OnUrlClickListener() {
                @Override
                public boolean urlClicked(String url) {
                    boolean handled = false;
                    Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                    try {
                        startActivity(intent);
                        handled = true;
                    } catch (ActivityNotFoundException e) {
                    }
                    return handled;
                }
            }).into(tvNewsDetail);
        }
        // This text is replaced right away, because initDiscusses sets tvDiscuss in both its
        // branches from the R.string.discuss format.
        tvDiscuss.setText(MessageFormat.format("已讨论({0})", String.valueOf(news.getDiscuss().size())));

        if (news.getCollectFlag() == 1) {
            tvCollect.setText("已收藏");
        } else {
            tvCollect.setText("收藏");
        }

        // Both lists are built only after the header fields, once `news` is known to be loaded.
        initDiscusses();
        initActivities();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        llIDiscuss.setOnClickListener(this);
        llIssueNews.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        tvViewMoreDiscuss.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        // The position indexes news.getActivity() directly. That holds because
        // showRecommendActvities gives the adapter this same list.
        lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsDetailsActivity.this, DetailsActivity.class);
                intent.putExtra("activityId", news.getActivity().get(position).getId());
                startActivity(intent);
            }
        });

        // Replying needs login. The tapped row becomes the reply target and is passed to
        // showDiscussDialog with replyFlag true.
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myApplication.hasLoggedOn()) {
                    newsDiscussForOperation = news.getDiscuss().get(position);
                    showDiscussDialog(true);
                } else {
                    gotoLogin();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 新闻还没载入(载入失败)时只有返回和发布可用
        if (news == null && v.getId() != R.id.ll_return && v.getId() != R.id.ll_issue_news) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_return: {
                finish();
                break;
            }
            case R.id.tv_share: {
                showShare();
                break;
            }
            case R.id.tv_attention: {
                if (myApplication.hasLoggedOn()) {
                    attentionSponsor();
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.tv_contact: {
                callSponsor();
                break;
            }
            case R.id.tv_view_more_discuss: {
                Intent intent = new Intent(NewsDetailsActivity.this, DiscussManageActivity.class);
                intent.putExtra("type", "news");
                // The full discussion screen gets the news id and the poster's member id, so it
                // can load all entries instead of the 5 shown here.
                intent.putExtra("newsId", news.getId());
                intent.putExtra("memberId", news.getMemberId());
                startActivity(intent);
                break;
            }
            case R.id.ll_collect: {
                if (myApplication.hasLoggedOn()) {
                    collectNews();
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.ll_issue_news: {
                if (myApplication.hasLoggedOn()) {
                    gotoIssueActivity();
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.ll_i_discuss: {
                if (myApplication.hasLoggedOn()) {
                    showDiscussDialog(false);
                } else {
                    gotoLogin();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Started for a result so that onActivityResult can reload the item after a successful login.
     */
    private void gotoLogin() {
        Intent intent = new Intent(NewsDetailsActivity.this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Sends a toggle request for newsId. The server reply does not say the new state, so the
     * handler flips the local collectFlag on success.
     */
    private void collectNews() {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                newsService.collectNews(newsId, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object obj) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_COLLECT_SUCCEED;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String backInfo) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_TOAST_ERROR;
                        message.obj = backInfo;
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void attentionSponsor() {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Targets the poster's member id from the loaded item. On success the handler
                // flips attentionFlag.
                memberService.attention(news.getMemberId(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object obj) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_ATTENTION_SPONSOR;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String backInfo) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_TOAST_ERROR;
                        message.obj = backInfo;
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void initDiscusses() {
        // A null or empty list shows the empty text and hides both the list and "view more".
        if (news.getDiscuss() != null && news.getDiscuss().size() > 0) {
            tvDiscuss.setText(MessageFormat.format(getString(R.string.discuss), news.getDiscuss().size()));

            lvDiscuss.setVisibility(View.VISIBLE);
            tvDiscussEmpty.setVisibility(View.GONE);

            // A new adapter is created on every call and its listeners are attached again. This
            // rebuild is how the handler's in-place list changes reach the screen.
            discussListAdapter = new DiscussListAdapter(NewsDetailsActivity.this, news.getDiscuss());

            discussListAdapter.setOnMemberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter stores the row position as the view tag. It is used as an index
                    // into the same discussion list.
                    Integer position = (Integer) v.getTag();
                    newsDiscussForOperation = news.getDiscuss().get(position);

                    int memberId = newsDiscussForOperation.getMemberId();
                    Intent intent = new Intent(NewsDetailsActivity.this, PersonalHomepageActivity.class);
                    intent.putExtra("memberId", memberId);
                    startActivity(intent);
                }
            });

            // The praised entry is kept in newsDiscussForOperation so the handler can update
            // it when the reply arrives.
            discussListAdapter.setoOnPraiseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sweetAlertDialog.show();
                    // Same tag convention as the member click: the tag is the row position,
                    // unboxed to an int.
                    int position = (int) v.getTag();
                    newsDiscussForOperation = news.getDiscuss().get(position);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The id is read from the field inside the worker thread, so it is the
                            // entry stored just before start() unless another click changes the
                            // field first.
                            newsService.praiseNewsDiscuss(newsDiscussForOperation.getId(), new HttpResultListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_PRAISE_NEWS_DISCUSS;
                                    uiHandler.sendMessage(message);
                                }

                                @Override
                                public void onFail(String backInfo) {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_TOAST_ERROR;
                                    message.obj = backInfo;
                                    uiHandler.sendMessage(message);
                                }
                            });
                        }
                    }.start();
                }
            });

            // 点亮咨询主人id
            discussListAdapter.setMemberId(news.getMemberId());

            // 超过5条讨论,只显示5条
            if (news.getDiscuss().size() > 5) {
                tvViewMoreDiscuss.setVisibility(View.VISIBLE);
                discussListAdapter.setItemCount(5);
            } else {
                tvViewMoreDiscuss.setVisibility(View.GONE);
                discussListAdapter.setItemCount(news.getDiscuss().size());
            }

            lvDiscuss.setAdapter(discussListAdapter);
            // The height is computed after setAdapter, because it depends on the rows the adapter
            // now supplies.
            Utils.setListViewHeight(lvDiscuss);
        } else {
            tvDiscuss.setText(MessageFormat.format(getString(R.string.discuss), 0));

            lvDiscuss.setVisibility(View.GONE);
            tvDiscussEmpty.setVisibility(View.VISIBLE);

            tvViewMoreDiscuss.setVisibility(View.GONE);
        }
    }

    private void initActivities() {
        // 推荐活动
        if ((news.getActivity() != null && news.getActivity().size() != 0) ||
                (news.getActivity() != null && news.getActivity().size() != 0)) {
            llRecommendActivities.setVisibility(View.VISIBLE);
            showRecommendActvities();
        } else {
            llRecommendActivities.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter over news.getActivity(), the same list the item click indexes into.
     */
    private void showRecommendActvities() {
        RecommendActivityListAdapter recommendActivityListAdapter = new RecommendActivityListAdapter(this,
                news.getActivity());
        lvActivities.setAdapter(recommendActivityListAdapter);
        Utils.setListViewHeight(lvActivities);
    }

    /**
     * 联系组织
     */
    private void callSponsor() {
        // ACTION_DIAL only opens the dialer with the trimmed number filled in. The user still
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + news.getMobile().trim()));
        startActivity(intent);
    }

    /**
     * replyFlag is true only when a discussion row was tapped. In that case the sheet shows the
     * name of the member being replied to.
     */
    private void showDiscussDialog(boolean replyFlag) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setShowDiscussBottomMenu(true);
        if (newsDiscussForOperation != null && replyFlag) {
            bottomMenuFragment.setReplyFlagAndName(true, newsDiscussForOperation.getName());
        }
        bottomMenuFragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String discuss = bottomMenuFragment.getInputDiscuss();
                // Empty input shows a dialog and keeps the sheet open. Nothing is sent.
                if (TextUtils.isEmpty(discuss)) {
                    showCustomDialog("请输入讨论内容");
                } else {
                    sweetAlertDialog.show();

                    discussRequestModel = new DiscussRequestModel();
                    discussRequestModel.setId(news.getId());
                    discussRequestModel.setMemberId(myApplication.getMemberId());
                    // Stored as the String form of what Utils.getStringToDate returns for the
                    // current date. The handler later copies it into the local entry as its time.
                    discussRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
                    if (replyFlag) {
                        // A reply gets the parent's id as pid and extends the parent's path with
                        // that id and a comma. For example, parent path "0," with id 12 gives
                        // "0,12,". A top-level post uses pid 0 and path "0,".
                        discussRequestModel.setPid(newsDiscussForOperation.getId());
                        discussRequestModel.setPath(newsDiscussForOperation.getPath()
                                + newsDiscussForOperation.getId() + ",");
                        discussRequestModel.setReplyId(
                                String.valueOf(newsDiscussForOperation.getMemberId()));
                        discussRequestModel.setReplyName(newsDiscussForOperation.getName());
                    } else {
                        discussRequestModel.setPid(0);
                        discussRequestModel.setPath("0,");
                    }
                    discussRequestModel.setContent(discuss);

                    // The request starts before the sheet is dismissed. The wait dialog shown
                    // above stays up until a handler branch dismisses it.
                    discussNews(discussRequestModel);

                    bottomMenuFragment.dismiss();
                }
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * On success the reply object is passed on unchanged as msg.obj. The handler casts it to the
     * new discussion id.
     */
    private void discussNews(final DiscussRequestModel requestModel) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                newsService.discussNews(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object obj) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_DISCUSS_NEWS;
                        message.obj = obj;

                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String backInfo) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_TOAST_ERROR;
                        message.obj = backInfo;

                        uiHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * A one-button dialog that only dismisses itself. Here it is used to report empty discussion
     * input.
     */
    private void showCustomDialog(String content) {
        final CustomDialog customDialog = new CustomDialog(NewsDetailsActivity.this,
                R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void gotoIssueActivity() {
        Intent intent = new Intent(NewsDetailsActivity.this, IssueActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result reloads the item. A cancelled login leaves the current state as
        // it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    initData();
                    break;
                default:
                    break;
            }
        }
    }

    private void showShare() {
        // Shares the item through OnekeyShare. The title link, link and site link are the same
        // article address, built from the news id and the current member id. The text is the
        // publish time reformatted through Utils.getDateToStringMMddHHmm, and the image is the
        // logo file on external storage.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
// title标题
        oks.setTitle(news.getTitle());
// titleUrl跳转链接
        oks.setTitleUrl("http://www.site.example/index.php/Home/Hyzy/Showarticle.html?id="
                + String.valueOf(news.getId()) + "&userid="
                + String.valueOf(myApplication.getMemberId()));
// text是分享文本
        oks.setText(MessageFormat.format("发布时间：{0}",
                Utils.getDateToStringMMddHHmm(Utils.getStringToDate(news.getTime()))));
        // The image is read from this fixed path under external storage. The share uses whatever
        // logo file is present there.
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");

        // 分享链接
        oks.setUrl("http://www.site.example/index.php/Home/Hyzy/Showarticle.html?id="
                + String.valueOf(news.getId()) + "&userid=" + String.valueOf(myApplication.getMemberId()));
// site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
// siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.site.example/index.php/Home/Hyzy/Showarticle.html?id="
                + String.valueOf(news.getId()) + "&userid="
                + String.valueOf(myApplication.getMemberId()));

// 启动分享GUI
        oks.show(this);
    }

}
