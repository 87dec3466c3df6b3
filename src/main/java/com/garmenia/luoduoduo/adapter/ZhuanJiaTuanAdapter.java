/*
 * Binds a list of UserBean entries into rows of the view_item_contactlist layout, each showing a
 * round avatar and the user's name, reusing inflated rows through a ViewHolder. initialize takes a
 * uid, posts a searchvcard.action request on DefaultThreadPool with the stored uid and token, and
 * on success saves the parsed UserBean in the user field. It then signals handler, which opens
 * PersonInfoActivity with that user on the thread that created the adapter.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.util.ImageLoadUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PersonageDataParse;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZhuanJiaTuanAdapter extends BaseAdapter {
    private ArrayList<UserBean> groupList;
    private Context context;
    private ImageLoader mImageLoader;		
    private AsyncHttpPost httpPost;
    /**
     * Set by the request callback before handler is signalled; only the latest result is kept.
     */
    private UserBean user;
    // 获取到用户资料后打开个人信息页
    private Handler handler = new Handler() {
        // Ignores the message contents and starts PersonInfoActivity with whatever user currently
        // holds.
        public void handleMessage(Message msg) {

            Intent intent = new Intent(context, PersonInfoActivity.class);
     		   intent.putExtra("user", user);
     		   context.startActivity(intent);
        }

    };

    /**
     * The list is kept by reference, so later changes by the caller are seen on the next getView.
     */
    public ZhuanJiaTuanAdapter(ArrayList<UserBean> groupList, Context context) {
        this.context = context;
        this.groupList = groupList;
        mImageLoader = new ImageLoader(context);
    }
	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View container, ViewGroup arg2) {
	 	//ViewHolder为了避免重复实例化对象，内存优化部分
        ViewHolder holder = null;
        // Without a recycled row the layout is inflated and its two views are cached on it through
        // setTag.
        if (container == null) {
            holder = new ViewHolder();
            container = LayoutInflater.from(context).inflate(
                    R.layout.view_item_contactlist, null);
            	holder.iv_header = (ImageView) container.findViewById(R.id.iv_header);
                holder.tv_userName = (TextView) container.findViewById(R.id.tv_userName);
                container.setTag(holder);  //保存数据和控件的缓存
        } else {
            holder = (ViewHolder) container.getTag();  //取出数据和控件的缓存
        }
        // Binding runs for every row, recycled or new, so stale avatar and name are overwritten
        // each time.
        final UserBean group = groupList.get(position);
        // Avatar is drawn rounded by ImageLoadUtil, with 11 passed through as given.
        ImageLoadUtil.getInstance().displayRoundImg(group.getAvatar(), holder.iv_header,11);
        holder.tv_userName.setText(group.getName());  //姓名
        
        return container;
	}
	 /**
	  * Asynchronous: the result goes to the callback below, and a successful lookup ends in
	  * handler opening the profile page.
	  */
	 private void initialize(String uid) {

         final MyApplication myApplication = MyApplication.getInstance_2();
        	Map<String, ?> conf = myApplication.getPerferceMap();
        	 List<RequestParameter> requestparam = new ArrayList<RequestParameter>();

        	 requestparam.add(new RequestParameter("uid", (String) conf.get("uid")));
        	 requestparam.add(new RequestParameter("token", (String) conf.get("token")));
        	 requestparam.add(new RequestParameter("searchperson", uid));
        	 requestparam.addAll(NetTools.getRequestBaseParams(context));

        	 httpPost = new AsyncHttpPost(   
        			 ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,    //配置缓存，指定请求缓存有效时间
        			 context, new PersonageDataParse(),  
        			 NetTools.makeUrl("searchvcard.action"),
        			 requestparam,
        			 new RequestResultCallback() {
				
				@Override
				public void onSuccess(Object result) {
					System.out.println("数据获取成功");
								Dlog.i("info", "FraSimplenessPersonal success==" + result.toString());
								
								// The cast assumes PersonageDataParse produced a UserBean; the
								// field is set before the message so the handler reads the new
								// value.
								user = (UserBean)(result);
		                		handler.sendEmptyMessage(0);						
							}
				
				@Override
				public void onError(Object errormsg) {
					// Errors and failures are only logged, so nothing opens in those cases.
					Dlog.i("info", "FraSimplenessPersonal error==" + errormsg.toString());
				}
				
				@Override
				public void onFail(Exception e) {
					Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
							
				}
			});
			// The request runs on the pool thread rather than the caller's.
			DefaultThreadPool.getInstance().execute(httpPost);
		}


	/**
	 * Holds the avatar and name views so recycled rows avoid repeated findViewById lookups.
	 */
	class ViewHolder {
        private TextView tv_userName; //姓名
        private ImageView iv_header;  //头像
    }

}
