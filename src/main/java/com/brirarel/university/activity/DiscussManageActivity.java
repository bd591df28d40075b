/*
 * Shows the discussions under one activity, recruitment or news item and lets the viewer add a
 * top-level discussion or reply to one. When the viewer's member id matches the owner id passed
 * in, the viewer can also delete a discussion. onCreate shows a wait dialog, reads the item type
 * and id from the intent, then loads the list on a worker thread through the matching service.
 * Every service callback posts a Message to uiHandler, which redraws the list through initView,
 * reloads after a delete, or shows an error toast. The shared list discusses and the selected
 * discussForOperation connect the click handlers to the posting and deleting calls.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.DiscussListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.service.NewsService;
import com.brirarel.university.service.RecruitmentService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The service used is set by the first positive id among activityId, recruitmentId and newsId,
 * always checked in that order.
 */
public class DiscussManageActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llReturn;

    private ListView lvDiscuss;
    private LinearLayout llEmpty;
    private TextView tvDiscuss;
    private TextView tvTips;

    /**
     * Starts empty, so initView shows the empty view until a load returns a list. Each successful
     * load replaces it wholesale, and each successful post grows it in place.
     */
    private List<Discuss> discusses = new ArrayList<>();
    private DiscussListAdapter adapter;
    /**
     * The discussion last tapped in the list or through its member link. Replies use it as their
     * parent and deletes use it as their target, so it must be set before those menus act on it.
     */
    private Discuss discussForOperation;

    /**
     * Must be present in the intent, because getIntentData and initView call equals on it
     * directly.
     */
    private String type;  //activity or recruitment or news
    /**
     * Owner member id from the intent. It is compared with myApplication's member id to decide
     * whether delete is offered, and it is handed to the adapter.
     */
    private int memberId;
    /**
     * Only the id that matches type is read from the intent, and the others stay 0. The "> 0"
     * checks therefore select the single service in use.
     */
    private int activityId;
    private int recruitmentId;
    private int newsId;

    private ActivityService activityService;
    private RecruitmentService recruitmentService;
    private NewsService newsService;
    private MyApplication myApplication;
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Codes for messages sent from the service callbacks to uiHandler; UPDATE_UI and DISCUSS are
     * handled identically.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private static final int MSG_WHAT_DISCUSS = 104;
    private static final int MSG_WHAT_DELETE = 105;

    /**
     * Created with the no-argument constructor during field initialisation, so it binds to the
     * Looper of the thread that builds the activity. The callbacks reach the views only through
     * messages posted here.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first load and every reload after a delete arrive here.
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;

                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    // msg.obj carries the failure text from the service; the wait dialog is closed
                    // before the toast so the screen is usable again.
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(DiscussManageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;

                // By the time this arrives, a callback has already added the new discussion to
                // discusses, and initView rebuilds the adapter over the longer list.
                case MSG_WHAT_DISCUSS:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;

                // A deleted discussion is not removed locally; initData reloads the whole list.
                // The UPDATE_UI message from that reload dismisses the wait dialog shown before
                // the delete.
                case MSG_WHAT_DELETE:
                    initData();
                    Toast.makeText(DiscussManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_manage);

        activityService = new ActivityService(this);
        recruitmentService = new RecruitmentService(this);
        newsService = new NewsService(this);
        myApplication = new MyApplication(this);
        // The wait dialog appears before loading starts and stays up until uiHandler gets the
        // first load or error message.
        initSweetDialog();
        findViewById();
        // Must run before initData, which chooses its request from the ids set here.
        getIntentData();
        initData();
        // Listeners are attached while the first load is still running. Item clicks index whatever
        // list is current at that moment.
        setOnClickListener();
    }

    private void initSweetDialog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvDiscuss = (ListView) findViewById(R.id.lv_discuss);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        tvDiscuss = (TextView) findViewById(R.id.tv_discuss);
        tvTips = (TextView) findViewById(R.id.tv_tips);
    }

    /**
     * Reads the type, the owner member id and only the id extra that matches type. A missing id
     * extra yields 0.
     */
    private void getIntentData() {
        type = getIntent().getStringExtra("type");
        memberId = getIntent().getIntExtra("memberId", 0);
        if (type.equals("activity")) {
            activityId = getIntent().getIntExtra("activityId", 0);
        } else if (type.equals("recruitment")) {
            recruitmentId = getIntent().getIntExtra("recruitmentId", 0);
        } else if (type.equals("news")){
            // The default here is the field's own current value, which is still 0 when this is
            // called from onCreate.
            newsId = getIntent().getIntExtra("newsId", newsId);
        }
    }

    /**
     * Runs the load on a new thread. The matching service's callback posts UPDATE_UI after storing
     * the list, or TOAST_ERROR with the failure text. If no id is positive, the thread makes no
     * request. Also called after each successful delete.
     */
    private void initData() {
        new Thread() {
            @Override
            public void run() {
                if (activityId > 0) {
                    activityService.discussManage(activityId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            // A null result keeps whatever list was already held. initView() then
                            // shows the empty state if that list is still empty.
                            if (null != result) {
                                discusses = (List<Discuss>) result;
                            }
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String message) {
                            Message errorMessage = Message.obtain();
                            errorMessage.what = MSG_WHAT_TOAST_ERROR;
                            errorMessage.obj = message;
                            uiHandler.sendMessage(errorMessage);
                        }
                    });
                } else if (recruitmentId > 0) {
                    // Same flow as the activity branch, against the recruitment service.
                    recruitmentService.discussManage(recruitmentId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            if (null != result) {
                                discusses = (List<Discuss>) result;
                            }
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String message) {
                            Message errorMessage = Message.obtain();
                            errorMessage.what = MSG_WHAT_TOAST_ERROR;
                            errorMessage.obj = message;
                            uiHandler.sendMessage(errorMessage);
                        }
                    });
                } else if (newsId > 0) {
                    // Same flow again, against the news service.
                    newsService.discussManage(newsId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            if (null != result) {
                                discusses = (List<Discuss>) result;
                            }
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String message) {
                            Message errorMessage = Message.obtain();
                            errorMessage.what = MSG_WHAT_TOAST_ERROR;
                            errorMessage.obj = message;
                            uiHandler.sendMessage(errorMessage);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Builds a new DiscussListAdapter on every call instead of updating the old one, so changes to
     * discusses appear only after this runs.
     */
    private void initView() {
        // An empty list (nothing loaded yet, or no discussion) shows the empty view, with the tip
        // chosen by type.
        if (discusses == null || discusses.size() == 0) {
            lvDiscuss.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            // If type matches none of the three values, the tip text is left as the layout set it.
            if (type.equals("activity")) {
                tvTips.setText("还没有人讨论你的活动");
            } else if (type.equals("recruitment")) {
                tvTips.setText("还没有人讨论你的招聘");
            } else if (type.equals("news")) {
                tvTips.setText("还没有人讨论你的新闻");
            }
        } else {
            lvDiscuss.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);

            adapter = new DiscussListAdapter(this, discusses);
            adapter.setMemberId(memberId);
            // The adapter receives 1 for recruitment and 0 for both activity and news.
            adapter.setType(type.equals("recruitment") ? 1 : 0);
            adapter.setShowPraiseFlag(false);
            // Praise display is switched off, and the full list size is passed as the item count;
            // for example, 5 loaded discussions give a count of 5.
            adapter.setItemCount(discusses.size());

            // Tapping a discussion's member opens that member's homepage, passing the member id as
            // the "memberId" extra. This also updates discussForOperation.
            adapter.setOnMemberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view must carry its list position as an Integer tag, which is
                    // then used to index discusses.
                    Integer position = (Integer) v.getTag();

                    discussForOperation = discusses.get(position);
                    int memberId = discussForOperation.getMemberId();
                    Intent intent = new Intent(DiscussManageActivity.this, PersonalHomepageActivity.class);
                    intent.putExtra("memberId", memberId);
                    startActivity(intent);
                }
            });

            lvDiscuss.setAdapter(adapter);
        }
    }

    /**
     * llReturn and tvDiscuss both go to this activity's onClick, while list rows get their own
     * listener.
     */
    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes discusses directly, which matches the adapter that initView
                // built over the same list.
                discussForOperation = discusses.get(position);
                // When myApplication's member id equals the owner id from the intent, a menu with
                // reply and delete is shown. Otherwise the viewer goes straight to the reply
                // input.
                if (myApplication.getMemberId() == memberId) {
                    showReplyOrDeleteBottomMenu();
                } else {
                    showDiscussBottomMenu(true);
                }
            }
        });
        tvDiscuss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;

            // The tv_discuss button starts a top-level discussion. replyFlag is false, so
            // discussForOperation is not used as a parent even if one is selected.
            case R.id.tv_discuss:
                showDiscussBottomMenu(false);
                break;
        }
    }

    /**
     * Opens the input sheet. replyFlag true posts a reply to discussForOperation, and false posts
     * a top-level discussion. The post goes to the service chosen by the first positive id.
     */
    private void showDiscussBottomMenu(boolean replyFlag) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setShowDiscussBottomMenu(true);

        // The target's name is passed to the sheet only when replying and a discussion has already
        // been selected.
        if (null != discussForOperation && replyFlag) {
            bottomMenuFragment.setReplyFlagAndName(true, discussForOperation.getName());
        }

        bottomMenuFragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String discuss = bottomMenuFragment.getInputDiscuss();
                // Empty input shows a notice and leaves the sheet open, and nothing is sent.
                if (TextUtils.isEmpty(discuss)) {
                    showCustomDialog("请输入讨论内容");
                } else {
                    // Shown before the post; the DISCUSS or error message dismisses it.
                    sweetAlertDialog.show();
                    final DiscussRequestModel requestModel = new DiscussRequestModel();
                    // Picks the target item id in the same first-positive-id order used by
                    // initData.
                    if (activityId > 0) {
                        requestModel.setId(activityId);
                    } else if (recruitmentId > 0) {
                        requestModel.setId(recruitmentId);
                    } else if (newsId > 0) {
                        requestModel.setId(newsId);
                    }
                    // The poster is always the member held by myApplication, not the owner id from
                    // the intent.
                    requestModel.setMemberId(myApplication.getMemberId());
                    // Stores the time value that Utils derives from the current date, as a string.
                    // After success, the same string becomes the local entry's time.
                    requestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
                    if (replyFlag) {
                        requestModel.setPid(discussForOperation.getId());
                        // A reply's path is the parent's path plus the parent's id and a comma. A
                        // parent with path "0," and id 7 gives "0,7,", and a reply to that reply
                        // with id 12 gives "0,7,12,".
                        requestModel.setPath(discussForOperation.getPath() + discussForOperation.getId() + ",");
                        // The reply target's id and name are copied from the parent. Top-level
                        // posts leave them unset.
                        requestModel.setReplyId(String.valueOf(discussForOperation.getMemberId()));
                        requestModel.setReplyName(discussForOperation.getName());
                    } else {
                        // A top-level discussion has parent id 0 and the root path "0,".
                        requestModel.setPid(0);
                        requestModel.setPath("0,");
                    }
                    requestModel.setContent(discuss);

                    if (activityId > 0) {
                        discussActivity(requestModel);
                    } else if (recruitmentId > 0) {
                        discussRecruitment(requestModel);
                    } else if (newsId > 0) {
                        discussNews(requestModel);
                    }

                    // The sheet closes as soon as the post thread is started, without waiting for
                    // the result.
                    bottomMenuFragment.dismiss();
                }
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Posts a news discussion on a new thread. On success it builds a local entry from the
     * returned id, the request fields, and the current member's name and avatar, so the list
     * updates without a reload.
     */
    private void discussNews(final DiscussRequestModel requestModel) {
        new Thread() {
            @Override
            public void run() {
                newsService.discussNews(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // result must be the new discussion's Integer id, or the cast fails.
                        Discuss newsDiscuss = new Discuss();
                        newsDiscuss.setId((Integer) result);
                        newsDiscuss.setMemberId(requestModel.getMemberId());
                        newsDiscuss.setName(myApplication.getMember().getName());
                        newsDiscuss.setAvatar(myApplication.getMember().getAvatar());
                        newsDiscuss.setTime(requestModel.getAddTime());
                        newsDiscuss.setPid(requestModel.getPid());
                        newsDiscuss.setPath(requestModel.getPath());
                        newsDiscuss.setContent(requestModel.getContent());
                        newsDiscuss.setReplyId(requestModel.getReplyId());
                        newsDiscuss.setReplyName(requestModel.getReplyName());
                        // New entries start with zero praise. Unlike activity and recruitment
                        // posts, which are appended, this news entry is inserted at index 0.
                        newsDiscuss.setPraise(0);
                        //添加到最前面
                        discusses.add(0, newsDiscuss);

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_DISCUSS;
                        message.obj = result;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    /**
     * Same flow as discussNews but through recruitmentService.
     */
    private void discussRecruitment(final DiscussRequestModel requestModel) {
        new Thread() {
            @Override
            public void run() {
                recruitmentService.discussRecruitment(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Discuss recruitmentDiscuss = new Discuss();
                        recruitmentDiscuss.setId((Integer) result);
                        recruitmentDiscuss.setMemberId(requestModel.getMemberId());
                        recruitmentDiscuss.setName(myApplication.getMember().getName());
                        recruitmentDiscuss.setAvatar(myApplication.getMember().getAvatar());
                        recruitmentDiscuss.setTime(requestModel.getAddTime());
                        recruitmentDiscuss.setPid(requestModel.getPid());
                        recruitmentDiscuss.setPath(requestModel.getPath());
                        recruitmentDiscuss.setContent(requestModel.getContent());
                        recruitmentDiscuss.setReplyId(requestModel.getReplyId());
                        recruitmentDiscuss.setReplyName(requestModel.getReplyName());
                        recruitmentDiscuss.setPraise(0);
                        // Appended at the end, so it appears last once initView rebuilds the
                        // adapter.
                        discusses.add(recruitmentDiscuss);

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_DISCUSS;
                        message.obj = result;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    /**
     * Same flow for activities through activityService; the new entry is also appended at the end.
     */
    private void discussActivity(final DiscussRequestModel requestModel) {
        new Thread() {
            @Override
            public void run() {
                activityService.discussActivity(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Discuss activityDiscuss = new Discuss();
                        activityDiscuss.setId((Integer) result);
                        activityDiscuss.setMemberId(requestModel.getMemberId());
                        activityDiscuss.setName(myApplication.getMember().getName());
                        activityDiscuss.setAvatar(myApplication.getMember().getAvatar());
                        activityDiscuss.setTime(requestModel.getAddTime());
                        activityDiscuss.setPid(requestModel.getPid());
                        activityDiscuss.setPath(requestModel.getPath());
                        activityDiscuss.setContent(requestModel.getContent());
                        activityDiscuss.setReplyId(requestModel.getReplyId());
                        activityDiscuss.setReplyName(requestModel.getReplyName());
                        activityDiscuss.setPraise(0);
                        discusses.add(activityDiscuss);

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_DISCUSS;
                        message.obj = result;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    /**
     * A single-button notice built with false, whereas showConfirmDeleteDialog passes true and
     * also sets a cancel handler. Only confirm is set here, and it simply closes the dialog.
     */
    private void showCustomDialog(String content) {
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
     * Offered only when the viewer's member id matches the owner id. "回复" reopens the input sheet
     * as a reply to discussForOperation, and "删除" asks for confirmation. Each item closes this
     * menu before opening the next dialog.
     */
    private void showReplyOrDeleteBottomMenu() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem replyMenuItem = new MenuItem();
        replyMenuItem.setText("回复");
        replyMenuItem.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem deleteMenuItem = new MenuItem();
        deleteMenuItem.setText("删除");
        deleteMenuItem.setStyle(MenuItem.MenuItemStyle.COMMON);

        replyMenuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, replyMenuItem) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();

                showDiscussBottomMenu(true);
            }
        });
        deleteMenuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, deleteMenuItem) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();

                showConfirmDeleteDialog();
            }
        });
        // Items are shown in the order added: reply first, then delete.
        menuItemList.add(replyMenuItem);
        menuItemList.add(deleteMenuItem);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Confirm closes this dialog, shows the wait dialog, and deletes discussForOperation by its id
     * on a new thread. Cancel only closes the dialog.
     */
    private void showConfirmDeleteDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("确定删除此讨论?");

        customDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // Stays up through the delete and the reload that follows, and is closed by the
                // reload's UPDATE_UI message or by an error.
                sweetAlertDialog.show();

                new Thread() {
                    @Override
                    public void run() {
                        // Uses the same first-positive-id order as the load and the post. Success
                        // posts DELETE, which triggers a reload, and failure posts the error
                        // toast.
                        if (activityId > 0) {
                            activityService.deleteDiscuss(discussForOperation.getId(), new HttpResultListener() {
                                @Override
                                public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_DELETE;
                                    message.obj = result;
                                    uiHandler.sendMessage(message);
                                }

                                @Override
                                public void onFail(String message) {
                                    Message errorMessage = Message.obtain();
                                    errorMessage.what = MSG_WHAT_TOAST_ERROR;
                                    errorMessage.obj = message;
                                    uiHandler.sendMessage(errorMessage);
                                }
                            });
                        } else if (recruitmentId > 0) {
                            recruitmentService.deleteDiscuss(discussForOperation.getId(), new HttpResultListener() {
                                @Override
                                public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_DELETE;
                                    message.obj = result;
                                    uiHandler.sendMessage(message);
                                }

                                @Override
                                public void onFail(String message) {
                                    Message errorMessage = Message.obtain();
                                    errorMessage.what = MSG_WHAT_TOAST_ERROR;
                                    errorMessage.obj = message;
                                    uiHandler.sendMessage(errorMessage);
                                }
                            });
                        } else if (newsId > 0) {
                            newsService.deleteDiscuss(discussForOperation.getId(), new HttpResultListener() {
                                @Override
                                public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_DELETE;
                                    message.obj = result;
                                    uiHandler.sendMessage(message);
                                }

                                @Override
                                public void onFail(String message) {
                                    Message errorMessage = Message.obtain();
                                    errorMessage.what = MSG_WHAT_TOAST_ERROR;
                                    errorMessage.obj = message;
                                    uiHandler.sendMessage(errorMessage);
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        // The dialog is shown only after both handlers are attached.
        customDialog.show();
    }
}
