/*
 * Lists every image that MediaStore reports on external storage in a grid, and lets the user tick
 * up to nine of them. Each picture is a map holding "path" and a Boolean "checked". Tapping a cell
 * flips that flag and updates the shared count. onCreate runs initView before initListener,
 * because the listener is attached to the grid that initView looks up. initData then fills the
 * list and binds the adapter. The confirm button returns the whole list to the caller.
 */
package com.garmenia.luoduoduo.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.BrowsePictureAdapter;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地浏览图片的类
 */
public class BrowsePictureActivity extends Activity{
    private static final int MENU_SELECT_ALL = 0;
    private static final int MENU_UNSELECT_ALL = 1;

    private List<Map<String, Object>> pictureDatas;
    private BrowsePictureAdapter mGridAdapter;
    private GridView mGridView;
    private TextView mActionText;

    private Intent data;

    /**
     * Number of pictures currently checked. The click handler keeps it between 0 and 9, and
     * initData resets it to 0.
     */
    private int count;
    TitleBarView industry_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_picture);
        initView();
        initListener();
        initData();
    }

    public void initView() {
    	industry_new=(TitleBarView) findViewById(R.id.industry_new);
    	industry_new.getRightBtn().setVisibility(View.VISIBLE);
    	industry_new.getRightBtn().setText("确定");
    	industry_new.getCenterTitle().setText("本地图片");
    	industry_new.getLeftBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
    	industry_new.getRightBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // The launching intent is reused as the result. The "pictures" extra carries
				 // every entry, checked or not, so the receiver has to filter on "checked".
				 data = getIntent();
				 data.putParcelableArrayListExtra(
	             "pictures", (ArrayList) pictureDatas);
	     // Result code 22 is what the calling activity must match to read the pictures.
	     setResult(22, data);
	     finish();
				
			}
		});
        mGridView = (GridView) findViewById(R.id.gridview_browse_picture);
    }

    public void initListener() {
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The flag is stored as an Object, so it is read back through toString and
                // Boolean.valueOf.
                boolean isChecked = Boolean.valueOf(((Map<String, Object>) mGridAdapter
                        .getItem(position)).get("checked").toString());
                // At most 9 pictures can be selected
                if (isChecked) {
                    // Unchecking always lowers the count. The guard only stops it from going below
                    // zero.
                    if (count > 0) {
                        count--;
                        ((Map<String, Object>) mGridAdapter.getItem(position))
                                .put("checked", !isChecked);
                        mGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With nine already checked, tapping a tenth unchecked picture is ignored. Its
                    // flag and the count stay the same and no redraw happens.
                    if (count < 9) {
                        count++;
                        ((Map<String, Object>) mGridAdapter.getItem(position))
                                .put("checked", !isChecked);
                        mGridAdapter.notifyDataSetChanged();
                    }
                }
            }
        	
        });
    }

    public void initData() {
        count = 0;
        pictureDatas = new ArrayList<Map<String, Object>>();
        mGridAdapter = new BrowsePictureAdapter(this);
        getPicture();
        // Items are handed to the adapter only after getPicture has filled the list, so the grid
        // first appears with every picture.
        mGridAdapter.setItems(pictureDatas);
        mGridView.setAdapter(mGridAdapter);
    }

    private void getPicture() {
        // A null projection returns every column. getColumnIndexOrThrow throws
        // IllegalArgumentException if the DATA column is missing.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // A null cursor leaves pictureDatas empty, and the grid then shows no cells.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                map.put("path", path);
                map.put("checked", false);
                pictureDatas.add(map);
            }
            cursor.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
