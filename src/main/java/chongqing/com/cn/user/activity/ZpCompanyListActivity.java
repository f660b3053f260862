/*
 * Shows the paged list of companies taking part in one job fair and lets the user open a company's
 * details or share the fair; the fair's id and name come from the launching Intent. loadNetData
 * posts the page number, a page size of 10 and the fair id from a worker thread. It then sends the
 * parsed companies, or an error text, to the main-thread handler. The message's arg1 carries the
 * action (1 first or retry load, 2 pull-to-refresh, 3 load more), which tells the handler whether
 * to replace or extend the shared list. Scroll and refresh callbacks move pageIndex, while the
 * loading flag and curLvDataState decide when another page may be requested.
 */
package chongqing.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.ShareUtil;
import chongqing.com.cn.common.view.PullToRefreshListView;
import chongqing.com.cn.user.adapter.ZpCompanyListAdapter;
import chongqing.com.cn.user.entity.ZpCompanyEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：招聘参展企业
 */
public class ZpCompanyListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshListView.OnRefreshListener {

    private Activity activity;
    private ProgressBar footer_progressbar;
    private View footer_view;
    private TextView footer_textview;
    private int curLvDataState;//4 已加载完全部 5 可加载更多 6 无数据

    private TextView comm_top_bar_mid_text;

    /**
     * Backing list shared with the adapter; only the main-thread handler clears or fills it, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<ZpCompanyEntity> list = new ArrayList<ZpCompanyEntity>();
    private ZpCompanyListAdapter adapter;
    private PullToRefreshListView contact_list;

    private int pageIndex = 1;//第几页
    private boolean loading = false;//标识当前是否正在请求新数据

    /**
     * Fair id from the "id" extra, sent as jobFairId and placed in the share link; stays empty
     * when the Intent carries no extras.
     */
    private String id = "";
    /**
     * Fair name from the "name" extra, used only inside the share texts.
     */
    private String name = "";


    private Button comm_top_bar_right_btn;
    private Button comm_top_bar_left_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zp_company_ui);
        activity = this;
        initViews();
    }

    private void initViews() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("参展公司");

        contact_list = (PullToRefreshListView) findViewById(R.id.contact_list);

        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.drawable.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(this);

        if (getIntent().getExtras() != null) {
            name = getIntent().getStringExtra("name");
        }

        initPullToRefreshListView();
    }

    public void initPullToRefreshListView() {
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, which older ListView versions require; it later
        // shows the loading, end and error texts.
        contact_list.addFooterView(footer_view);
        contact_list.setOnRefreshListener(this);
        contact_list.setOnScrollListener(this);

        adapter = new ZpCompanyListAdapter(list, activity);
        contact_list.setAdapter(adapter);
        contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and list entries are shifted by one, so tapping position 3
                // opens the company in list.get(2); taps on the footer row are ignored.
                if (position != 0 && view != footer_view) {
                    Intent intent = new Intent(activity, ZpCompanyDetailActivity.class);
                    intent.putExtra("userId", list.get(position - 1).getUserId());
                    startActivity(intent);
                }
            }
        });

        // The id must be set here, before the first load, because the worker thread reads the id
        // field when it builds the request.
        if (getIntent().getExtras() != null) {
            id = getIntent().getStringExtra("id");
        }

        // First load of page 1 as action 1, so the handler replaces the list rather than
        // appending.
        loadNetData(pageIndex, handler, 1);
    }

    /**
     * 分享朋友圈和微信内容
     */
    private String setShareContent() {
        return "【重庆直聘】" + name + "，一大波boss等你撩！";
    }

    /**
     * 分享新浪微博内容
     */
    private String setSinaContent() {
        return "【重庆直聘】" + name + "，一大波boss等你撩！点击了解详情" + getShareUrl();
    }

    /**
     * 描述
     */
    private String setShareDesc() {
        return "更多公司等你来哦";
    }

    /**
     * 分享链接
     */
    private String getShareUrl() {
        // Link shared to the chosen channel and appended to the Weibo text; it carries the same
        // fair id as the list request.
        return "http://boss.jobsite.example/jobFair/getJobFairCompanyByJobFairId.do?jobFairId=" + id + "&appType=CQ";
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1; action 2 makes the handler replace the list, end the
        // refresh animation and scroll to the top.
        pageIndex = 1;
        loadNetData(pageIndex, handler, 2);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        contact_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        contact_list.onScrollStateChanged(view, scrollState);

        // With an empty list there is nothing to page past, so load-more is never triggered.
        if (list.size() != 0) {
            boolean scrollEnd = false;
            try {
                // getPositionForView can fail when the footer is not attached; the exception
                // leaves scrollEnd false and no load starts.
                if (view.getPositionForView(footer_view) == view.getLastVisiblePosition())
                    scrollEnd = true;
            } catch (Exception e) {
            }
            // Loads the next page only when the footer is the last visible row, the previous page
            // was full (state 5) and no request is running.
            if (scrollEnd && curLvDataState == 5 && !loading) {
                loading = true;
                contact_list.setTag(7);
                footer_textview.setText("载入中...");
                footer_progressbar.setVisibility(View.VISIBLE);
                // The page is advanced before the request; a failed or offline load-more steps it
                // back, so the next attempt asks for the same page.
                pageIndex++;
                loadNetData(pageIndex, handler, 3);
            }
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the views and the shared list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A positive what is the number of companies parsed; obj then holds that list.
            if (msg.what > 0) {
                List<ZpCompanyEntity> temp = (List<ZpCompanyEntity>) msg.obj;
                switch (msg.arg1) {
                    case 1:
                    case 2:
                        list.clear();
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

                // Pages hold at most 10, so a page of 7 means the end (state 4), while exactly 10
                // means another page may exist (state 5).
                if (temp.size() < 10) {//已全部加载
                    curLvDataState = 4;
                    footer_textview.setText("已全部加载");
                } else if (temp.size() == 10) {//说明还有可能有下一页
                    curLvDataState = 5;
                    footer_textview.setText("加载更多");
                }

            } else if (msg.what == -1) {//异常，显示失败的信息
                // After a failure the state returns to 5 and a failed load-more steps the page
                // back, so scrolling to the footer again retries the same page.
                curLvDataState = 5;
                if (msg.arg1 == 3) pageIndex--;
                footer_textview.setText(msg.obj.toString());

            } else if (msg.what == 0) {//服务器判定已无数据
                // An empty page on page 1 means the fair has no companies (state 6); on a later
                // page it only marks the end.
                if (pageIndex == 1) //第一页无数据
                {
                    curLvDataState = 6;
                    footer_textview.setText("暂无数据");
                } else {
                    curLvDataState = 4;
                    footer_textview.setText("加载完毕");
                }
            }
            footer_progressbar.setVisibility(View.GONE);

            // Only a pull-to-refresh has a refresh header to close.
            if (msg.arg1 == 2) {
                contact_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
                contact_list.setSelection(0);
            }

            // Cleared for every outcome so the next scroll to the footer can start another load.
            loading = false;
        }
    };

    /**
     * Either fails fast when offline or runs the request on a new thread; the outcome reaches the
     * handler as a message whose arg1 is listview_action.
     */
    public void loadNetData(final int index, final Handler handler, final int listview_action) {
        // Offline, no message is sent, so this branch itself resets the footer, the loading flag
        // and, for a refresh, the refresh header.
        if (!AppManager.isNetworkConnected(activity)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            loading = false;// 置加载状态为false
            if (listview_action == 2) {
                contact_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
                contact_list.setSelection(0);
            }
            // Undoes the page advance: a load-more from page 2 returns to 1, while a first load or
            // refresh goes 1 to 0 and is clamped back to 1.
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Gives this worker thread its own Looper for the duration of the request; it
                    // is quit and drained after the result is sent.
                    Looper.prepare();
                    loading = true;
                    Message message = handler.obtainMessage();
                    ArrayList<ZpCompanyEntity> temp = new ArrayList<ZpCompanyEntity>();
                    String url = "http://boss.jobsite.example/jobFair/getJobFairCompanyByJobFairIdByPage.do";
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    // The page number is read from the pageIndex field at run time; each caller
                    // sets it before calling.
                    param.add(new BasicNameValuePair("pageNo", pageIndex + ""));
                    param.add(new BasicNameValuePair("pageSize", "10"));
                    param.add(new BasicNameValuePair("jobFairId", id));

                    String result = HttpUtil.doPost(url, param, activity);
                    // A result of "0" is treated as a failed request and reported with the generic
                    // failure text.
                    if (!"0".equals(result)) { //请求服务器成功
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only code 0 counts as success; any other code shows the server's msg
                            // text in the footer.
                            if (object.getInt("code") == 0) {
                                // An empty or "null" data value is not parsed, leaving temp empty
                                // so what becomes 0.
                                if (!"null".equals(object.getString("data")) && !"".equals(object.getString("data"))) {

                                    JSONArray data = object.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject json = data.getJSONObject(i);
                                        ZpCompanyEntity entity = new ZpCompanyEntity();
                                        entity.setUserId(json.getString("userId"));
                                        // Photo fields hold paths relative to the image host;
                                        // empty or "null" values leave the entity's photo unset.
                                        if (!"".equals(json.getString("headPhoto")) && !"null".equals(json.getString("headPhoto"))) {
                                            entity.setHeadPhoto("http://img.jobsite.example/" + json.getString("headPhoto"));
                                        }
                                        if (!"".equals(json.getString("userPhoto")) && !"null".equals(json.getString("userPhoto"))) {
                                            entity.setUserPhoto("http://img.jobsite.example/" + json.getString("userPhoto"));
                                        }

                                        entity.setCompanyShortName(json.getString("companyShortName"));
                                        entity.setCompanyLongName(json.getString("companyLongName"));
                                        entity.setCallingName(json.getString("callingName"));
                                        entity.setHotPosName(json.getString("hotPosName"));
                                        entity.setUserName(json.getString("userName"));

                                        temp.add(entity);
                                    }
                                    // Setting what to the count lets the handler tell a page of
                                    // companies (above 0) from an empty result (0).
                                    message.what = temp.size();
                                    message.obj = temp;
                                } else { //请求结果为空
                                    message.what = temp.size();
                                    message.obj = temp;
                                }
                            } else { //返回结果不成功
                                message.what = -1;
                                message.obj = object.getString("msg");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message.what = -1;
                            message.obj = getString(R.string.app_get_fail);
                        }
                    } else { //请求服务器失败
                        message.what = -1;
                        message.obj = getString(R.string.app_get_fail);
                    }
                    // The action travels with every outcome so the handler knows whether to
                    // replace or append and whether to close the refresh header.
                    message.arg1 = listview_action;
                    handler.sendMessage(message);
                    // Quits once the queue is done, so this worker thread ends.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }.start();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                String img_url = "http://img.jobsite.example/upload/userHead/2015/12/31/shareIcon.png";
                ShareUtil util = new ShareUtil(activity, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img_url);
                util.showChooseDialog();
                break;
            // Retries from the start as action 1, so the handler replaces whatever the list holds.
            case R.id.have_no_data:
                pageIndex = 1;
                loadNetData(pageIndex, handler, 1);
                break;
            default:
                break;
        }
    }
}
