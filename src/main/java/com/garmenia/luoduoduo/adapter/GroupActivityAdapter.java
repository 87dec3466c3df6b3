/*
 * Binds each GroupActivity in the inherited list to one item_group_activity row, showing title,
 * type, start time, creator, address, three counts, a picture, a recommend badge and a
 * running/ended label. getView inflates a row once and keeps its views in a ViewHolder tag, so
 * recycled rows only rebind data.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.GroupActivity;

/**
 * 组局-邀约 Adapter
 */
public class GroupActivityAdapter extends BaseListAdapter<GroupActivity> {

    /**
     * The rows' data and the context used for inflating them are held by BaseListAdapter as list
     * and mContext.
     */
    public GroupActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once; a recycled convertView reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_activity, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);  //标题
            viewHolder.tv_type_right3 = (TextView) convertView.findViewById(R.id.tv_type_right3);  //类型
            viewHolder.tv_date_right3 = (TextView) convertView.findViewById(R.id.tv_date_right3);//日期
            viewHolder.tv_site_right3 = (TextView) convertView.findViewById(R.id.tv_site_right3);//场地
            viewHolder.tv_name_right3 = (TextView) convertView.findViewById(R.id.tv_name_right3);  //名字
            viewHolder.tv_join_number = (TextView) convertView.findViewById(R.id.tv_join_number);//参与人数
            viewHolder.tv_interested_number = (TextView) convertView.findViewById(R.id.tv_interested_number);//感兴趣人
            viewHolder.tv_merchants_number = (TextView) convertView.findViewById(R.id.tv_merchants_number); //商家个数
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);   //图
            viewHolder.tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommend);  //寻乐推荐
            viewHolder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);          //进行中 已结束
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each text field calls toString() on its getter's result, so a null title, type, start
        // time, creator or address throws here.
        GroupActivity group_activity = list.get(position);
        viewHolder.tv_title.setText(group_activity.getTitle().toString()); //标题
        viewHolder.tv_type_right3.setText(group_activity.getType().toString()); //类型
        viewHolder.tv_date_right3.setText(group_activity.getBegintime().toString()); //日期
        viewHolder.tv_name_right3.setText(group_activity.getCreatername().toString());

        // Counts are joined with "" so setText gets a string; passing the int itself would pick
        // the resource-id overload of setText.
        viewHolder.tv_join_number.setText(group_activity.getJoincount() + "");//参与人数
        viewHolder.tv_interested_number.setText(group_activity.getViewercount() + "");//感兴趣人数
        viewHolder.tv_merchants_number.setText(group_activity.getJoinBusCount() + "");//商家个数

        viewHolder.tv_site_right3.setText(group_activity.getAddress().toString());   //地址
        // The picture is loaded through the shared image loader and display options held by
        // MyApplication.
        MyApplication.imageloader.displayImage(group_activity.getSmallpicture(), viewHolder.iv_image, MyApplication.options, null);  //图
        //寻乐推荐
        viewHolder.tv_recommend.setVisibility(group_activity.getRecommend() == 1 ? View.VISIBLE : View.GONE);

        // A joining value of 1 shows "进行中" in white and any other value shows "已结束" in black; both
        // branches set the same background, so only text and colour differ.
        if (group_activity.getJoining() == 1) {
            viewHolder.tv_right.setBackgroundResource(R.drawable.ic_app);
            viewHolder.tv_right.setText("进行中");
            viewHolder.tv_right.setTextColor(Color.WHITE);
        } else {
            viewHolder.tv_right.setBackgroundResource(R.drawable.ic_app);
            viewHolder.tv_right.setText("已结束");
            viewHolder.tv_right.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private TextView tv_title, tv_type_right3, tv_date_right3, tv_site_right3,
                tv_name_right3, tv_join_number, tv_interested_number, tv_merchants_number;
        private ImageView iv_image;
        private TextView tv_recommend; //寻乐推荐
        private TextView tv_right;  //进行中 / 已结束

    }
}
