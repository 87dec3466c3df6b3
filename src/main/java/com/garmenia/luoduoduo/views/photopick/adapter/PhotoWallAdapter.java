/*
 * Shows image file paths in an AbsListView, loads each thumbnail through SDCardImageLoader, and
 * lets the user toggle up to nine selections. It also listens to scrolling. While a fling runs,
 * getView shows a placeholder and queues a Message instead of loading. When the fling ends,
 * asyncLoading posts the queued requests near the visible range to the handler, which loads them.
 * Selections are kept in selectionMap, keyed by position, and checkCount counts the true entries.
 */
package com.garmenia.luoduoduo.views.photopick.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.views.photopick.utils.SDCardImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context context;
	private SparseBooleanArray selectionMap;
	/** 记录已选中的条目数量 */
	private int checkCount = 0;
	/** 文件路径集合 */
	private ArrayList<String> imagePathList = null;
	/**
	 * Visible range from onScroll: firstItem is the first visible position and bottmItem is one
	 * past the last.
	 */
	private int firstItem;
	private int bottmItem;
	/**
	 * True only while the list is flinging; set in onScrollStateChanged and read by getView.
	 */
	private boolean isBusy;

	private SDCardImageLoader loader;
	/**
	 * Load requests deferred during a fling, in the order getView queued them.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * The no-argument constructor binds to the looper of the thread that builds the adapter. arg1
	 * indexes imagePathList and obj is the target ImageView.
	 */
	private Handler handler = new Handler() {
	    // 当有消息发送出来的时候就执行Handler的这个方法
	    public void handleMessage(Message message) {
	    	int index=message.arg1;
	    	String filePath= imagePathList.get(index);
	    	ImageView imgv =(ImageView)message.obj;
	    	loader.loadImage(4, filePath, imgv);
	    }
	};

	
	public PhotoWallAdapter(Context context, ArrayList<String> paths){
		this.context = context;
		this.imagePathList = paths; 
        
		// The context must be an Activity for the screen-size lookups. paths must be non-null
		// here, even though getCount tolerates null.
		loader = SDCardImageLoader.getSDCardImageLoader(Utils.getScreenWidth((Activity)context), Utils.getScreenHeight((Activity)context));
		selectionMap = new SparseBooleanArray(paths.size());
	}
	
	@Override
	public int getCount() {
		return imagePathList == null ? 0 : imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		String filePath = (String) getItem(position);
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
			
			holder = new ViewHolder();
			holder.layoutView = convertView.findViewById(R.id.photo_wall_item_layout);
			holder.imageView = (ImageView)convertView.findViewById(R.id.photo_wall_item_photo);
			
			holder.checkImage = (ImageView)convertView.findViewById(R.id.photo_wall_item_cb);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.imageView.setTag(filePath);
		if (!isBusy) {
			loader.loadImage(4, filePath, holder.imageView);
		}else {
			holder.imageView.setImageResource(R.drawable.ic_app);
			// The message is only obtained and stored here; it is sent later, if at all, by
			// asyncLoading.
			Message message = handler.obtainMessage();
			message.obj=holder.imageView;
			message.arg1=position;
			messages.add(message);
		}
		
		// The click listener reads the position and both views back from these tags at click time.
		holder.layoutView.setTag(R.id.tag_first, position);
		holder.layoutView.setTag(R.id.tag_second, holder.imageView);
		holder.layoutView.setTag(R.id.tag_third, holder.checkImage);
		
		/** 设置CheckBox是否选中 */
		
		boolean isChecked = selectionMap.get(position, false);
		if(isChecked) {
			holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
			holder.checkImage.setImageResource(R.drawable.checkbox_checked);
			
		} else {
			holder.imageView.setColorFilter(null);
			holder.checkImage.setImageResource(R.drawable.checkbox_normal);
		}
		
		holder.layoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer position = (Integer)v.getTag(R.id.tag_first);
				ImageView image = (ImageView)v.getTag(R.id.tag_second);
				ImageView checkImg = (ImageView)v.getTag(R.id.tag_third);
				
				boolean isChecked = selectionMap.get(position, false);
				if(!isChecked) {
					// Cap of nine: with nine checked, a tap on an unchecked cell only shows the
					// toast and changes nothing.
					if(checkCount >= 9) {
						Toast.makeText(context, "至多只能添加9张图片", Toast.LENGTH_SHORT).show();
					} else {
						image.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
						
						checkImg.setImageResource(R.drawable.checkbox_checked);
						selectionMap.put(position, true);
						
						checkCount++;
					}
					
				} else {
					image.setColorFilter(null);
					
					checkImg.setImageResource(R.drawable.checkbox_normal);
					// Unchecking stores false instead of removing the key, so callers of
					// getSelectionMap must test values, not just keys.
					selectionMap.put(position, false);
					
					checkCount--;
				}
				
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		View layoutView;
		ImageView imageView;
		ImageView checkImage;
	}
	
	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}
	
	/**
	 * checkCount is reset here too, so the limit matches the cleared selections.
	 */
	public void clearSelectionMap() {
		selectionMap.clear();
		checkCount = 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and idle both count as not busy, so the queue is flushed as soon as a
		// fling ends.
		if (scrollState == SCROLL_STATE_FLING) {
			isBusy = true;
		}else {
			isBusy = false;
			asyncLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItem = firstVisibleItem;
		this.bottmItem = firstItem + visibleItemCount;

	}
	private void asyncLoading() {
		int count = messages.size();
		// 从最新的请求往回处理，遇到不在可见范围内的即停止
		for (int i = count - 1; i >= 0; i--) {
			Message message = messages.get(i);
			// The range is widened by one on each side. With firstItem 10 and 6 visible, bottmItem
			// is 16, so positions 9 through 16 are loaded.
			if (message.arg1 < firstItem - 1 || message.arg1 >= bottmItem + 1) {
				break;
			}
			Log.e("==========", "滑动结束，手动加载当前位置图片："+message.arg1);
			// Each send jumps ahead of the previous one, so accepted requests are handled oldest
			// first.
			handler.sendMessageAtFrontOfQueue(message);
		}
		// Requests older than the first out-of-range one are dropped and never loaded.
		messages.clear();
	}
	@Override
	public void notifyDataSetChanged() {
		// Recounts from selectionMap, so the limit and the check marks stay in step after a
		// refresh.
		checkCount=0;
		for (int i = 0; i < selectionMap.size(); i++) {
			if (selectionMap.valueAt(i)) {
				checkCount++;
			}
		}
		super.notifyDataSetChanged();
	}
	

}
