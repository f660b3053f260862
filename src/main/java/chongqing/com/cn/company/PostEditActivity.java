/*
 * Shows the details of one job posting for the company side and lets the user edit it, share it or
 * expand its long text sections. onCreate reads posId from the intent, binds the views in
 * initViews, then calls initData when the network is up. initData posts to the detail endpoint on
 * a background thread and, on the UI thread, fills both the view fields and the shared PostEntity.
 * onClick later reads that entity, the loaded strings and the expand/collapse flags. Editing goes
 * through UpdatePosActivity with request code 10; a successful result sets the application-wide
 * update flag and reloads the data.
 */
package chongqing.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.common.util.ShareUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.ToastDialog;
import chongqing.com.cn.common.util.Util;
import chongqing.com.cn.common.view.AutomaticWrapLayout;
import chongqing.com.cn.photo.tool.DeviceInfo;
import chongqing.com.cn.user.activity.PhotoPreview;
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
 * 企业端职位编辑页面
 */
public class PostEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Top bar title; initData sets it to the loaded post name.
     */
    private TextView comm_top_bar_mid_text;
    private Activity context;
    private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
    /**
     * pos_edit_view opens the editor; com_mein_lay holds the generated photo thumbnails, and
     * com_mein_layout is the section that wraps them, hidden when no photos come back.
     */
    private LinearLayout pos_edit_view, com_mein_lay, com_mein_layout;
    /**
     * Holds the last inflated tag item from initWel. Each call replaces it, so it is only a
     * scratch reference.
     */
    private View wel_item;
    private TextView item_pos_name, salary_txt, item_pos_city,
            com_desc_view, item_pos_year, item_pos_degree, item_com_name,
            item_pos_puber, item_com_desc, item_pos_number, pos_statement_view,
            com_info_view, pos_statement, txt_show_all, item_user_name,
            com_size, companyWeb, com_address, txt_show_all_company, pos_statue_msg;
    private AutomaticWrapLayout wel;
    private ImageView item_img, pos_statue;
    private View item_com_wel_line, btn_show_all, pos_statement_layout, com_desc_layout,
            company_info_layout, btn_show_all_company;

    /**
     * Shared model of the loaded post. initData fills it, onClick reads posStatus from it, and the
     * edit screen receives it as the "entity" extra. The same instance is reused across reloads,
     * so a field the server does not send again keeps its old value.
     */
    private PostEntity entity = new PostEntity();
    /**
     * Post id taken from the intent. It goes into the detail request, the delete request and the
     * share URL.
     */
    private String posId;
    /**
     * Filled by initData from the company block and used to build the share texts and the
     * publisher line.
     */
    private String companyShortName;
    private String userName;
    /**
     * Company photos parsed from userStyleList. The thumbnail click handlers read this list at
     * click time, so they see its current contents.
     */
    private List<ImageDetail> photoList;
    /**
     * Expanded state of the three collapsible sections. All start true, which matches sections
     * that are visible until the first tap.
     */
    private boolean pos_state_open = true, com_info_open = true, com_desc_open = true;
    /**
     * Full texts kept so the "show all" toggles can switch between the whole text and a truncated
     * one. Both start empty so length checks work before any load.
     */
    private String postDuty = "", companyIntroduce = "";
    /**
     * Whether the duty text and the company introduction are currently shown in full. Both start
     * false, matching the truncated text set by initData.
     */
    private boolean is_show = false, is_show_company = false;

    /**
     * Loads only when a connection exists. Offline, the layout stays unfilled and no request is
     * retried later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_edit_ui);
        context = this;
        // Without a "posId" extra, posId stays null and that null goes into the requests and the
        // share URL.
        if (getIntent() != null && getIntent().getExtras() != null) {
            posId = getIntent().getStringExtra("posId");
        }
        initViews();
        if (AppManager.isNetworkConnected(context)) {
            initData();
        }
    }

    /**
     * Binds the views and wires the click listeners that do not depend on data. The share button's
     * listener is set in initData instead, only after the post status is known.
     */
    private void initViews() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        pos_edit_view = (LinearLayout) findViewById(R.id.pos_edit_view);
        item_pos_name = (TextView) findViewById(R.id.item_pos_name);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        salary_txt = (TextView) findViewById(R.id.salary_txt);
        item_pos_city = (TextView) findViewById(R.id.item_pos_city);
        item_pos_year = (TextView) findViewById(R.id.item_pos_year);
        item_pos_degree = (TextView) findViewById(R.id.item_pos_degree);
        item_com_name = (TextView) findViewById(R.id.companyName);
        com_size = (TextView) findViewById(R.id.com_size);
        companyWeb = (TextView) findViewById(R.id.companyWeb);
        com_address = (TextView) findViewById(R.id.com_address);
        item_com_desc = (TextView) findViewById(R.id.item_com_desc);
        item_user_name = (TextView) findViewById(R.id.item_user_name);
        item_pos_puber = (TextView) findViewById(R.id.item_pos_puber);
        item_com_desc = (TextView) findViewById(R.id.item_com_desc);
        wel = (AutomaticWrapLayout) findViewById(R.id.item_com_wel);
        pos_statement = (TextView) findViewById(R.id.pos_statement);
        item_pos_number = (TextView) findViewById(R.id.item_pos_number);
        com_mein_lay = (LinearLayout) findViewById(R.id.com_mein_lay);
        com_mein_layout = (LinearLayout) findViewById(R.id.com_mein_layout);
        // Allocated once here so later parsing can call clear() and add() on it without a null
        // check.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        item_com_wel_line = findViewById(R.id.item_com_wel_line);
        item_img = (ImageView) findViewById(R.id.item_img);
        pos_edit_view.setOnClickListener(this);
        pos_statement_view = (TextView) findViewById(R.id.pos_statement_view);
        pos_statement_view.setOnClickListener(this);
        com_info_view = (TextView) findViewById(R.id.com_info_view);
        com_info_view.setOnClickListener(this);
        com_desc_view = (TextView) findViewById(R.id.com_desc_view);
        com_desc_view.setOnClickListener(this);
        btn_show_all = findViewById(R.id.btn_show_all);
        txt_show_all = (TextView) findViewById(R.id.txt_show_all);
        txt_show_all.setOnClickListener(this);

        pos_statue = (ImageView) findViewById(R.id.pos_statue);
        pos_statue_msg = (TextView) findViewById(R.id.pos_statue_msg);
        pos_statement_layout = findViewById(R.id.pos_statement_layout);

        com_desc_layout = findViewById(R.id.com_desc_layout);
        company_info_layout = findViewById(R.id.company_info_layout);
        txt_show_all_company = (TextView) findViewById(R.id.txt_show_all_company);
        btn_show_all_company = findViewById(R.id.btn_show_all_company);
        txt_show_all_company.setOnClickListener(this);
    }

    /**
     * Routes every click registered with this activity. Toggles flip their flag first, then apply
     * the new state, so each tap alternates between two states.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_right_btn: {
                // A post with status "1" cannot be shared; the user gets a toast and no dialog
                // opens.
                if ("1".equals(entity.getPosStatus())) {
                    showToastMsg("公开的职位才可以分享");
                } else {
                    String img = "";
                    // Uses the string in preference slot 13 as the share image. When that slot
                    // holds an empty string, the fixed default avatar URL is used instead.
                    if ("".equals(SharedPreferencesKeeper.
                            readInfomation(context, 13))) {
                        img = "http://img.recruit.example/upload/userHead/default_head.png";
                    } else {
                        img = SharedPreferencesKeeper.
                                readInfomation(context, 13);
                    }
                    // Stores "position" in preference slot 28 before the share dialog is built.
                    SharedPreferencesKeeper.writeInfomation(context,
                            28, "position");
                    // The share texts are built from fields that initData filled. This listener is
                    // attached only after a successful load, so those fields are set by the time
                    // it runs.
                    ShareUtil shareUtil = new ShareUtil(context, setShareContent(),
                            setShareDesc(), setSinaContent(), getShareUrl(), img);
                    shareUtil.showChooseDialog();
                }
            }
            break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            // Opens the editor with the current entity and type 1. Request code 10 is what
            // onActivityResult checks before it reloads.
            case R.id.pos_edit_view: {
                Intent intent = new Intent(context, UpdatePosActivity.class);
                intent.putExtra("entity", entity);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 10);
            }
            break;

            // Hides or shows the duty text and its divider together, and swaps the right arrow
            // between up and down to match.
            case R.id.pos_statement_view:
                pos_state_open = !pos_state_open;
                if (pos_state_open) {
                    pos_statement.setVisibility(View.VISIBLE);
                    findViewById(R.id.pos_line).setVisibility(View.VISIBLE);
                    setDrowableRight(pos_statement_view, R.drawable.pos_statement,
                            R.drawable.item_right_up);
                } else {
                    pos_statement.setVisibility(View.GONE);
                    findViewById(R.id.pos_line).setVisibility(View.GONE);
                    setDrowableRight(pos_statement_view, R.drawable.pos_statement,
                            R.drawable.item_right_down);
                }
                break;

            // The row containing this toggle is made visible only when postDuty is longer than 140
            // characters, so the 140-character substring is in range. For example, a 300-character
            // duty collapses to its first 140 characters plus "..." (143 in total).
            case R.id.txt_show_all:
                is_show = !is_show;
                if (is_show) {
                    pos_statement.setText(postDuty);
                    txt_show_all.setText("收起");
                } else {
                    pos_statement.setText(postDuty.substring(0, 140) + "...");
                    txt_show_all.setText("显示全部");
                }
                break;
            // Shows or hides the whole company info block. The left icon stays the same and only
            // the arrow changes.
            case R.id.com_info_view:
                com_info_open = !com_info_open;
                if (com_info_open) {
                    findViewById(R.id.com_info_layout).setVisibility(View.VISIBLE);
                    setDrowableRight(com_info_view, R.drawable.company_img,
                            R.drawable.item_right_up);
                } else {
                    findViewById(R.id.com_info_layout).setVisibility(View.GONE);
                    setDrowableRight(com_info_view, R.drawable.company_img,
                            R.drawable.item_right_down);
                }
                break;
            // Same pattern as the duty section, applied to the company introduction and its
            // divider.
            case R.id.com_desc_view:
                com_desc_open = !com_desc_open;
                if (com_desc_open) {
                    item_com_desc.setVisibility(View.VISIBLE);
                    findViewById(R.id.com_desc_line).setVisibility(View.VISIBLE);
                    setDrowableRight(com_desc_view, R.drawable.com_desc_left,
                            R.drawable.item_right_up);
                } else {
                    item_com_desc.setVisibility(View.GONE);
                    findViewById(R.id.com_desc_line).setVisibility(View.GONE);
                    setDrowableRight(com_desc_view, R.drawable.com_desc_left,
                            R.drawable.item_right_down);
                }
                break;
            // Its row is shown only when companyIntroduce is longer than 200 characters, which
            // keeps substring(0, 200) valid. A 250-character introduction collapses to its first
            // 200 characters plus "...".
            case R.id.txt_show_all_company:
                is_show_company = !is_show_company;
                if (is_show_company) {
                    item_com_desc.setText(companyIntroduce);
                    txt_show_all_company.setText("收起");
                } else {
                    item_com_desc.setText(companyIntroduce.substring(0, 200) + "...");
                    txt_show_all_company.setText("显示全部");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Main share text. It joins the short company name, the publisher name and the post name, all
     * loaded by initData.
     */
    private String setShareContent() {
        return "【重庆直聘】" + this.companyShortName + userName + "，" +
                "正在直聘" + postName + "职位，来重庆直聘，我们直接聊";
    }

    /**
     * Variant of the share text with the share URL appended at the end, so the recipient gets the
     * link inside the message itself.
     */
    private String setSinaContent() {
        return "【重庆直聘】" + this.companyShortName + userName + "，" +
                "正在直聘" + postName + "职位，来重庆直聘，我们直接聊，更多详情点击：" + getShareUrl();
    }

    private String setShareDesc() {
        return "如果一份简历写不尽你的才华，来重庆直聘，我们直接聊！";
    }

    /**
     * The value from preference slot 2 fills both the userId and the shareId parameters, and posId
     * identifies the post.
     */
    private String getShareUrl() {
        return "http://boss.recruit.example/position/getPositionInfoDetail.do?userId="
                + SharedPreferencesKeeper.readInfomation(context,
                2) + "&posId=" + posId
                + "&shareId=" + SharedPreferencesKeeper.readInfomation(context,
                2) + "&appType=CQ";
    }

    /**
     * Only a RESULT_OK from the editor (request 10) triggers work. It marks the positions as
     * updated app-wide and reloads, so the screen shows the edited values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                WuerbaApplication.getInstance().setUpdatePos(true);
                initData();
            }
        }
    }

    /**
     * setCompoundDrawables draws each drawable using its existing bounds, so both are first sized
     * to their intrinsic minimum size. Without setBounds they would have empty bounds and not
     * appear. The top and bottom slots are cleared.
     */
    private void setDrowableRight(TextView view, int drawbleLeft, int drawbleRight) {
        Drawable drawable = getResources().getDrawable(drawbleLeft);
        Drawable drawable2 = getResources().getDrawable(drawbleRight);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, drawable2, null);
    }

    /**
     * Set during parsing and read by the share texts and the title.
     */
    private String postName;

    /**
     * Shows a progress dialog, fetches the post detail off the UI thread and applies it in
     * onPostExecute. It runs from onCreate and again after a successful edit, so every view update
     * below must be able to run more than once.
     */
    private void initData() {
        showProgressDialog(context, "正在查询");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String url = "http://boss.recruit.example/position/getPositionDetail.do";
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("userId",
                        SharedPreferencesKeeper.readInfomation(context, 2
                        )));
                param.add(new BasicNameValuePair("posId", posId));
                // The returned string is either the response body or the "0" that onPostExecute
                // treats as a failed request.
                return HttpUtil.doPost(url, param, context);
            }

            protected void onPostExecute(String result) {
                // The dialog is dismissed before parsing, so it also closes when parsing fails.
                hideProgressDialog();
                // "0" marks a transport failure and leads to the "fetch failed" toast in the else
                // branch.
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only code 0 updates the screen. Any other code leaves the views as they
                        // were and shows no message.
                        if (object.getInt("code") == 0) {
                            JSONObject data = object.getJSONObject("data");
                            // org.json getString throws when a key is missing, and it returns the
                            // text "null" for a JSON null. That is why many checks below compare
                            // against "null" as well as "". A missing key ends parsing in the
                            // catch block.
                            String postId = data.getString("posId");
                            String postTypeId = data.getString("postTypeId");
                            String postTypeName = data.getString("postTypeName");
                            postName = data.getString("postName");
                            String latestSalary = data.getString("latestSalary");
                            String highestSalary = data.getString("highestSalary");
                            String workYear = data.getString("workYear");
                            String degreeId = data.getString("degreeId");
                            String degreeName = data.getString("degreeName");
                            String cityId = data.getString("cityId");
                            String cityName = data.getString("cityName");
                            postDuty = data.getString("postDuty");

                            // Company and publisher data are nested: data.myCompanyDTO.myUsers.
                            JSONObject myCompanyDTO = data.getJSONObject("myCompanyDTO");
                            companyShortName = myCompanyDTO.getString("companyShortName");
                            String companyUserPosition = myCompanyDTO.getString("companyUserPosition");
                            String companyScale = myCompanyDTO.getString("companyScale");
                            String companyWebPage = myCompanyDTO.getString("companyWebPage");
                            String companyAddress = myCompanyDTO.getString("companyAddress");
                            String companyLongName = myCompanyDTO.getString("companyLongName");
                            String companyLables = myCompanyDTO.getString("companyLables");
                            String posCounts = myCompanyDTO.getString("posCounts");
                            companyIntroduce = myCompanyDTO.getString("companyIntroduce");
                            JSONObject myUsers = myCompanyDTO.getJSONObject("myUsers");
                            String userPhoto = myUsers.getString("userPhoto");
                            userName = myUsers.getString("userName");

                            // Copies the fields the edit screen needs into the entity. workYear is
                            // kept raw as the id and also converted into display text by
                            // CommonUtils.
                            entity.setPostTypeId(postTypeId);
                            entity.setPosTypename(postTypeName);
                            entity.setPosName(postName);
                            entity.setPosId(postId);
                            entity.setLatestSalary(latestSalary);
                            entity.setHighestSalary(highestSalary);
                            entity.setWorkYear(CommonUtils.initWorkYearByPos(workYear));
                            entity.setWorkYearId(workYear);
                            entity.setDegreeId(degreeId);
                            entity.setDegreeName(degreeName);
                            entity.setCityId(cityId);
                            entity.setCityName(cityName);
                            entity.setPostDuty(postDuty);
                            entity.setPosStatus(data.getString("posStatus"));

                            // The reason is copied only when it is not JSON null. Otherwise the
                            // entity keeps whatever reason it held from an earlier load.
                            if (!"null".equals(data.getString("checkReason"))) {
                                entity.setReason(data.getString("checkReason"));
                            }

                            // The "null" check trims the value, while initWel receives the
                            // untrimmed string. An empty string still reaches initWel, which then
                            // hides the tag area.
                            if (!"null".equals(companyLables.trim())) {
                                initWel(companyLables);
                            } else {
                                item_com_wel_line.setVisibility(View.GONE);
                            }
                            item_pos_name.setText(postName);
                            comm_top_bar_mid_text.setText(postName);
                            // A range is shown only when both ends are non-zero. For example, 8
                            // and 15 display "8k-15k"; if either value is "0", the negotiable
                            // label is shown instead.
                            if (!latestSalary.equals("0") && !highestSalary.equals("0")) {
                                salary_txt.setText(latestSalary + "k-" + highestSalary + "k");
                            } else {
                                salary_txt.setText("面议");
                            }
                            item_pos_city.setText(cityName);
                            item_pos_year.setText(entity.getWorkYear());
                            item_pos_degree.setText(degreeName);
                            if (!"".equals(companyLongName) && !"null".equals(companyLongName)) {
                                item_com_name.setText(companyLongName);
                                item_com_name.setVisibility(View.VISIBLE);
                            } else {
                                item_com_name.setVisibility(View.GONE);
                            }
                            // Maps the scale code to its label through the parallel arrays
                            // com_scale_value and com_scale in BottomView. If no code matches,
                            // com_size keeps the text and visibility it had before.
                            if (!"".equals(companyScale) && !"null".equals(companyScale) &&
                                    !"0".equals(companyScale)) {
                                for (int i = 0; i < BottomView.com_scale_value.length; i++) {
                                    if (companyScale.equals(BottomView.com_scale_value[i])) {
                                        com_size.setText(BottomView.com_scale[i]);
                                        com_size.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                com_size.setVisibility(View.GONE);
                            }

                            // && binds tighter than ||, so this reads as five alternatives:
                            // website, address, scale, long name and labels. The info block is
                            // shown if any one of them holds a real value.
                            if (!companyWebPage.equals("") && !companyWebPage.equals("null")
                                    || !companyAddress.equals("null") && !companyAddress.equals("")
                                    || !"0".equals(companyScale) && !"".equals(companyScale)
                                    && !"null".equals(companyScale) || !"null".equals(companyLongName)
                                    && !"".equals(companyLongName) || !"".equals(companyLables)
                                    && !"null".equals(companyLables)) {
                                company_info_layout.setVisibility(View.VISIBLE);
                            } else {
                                company_info_layout.setVisibility(View.GONE);
                            }

                            if (!companyWebPage.equals("") && !"null".equals(companyWebPage)) {
                                companyWeb.setText(companyWebPage);
                                companyWeb.setVisibility(View.VISIBLE);
                            } else {
                                companyWeb.setVisibility(View.GONE);
                            }
                            if (!companyAddress.equals("") && !"null".equals(companyAddress)) {
                                com_address.setText(companyAddress);
                                com_address.setVisibility(View.VISIBLE);
                            } else {
                                com_address.setVisibility(View.GONE);
                            }

                            // The introduction section is hidden when the text is empty or JSON
                            // null. Its text is still set below in either case.
                            if (!"".equals(companyIntroduce) && !"null".equals(companyIntroduce)) {
                                com_desc_layout.setVisibility(View.VISIBLE);
                            } else {
                                com_desc_layout.setVisibility(View.GONE);
                            }

                            // Texts longer than 200 characters are truncated and the toggle row
                            // appears. is_show_company is not reset here, so after a reload the
                            // first tap on the toggle still depends on its earlier value.
                            if (companyIntroduce.length() > 200) {
                                item_com_desc.setText(companyIntroduce.substring(0, 200) + "...");
                                btn_show_all_company.setVisibility(View.VISIBLE);
                            } else {
                                item_com_desc.setText(companyIntroduce);
                                btn_show_all_company.setVisibility(View.GONE);
                            }


                            // Same rule as the introduction, applied to the duty section, with a
                            // 140-character limit.
                            if (!"".equals(postDuty) && !"null".equals(postDuty)) {
                                pos_statement_layout.setVisibility(View.VISIBLE);
                            } else {
                                pos_statement_layout.setVisibility(View.GONE);
                            }

                            if (postDuty.length() > 140) {
                                pos_statement.setText(postDuty.substring(0, 140) + "...");
                                btn_show_all.setVisibility(View.VISIBLE);
                            } else {
                                pos_statement.setText(postDuty);
                                btn_show_all.setVisibility(View.GONE);
                            }

                            // The job count is hidden when it is "0"; otherwise it reads as the
                            // count plus a "positions" suffix.
                            if ("0".equals(posCounts)) {
                                item_pos_number.setVisibility(View.GONE);
                            } else {
                                item_pos_number.setText(posCounts + "个职位");
                                item_pos_number.setVisibility(View.VISIBLE);
                            }

                            item_user_name.setText(userName);
                            // The publisher line joins the short company name and the user's role
                            // with " | ".
                            item_pos_puber.setText(companyShortName + " | " + companyUserPosition);

                            // The avatar is requested only when a photo path exists. Picasso falls
                            // back to user_default if loading fails; with no path, the ImageView
                            // keeps its layout image.
                            if (!userPhoto.equals("null") && !userPhoto.equals(""))
                                Picasso.with(context).load("http://img.recruit.example/" + userPhoto)
                                        .error(R.drawable.user_default).into(item_img);

                            // Status "0" or "2" gets the share icon and the click listener, with
                            // no status badge. Status "1" also gets the listener (onClick then
                            // blocks sharing) but shows the badge. Any other status gets a gray
                            // icon, no listener from this branch, and a badge picked by status:
                            // "3" also shows the rejection reason in red, "4" and "5" each set
                            // their own badge image.
                            if ("0".equals(entity.getPosStatus()) || "2".equals(entity.getPosStatus())) {
                                comm_top_bar_right_btn.setVisibility(View.VISIBLE);
                                Util.setDrowableLeft(context, comm_top_bar_right_btn,
                                        R.drawable.img_share_app);
                                comm_top_bar_right_btn.setOnClickListener(PostEditActivity.this);
                                pos_statue.setVisibility(View.GONE);
                                pos_statue_msg.setVisibility(View.GONE);
                            } else if ("1".equals(entity.getPosStatus())) {
                                comm_top_bar_right_btn.setVisibility(View.VISIBLE);
                                Util.setDrowableLeft(context, comm_top_bar_right_btn,
                                        R.drawable.img_share_app);
                                comm_top_bar_right_btn.setOnClickListener(PostEditActivity.this);
                                pos_statue.setVisibility(View.VISIBLE);
                                pos_statue_msg.setVisibility(View.GONE);
                            } else {
                                comm_top_bar_right_btn.setVisibility(View.VISIBLE);
                                Util.setDrowableLeft(context, comm_top_bar_right_btn,
                                        R.drawable.share_app_gray);
                                pos_statue.setVisibility(View.VISIBLE);
                                if ("1".equals(entity.getPosStatus())) {
                                    pos_statue_msg.setVisibility(View.GONE);
                                } else if ("3".equals(entity.getPosStatus())) {
                                    pos_statue_msg.setVisibility(View.VISIBLE);
                                    pos_statue.setImageResource(R.drawable.pos_is_not);
                                    pos_statue_msg.setText("您的职位因"
                                            + entity.getReason() + "原因审核不通过");
                                    Util.setDrowableLeft(context, pos_statue_msg,
                                            R.drawable.pos_is_not_left);
                                    pos_statue_msg.setTextColor(
                                            getResources().getColor(R.color.choice_btn_press));
                                } else if ("4".equals(entity.getPosStatus())) {
                                    pos_statue_msg.setVisibility(View.GONE);
                                    pos_statue.setImageResource(R.drawable.pos_is_jubao);
                                } else if ("5".equals(entity.getPosStatus())) {
                                    pos_statue_msg.setVisibility(View.GONE);
                                    pos_statue.setImageResource(R.drawable.pos_is_cold);
                                }
                            }

                            // The photo list is rebuilt only when userStyleList is not JSON null.
                            // Clearing both the list and the container first stops a reload from
                            // duplicating thumbnails.
                            if (!"null".equals(myCompanyDTO.getString("userStyleList"))) {
                                JSONArray jsonArray = myCompanyDTO.getJSONArray("userStyleList");
                                photoList.clear();
                                com_mein_lay.removeAllViews();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ImageDetail image = new ImageDetail();
                                    // Each path from the server is turned into an absolute URL by
                                    // prefixing the image host; the id gets the same prefix.
                                    image.setImgUrl("http://img.recruit.example/" + jsonObject.getString("photo"));
                                    image.setImgUrlMax("http://img.recruit.example/" + jsonObject.getString("photoMax"));
                                    image.setImgUrlMin("http://img.recruit.example/" + jsonObject.getString("photoMin"));
                                    image.setPhotoId("http://img.recruit.example/" + jsonObject.getString("id"));
                                    photoList.add(image);
                                }
                                if (photoList.size() > 0) {
                                    com_mein_layout.setVisibility(View.VISIBLE);
                                } else {
                                    com_mein_layout.setVisibility(View.GONE);
                                }
                                // Thumbnails are square with a side of one fifth of the screen
                                // width. On a 1080-pixel-wide screen each one is 216 by 216, with
                                // 10-pixel margins on the top, right and bottom.
                                for (int i = 0; i < photoList.size(); i++) {
                                    ImageView imgView = new ImageView(context);
                                    int size = DeviceInfo.getScreenWidth(mBaseContext) / 5;
                                    LinearLayout.LayoutParams params = new LinearLayout
                                            .LayoutParams(size, size);
                                    params.setMargins(0, 10, 10, 10);
                                    imgView.setLayoutParams(params);
                                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    Picasso.with(context).load(photoList.get(i).getImgUrlMin())
                                            .error(R.drawable.banner).into(imgView);
                                    // Copies the loop index into a final variable so each click
                                    // handler remembers its own thumbnail's position.
                                    final int position = i;
                                    imgView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The preview gets the full-size URLs of every photo
                                            // and the tapped index, so it can open at that photo
                                            // and page through the rest.
                                            Intent intent = new Intent(context, PhotoPreview.class);
                                            ArrayList<String> pathList = new ArrayList<>();
                                            for (int i = 0; i < photoList.size(); i++) {
                                                pathList.add(photoList.get(i).getImgUrl());
                                            }
                                            intent.putExtra("type", 0);
                                            intent.putExtra("pos", position);
                                            intent.putExtra("pathList", pathList);
                                            startActivity(intent);
                                        }
                                    });
                                    com_mein_lay.addView(imgView);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context,
                                getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(context,
                            getString(R.string.app_get_fail));
                }
            }
        }.execute();

    }

    /**
     * Deletes the current post through a signed POST with the same userId and posId as the detail
     * request. On success it marks positions as updated app-wide and closes the screen. A server
     * error shows the server's msg, and a transport failure shows the generic failure toast.
     */
    class DeleteTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = "http://boss.recruit.example/position/deletePosition.do";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userId",
                    SharedPreferencesKeeper.readInfomation(
                            context, 2)));
            param.add(new BasicNameValuePair("posId", posId));
            return HttpUtil.doPostWithSign(url, param, context);
        }

        protected void onPostExecute(String result) {
            if (!"0".equals(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Here code is read with getString, which org.json coerces from a number, so a
                    // numeric 0 still matches "0".
                    if (object.getString("code").equals("0")) {
                        showToastMsg("职位删除成功");
                        WuerbaApplication.getInstance().setUpdatePos(true);
                        finish();
                    } else {
                        showToastMsg(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToastMsg(getString(R.string.app_get_fail));
            }
        }
    }

    /**
     * Rebuilds the tag area from a comma-separated string. Calling removeAllViews first means each
     * reload replaces the tags instead of adding to them.
     */
    private void initWel(String tag) {
        wel.removeAllViews();
        // For an empty string a placeholder tag is added, but the whole area and its divider are
        // then hidden, so it does not show.
        if (tag.equals("")) {
            wel_item = View.inflate(this, R.layout.item_wels_item, null);
            TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
            textView.setText("暂无标签");
            textView.setBackgroundResource(R.drawable.item_tag_white);
            textView.setTextColor(Color.BLACK);
            wel.addView(wel_item);
            wel.setVisibility(View.GONE);
            item_com_wel_line.setVisibility(View.GONE);
        } else {
            wel.setVisibility(View.VISIBLE);
            item_com_wel_line.setVisibility(View.VISIBLE);
            // "A,B" becomes two tag items. String.split drops trailing empty pieces but keeps
            // inner ones, so "A,,B" yields an empty tag between them. Text without a comma becomes
            // a single item.
            if (tag.contains(",")) {
                String[] tags = tag.split(",");
                for (int i = 0; i < tags.length; i++) {
                    wel_item = View.inflate(this, R.layout.item_wels_item, null);
                    TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
                    textView.setText(tags[i]);
                    wel.addView(wel_item);
                }
            } else {
                wel_item = View.inflate(this, R.layout.item_wels_item, null);
                TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
                textView.setText(tag);
                wel.addView(wel_item);
            }
        }
    }
}
