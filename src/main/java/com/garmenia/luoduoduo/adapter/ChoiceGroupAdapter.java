/*
 * Backs a list of groups, showing each group's avatar, name and type in one row. The list passed
 * in is kept by reference and not copied, so getCount and getView always read its current
 * contents. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;

import java.util.List;

public class ChoiceGroupAdapter extends BaseAdapter{

	private Context mContext=null; 
    /**
     * Shared with callers by reference; after changing it, call notifyDataSetChanged so the row
     * count and contents match.
     */
    public List<Group>  mMarkerData =null; 
    private ImageLoader mImageLoader;
    
    public  ChoiceGroupAdapter(Context context,List<Group> list)
  		{
    this.mContext=context;
    this.mMarkerData=list;
    // Built once per adapter and reused for every row's avatar.
    mImageLoader = new ImageLoader(mContext);
    }
	@Override
	public int getCount() {
		return this.mMarkerData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mMarkerData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so an id no longer matches its group once the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder; 
	        // A null convertView means no recycled row is available, so the layout is inflated and
	        // its child views are looked up once and cached in the tag.
	        if (convertView == null) {    
	            viewHolder = new ViewHolder();                
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_particulars, null);  
	            viewHolder.Image       = (ImageView) convertView.findViewById(R.id.itemselect_iv);
	            viewHolder.tv_name  = (TextView) convertView.findViewById(R.id.itemselect_ti);
	              viewHolder.tv_type  = (TextView) convertView.findViewById(R.id.itemselect_ti2);
	            convertView.setTag(viewHolder);                
	        }else {    
	             viewHolder = (ViewHolder) convertView.getTag();    
	        }   
	        Group group = mMarkerData.get(position); 
	     
	        viewHolder.tv_name.setText(group.getName());
	        viewHolder.tv_type.setText(group.getType());
	        // Every bind reassigns the image, so a recycled row never keeps the previous group's
	        // avatar.
	        mImageLoader.DisplayImage_Corner(group.getAvatar(), viewHolder.Image, false,11f);
	        return convertView; 
	}
	private class ViewHolder { 
      
        private ImageView Image;
		private TextView tv_name;
		private TextView tv_type;
      
}

}
