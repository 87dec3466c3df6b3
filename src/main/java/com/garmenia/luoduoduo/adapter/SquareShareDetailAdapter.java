/*
 * Binds a list of Comments into rows of the item_share_list layout, each showing avatar, name,
 * formatted time and, except for "zan", the comment text; the type string passed at construction
 * picks one binding branch for every row. Tapping an avatar calls initialize with that row's uid,
 * which posts a searchvcard.action request on DefaultThreadPool using the uid and token stored in
 * the application preferences. On success the callback stores the parsed UserBean in the user
 * field and then signals handler, which starts PersonInfoActivity with that user on the thread
 * that created the adapter.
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
import com.garmenia.luoduoduo.bean.Comments;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;
import com.garmenia.luoduoduo.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SquareShareDetailAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getItem read whatever the caller's list holds at the time
     * the list view asks.
     */
    private ArrayList<Comments> shareList;
    private Context context;
    private ImageLoader mImageLoader;		
    private AsyncHttpPost httpPost;
    /**
     * Written by the request callback and read by handler, so it holds only the most recently
     * fetched profile.
     */
    private UserBean user;
    /**
     * Compared in getView with type.equals, so it must be non-null; a value other than "pinglun",
     * "zhuanfa" or "zan" leaves rows unbound.
     */
    String type;
    // 获取到用户资料后打开个人信息页
           private Handler handler = new Handler() {
               // The message contents are ignored; any message opens the profile page for the
               // current value of user.
               public void handleMessage(Message msg) {

                   Intent intent = new Intent(context, PersonInfoActivity.class);
          		   intent.putExtra("user", user);
          		   context.startActivity(intent);
               }

           };
    public SquareShareDetailAdapter(ArrayList<Comments> shareList, Context context,String type) {
        this.context = context;
        this.shareList = shareList;
        this.type = type;
    }
	@Override
	public int getCount() {
		return shareList.size();
	}

	@Override
	public Object getItem(int position) {
		return shareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View container, ViewGroup arg2) {
	 	//ViewHolder为了避免重复实例化对象，内存优化部分
        ViewHolder holder = null;
        // A null container means no recycled row is available, so the layout is inflated once and
        // its views cached in a ViewHolder through setTag.
        if (container == null) {
            holder = new ViewHolder();
            container = LayoutInflater.from(context).inflate(
                    R.layout.item_share_list,null);
            	holder.iv_header = (ImageView) container.findViewById(R.id.itemselect_iv); //item_share_list.xml
                holder.tv_name = (TextView) container.findViewById(R.id.itemselect_ti);
                holder.time = (TextView) container
                        .findViewById(R.id.itemselect_ti2);
                holder.zhuanfa_mark=(TextView) container
                		.findViewById(R.id.zhuanfa_mark);
                container.setTag(holder);  //保存数据和控件的缓存
        } else {
            holder = (ViewHolder) container.getTag();  //取出数据和控件的缓存
        }


        //对具体数据进行绑定
             
        if(type.equals("pinglun")){
        	// "pinglun" binding: avatar through the shared application image loader, name, time
        	// and comment text.
        	final Comments comment = shareList.get(position);
        	MyApplication.imageloader.displayImage(comment.getAvatar(), holder.iv_header,
      			  MyApplication.options,null);  //头像
        	// The listener captures this row's comment, so a recycled row's new listener replaces
        	// the old one and taps always target the currently shown uid.
        	holder.iv_header.setOnClickListener(new View.OnClickListener() {
   			 
   			 @Override
   			 public void onClick(View v) {
   				initialize(String.valueOf(comment.getUid()));
   			 }
   		 });
        	holder.tv_name.setText(comment.getName());  //姓名
        	// The stored datetime is converted to a long and turned into display text by
        	// DateTimeUtils.getTime.
        	long time_long = Long.valueOf(comment.getDatetime());
        	String timeString = DateTimeUtils.getTime(time_long);
        	holder.time.setText(timeString);
        	holder.zhuanfa_mark.setText(comment.getContent());
        	// 空点击监听，条目点击不做任何处理
        	container.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
				}
        		
        	});
        	
        	
        }else if(type.equals("zhuanfa")){
        	// "zhuanfa" binding is the same as "pinglun": avatar, name, time and content text.
        	final Comments comment = shareList.get(position);
        	MyApplication.imageloader.displayImage(comment.getAvatar(), holder.iv_header,
      			  MyApplication.options,null);  //头像
        	holder.iv_header.setOnClickListener(new View.OnClickListener() {
   			 
   			 @Override
   			 public void onClick(View v) {
   				initialize(String.valueOf(comment.getUid()));
   			 }
   		 });
        	holder.tv_name.setText(comment.getName());  //姓名
        	long time_long = Long.valueOf(comment.getDatetime());
        	String timeString = DateTimeUtils.getTime(time_long);
        	holder.time.setText(timeString);
        	holder.zhuanfa_mark.setText(comment.getContent());
        	// 空点击监听，条目点击不做任何处理
        	container.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
				}
        		
        	});
        	
        	
        }else if(type.equals("zan")){
        	// "zan" rows carry no text, so the content view is hidden; because type is fixed per
        	// adapter, no row of this adapter needs it visible again.
        	final Comments comment = shareList.get(position);
        	MyApplication.imageloader.displayImage(comment.getAvatar(), holder.iv_header,
      			  MyApplication.options,null);  //头像
        	holder.iv_header.setOnClickListener(new View.OnClickListener() {
   			 
   			 @Override
   			 public void onClick(View v) {
   				initialize(String.valueOf(comment.getUid()));
   			 }
   		 });
        	holder.tv_name.setText(comment.getName());  //姓名
        	long time_long = Long.valueOf(comment.getDatetime());
        	String timeString = DateTimeUtils.getTime(time_long);
        	holder.time.setText(timeString);
        	holder.zhuanfa_mark.setVisibility(View.GONE);
        	// 空点击监听，条目点击不做任何处理
        	container.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
				}
        		
        	});
        	
        	
        }
        
        // With an unmatched type a recycled row still shows its previous data, and a freshly
        // inflated one shows the layout's defaults.
        return container;
	}
	 /**
	  * Builds and starts the profile lookup for the given uid; results arrive asynchronously
	  * through the callback, not as a return value.
	  */
	 private void initialize(String uid) {

         final MyApplication myApplication = MyApplication.getInstance_2();
        	Map<String, ?> conf = myApplication.getPerferceMap();
        	 List<RequestParameter> requestparam = new ArrayList<RequestParameter>();

        	 // The logged-in user's uid and token come from the application preference map and are
        	 // cast to String; searchperson carries the uid being looked up.
        	 requestparam.add(new RequestParameter("uid", (String) conf.get("uid")));
        	 requestparam.add(new RequestParameter("token", (String) conf.get("token")));
        	 requestparam.add(new RequestParameter("searchperson", uid));
        	 requestparam.addAll(NetTools.getRequestBaseParams(context));

        	 // Each call builds a new request and replaces the field reference; the response body
        	 // is parsed by PersonageDataParse into the object passed to onSuccess.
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
								
								// user is assigned before the message is sent, so handler sees the
								// new profile when it builds the intent.
								user = (UserBean)(result);
		                		handler.sendEmptyMessage(0);						
							}
				
				@Override
				public void onError(Object errormsg) {
					// Errors and failures are only logged, so no profile page opens in those
					// cases.
					Dlog.i("info", "FraSimplenessPersonal error==" + errormsg.toString());
				}
				
				@Override
				public void onFail(Exception e) {
					Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
							
				}
			});
			// Runs the request on the pool thread, keeping the network call off the caller's
			// thread.
			DefaultThreadPool.getInstance().execute(httpPost);
		}

	/**
	 * Caches the four row views found at inflation so recycled rows skip findViewById.
	 */
	class ViewHolder {
        private TextView tv_name; //姓名
        private TextView time ;//time
        private ImageView iv_header;  //头像
        private TextView zhuanfa_mark;
    }

}
