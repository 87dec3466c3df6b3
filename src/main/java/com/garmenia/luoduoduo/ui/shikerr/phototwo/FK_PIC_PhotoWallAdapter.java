/*
 * Backs a scrolling list of local image paths in which tapping a row toggles its selection, with
 * at most nine selected at once, and thumbnails load through a shared FK_PIC_SDCardImageLoader.
 * While the list is flinging, getView shows a placeholder and queues a Message holding the
 * ImageView and position. When scrolling stops, asyncLoading posts the queued messages near the
 * visible range to the handler, which loads each image. Selection lives in selectionMap keyed by
 * position, and checkCount tracks how many entries are true.
 */
package com.garmenia.luoduoduo.ui.shikerr.phototwo;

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

import java.util.ArrayList;
import java.util.List;

public class FK_PIC_PhotoWallAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private Context context;
    private ArrayList<String> imagePathList = null;

    // 用来控制CheckBox的选中状况
    private SparseBooleanArray selectionMap;

    // 已选中的图片数量
    private int checkCount = 0;

    private FK_PIC_SDCardImageLoader loader;
    
    // 用来存放滑动过程中要异步加载的view
    private List<Message> messages = new ArrayList<Message>();

    /**
     * The context must be an Activity because it is cast for the screen size, and imagePathList
     * must be non-null here because size() is called, even though getCount tolerates null.
     */
    public FK_PIC_PhotoWallAdapter(Context context, ArrayList<String> imagePathList) {
        this.context = context;
        this.imagePathList = imagePathList;
        // 得到FK_PIC_SDCardImageLoader的单例
        loader = FK_PIC_SDCardImageLoader.getSDCardImageLoader(FK_PIC_Utils.getScreenWidth((Activity) this.context),
                FK_PIC_Utils.getScreenHeight((Activity) this.context));
        // 初始化CheckBox控制器
        selectionMap = new SparseBooleanArray(imagePathList.size());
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 图片路径
        final String filePath = (String) getItem(position);

        ViewHolder holder;
        // A null convertView means a new row is inflated and its views are cached in a ViewHolder;
        // otherwise the recycled row's holder is reused.
        if (convertView == null) {
            // 初始化View
            convertView = LayoutInflater.from(context).inflate(R.layout.fk_pic_photo_wall_item, null);

            holder = new ViewHolder();
            holder.layoutView = convertView.findViewById(R.id.photo_wall_item_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.photo_wall_item_cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imageView.setTag(filePath);
        // When not flinging, the image loads at once; otherwise the row keeps a placeholder and
        // its message waits in messages until asyncLoading runs.
        if (isBusy == false) {
            // 异步加载图片
            loader.loadImage(4, filePath, holder.imageView);
        } else {// 滑动停止时异步加载图片
            holder.imageView.setImageResource(R.drawable.fk_pic_image12);
            Message message = handler.obtainMessage();
            message.obj = holder.imageView;
            message.arg1 = position;
            messages.add(message);
        }

        // The layout carries its position and both image views as tags, so the click listener
        // reads the row's current binding even after a recycled view is rebound to another
        // position.
        holder.layoutView.setTag(R.id.tag_first, position);
        holder.layoutView.setTag(R.id.tag_second, holder.imageView);
        holder.layoutView.setTag(R.id.tag_third, holder.checkImage);

        // 根据selectionMap来设置checkbox的选中状况
        boolean isChecked = selectionMap.get(position, false);
        // State is always reapplied, because a recycled view still shows the previous row's filter
        // and check icon.
        if (isChecked) {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
            holder.checkImage.setImageResource(R.drawable.fk_pic_checkbox_checked);
        } else {
            holder.imageView.setColorFilter(null);
            holder.checkImage.setImageResource(R.drawable.fk_pic_checkbox_normal);
        }

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.tag_first);
                ImageView image = (ImageView) v.getTag(R.id.tag_second);
                ImageView checkImg = (ImageView) v.getTag(R.id.tag_third);

                boolean isChecked = selectionMap.get(position, false);

                // Selecting is refused at the cap: with checkCount at 9, tapping an unchecked row
                // only shows the toast and the count stays 9.
                if (isChecked == false) {
                    if (checkCount >= 9) {
                        Toast.makeText(context, "至多只能添加9张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        image.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
                        checkImg.setImageResource(R.drawable.fk_pic_checkbox_checked);
                        selectionMap.put(position, true);
                        checkCount++;
                    }
                } else {
                    image.setColorFilter(null);
                    checkImg.setImageResource(R.drawable.fk_pic_checkbox_normal);
                    selectionMap.put(position, false);
                    checkCount--;
                }
            }
        });

        return convertView;
    }

    /**
     * The caller gets the adapter's own map, so edits made through it change the selection, but
     * checkCount is not updated until notifyDataSetChanged.
     */
    public SparseBooleanArray getSelectionMap() {
        return selectionMap;
    }

    public void clearSelectionMap() {
        selectionMap.clear();
        checkCount = 0;
    }

    private boolean isBusy;

    /**
     * 滑动状态监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling marks the list busy; touch scrolling and idle both load directly and flush
        // the queue.
        if (scrollState == SCROLL_STATE_FLING) {
            isBusy = true;
        } else {
            isBusy = false;
            asyncLoading();
        }
    }
    private int firstItem,bottmItem;
    
    /**
     * 滑动View监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItem = firstVisibleItem;
        // bottmItem is an exclusive end: firstVisibleItem 10 with 6 visible gives 16, covering
        // rows 10 to 15.
        bottmItem = firstItem+visibleItemCount;
    }
    
    private void asyncLoading(){
    	int size = messages.size();
        // Messages are walked newest first against a range widened by one row on each side (9 to
        // 16 in the example above), the walk stops at the first one outside it, and the whole
        // queue is cleared afterwards.
        for (int i = size-1; i >=0; i--) {
        	Message msg = messages.get(i);
        	if(msg.arg1 >= (firstItem - 1) && msg.arg1 < (bottmItem + 1)){//显示区域
        		Log.e("==========", "滑动结束，手动加载当前位置图片："+msg.arg1);
                // Sending at the front of the queue makes these loads run before other pending
                // handler messages.
                handler.sendMessageAtFrontOfQueue(msg);
        	}else{
        		break;
        	}
		}
        messages.clear();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            // The path is looked up by position when the message is handled, so it reflects the
            // list at that moment.
            String filePath = imagePathList.get(position);
            ImageView imageView = (ImageView) msg.obj;

            loader.loadImage(4, filePath, imageView);
        };
    };

    private class ViewHolder {
        public View layoutView;
        public ImageView imageView;
        public ImageView checkImage;
    }

    @Override
    public void notifyDataSetChanged() {
        // checkCount is recounted from selectionMap on every refresh, since selectionMap is
        // emptied only by clearSelectionMap.
        checkCount = 0;
        // Rows unselected by a tap stay in the map with false, so only true values are counted.
        for (int i = 0; i < selectionMap.size(); i++) {
            if (selectionMap.valueAt(i)) {
                checkCount++;
            }
        }
        super.notifyDataSetChanged();
    }
}
