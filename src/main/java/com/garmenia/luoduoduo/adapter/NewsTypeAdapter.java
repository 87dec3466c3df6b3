/*
 * Feeds a list view with activity entries. Each row is inflated once, its child views are looked
 * up into a ViewHolder kept as the row's tag, and recycled rows reuse that holder. The constructor
 * builds the image options first, so every getView call can hand them to the Universal Image
 * Loader singleton with the entry's picture address. Per row, only the picture, title, second
 * title and comment count are written; the other holder views keep what the layout defines.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsTypeAdapter extends BaseAdapter
{
    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list show up after the adapter is notified. A null list makes getCount throw.
     */
    protected List<ActivityBean> list = new ArrayList<ActivityBean>();
    
    private DisplayImageOptions mOptions;

    public NewsTypeAdapter(List<ActivityBean> beans, Context context)
    {
    	initImgLoader();
        this.context = context;
        this.list = beans;
    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder viewHoldler ;
        // A null convertView means no recycled row is on offer, so one is inflated and looked up
        // once; otherwise the saved holder skips every findViewById call.
        if (convertView == null)
        {
        	viewHoldler= new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.merchants_list_item, null);
            viewHoldler.headView = (ImageView) convertView.findViewById(R.id.activityImg);

			viewHoldler.timeTextView = (TextView) convertView
					.findViewById(R.id.time);
			viewHoldler.titleTextView = (TextView) convertView
					.findViewById(R.id.title);
			viewHoldler.addressTextView = (TextView) convertView
					.findViewById(R.id.address);
			viewHoldler.praiseLayout=(RelativeLayout) convertView.findViewById(R.id.praiseView);
			viewHoldler.ptaiseCountTextView = (TextView) convertView
					.findViewById(R.id.praiseCount);
			viewHoldler.commentLayout=(RelativeLayout) convertView.findViewById(R.id.commentView);
			viewHoldler.commentCountTextView = (TextView) convertView
					.findViewById(R.id.commentCount);
			viewHoldler.praiseImg = (ImageView) convertView.findViewById(R.id.praiseImg);
			viewHoldler.commentImg=(ImageView) convertView.findViewById(R.id.commentImg);
			
			viewHoldler.praiseImg =  (ImageView) convertView.findViewById(R.id.praiseImg);
			viewHoldler.ptaiseCountTextView = (TextView) convertView.findViewById(R.id.praiseCount);
			viewHoldler.commentCountTextView = (TextView) convertView.findViewById(R.id.commentCount);
			
			viewHoldler.joincountTextView = (TextView) convertView.findViewById(R.id.joincount);
			viewHoldler.limitTextView = (TextView) convertView.findViewById(R.id.limit);
			convertView.setTag(viewHoldler);
        }else {
        	viewHoldler=(ViewHolder) convertView.getTag();
		}

        ActivityBean merchantsBean = list.get(position);
        
		// The default picture is shown while loading, for an empty address and on failure, so a
		// recycled row's old picture is replaced at once.
		ImageLoader.getInstance()
				.displayImage(
						merchantsBean.getPicture(),
						viewHoldler.headView,mOptions);
		viewHoldler.titleTextView.setText(merchantsBean.getTitle());
		viewHoldler.timeTextView.setText(merchantsBean.getSecondtitle());
		// The count is followed by 评, so 12 is shown as "12评".
		viewHoldler.commentCountTextView.setText(merchantsBean.getCommentcount()+"评");

        return convertView;
    }
  
    private void initImgLoader(){

		BitmapFactory.Options op = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, one sixteenth of the
		// pixels. RGB_565 then stores 2 bytes per pixel instead of 4.
		op.inSampleSize = 4;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adv_pic)
				.showImageForEmptyUri(R.drawable.default_adv_pic)
				.showImageOnFail(R.drawable.default_adv_pic)

				.cacheInMemory(true).cacheOnDisk(true)

				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op)
				.build();

	}

    /**
     * Caches a row's child views. One instance lives in each inflated row's tag.
     */
    class ViewHolder {
		public ImageView headView;
		//标题
		public TextView  titleTextView;
		public TextView  timeTextView;
		public TextView  addressTextView;
		//赞
		public RelativeLayout praiseLayout;
		//赞数量
		public TextView  ptaiseCountTextView;	
		//评论
		public RelativeLayout commentLayout;
		//评论数量
		public TextView  commentCountTextView;
		//评论图片
		public ImageView commentImg;
		
		public ImageView praiseImg;
		public TextView  joincountTextView;
		public TextView  limitTextView;
	}

}
