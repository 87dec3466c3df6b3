/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, opening at a given
 * index. onCreate must call initView, then initImgLoader, then initData, because initData needs
 * the pager, the label, the loader and the options that the first two set up. One ImageView is
 * built for each URL up front. The adapter only attaches and detaches those views, and a page
 * listener keeps the "n/total" label in step.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LouSeePicActivity extends Activity {
    private ViewPager pic_pager;
    private TextView tv_pic_tag;
    private List<ImageView> imgViewList;//要显示的图片列表
    private ArrayList<String> imgList;//图片地址
    private DisplayImageOptions mOptions;//声明定义对象
    private ImageLoader mLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initImgLoader();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_seepic_fk);
        pic_pager = (ViewPager) findViewById(R.id.pic_pager);
        tv_pic_tag = (TextView) findViewById(R.id.tv_pic_tag);

    }

    private void initData() {

        // A missing "imgUrlList" extra makes imgList null, so the loop throws
        // NullPointerException. An empty list gives an empty pager and, with the default position
        // 0, the label "1/0".
        imgList = (ArrayList<String>) getIntent().getSerializableExtra("imgUrlList");
        int currentPosition = getIntent().getIntExtra("currentPosition",0);
        imgViewList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            ImageView imageView=new ImageView(this);
            //设置不留白，图片始终显示在内容区域
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Trims the URL and strips every backslash, so "a\/b.jpg" becomes "a/b.jpg". Loading
            // is asynchronous, so each view shows the placeholder until its bitmap arrives.
            mLoader.displayImage(imgList.get(i).trim().replace("\\", ""), imageView, mOptions);
            imgViewList.add(imageView);
        }

        pic_pager.setAdapter(new MyAdapter());
        pic_pager.setCurrentItem(currentPosition);
        // Positions are zero-based, so index 2 of 5 images shows "3/5".
        tv_pic_tag.setText((currentPosition+1)+"/"+imgViewList.size());
        pic_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Updates the label only on page changes; the first value is set above, before
                // this listener is attached.
                tv_pic_tag.setText((i+1)+"/"+imgViewList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /***
     * 初始化图片加载器
     */
    private void initImgLoader() {
        mLoader = ImageLoader.getInstance();
        // 创建配置BitmapFactory.Options
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, which is one sixteenth of the pixels, and
        // RGB_565 stores each pixel in two bytes.
        op.inSampleSize = 4;// 设置缩放比例
        // One default drawable covers loading, an empty URI and a failed load.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yuesao_head_img_def)
                .showImageForEmptyUri(R.drawable.yuesao_head_img_def)
                .showImageOnFail(R.drawable.yuesao_head_img_def)
                .cacheInMemory(true) // 内存缓存
                .cacheOnDisk(true)// 磁盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op)
                .build();
    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its ImageView, so the object returned by instantiateItem is matched by
            // identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached and stays in imgViewList, so it comes back with its loaded
            // bitmap when the page returns to range.
            container.removeView(imgViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imgViewList.get(position));
            return imgViewList.get(position);
        }
    }
}
