/*
 * Shows a group's photo album and uploads new photos to it. The picture list is fetched from the
 * server and drawn as date headings, each followed by rows of up to four thumbnails; tapping a
 * thumbnail opens the large image full screen, and a long press can delete the picture. The title
 * bar's right button opens a menu to take a photo or pick from the album. Each chosen file is
 * downsampled, recompressed as JPEG into the same file and uploaded to the media service. The
 * returned data objects are collected in jsonStrs until pic_add equals picnum, then sent together
 * to register the pictures with the group, after which the list is fetched and redrawn.
 */
package com.garmenia.luoduoduo.ui.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PicturelistPase;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.PictureBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.BrowsePictureActivity;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.ImageTools;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.xmpp.utils.android.Takepic;
import com.garmenia.views.TitleBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActGroupPictureList extends BaseActivity implements OnClickListener
{
	private Group group;
	/**
	 * Upload menu dialog built from vSend_pic; created on the first tap of the title bar's right
	 * button and reused after that.
	 */
	private Dialog sDialog;
	private Button sFrom_Take;
	private Button sFrom_Album;
	private Button sFrom_Cancel;
	/**
	 * Menu view inflated once in setupView; its take-photo, album and cancel buttons all route to
	 * this activity's onClick.
	 */
	private View vSend_pic;
	/**
	 * File most recently prepared by potoUpload; each call overwrites it.
	 */
	private File file_test;
	/**
	 * Progress dialog for an upload batch; it is cancelled when an upload fails or when the final
	 * registration request succeeds.
	 */
	private Dialog dialog;
	private TitleBarView head;
	private View aa;
	private LinearLayout ll_content;
	/**
	 * Filled by the picture list request's success callback and read by initDate.
	 */
	private ArrayList<PictureBean> picturelist;
	private AsyncHttpPost httpPost;
	/**
	 * Target file for the camera; it is saved in onSaveInstanceState and restored in onCreate so
	 * the request-555 result can still find it if the activity is recreated.
	 */
	private File mCurrentPhotoFile;
	private Takepic takephoto;
	private List<String> imgList;
	private final String fileType_image = "image";
	/**
	 * Number of files in the current upload batch; set before any upload starts.
	 */
	int picnum = 0;
	/**
	 * Count of finished uploads, also used as the next index into jsonStrs.
	 */
	int pic_add = 0;
/**
 * JSON text of jsonStrs, sent as the "picture" parameter by httpRequest.
 */
String	images;
	/**
	 * Data objects returned by the media service, one per finished upload; replaced with a new
	 * array at the start of each batch.
	 */
	JSONArray jsonStrs = new JSONArray();
	@Override
	public boolean XmppIsCallbackEnable()
	{
		return false;
	}

	@Override
	public String XmppGetItemName()
	{
		return "ActGroupPictureList";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restored before anything else so a camera result that arrives after recreation has its
		// file path.
		if (savedInstanceState != null && savedInstanceState.getString("mCurrentPhotoFile") != null)
		{
			mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
		}
		// The intent must carry a Group under "group"; getPictureList reads its id straight away.
		group = (Group) getIntent().getSerializableExtra("group");
		setContentView(R.layout.act_grouppicturelist);
		setupView();
		// Must follow setupView, because initDate later adds views to ll_content.
		getPictureList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null)
		{
			outState.putString("mCurrentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void setupView()
	{
		dialog = DialogUtil.getCenterProgressDialog(this,R.string.post_activity,true);
		vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_choice_headicon, null);
		sFrom_Take = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
		sFrom_Album = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
		sFrom_Cancel = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);
		sFrom_Take.setOnClickListener(this);
		sFrom_Album.setOnClickListener(this);
		sFrom_Cancel.setOnClickListener(this);
		takephoto = new Takepic();
		imgList = new ArrayList<String>();
		head = (TitleBarView) findViewById(R.id.head);
		head.getCenterTitle().setText("群相册");
		head.getLeftBtn().setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		head.getRightBtn().setText("上传");
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		head.getRightBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Built on the first tap only; later taps show the same dialog.
				if (sDialog == null) {
					sDialog = com.garmenia.luoduoduo.utils.DialogUtil.getMenuDialog(ActGroupPictureList.this, vSend_pic);
				}
				sDialog.show();
			}
		});
	}

	private void getPictureList()
	{
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// Sends gid, uid and token plus the shared base parameters; PicturelistPase turns the
		// response into the list stored in picturelist.
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(ActGroupPictureList.this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				ActGroupPictureList.this, new PicturelistPase(),
				NetTools.makeUrl("picturelist.action"), requestparam,
				new RequestResultCallback()
				{
					@Override
					public void onSuccess(Object result)
					{
						// The views are rebuilt inside a Runnable passed to post rather than
						// directly in this callback.
						picturelist = (ArrayList<PictureBean>) result;
						post(new Runnable()
						{
							@Override
							public void run()
							{
								initDate();
							}
						});
					}

					// Failures and errors are ignored, so the album keeps whatever it last showed.
					@Override
					public void onFail(Exception e)
					{
					}

					@Override
					public void onError(Object error)
					{
					}
				});
		// Runs on the shared thread pool and is also recorded in the inherited requestList.
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	private void initDate()
	{
		// Rebuilds the whole album from scratch; an empty list leaves ll_content blank. Example
		// with dates A,A,A,A,A,B: heading A, a row of four, a row holding the fifth picture,
		// heading B, and a row holding the last picture.
		ll_content.removeAllViews();
		String targ = "";
		// index counts pictures in the current row; -1 only before the first picture.
		int index = -1;
		LinearLayout ll_picture = new LinearLayout(ActGroupPictureList.this);
		// isChangeLine is true right after a full row was attached, so the next heading or the
		// final flush does not attach that row a second time.
		boolean isChangeLine = false;
		final int margins5 = Utils.pix(ActGroupPictureList.this, 5);
		final int margins15 = Utils.pix(ActGroupPictureList.this, 15);
		for (int i = 0; i < picturelist.size(); i++)
		{
			final PictureBean picture = picturelist.get(i);
			// Same date as the previous picture: the picture joins the current row, or starts a
			// new one if the last row just filled.
			if (targ.equals(picture.getDate()))
			{
				if (index == 0)
				{
					ll_picture = new LinearLayout(ActGroupPictureList.this);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// With weight sum 4 and each image given weight 1, every thumbnail takes a
					// quarter of the row, even in a short final row.
					ll_picture.setWeightSum(4.0f);
					params2.setMargins(margins15, 0, margins15, 0);
					ll_picture.setOrientation(LinearLayout.HORIZONTAL);
					ll_picture.setLayoutParams(params2);
				}
				ImageView iv_picture = new ImageView(
						ActGroupPictureList.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(margins5,margins5,margins5,margins5);
				iv_picture.setAdjustViewBounds(true);
				iv_picture.setLayoutParams(params);
				// The row shows the small image; the tap handler below loads the large one into a
				// full-screen popup that closes when the image itself is tapped.
				mImageLoader.DisplayImage(picture.getSmall(),iv_picture,false);
				iv_picture.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						ImageView iv = new ImageView(ActGroupPictureList.this);
						mImageLoader.DisplayImage(picture.getLarge(), iv, false);
						final PopupWindow pop = new PopupWindow(iv,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						pop.showAtLocation(arg0, Gravity.TOP, 0, 0);
						iv.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								pop.dismiss();
							}
						});
					}
				});
				ll_picture.addView(iv_picture);
				index++;
				// A row holds four images; the fourth one attaches the row and resets the counter
				// for the next picture.
				if (index >= 4)
				{
					ll_content.addView(ll_picture);
					index = 0;
					isChangeLine = true;
				} else
				{
					isChangeLine = false;
				}
				setImageLongClick(iv_picture, picture);
			} else
			{
				// A new date closes the previous row unless it was already attached on filling.
				// Before the first heading this attaches the row created above the loop.
				if (index > 0 || !isChangeLine)
				{
					ll_content.addView(ll_picture);
				}
				targ = picture.getDate();
				TextView tv_date = new TextView(ActGroupPictureList.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				params.setMargins(margins15,margins15,margins15,margins15);
				tv_date.setText(targ);
				tv_date.setTextColor(getResources().getColor(
						R.color.black01));
				tv_date.setTextSize(16);
				tv_date.setLayoutParams(params);
				ll_content.addView(tv_date);
				ll_picture = new LinearLayout(ActGroupPictureList.this);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				params2.setMargins(margins15,0,margins15,0);
				ll_picture.setWeightSum(4.0f);
				ll_picture.setOrientation(LinearLayout.HORIZONTAL);
				ll_picture.setLayoutParams(params2);
				ImageView iv_picture = new ImageView(ActGroupPictureList.this);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				iv_picture.setAdjustViewBounds(true);
				params3.setMargins(margins5,margins5,margins5,margins5);
				iv_picture.setLayoutParams(params3);
				mImageLoader.DisplayImage(picture.getSmall(),iv_picture,false);
				iv_picture.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						ImageView iv = new ImageView(ActGroupPictureList.this);
						mImageLoader.DisplayImage(picture.getLarge(), iv, false);
						final PopupWindow pop = new PopupWindow(iv,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						pop.showAtLocation(arg0, Gravity.TOP, 0, 0);
						iv.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								pop.dismiss();
							}
						});
					}
				});
				ll_picture.addView(iv_picture);
				// This picture is the first in the new row, so the count restarts at 1.
				index = 1;
				setImageLongClick(iv_picture, picture);
			}
			// The last picture attaches its row unless that row was just attached when it filled.
			if(i == picturelist.size()-1 && (index > 0 || !isChangeLine))
			{
				ll_content.addView(ll_picture);
			}
		}
	}
	private void setImageLongClick(ImageView imageView,final PictureBean pictureBean)
	{
		// The long-press delete menu is attached only when the stored uid equals
		// group.getHarmast().getUserId(); for other users nothing is registered.
		if (group.getHarmast().getUserId().equals(MyApplication.getInstance_2().getPerferceMap().get("uid")))
		{
			imageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ActGroupPictureList.this);
					builder.setTitle("");
					builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteImage(pictureBean.getId());
						}
					});
					builder.create().show();
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}
	}
	//删除图片
	private void deleteImage(String ids){
		// Signs the request with device, time and sign from NetTools.getmap; only a response with
		// result 1 counts as success, which reloads the list.
		com.garmenia.fundation.http.RequestParams requestParams = new com.garmenia.fundation.http.RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("gid",group.getGroupId());
		requestParams.put("id", ids);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		HttpRestClient.postHttpHuaShangha(this, "deletegrouppicture.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d("deletegrouppicture==", String.valueOf(response));
				if(response!=null&&response.optInt("result")==1){
					ToastUtil.toasts(getApplicationContext(), "删除成功");
					getPictureList();
				}else{
					ToastUtil.toasts(getApplicationContext(), "删除失败");
				}
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				ToastUtil.toasts(getApplicationContext(), "删除失败");
				super.onFailure(e, errorResponse);
			}
		});
	}
	@Override
	public void onClick(View arg0)
	{
		// Handles the three buttons of the upload menu; any other view id falls through with no
		// effect.
		Intent intent = new Intent();
		switch (arg0.getId())
		{
			case R.id.btn_choice_head_icon_takephoto:
				if (sDialog != null && sDialog.isShowing())
					sDialog.dismiss();
				// The camera target is stored in a field before launching, because the request-555
				// result reads it back from there.
				mCurrentPhotoFile = takephoto.getPhotoFile();
				intent = takephoto.getPicFromCapture(ActGroupPictureList.this,mCurrentPhotoFile);
				startActivityForResult(intent, 555);
				break;
			case R.id.btn_choice_head_icon_album:
				// The album picker reports back under request code 1, and its selection is only
				// read when the result code is 22.
				intent.setClass(ActGroupPictureList.this,BrowsePictureActivity.class);
				startActivityForResult(intent, 1);
				if (sDialog != null && sDialog.isShowing())
					sDialog.dismiss();
				break;
			case R.id.btn_choice_head_icon_cancel:
				if (sDialog != null && sDialog.isShowing())
					sDialog.dismiss();
				break;
		}
	}
	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 1:
			switch (resultCode)
			{
				case 22:
					if (data != null)
					{
						// Each entry is a map holding "checked" and "path"; only checked paths are
						// collected.
						List<Map<String, Object>> pictureDatas = (List) data.getParcelableArrayListExtra("pictures");
						if (pictureDatas != null && pictureDatas.size() > 0)
						{
							imgList.clear();
							for (Map<String, Object> map : pictureDatas)
							{
								// Boolean.valueOf on the text gives true only for "true", ignoring
								// case.
								boolean isChecked = Boolean.valueOf(map.get("checked").toString());
								if (isChecked)
								{
									imgList.add(map.get("path").toString());
								}
							}
							// Drops repeated paths and keeps at most nine; picnum is taken after
							// this, so the batch size matches what is uploaded.
							imgList = removeDuplicateWithOrder(imgList);
							picnum = imgList.size();
							pic_add = 0;
							jsonStrs = new JSONArray();
							dialog.show();
							if (picnum > 0)
							{
								try {
									// Uploads are started one after another; completion is counted
									// in onUploadDone. An IOException stops the remaining files
									// from being started.
									for (int i = 0; i < picnum; i++)
									{
										potoUpload(imgList.get(i));
									}
								} catch (IOException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					break;
				default:
					break;
			}
			break;
		case 555:
			// Only the decode result is tested here; getImage returns null when decoding fails. In
			// that case the path is not added and nothing is uploaded.
			imgList.clear();
			// The path comes from onClick or, after recreation, from the restored bundle.
			String picture_Path1 = mCurrentPhotoFile.toString();
			Bitmap bmpBitmap = getImage(picture_Path1);
			System.out.println("picture_Path-->" + picture_Path1);
			if (bmpBitmap != null)
			{
				imgList.add(picture_Path1);
			}
			picnum = imgList.size();
			pic_add = 0;
			jsonStrs = new JSONArray();
			if (picnum > 0)
			{
				// Unlike the album case, the progress dialog is shown only when there is a file to
				// upload.
				dialog.show();
				try {
					for (int i = 0; i < picnum; i++)
					{
						potoUpload(imgList.get(i));
					}
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public List<String> removeDuplicateWithOrder(List list)
	{
		// The set remembers paths already seen, so the first occurrence keeps its position and
		// later copies are skipped.
		Set set = new HashSet();
		List newList = new ArrayList();
		List newtoList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext(); )
		{
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		// The passed list is rewritten in place with the deduplicated contents.
		list.clear();
		list.addAll(newList);
		// Example: 12 distinct paths show the toast and return a new list with the first nine; the
		// passed list ends up empty.
		if(list.size() > 9)
		{
			for(int i=0;i<9;i++)
			{
				newtoList.add(list.get(i));

			}
			Toast.makeText(this,"最多放入9张图片", Toast.LENGTH_SHORT).show();
			list.clear();
			list = newtoList;
		}
		return list;

	}

	//图片处理路径
	public Bitmap getImage(String picture_Path1)
	{
		// A bounds-only decode reads the width, then the sample size is the integer ratio to the
		// screen width. A 3000 px image on a 1080 px screen gives 2; an image narrower than the
		// screen gives 0, which BitmapFactory treats as 1.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture_Path1, options);
		int width = options.outWidth;

		options.inSampleSize = width / getWindowManager().getDefaultDisplay().getWidth();
		options.inJustDecodeBounds = false;
		Bitmap bitmap1 = null;
		Bitmap newBitmap = null;
		try
		{
			bitmap1 = BitmapFactory.decodeFile(picture_Path1, options);
			int scaltype = 3;
			{
				// The decoded bitmap is scaled to a third of each side and recycled. If decoding
				// failed, the exception from bitmap1 is caught and null is returned.
				newBitmap = ImageTools.zoomBitmap(bitmap1, bitmap1.getWidth()/scaltype, bitmap1.getHeight()/scaltype);
				bitmap1.recycle();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return newBitmap;
	}

	//上传文件处理/压缩
	public Bitmap getSmallBitmap(String filePath)
	{
		// Two passes: the first reads only the bounds to choose a sample size, the second decodes
		// the reduced image.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	//上传文件-计算inSampleSize的大小
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight)
	{
		// Uses the smaller of the rounded height and width ratios. Example: 3000x4000 against
		// 480x800 gives widthRatio round(6.25)=6 and heightRatio 5, so 5. If only one side is
		// large, such as 500x100, the result can be 0, which the decoder treats as 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Only onUploadDone acts; the progress, init and cancel callbacks are empty.
	 */
	private OnUploadListener onUploadListener = new OnUploadListener()
	{
		@Override
		public void onUploadProcess(int uploadSize)
		{
		}
		@Override
		public void initUpload(int fileSize)
		{
		}
		@Override
		public void onUploadDone(int responseCode, String message, String fileType)
		{
			// Response code 1 means the media service accepted the file and its message is JSON
			// holding a "data" object; any other code shows the failure toast and closes the
			// progress dialog.
			switch (responseCode)
			{
				case 1:
					Log.e("图片上传完成》》》》》》》",message);
					JSONObject data = null;
					try
					{
						data = new JSONObject(message).getJSONObject("data");
						// Each returned "data" object is stored at position pic_add. When the
						// count of completed uploads reaches picnum, the collected array is sent
						// in one uploadpicture.action call. The count only advances on response
						// code 1 with parseable JSON; a failed upload ends the batch instead.
						jsonStrs.put(pic_add,data);
						pic_add++;
						if( pic_add == picnum)
						{
							// Only the last completed upload reaches this point, so registration
							// with the group is sent once per batch.
							images=jsonStrs.toString();
							httpRequest();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						showToast("上传失败");
						dialog.cancel();
					}
				break;
					default:
						showToast("上传失败");
						dialog.cancel();
				break;
			}
		}
		@Override
		public void onUploadCancer(Object cancelData)
		{
		}
	};
	private void potoUpload(String photo) throws IOException
	{
		// The uploaded name is built from the current time in milliseconds.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		param.put("filename", System.currentTimeMillis() + ".png");
		file_test = new File(photo);
		// Missing parent folders and the file itself are created first, so the compressed bytes
		// have a place to be written.
		if (!file_test.getParentFile().exists()) {
			file_test.getParentFile().mkdirs();
		}
		if (!file_test.isFile()) {
			file_test.createNewFile();
		}
		Bitmap bmp = getSmallBitmap(photo);
		// Downsamples toward 480x800 and overwrites the source file with the compressed JPEG, so
		// the original photo on disk is replaced.
		file_test = compressBmpToFile(bmp, file_test);
		// The result is reported asynchronously to onUploadListener, which counts completions
		// against picnum.
		UploadTools.getInstance().uploadFile(file_test,NetTools.BaseMediaUrl+ "/MediaServer/service/AvatarService",param,fileType_image,onUploadListener);
	}


	public File compressBmpToFile(Bitmap bmp, File file)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at JPEG quality 30 and lowers it by 10 while the output exceeds 100 KB. The size
		// check uses integer division, so 103,000 bytes (100 KB after division) is accepted.
		int options = 30;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 100)
		{
			// The buffer is reset before each retry so the size check sees only the latest
			// attempt.
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		FileOutputStream fos = null;
		try
		{
			// Write errors are only printed, and the same File is returned either way.
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return file;
	}

	private void httpRequest()
	{
		com.garmenia.fundation.http.RequestParams requestParams = new com.garmenia.fundation.http.RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		// Sends the collected JSON array together with gid and the same signing fields used for
		// deletion.
		requestParams.put("picture", images);
		requestParams.put("gid", group.getGroupId());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "uploadpicture.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d("uploadpicture==", response.toString());
				// A successful registration reloads the album so the new pictures appear.
				getPictureList();
				if (dialog.isShowing())
				{
					// A duration of 0 is Toast.LENGTH_SHORT; the toast appears only if the
					// progress dialog is still showing.
					Toast.makeText(ActGroupPictureList.this,"上传完毕",0).show();
					dialog.cancel();
				}
			}
		});
	}
}
