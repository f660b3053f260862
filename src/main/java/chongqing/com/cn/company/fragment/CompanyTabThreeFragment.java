/*
 * Shows a company account's profile tab. On creation and on each pull-down refresh, a background
 * request loads the account's base info. Its fields go to the on-screen counters and certification
 * banner, and are also written into the shared CompanyConfig instance and SharedPreferencesKeeper
 * slots. onResume later redraws the name, avatar and counters from those stored values, so the
 * screen reflects the last successful load. Tapping the publish tile first fetches the posting
 * list and picks the next screen by whether it is empty; the share button builds its texts and
 * link from config and the stored user id.
 */
package chongqing.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.HomeActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.common.util.ShareUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.ToastDialog;
import chongqing.com.cn.common.util.Util;
import chongqing.com.cn.common.view.CircleImageView;
import chongqing.com.cn.common.view.PullDownElasticImpl;
import chongqing.com.cn.common.view.PullDownScrollView;
import chongqing.com.cn.company.CertificationActivity;
import chongqing.com.cn.company.CompanyPointsActivity;
import chongqing.com.cn.company.EditCompanyDataActivty;
import chongqing.com.cn.company.MyFavoriteActivity;
import chongqing.com.cn.company.PublishPosActivity;
import chongqing.com.cn.company.UpdatePosActivity;
import chongqing.com.cn.user.activity.CommonWebActivity;
import chongqing.com.cn.user.activity.PhotoPreview;
import chongqing.com.cn.user.activity.SettingActivity;
import chongqing.com.cn.user.entity.CompanyConfig;
import chongqing.com.cn.user.entity.ImageDetail;
import chongqing.com.cn.user.entity.PostEntity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tile and as the refresh listener of the pull-down
 * scroll view, so both taps and pull gestures are routed into this class.
 */
public class CompanyTabThreeFragment extends Fragment implements View.OnClickListener, PullDownScrollView.RefreshListener {

    private View view;
    /**
     * Host activity captured in onAttach. It is the Context for preferences, HTTP calls, intents
     * and Picasso, including inside the async tasks, so it must be set before any of them run.
     */
    private Activity activity;
    private TextView data_basic_lay;
    private Button comm_top_bar_right_btn;
    private View tutorials_guides_lay;
    /**
     * Process-wide CompanyConfig instance. DataTask and PositionTask write into it, while onResume
     * and the share builders read from it, so values outlive any one instance of this fragment.
     */
    private CompanyConfig config;
    private CircleImageView headPic;
    private TextView name;
    private PullDownScrollView fresh_lay;
    private TextView setting_lay;
    /**
     * Certification entry tile. It is hidden while a certification is pending or approved, and
     * shown again after a rejection.
     */
    private View com_cf_lay;
    private TextView com_cf_txt;
    /**
     * Certification banner. Its text, background, left icon and clickability are reset from the
     * server's auth status in DataTask and locally in onActivityResult.
     */
    private TextView notice;
    private View publish_lay;
    private TextView pos_count;
    private View collect_lay;
    private TextView collect_count;
    private View contact_lay;
    private TextView contact_count;
    public final int REQUEST_BASIC_DATA = 0;
    public final int REQUEST_COMPANY_INFO = 1;
    public final int REQUEST_COMPANY_BRIGHT = 2;
    /**
     * Request code for the certification screen, passed to startActivityForResult and matched
     * again in onActivityResult.
     */
    private final int REQUEST_CHECK = 3;
    public final String EDIT_TYPE = "0";
    public final String CREATE_TYPE = "1";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout attributes are not turned into
        // layout params here.
        view = inflater.inflate(R.layout.company_tab_three_ui, null);
        // Must be assigned before the first DataTask can finish, because its onPostExecute writes
        // into config.
        config = CompanyConfig.getInstance();
        initView();
        // The first load is skipped when offline. The user can still load later by pulling down,
        // since onRefresh does not check connectivity.
        if (AppManager.isNetworkConnected(activity)) {
            new DataTask().execute();
        }
        return view;
    }

    private void initView() {
        comm_top_bar_right_btn = (Button) view.findViewById(R.id.comm_top_bar_right_btn);
        publish_lay = view.findViewById(R.id.publish_lay);
        pos_count = (TextView) view.findViewById(R.id.pos_count);
        contact_lay = view.findViewById(R.id.contact_lay);
        contact_count = (TextView) view.findViewById(R.id.contact_count);
        collect_lay = view.findViewById(R.id.collect_lay);
        collect_count = (TextView) view.findViewById(R.id.collect_count);
        com_cf_lay = view.findViewById(R.id.com_cf_lay);
        com_cf_txt = (TextView) view.findViewById(R.id.com_cf_txt);
        headPic = (CircleImageView) view.findViewById(R.id.headpic);
        name = (TextView) view.findViewById(R.id.name);
        data_basic_lay = (TextView) view.findViewById(R.id.data_basic_lay);
        notice = (TextView) view.findViewById(R.id.notice);
        fresh_lay = (PullDownScrollView) view.findViewById(R.id.fresh_lay);
        setting_lay = (TextView) view.findViewById(R.id.setting_lay);
        // A pull on the scroll view calls onRefresh, which starts a new DataTask; that task calls
        // finishRefresh to end the gesture.
        fresh_lay.setRefreshListener(this);
        fresh_lay.setPullDownElastic(new PullDownElasticImpl(activity));

        publish_lay.setOnClickListener(this);
        collect_lay.setOnClickListener(this);
        contact_lay.setOnClickListener(this);
        com_cf_lay.setOnClickListener(this);
        data_basic_lay.setOnClickListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);
        setting_lay.setOnClickListener(this);
        notice.setOnClickListener(this);

        tutorials_guides_lay = view.findViewById(R.id.tutorials_guides_lay);
        tutorials_guides_lay.setOnClickListener(this);
        // The points tile keeps no field because only its click is needed.
        view.findViewById(R.id.points_lay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_lay:
                // Any earlier posting request still running is cancelled first, so rapid repeated
                // taps leave only the newest task to open a screen.
                if (positionTask != null) {
                    positionTask.cancel(true);
                }
                positionTask = new PositionTask();
                positionTask.execute();

                break;

            case R.id.comm_top_bar_right_btn:
                String img = "";
                // Falls back to a fixed logo URL when no avatar URL is stored in slot 13.
                // Otherwise, the stored avatar becomes the share image.
                if ("".equals(SharedPreferencesKeeper.readInfomation(activity, 13))) {
                    img = "http://img.recruit.example/upload/userHead/2015/12/31/share_logo.png";
                } else {
                    img = SharedPreferencesKeeper.readInfomation(activity, 13);
                }
                SharedPreferencesKeeper.writeInfomation(activity, 28, "company");
                // Argument order is the main text, description, the longer text with the link
                // appended, the link, and the image.
                ShareUtil shareUtil = new ShareUtil(activity, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img);
                shareUtil.showChooseDialog();

                break;
            case R.id.notice:
            // The banner and the certification tile both open the same screen. The banner is made
            // unclickable in the pending and approved states, so it only reaches here when no
            // certification exists or after a rejection.
            case R.id.com_cf_lay:
                startActivityForResult(new Intent(activity, CertificationActivity.class), REQUEST_CHECK);
                break;

            case R.id.contact_lay:
                // Both tiles launch MyFavoriteActivity; the extra flag 1 is the only difference
                // from the collect tile.
                startActivity(new Intent(activity, MyFavoriteActivity.class).putExtra("flag", 1));

                break;
            case R.id.collect_lay:
                startActivity(new Intent(activity, MyFavoriteActivity.class));
                break;

            case R.id.data_basic_lay:
                startActivity(new Intent(activity, EditCompanyDataActivty.class));
                break;
            case R.id.tutorials_guides_lay:
                Intent intent = new Intent(activity, CommonWebActivity.class);
                // The tutorial page is opened with an empty title and flag 5.
                intent.putExtra("title", "");
                intent.putExtra("flag", 5);
                startActivity(intent);
                break;
            case R.id.setting_lay:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.points_lay:
                startActivity(new Intent(activity, CompanyPointsActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the posting request stops it from opening a new screen after the fragment is
        // destroyed: a cancelled AsyncTask gets onCancelled instead of onPostExecute.
        if (positionTask != null) {
            positionTask.cancel(true);
        }
    }

    /**
     * Builds the main share text from the company short name followed by the user name. When
     * config holds published posts, the name of post 0 is placed between the hiring phrase and the
     * "and other positions" phrase; an empty or null list gives the shorter sentence.
     */
    private String setShareContent() {
        String shareContent;
        if (config.getPublishPostList() != null && config.getPublishPostList().size() > 0) {
            shareContent = "【重庆直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在直聘" + config.getPublishPostList().get(0).getPosName() + "等职位，来重庆直聘，我们直接聊";
        } else {
            shareContent = "【重庆直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在直聘，来重庆直聘，我们直接聊";
        }
        return shareContent;
    }

    /**
     * Same two cases as setShareContent, but the link from getShareUrl is appended at the end.
     * This text is passed to ShareUtil as a separate argument from the plain text.
     */
    private String setSinaContent() {
        String shareContent;
        if (config.getPublishPostList() != null && config.getPublishPostList().size() > 0) {
            shareContent = "【重庆直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在直聘" + config.getPublishPostList().get(0).getPosName() + "等职位，来重庆直聘，我们直接聊。更多详情点击：" + getShareUrl();
        } else {
            shareContent = "【重庆直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在直聘，来重庆直聘，我们直接聊。更多详情点击：" + getShareUrl();
        }
        return shareContent;
    }

    private String setShareDesc() {
        return "如果一份简历写不尽你的才华，来重庆直聘，我们直接聊！";
    }

    /**
     * The link carries the stored user id from slot 2 twice, as userId and as shareId, plus a
     * fixed appType of CQ.
     */
    private String getShareUrl() {
        return "http://api.recruit.example/company/getMyCompanyDetail.do" + "?userId=" + SharedPreferencesKeeper.readInfomation(activity, 2) + "&shareId=" + SharedPreferencesKeeper.readInfomation(activity, 2) + "&appType=" + "CQ";
    }

    /**
     * 公司规模id转name
     */
    private String idToName(String id) {
        // Linear scan over two parallel arrays. The id is compared with each entry of
        // com_scale_value, and the label at the same index in com_scale is returned. No match
        // gives "", and because the loop never stops early, a repeated id returns the label at the
        // later index. id must be non-null, and com_scale must be at least as long as
        // com_scale_value.
        String name = "";
        for (int i = 0; i < BottomView.com_scale_value.length; i++) {
            if (id.equals(BottomView.com_scale_value[i])) {
                name = BottomView.com_scale[i];
            }
        }
        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment becomes visible, so edits stored by other screens (name in
        // slot 10, avatar URL in slot 13) show up without a new request.
        name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
        if (!SharedPreferencesKeeper.readInfomation(activity, 13).equals("")) {
            Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.drawable.user_default).into(headPic);
        }

        // Counters come from the config values last written by DataTask, not from a new request.
        int posCount = config.getTotalPosCount();
        String posText = posCount + "";
        // Counts above 1000 are shortened to whole thousands by integer division. For example,
        // 1000 stays "1000", 1500 becomes "1k+" and 25999 becomes "25k+".
        if (posCount > 1000) {
            posText = (posCount / 1000) + "k+";
        }
        pos_count.setText(posText);

        int contactCount = config.getEasemobUserCount();
        String contactText = contactCount + "";
        if (contactCount > 1000) {
            contactText = (contactCount / 1000) + "k+";
        }
        contact_count.setText(contactText);

        int collectCount = config.getFavouriteResumeCout();
        String collectText = collectCount + "";
        if (collectCount > 1000) {
            collectText = (collectCount / 1000) + "k+";
        }
        collect_count.setText(collectText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch is on resultCode. Only RESULT_OK for REQUEST_CHECK changes anything; a
        // cancelled return leaves the banner as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CHECK:
                        // Mirrors DataTask's bossStatus 1 branch so the pending state shows at
                        // once, before the next refresh confirms it from the server.
                        Util.setDrowableLeft(activity, notice, R.drawable.notice_left);
                        notice.setVisibility(View.VISIBLE);
                        notice.setText("认证中");
                        notice.setClickable(false);
                                com_cf_lay.setVisibility(View.GONE);
                        notice.setBackgroundResource(R.drawable.btn_com_three_gray_bg);

                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // Starts a fresh request on every pull, without the connectivity check used in
        // onCreateView.
        new DataTask().execute();
    }


    /**
     * Loads the account's base info for the stored user id. It applies the result on the UI thread
     * in onPostExecute to the views, config and preference slots.
     */
    class DataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String url = "http://api.recruit.example/company/getMyCompanyBaseInfo.do";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(activity, 2)));

            // onPostExecute treats a result of "0" as a failed request and anything else as a JSON
            // body.
            return HttpUtil.doPost(url, param, activity);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Called first so the pull-down indicator ends on every outcome, including request
            // failures and parse errors.
            fresh_lay.finishRefresh();
            if (!"0".equals(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // org.json's getString returns the text "null" for a JSON null, which is why
                    // fields here are compared with that literal. When code is not "0" or data is
                    // null, nothing is applied and no toast is shown.
                    if ("0".equals(code) && !object.getString("data").equals("null")) {
                        JSONObject data = object.getJSONObject("data");


                        String companyLongName = data.getString("companyLongName");
                        String companyShortName = data.getString("companyShortName");

                        // Slot 30 gets a placeholder company name when the short name is empty or
                        // a JSON null.
                        if (!"".equals(companyShortName) && !"null".equals(companyShortName)) {
                            SharedPreferencesKeeper.writeInfomation(activity, 30, companyShortName);//公司简称（显示用）
                        } else {
                            SharedPreferencesKeeper.writeInfomation(activity, 30, "某某公司");//公司简称（显示用）
                        }

                        int posCount = data.getInt("totalPosCount");
                        String posText = posCount + "";
                        if (posCount > 1000) {
                            posText = (posCount / 1000) + "k+";
                        }
                        pos_count.setText(posText);
                        // Each counter is shown now and also stored in config, so later onResume
                        // calls can redraw it.
                        config.setTotalPosCount(posCount);

                        int contactCount = data.getInt("easemobUserCount");
                        String contactText = contactCount + "";
                        if (contactCount > 1000) {
                            contactText = (contactCount / 1000) + "k+";
                        }
                        contact_count.setText(contactText);
                        config.setEasemobUserCount(contactCount);

                        int collectCount = data.getInt("favouriteResumeCout");
                        String collectText = collectCount + "";
                        if (collectCount > 1000) {
                            collectText = (collectCount / 1000) + "k+";
                        }
                        collect_count.setText(collectText);
                        config.setFavouriteResumeCout(collectCount);

                        String companyUserPosition = data.getString("companyUserPosition");
                        String companyScale = data.getString("companyScale");
                        String companyWebPage = data.getString("companyWebPage");
                        String companyAddress = data.getString("companyAddress");
                        String pcMemId = data.getString("pcMemId");

                        // A null authRealBoss means nothing has been submitted, so the banner
                        // invites certification and stays clickable. Status values follow the
                        // inline note: 1 pending, 2 approved, 3 rejected. Any other value leaves
                        // the banner as it was.
                        if (!"null".equals(data.getString("authRealBoss"))) {
                            JSONObject authRealBoss = data.getJSONObject("authRealBoss");
                            int id = authRealBoss.getInt("id");
                            int bossId = authRealBoss.getInt("bossId");
                            int bossStatus = authRealBoss.getInt("bossStatus");//1：资料审核   2 ：审核通过  3：审核不通过
                            String cardPicUrl = authRealBoss.getString("cardPicUrl");
                            if (1 == bossStatus) {
                                notice.setText("认证中");
                                com_cf_lay.setVisibility(View.GONE);
                                notice.setBackgroundResource(R.drawable.btn_com_three_gray_bg);
                                Util.setDrowableLeft(activity, notice, R.drawable.notice_left);
                                notice.setClickable(false);
                            } else if (bossStatus == 2) {
                                com_cf_lay.setVisibility(View.GONE);
                                notice.setText("已认证");
                                Util.setDrowableLeft(activity, notice, R.drawable.notice_left_press);
                                notice.setBackgroundResource(R.drawable.btn_com_three_selector);
                                notice.setClickable(false);
                            } else if (bossStatus == 3) {
                                notice.setText("认证失败，请重新认证");
                                notice.setBackgroundResource(R.drawable.btn_com_three_selector);
                                com_cf_lay.setVisibility(View.VISIBLE);
                                notice.setClickable(true);
                            }
                        } else {
                            notice.setText("免费认证，享更多福利");
                            notice.setBackgroundResource(R.drawable.btn_com_three_selector);
                            notice.setClickable(true);
                        }


                        // The stored pcMemId is what CopyPositionTask sends later.
                        config.setPcMemId(pcMemId);
                        if (!"null".equals(companyAddress)) {
                            config.setCom_address(companyAddress);
                        } else {
                            config.setCom_address("");
                        }
                        if (!"null".equals(companyLongName)) {
                            config.setCom_full_name(companyLongName);
                        } else {
                            config.setCom_full_name("");
                        }
                        // Unlike the long name, address and web page, the short name and scale id
                        // are stored as received, so a JSON null arrives as the text "null". The
                        // scale label is looked up through idToName.
                        config.setCom_simple_name(companyShortName);
                        config.setCom_size_id(companyScale);
                        config.setCom_size(idToName(companyScale));
                        if (!"null".equals(companyWebPage)) {
                            config.setCom_web(companyWebPage);
                        } else {
                            config.setCom_web("");
                        }
                        config.setHold_post(companyUserPosition);

                        //公司行业标签
                        if (data.getString("companyLables") != null && !"null".equals(data.getString("companyLables"))) {
                            config.setTag(data.getString("companyLables"));
                        }
                        //公司行业
                        config.setCallings_id(data.getString("calling"));
                        config.setCallings(data.getString("callingName"));
                        if (!data.getString("companyIntroduce").equals("null")) {
                            config.setCom_shortIntro(data.getString("companyIntroduce"));
                        }

                        // myUsers is required. If it is missing, getJSONObject throws, and the
                        // parse-failure toast appears even though the fields above were already
                        // applied.
                        JSONObject obj = data.getJSONObject("myUsers");
                        int status = obj.getInt("status");//用户状态
                        // Status 2 shows the frozen-account toast, writes "-1" to slot 3, opens
                        // HomeActivity and finishes the host activity. Parsing still continues
                        // below, so the remaining fields are written anyway.
                        if (status == 2) {
                            ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");

                            // 重新初始化数据
                            SharedPreferencesKeeper.writeInfomation(activity, 3, "-1");
                            startActivity(new Intent(activity, HomeActivity.class));
                            activity.finish();

                        }

                        SharedPreferencesKeeper.writeInfomation(activity, 10, obj.getString("userName"));
                        SharedPreferencesKeeper.writeInfomation(activity, 18, obj.getString("mobile"));

                        // The avatar path is prefixed with the image host and stored in both slot
                        // 13 and config. When the path is absent or empty, the previous avatar URL
                        // stays.
                        if (obj.getString("userPhoto") != null && !"null".equals(obj.getString("userPhoto")) && !"".equals(obj.getString("userPhoto"))) {
                            SharedPreferencesKeeper.writeInfomation(activity, 13, "http://img.recruit.example/" + obj.getString("userPhoto"));
                            config.setHead_img("http://img.recruit.example/" + obj.getString("userPhoto"));
                        }
                        if (!"null".equals(obj.getString("wechat"))) {
                            config.setWechat(obj.getString("wechat"));
                            SharedPreferencesKeeper.writeInfomation(activity, 19, obj.getString("wechat"));
                        } else {
                            config.setWechat("");
                            SharedPreferencesKeeper.writeInfomation(activity, 19, "");
                        }
                        config.setUser_name(obj.getString("userName"));

                        // 清空
                        config.getmImageDetailList().clear();
                        if (!"null".equals(data.getString("userStyleList"))) {
                            JSONArray jsonArray = data.getJSONArray("userStyleList");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String photo = jsonObject.getString("photo");
                                String photoMin = jsonObject.getString("photoMin");
                                String photoMax = jsonObject.getString("photoMax");

                                ImageDetail image = new ImageDetail();
                                // Each server path is prefixed with the image host, and every
                                // image loaded from the server gets isupload "4".
                                image.setImgUrl("http://img.recruit.example/" + photo);
                                image.setImgUrlMin("http://img.recruit.example/" + photoMin);
                                image.setImgUrlMax("http://img.recruit.example/" + photoMax);
                                image.setIsupload("4");

                                config.getmImageDetailList().add(image);
                            }
                        }

                        SharedPreferencesKeeper.writeInfomation(activity, 10, obj.getString("userName"));
                        // Slot 10 is written again and read back, so the name view always shows
                        // the stored value.
                        name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
                        // The avatar and its preview click are only set up when an avatar URL is
                        // stored. Without one, headPic keeps its current image and gets no click
                        // handler here.
                        if (!SharedPreferencesKeeper.readInfomation(activity, 13).equals("")) {
                            Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.drawable.user_default).into(headPic);
                            headPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The preview receives a one-element path list holding the
                                    // stored avatar URL, with type 0.
                                    Intent intent = new Intent(activity, PhotoPreview.class);
                                    intent.putExtra("type", 0);
                                    ArrayList<String> pathList = new ArrayList<String>();
                                    pathList.add(SharedPreferencesKeeper.readInfomation(activity, 13));
                                    intent.putStringArrayListExtra("pathList", pathList);
                                    startActivity(intent);
                                }
                            });
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // isAdded guards getString, which needs the fragment attached. A task that
                    // finishes after detach skips the toast instead of failing.
                    if (isAdded()) {
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                    }
                }
            } else if (isAdded()) {
                ToastDialog.showToast(activity, getString(R.string.app_get_fail));
            }
        }

    }

    /**
     * The most recent PositionTask. It is replaced on each publish tap and cancelled in onDestroy.
     */
    PositionTask positionTask = null;

    /**
     * Fetches the account's valid postings and opens the next screen based on whether any came
     * back.
     */
    class PositionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            String url = "http://api.recruit.example/position/getValidPositionListByUserId.do";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // Only page 1 with a page size of 10 is requested. pos_size therefore reflects this
            // single page, not the total shown in pos_count.
            param.add(new BasicNameValuePair("pageNo", "1"));
            param.add(new BasicNameValuePair("pageSize", "10"));
            param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(activity, 2)));

            return HttpUtil.doPost(url, param, activity);
        }

        @Override
        protected void onPostExecute(String result) {

            if (!"0".equals(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A nonzero code does nothing: no screen opens and no toast appears.
                    if (object.getInt("code") == 0) {
                        ArrayList<PostEntity> list = new ArrayList<PostEntity>();
                        if (!object.getString("data").equals("null")) {
                            JSONArray postList = object.getJSONArray("data");

                            for (int i = 0; i < postList.length(); i++) {
                                JSONObject json = postList.getJSONObject(i);
                                String postId = json.getString("posId");
                                String postName = json.getString("postName");
                                PostEntity entity = new PostEntity();
                                entity.setPosId(postId);
                                entity.setPosName(postName);
                                entity.setPostTypeId(json.getString("postTypeId"));
                                entity.setLatestSalary(json.getString("latestSalary"));
                                entity.setHighestSalary(json.getString("highestSalary"));
                                // The raw work year is converted through
                                // CommonUtils.initWorkYearByPos before being stored on the entity.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
                                entity.setDegreeName(json.getString("degreeName"));
                                entity.setCityName(json.getString("cityName"));
                                entity.setPosStatus(json.getString("posStatus"));
                                entity.setCityId(json.getString("cityId"));
                                list.add(entity);
                            }
                        }

                        // The list replaces any previous one in config. An empty list, including a
                        // null data field, opens UpdatePosActivity; otherwise PublishPosActivity
                        // opens.
                        config.setPos_size(list.size());
                        config.setPostList(list);
                        if (config.getPos_size() == 0) {
                            startActivity(new Intent(activity, UpdatePosActivity.class));

                        } else {
                            startActivity(new Intent(activity, PublishPosActivity.class));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same guard as in DataTask: the toast is only shown while the fragment is
                    // attached.
                    if (isAdded()) {
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                    }
                }

            } else if (isAdded()) {
                ToastDialog.showToast(activity, getString(R.string.app_get_fail));
            }
        }
    }

    /**
     * 同步职位
     */
    class CopyPositionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Sends the stored user id and config's pcMemId through the signed post helper.
            // pcMemId is only in config after a DataTask has completed.
            String url = "http://api.recruit.example/exchange/synchronousPosition.do";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(activity, 2)));
            param.add(new BasicNameValuePair("pcMemId", config.getPcMemId()));
            return HttpUtil.doPostWithSign(url, param, activity);
        }

        @Override
        protected void onPostExecute(String result) {
            // The response is ignored; nothing happens after the super call.
            super.onPostExecute(result);

        }

    }

}
