/*
 * Form fragment for entering a new activity: a title, content, and several tappable rows that
 * gather the site, dates, type and a people limit. Site and type taps start other screens through
 * the host activity's startActivityForResult (codes 10 and 50), so those results are delivered to
 * the activity and not to this fragment. Date rows open a bottom popup 250 px high built from
 * time2_layout. The people-limit row opens a full-size popup of item_people_astrict, and tapping
 * its people_astrict_rela row dismisses it. Each tap builds a new PopupWindow into mPopupWindow
 * around content views that are inflated once in onViewCreated.
 */
package com.garmenia.luoduoduo.ui.huodong;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.subpage.ActLiveMoveGenre;
import com.garmenia.luoduoduo.ui.subpage.ActSite;

public class FraIssueActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Tappable rows of the form; each has this fragment as its click listener, and onClick
     * dispatches on their view ids.
     */
    private RelativeLayout issueactivity_rela_site,
            issueactivity_rela_begin_date,
            issueactivity_rela_finish_date,
            issueactivity_rela_activity_type,
            issueactivity_rela_apply_finish_date,
            issueactivity_rela_people_astrict;
    private EditText issueactivity_deit_title,issueactivity_deit_content;
    private ImageView issueactivity_image_click;
    private LayoutInflater layoutInflater;
    private PopupWindow mPopupWindow;
    /**
     * Set on each popup creation from the display size and from the new window's requested size.
     */
    private int mScreenWidth, mPopupWindowWidth;
    private int mScreenHeight, mPopupWindowHeight;
    /**
     * Content views reused by every popup: popupWindow holds the time layout and
     * item_people_astrict holds the people-limit layout, both inflated once.
     */
    private View popupWindow,item_people_astrict;
    private RelativeLayout people;

    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return "FraIssueActicity";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_issue_activity,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the form first; the popup contents are inflated afterwards, and clicks that need
        // them can only arrive once this method has returned.
        setupView(view);

        layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so the popup created later supplies this view's size instead of
        // its layout root.
        item_people_astrict = layoutInflater.inflate(R.layout.item_people_astrict,null);
        setupViews(item_people_astrict);
        popupWindow = layoutInflater.inflate(R.layout.time2_layout,null);

    }

    private void setupViews(View v){
        people = (RelativeLayout) v.findViewById(R.id.people_astrict_rela);
        // Routes the dismiss row inside the people-limit popup to the same onClick as the form
        // rows.
        people.setOnClickListener(this);
    }

    private void setupView(View v) {

        issueactivity_deit_title = (EditText) v.findViewById(R.id.issueactivity_deit_title);
        issueactivity_deit_content = (EditText) v.findViewById(R.id.issueactivity_deit_content);
        // 图片获取点击
        issueactivity_image_click = (ImageView) v.findViewById(R.id.issueactivity_image_click);
        issueactivity_image_click.setOnClickListener(this);
        // 获取地点
        issueactivity_rela_site = (RelativeLayout) v.findViewById(R.id.issueactivity_rela_site);
        issueactivity_rela_site.setOnClickListener(this);
        // 获取活动的举办时间
        issueactivity_rela_begin_date = (RelativeLayout) v.findViewById(R.id.issueactivity_rela_begin_date);
        issueactivity_rela_begin_date.setOnClickListener(this);
        // 获取活动的结束时间
        issueactivity_rela_finish_date = (RelativeLayout) v.findViewById(R.id.issueactivity_rela_finish_date);
        issueactivity_rela_finish_date.setOnClickListener(this);
        // 获取活动的类型
        issueactivity_rela_activity_type = (RelativeLayout) v.findViewById(R.id.issueactivity_rela_activity_type);
        issueactivity_rela_activity_type.setOnClickListener(this);
        // 获取报名截止时间
        issueactivity_rela_apply_finish_date = (RelativeLayout) v.findViewById(R.id.issueactivity_rela_apply_finish_date);
        issueactivity_rela_apply_finish_date.setOnClickListener(this);
        // 获取些人数限制
        issueactivity_rela_people_astrict = (RelativeLayout) v.findViewById(R.id.issueactivity_rela_people_astrict);
        issueactivity_rela_people_astrict.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 获取图片监听
            case R.id.issueactivity_image_click:
                // The image row is registered for clicks but has no action here.
                break;
            // 获取活动地点
            case R.id.issueactivity_rela_site:
                Intent intentActSite = new Intent(getActivity(), ActSite.class);
                // Started from the host activity, so the result with code 10 reaches the
                // activity's onActivityResult and not this fragment's.
                getActivity().startActivityForResult(intentActSite, 10);
                break;
            // 开始时间
            case R.id.issueactivity_rela_begin_date:
                // Begin, finish and apply-deadline rows all open the same time popup content, each
                // time in a newly built window anchored at the bottom.
                getPopupWindowInstance(false);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // 结束时间
            case R.id.issueactivity_rela_finish_date:
                getPopupWindowInstance(false);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // 活动类型
            case R.id.issueactivity_rela_activity_type:
                Intent intentActbeginDate = new Intent(getActivity(), ActLiveMoveGenre.class);
                // Like the site row, the type screen's result (code 50) goes to the host activity.
                getActivity().startActivityForResult(intentActbeginDate, 50);
                break;
            // 报名截止时间
            case R.id.issueactivity_rela_apply_finish_date:
                getPopupWindowInstance(false);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // 人数限制
            case R.id.issueactivity_rela_people_astrict:
                getPopupWindowInstance(true);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.people_astrict_rela:
                // This row exists only inside the people-limit popup, so mPopupWindow is the
                // window currently shown when it is tapped.
                mPopupWindow.dismiss();
                break;
            default:
                // Any click from a view id not listed above shows this toast.
                Toast.makeText(getActivity(), "未知错误请与管理员联系谢谢！", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Creates a fresh window on every call; the previous instance in mPopupWindow is replaced, not
     * reused.
     */
    private void getPopupWindowInstance(boolean isPeopleAstrict) {

        initPopuptWindow(isPeopleAstrict);

    }

    private void initPopuptWindow(boolean isPeopleAstrict) {

        // true gives a full-size people-limit window, and false gives a full-width window 250 px
        // high. getWidth/getHeight read back the requested values, such as FILL_PARENT (-1) or
        // 250, not measured pixels.
        if (isPeopleAstrict) {
            mPopupWindow = new PopupWindow(item_people_astrict, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // A non-null background together with outside-touchable lets a touch outside close the
            // window; focusable lets it take key input such as back.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);

            mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度
            mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
            mPopupWindowWidth = mPopupWindow.getWidth();
            mPopupWindowHeight = mPopupWindow.getHeight();
        } else {
            mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.FILL_PARENT, 250);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);

            mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度
            mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
            mPopupWindowWidth = mPopupWindow.getWidth();
            mPopupWindowHeight = mPopupWindow.getHeight();
        }
    }

}
