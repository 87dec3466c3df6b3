/*
 * Shows an agent's profile from the serialized "person" extra: three labelled text fields and four
 * certificate images loaded by URL. All setup runs inside one try block, and any exception, such
 * as a missing extra or a value that is not a MinePerson, finishes the activity. The image loader
 * is configured before any image request. goBack only closes the screen.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QueryJingJiRenZiLiaoActivity extends Activity {
    private TextView tv_company_name;//公司名称
    private TextView tv_subcompany_name;//分行名称
    private TextView tv_city;//城市区域
    private ImageView iv_shenfenzheng;//身份证
    private ImageView iv_mingpian;//名片
    private ImageView iv_gongzuozheng;//工作证
    private ImageView iv_shanggangzheng;//上岗证


    private DisplayImageOptions mOptions;//声明定义对象
    private ImageLoader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra yields null, and the first getter call below then throws
            // NullPointerException, which the catch turns into finish().
            MinePerson person= (MinePerson) getIntent().getSerializableExtra("person");
            setContentView(R.layout.shikerr_activity_query_jingjiren_ziliao);

            tv_company_name = (TextView) findViewById(R.id.tv_company_name);
            tv_subcompany_name = (TextView) findViewById(R.id.tv_subcompany_name);
            tv_city = (TextView) findViewById(R.id.tv_city);

            iv_shenfenzheng = (ImageView) findViewById(R.id.iv_shenfenzheng);
            iv_mingpian = (ImageView) findViewById(R.id.iv_mingpian);
            iv_gongzuozheng = (ImageView) findViewById(R.id.iv_gongzuozheng);
            iv_shanggangzheng = (ImageView) findViewById(R.id.iv_shanggangzheng);

            // Must come before the displayImage calls, which read mLoader and mOptions.
            initImgLoader();

            // Each field is checked for null so the layout's default text stays, since
            // concatenating null would print "null" after the label.
            if (person.getCompanyname() != null) {
                tv_company_name.setText("公司名称："+person.getCompanyname());
            }
            if (person.getSubcompanyname() != null) {
                tv_subcompany_name.setText("分行名称："+person.getSubcompanyname());
            }
            if (person.getCity() != null) {
                tv_city.setText("所在区域："+person.getCity());
            }
            // URLs are passed unchanged; a null or empty one shows default_adv_pic through
            // showImageForEmptyUri.
            mLoader.displayImage(person.getIdcardurl(), iv_shenfenzheng, mOptions);
            mLoader.displayImage(person.getBusinesscard(), iv_mingpian, mOptions);
            mLoader.displayImage(person.getWorkcard(), iv_gongzuozheng, mOptions);
            mLoader.displayImage(person.getPostscard(), iv_shanggangzheng, mOptions);
        }catch (Exception e){
            finish();
        }

    }

    /***
     * 初始化图片加载器
     */
    private void initImgLoader() {
        mLoader = ImageLoader.getInstance();
        // 创建配置BitmapFactory.Options
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, cutting memory for the four certificate images.
        op.inSampleSize = 4;// 设置缩放比例
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_adv_pic)
                .showImageForEmptyUri(R.drawable.default_adv_pic)
                .showImageOnFail(R.drawable.default_adv_pic)
                .cacheInMemory(true) // 内存缓存
                .cacheOnDisk(true)// 磁盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op)
                .build();
    }

    /**
     * Takes a View so it fits the signature Android expects for a layout onClick handler.
     */
    public void goBack(View v) {
        finish();
    }
}
