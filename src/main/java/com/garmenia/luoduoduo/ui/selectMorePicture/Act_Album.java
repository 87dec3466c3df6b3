/*
 * Lets the user pick photos from local image folders and uploads them to a group. The screen lists
 * each folder with its file count and first image. Tapping a folder opens PicturesActivity for a
 * result, passing that folder and the group id. Each returned path is uploaded to the media server
 * on its own, and upload callbacks build a JSON array of the server's "data" objects in a shared
 * buffer. When the last one arrives, the array is posted with uid, gid and token to
 * "uploadpicture.action". The batch state (filelist, uploadsize, fileListBuffer, dialog) must be
 * reset before the uploads start, because the callbacks read it.
 */
package com.garmenia.luoduoduo.ui.selectMorePicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.RedactCircleDataParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.ProgressDialog;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Act_Album extends BaseActivity{


	ListView listView;
	ImgFileListAdapter listAdapter;

    List<FileTraversal> locallist;

    Util util;
    private TitleBarView head;
    private Bundle bundle;
    
    private String groupId;
    private ProgressDialog dialog;
    
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_album);
		
		bundle = getIntent().getExtras(); 
		// The launching intent must carry extras containing "groupId"; with no extras, getExtras
		// returns null and this line throws.
		groupId = bundle.getString("groupId");
		
		setupView();
		
		util = new Util(this);
		locallist = util.LocalImgFileList();
		
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String,String>>();
		if(locallist != null){
			Bitmap[] bitmaps = new Bitmap[locallist.size()];
			for(int i=0;i<locallist.size();i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("filecount", locallist.get(i).filecontent.size()+"张");
				// Each folder needs at least one file, since its first path is used as the cover
				// image.
				map.put("imgpath", locallist.get(i).filecontent.get(0)==null?null:locallist.get(i).filecontent.get(0));
				map.put("filename", locallist.get(i).filename);
				listdata.add(map);
			}
		}
		
		listAdapter = new ImgFileListAdapter(Act_Album.this ,listdata );
		listView.setAdapter(listAdapter) ;
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Act_Album.this,PicturesActivity.class);
				Bundle bundle = new Bundle();
	            // The click position indexes locallist directly, which works because listdata was
	            // built in the same order; FileTraversal must be Parcelable to travel in the
	            // bundle.
	            bundle.putParcelable("data", locallist.get(arg2));
	            bundle.putString("groupId", groupId);
	            intent.putExtras(bundle);
				// Request code 1 is the only case onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	
    private void setupView() {
		listView = (ListView)findViewById(R.id.lv_List);
		head = (TitleBarView)findViewById(R.id.head);
		head.getCenterTitle().setText("相册列表");
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    
	
	private AsyncHttpPost httpPost;
	/**
	 * Holds the JSON array text across upload callbacks and is cleared at the start of each batch.
	 */
	private   StringBuffer fileListBuffer = new StringBuffer();
	// 已上传完成的图片数
	private int uploadsize ;
	/**************************************************************
	 * 说明: 上传图片
	 *  参数:
	 *  返回值： void
	 ****************************************************************/
	private void PictureSubmit(String picture_json, final String targ) {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		
		// Unlike the upload parameters, gid ties the pictures to the group this screen was opened
		// for.
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("gid",groupId));
		requestparam.add(new RequestParameter("picture",picture_json));
		requestparam.add(new RequestParameter("token",MyApplication.getInstance_2().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(Act_Album.this));
		// Each of the three outcomes shows a toast and closes the progress dialog opened for the
		// batch.
		this.httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				Act_Album.this, new RedactCircleDataParse(), NetTools
						.makeUrl("uploadpicture.action"), requestparam,
						new RequestResultCallback() {
					@Override
					public void onSuccess(Object object) {
						Dlog.i("info", "FraSimplenessPersonal success=="+object.toString());
						showToast("上传成功");
						dialog.cancel();
					}
					@Override
					public void onError(Object object) {
						Dlog.i("info", "FraSimplenessPersonal error=="+object.toString());
						showToast("上传失败");
						dialog.cancel();
					}
					@Override
					public void onFail(Exception ex) {
						Dlog.i("info", "FraSimplenessPersonal fail=="+ex.toString());
						showToast("上传失败");
						dialog.cancel();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		// The request is also added to the base activity's requestList.
		requestList.add(httpPost);
	}
	ArrayList<String> filelist;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
        	switch (requestCode) {
			case 1:
				// The picker returns the chosen paths under "files".
				filelist = data.getStringArrayListExtra("files");
				if(filelist != null && filelist.size() > 0){
					dialog=new ProgressDialog(Act_Album.this);
					dialog.setCancelable(true);
		 	        dialog.show();
				}
				// Both resets happen before any upload starts, so the callbacks of this batch
				// count from zero and write into an empty buffer.
				uploadsize = 0;
				fileListBuffer.setLength(0);
				for(int i=0;i<filelist.size();i++){//上传图片
					Map<String, String> param = new HashMap<String, String>();
					param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
					// The name is the current time in milliseconds, so two files started in the
					// same millisecond get the same name.
					param.put("filename", System.currentTimeMillis()+".pic");
					// Each file gets its own listener carrying its path, which later reaches
					// PictureSubmit as targ.
					UploadTools.getInstance().uploadFile(
								 filelist.get(i), NetTools.BaseMediaUrl+"/MediaServer/service/AvatarService", param,"image", new UploaderPicListener(filelist.get(i)));
				}
				break;
				
			}
        }
	}
	
	/**
	 * Receives the result of one file's upload and adds that file's server data to the shared JSON
	 * array.
	 */
	class UploaderPicListener implements OnUploadListener{  
		
		private String targ;
		
		UploaderPicListener(String targ){
			this.targ = targ;
		}

		@Override
		public void initUpload(int fileSize) {
			
		}

		@Override
		public void onUploadProcess(int uploadSize) {
			
		}

		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
			switch (responseCode) {
			// Only response code 1 is parsed and counted toward uploadsize. Each upload reports
			// on its own thread, so the count and the buffer are changed under one lock. A file
			// that does not upload ends the batch, which can no longer be complete.
			case 1:
				synchronized (Act_Album.this) {
				try {
					JSONObject jsonObject = new JSONObject(message);
					JSONObject data =  jsonObject.getJSONObject("data");
					// Example with three files: the first success writes "[a,", the second "b,",
					// and the third (uploadsize 2 == 3 - 1) writes "c]" and submits "[a,b,c]". A
					// single file writes "[a]" at once.
					if(uploadsize == 0 ){
						fileListBuffer.append("[");
					}
					if(uploadsize == filelist.size() - 1){
						fileListBuffer.append(data.toString()).append("]");
						// The array follows completion order, not selection order. The submit
						// happens while the lock is held, but it only queues the request on the
						// thread pool.
						PictureSubmit(fileListBuffer.toString(),targ);
					}else{
						fileListBuffer.append(data.toString()).append(",");
					}
					uploadsize ++ ;
				} catch (Exception e) {
					e.printStackTrace();
					showToast("上传失败");
					dialog.cancel();
				}
				}
				break;
			default:
				showToast("上传失败");
				dialog.cancel();
				break;
			}
				
		}

		@Override
		public void onUploadCancer(Object cancerInfo) {
			
		}

	}
	
	

	@Override
	public boolean XmppIsCallbackEnable() {
		// Returns a fixed false for this screen's XMPP callback setting from the base activity.
		return false;
	}

	@Override
	public String XmppGetItemName() {
		// The name reported is the class's simple name as a fixed string.
		return "Act_Album";
	}



}
