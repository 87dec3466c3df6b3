/*
 * Shows one activity's photos in a pull-to-refresh grid, and lets the activity's creator upload
 * new photos from the camera or an album and delete photos in a selection mode. loadData fetches
 * the list from activitypicturelist.action into the shared list that the adapter renders. An
 * upload round has two stages: avatarUpload compresses each chosen path and sends it to the media
 * server, then onUploadListener collects each returned data object in picArray and counts finished
 * files in picSend. When picSend reaches the size of picFileList, httpRequest posts the collected
 * array with delete 0; deleting posts the checked pictures with delete 1. Either post, on success,
 * reloads page one, and the right title button resets the round state before a new pick.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.and.base.BaseActivity;
import com.and.base.BaseListAdapter;
import com.and.base.util.FileCacheUtil;
import com.and.base.util.FileHelper;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.bean.plaza.Pictrue;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.ImageTools;
import com.garmenia.luoduoduo.views.gallery.AnimationRect;
import com.garmenia.luoduoduo.views.gallery.GalleryAnimationActivity;
import com.garmenia.luoduoduo.views.photopick.ui.PhotoWallActivity;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:活动的图片相册</br>
 */
public class PhotoListActivity extends BaseActivity {

    private TitleBarView titleBarView;
    private ActivityBean activityBean;
    private PullToRefreshGridView refreshGridView;
    private MyAdapter adapter;
    /**
     * Pictures shown in the grid; MyAdapter.getView reads this outer field directly by position,
     * and loadData clears or extends it in place before notifying the adapter.
     */
    private ArrayList<Pictrue> list = new ArrayList<Pictrue>();
    private LinearLayout bottomLayout;
    private Button canelButton;
    private Button deleteButton;
    /**
     * Pictures checked while delete mode is on; emptied on entering and leaving the mode, and
     * serialized as JSON when the delete button is pressed.
     */
    private List<Pictrue> deleteList = null;
    private Dialog sDialog;
    /**
     * Target file for the camera capture, read back in onActivityResult under request code 555.
     */
    private File mCurrentPhotoFile;
    /**
     * Paths of the current upload round; its size is the count picSend must reach before the round
     * is submitted.
     */
    private List<String> picFileList = new ArrayList<String>();
    /**
     * Number of uploads in the current round that have finished, counting failures as well as
     * successes.
     */
    private int picSend = 0;
    /**
     * Data objects returned by the media server for the uploads of this round that succeeded.
     */
    private JSONArray picArray;
    private Dialog proDialog;
    /**
     * Set only to 1 in this class, so each successful load replaces the list and the "no more
     * data" toast is not reached.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_photo_list);
        // The activity cannot work without its ActivityBean, so it closes at once when the "data"
        // extra is absent.
        activityBean = (ActivityBean) getIntent().getSerializableExtra("data");
        if (activityBean == null) {
            this.finish();
            return;
        }
        initTitleView();
        initView();
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        // The upload button is shown only when the stored uid equals the value from
        // activityBean.getCollected(); the same test gates delete mode on long press.
        String createrId = activityBean.getCollected();
        String currentUid = (String) (MyApplication.getInstance_2().getPerferceMap().get("uid"));
        if (currentUid.equals(createrId)) {
            titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        } else {
            titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        }
        titleBarView.getCenterTitle().setText("活动照片");
        titleBarView.setBtnRightText("上传");
        titleBarView.setBtnLeftOnclickListener(this);
        titleBarView.setBtnRightOnclickListener(this);
    }

    @Override
    protected void initView() {
        deleteList = new ArrayList<Pictrue>();
        // One progress dialog is shared by uploads and deletes; every completion path dismisses it
        // if it is showing.
        proDialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        canelButton = (Button) findViewById(R.id.cancelBtn);
        deleteButton = (Button) findViewById(R.id.deleteBtn);

        canelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.refreshGridView);
        refreshGridView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
        refreshGridView.setOnRefreshListener(refreshListener);
        refreshGridView.setOnScrollListener(pauseOnScrollListener);
        // Only pulling from the top is enabled, so onPullUpToRefresh is never expected to fire.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGridView.getRefreshableView().setOnItemLongClickListener(longClickListener);
        refreshGridView.getRefreshableView().setOnItemClickListener(itemClickListener);
        adapter = new MyAdapter(this);
        adapter.setList(list);
        refreshGridView.setAdapter(adapter);
        loadData();
    }

    private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> arg0) {
            // While delete mode is on, a pull is ended at once so the list and the checked
            // selection are not replaced under the user.
            if (adapter.isShowCover()) {
                refreshGridView.onRefreshComplete();
                return;
            }
            pageNo = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> arg0) {
        }
    };

    /**
     * Requests one page of the activity's pictures, signed with the time, sign and device values
     * from NetTools.getmap plus the stored uid and token.
     */
    private void loadData() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getApplicationContext());
        requestParams.put("uid", (String) (MyApplication.getInstance_2().getPerferceMap().get("uid")));
        requestParams.put("activityid", activityBean.getId());
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", (String) (MyApplication.getInstance_2().getPerferceMap().get("token")));
        requestParams.put("device", map_all.get("device"));
        HttpRestClient.getHttpHuaShangha(PhotoListActivity.this, "activitypicturelist.action", requestParams,
                new JsonHttpResponseHandler() {
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Logger.d(TAG, response.toString());
                        List<Pictrue> pictrues = new ArrayList<Pictrue>();
                        try {
                            // The response is expected as data.list holding a JSON array of
                            // Pictrue; on a JSONException the list is left as it was, and the
                            // refresh indicator is still stopped below.
                            pictrues = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("list"), Pictrue.class);

                            // Example: on page 1 with 0 pictures the list is cleared and the grid
                            // empties with no toast; only on a later page does an empty result
                            // show "没有更多数据".
                            if (pageNo == 1) {
                                list.clear();
                            }
                            if (pictrues.size() > 0) {
                                list.addAll(pictrues);
                            } else if (pageNo != 1) {
                                ToastUtil.toasts(getApplicationContext(), "没有更多数据");
                            }
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        refreshGridView.onRefreshComplete();
                    };

                    public void onFailure(Throwable error, JSONObject errorResponse) {
                        ToastUtil.toasts(PhotoListActivity.this, "加载失败");
                        refreshGridView.onRefreshComplete();
                        super.onFailure(error, errorResponse);
                    }
                });
    }

    /**
     * Images keep loading during a normal scroll, and loading pauses only during a fling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
            true);

    private class MyAdapter extends BaseListAdapter<Pictrue> {
        /**
         * True while delete mode is on; it shows the cover layer on each cell and makes the
         * checkbox listener record changes.
         */
        boolean showCover = false;
        /**
         * Holder of the cell bound most recently; itemClickListener reads its image view to build
         * the opening animation.
         */
        ViewHolder holder = null;

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_photo_gridlist_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.cover_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Pictrue pictrue = list.get(position);
            ImageLoader.getInstance().displayImage(pictrue.getSmall(), holder.imageView);
            if (isShowCover()) {
                holder.coverLayout.setVisibility(View.VISIBLE);
            } else {
                holder.coverLayout.setVisibility(View.GONE);
            }
            // The old listener is removed before the box is reset, so unchecking a recycled view
            // does not remove the picture it showed before from deleteList.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Every bind, including each notifyDataSetChanged, shows the box unchecked whatever
            // deleteList holds.
            holder.checkBox.setChecked(false);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (showCover) {
                        if (!isChecked) {
                            // Removal matches by small-image URL and removes only the first match.
                            for (int i = 0; i < deleteList.size(); i++) {
                                if (deleteList.get(i).getSmall().equals(pictrue.getSmall())) {
                                    deleteList.remove(i);
                                    break;
                                }
                            }
                            return;
                        } else {
                            deleteList.add(pictrue);
                        }
                    }
                }
            });
            return convertView;
        }

        public boolean isShowCover() {
            return showCover;
        }

        public void setShowCover(boolean showCover) {
            this.showCover = showCover;
        }

        class ViewHolder {
            RelativeLayout coverLayout;
            CheckBox checkBox;
            ImageView imageView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            ArrayList<AnimationRect> animationRectArrayList = new ArrayList<AnimationRect>();
            // A single rect is taken from the last bound cell's image view and repeated once per
            // picture, so every gallery page shares the same start rect.
            AnimationRect rect = AnimationRect.buildFromImageView(PhotoListActivity.this, adapter.holder.imageView);
            for (int i = 0; i < list.size(); i++) {
                animationRectArrayList.add(rect);
            }
            ArrayList<String> largePics = new ArrayList<String>();
            for (int j = 0; j < list.size(); j++) {
                largePics.add(list.get(j).getLarge());
            }
            // The gallery opens on the large image at the clicked position arg2.
            Intent intent = GalleryAnimationActivity.newIntent(largePics, animationRectArrayList, arg2);
            PhotoListActivity.this.startActivity(intent);
        }
    };

    /**
     * 功能:长按删除 </br>
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            boolean falg = true;
            String createrId = activityBean.getCollected();
            String currentUid = (String) (MyApplication.getInstance_2().getPerferceMap().get("uid"));
            // Only the activity's creator enters delete mode; the title upload button is hidden
            // while the bottom bar with cancel and delete is shown.
            if (currentUid.equals(createrId)) {
                // Returning true in delete mode consumes the long press, so the grid's normal
                // click handling does not also run.
                falg = true;
                titleBarView.getRightBtn().setVisibility(View.GONE);
                // picArray is reset here too, so a later delete cannot carry objects from an
                // earlier upload round.
                picArray = new JSONArray();
                deleteList.clear();
                bottomLayout.setVisibility(View.VISIBLE);
                adapter.setShowCover(true);
                adapter.notifyDataSetChanged();
            }
            return falg;
        }
    };

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismissCover();
                break;
            case R.id.deleteBtn:
                if (deleteList == null || deleteList.size() <= 0) {
                    ToastUtil.toasts(getApplicationContext(), "请选择要删除的照片");
                    return;
                }
                proDialog.show();
                // delete 1 tells the server to remove the listed pictures; the whole selected
                // Pictrue objects are sent as a JSON array.
                httpRequest(com.alibaba.fastjson.JSON.toJSONString(deleteList), 1);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Round state is reset before the user picks, so counts and collected data from a
                // previous round do not leak into this one.
                picArray = new JSONArray();
                picFileList.clear();
                picSend = 0;
                // The camera or album menu is inflated once and reused; its video option is
                // hidden.
                if (sDialog == null) {
                    View vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_choice_headicon, null);
                    vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto).setOnClickListener(this);
                    vSend_pic.findViewById(R.id.btn_choice_head_icon_album).setOnClickListener(this);
                    vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel).setOnClickListener(this);
                    vSend_pic.findViewById(R.id.btn_choice_head_icon_takevideo).setVisibility(View.GONE);
                    sDialog = DialogUtil.getMenuDialog(this, vSend_pic);
                }
                sDialog.show();
                break;
            case R.id.btn_choice_head_icon_takephoto: {
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                // A new cache file is passed as EXTRA_OUTPUT so the camera writes the full image
                // there for onActivityResult to read.
                mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance()
                        .generateFileName(".png"));
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                startActivityForResult(intent, 555);
                break;
            }
            case R.id.btn_choice_head_icon_album: {
                Intent intent = new Intent();
                intent.setClass(this, PhotoWallActivity.class);
                // The picker is expected to return its chosen files as a "paths" string list under
                // request code 99.
                startActivityForResult(intent, 99);
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                break;
            }
            case R.id.btn_choice_head_icon_cancel:
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩并上传一张图片
     * 
     * @param path
     */
    private void avatarUpload(String path) {
        // The generated name is used both as the upload's filename parameter and as the name of
        // the compressed cache file.
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", (String) (MyApplication.getInstance_2().getPerferceMap().get("uid")));
        param.put("filename", FileCacheUtil.getInstance().generateFileName(".png"));
        File temp = new File(path);
        if (!temp.exists()) {
            // 如果不存在先创建一个空文件
            FileHelper.createFile(path);
        }
        // A downsized copy at quality 50 is written to the picture cache and uploaded, so the
        // album's picture stays as it is; if path did not exist, an empty file is created first.
        temp = ImageTools.compressBmpToFile(ImageTools.getSmallBitmap(path),
                new File(FileCacheUtil.getInstance().getPicCacheDir(), param.get("filename")), 50);
        // The compressed file goes to the media server's AvatarService under the "image" field;
        // the result arrives in onUploadListener.
        UploadTools.getInstance().uploadFile(temp,
                NetTools.BaseMediaUrl + "/MediaServer/service/AvatarService", param, "image", onUploadListener);
    }

    /**
     * Posts a JSON array of pictures for the activity; delete is 1 to remove them and 0 to attach
     * newly uploaded ones.
     */
    private void httpRequest(String picString, final int delete) {
        Logger.d(TAG, "picString==" + picString);
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(PhotoListActivity.this);
        requestParams.put("uid", (String) (MyApplication.getInstance_2().getPerferceMap().get("uid")));
        requestParams.put("token", (String) (MyApplication.getInstance_2().getPerferceMap().get("token")));
        requestParams.put("picture", picString);
        requestParams.put("delete", delete + "");
        requestParams.put("activityid", activityBean.getId());
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(PhotoListActivity.this, "uploadactivitypicture.action", requestParams,
                new JsonHttpResponseHandler() {
                    public void onSuccess(final org.json.JSONObject response) {
                        super.onSuccess(response);
                        Logger.d("uploadpicture==", response.toString());
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // result 1 means success: page one is reloaded, and after a delete
                                // the grid also leaves delete mode.
                                if (response.optInt("result") == 1) {
                                    pageNo = 1;
                                    loadData();
                                    if (delete == 1) {
                                        ToastUtil.toasts(getApplicationContext(), "删除完毕");
                                        dismissCover();
                                    } else {
                                        ToastUtil.toasts(getApplicationContext(), "上传完毕");
                                    }
                                } else {
                                    ToastUtil.toasts(getApplicationContext(), "处理失败");
                                }
                                if (proDialog.isShowing()) {
                                    proDialog.dismiss();
                                }
                            }
                        });
                    };

                    public void onFailure(Throwable error, JSONObject errorResponse) {
                        ToastUtil.toasts(PhotoListActivity.this, "处理失败");
                        if (proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                        super.onFailure(error, errorResponse);
                    }
                });
    }

    /**
     * Counts a failed upload so the round still completes: the pictures that did upload are
     * submitted, or the progress dialog is closed when none did.
     */
    private void onUploadFailed() {
        // A failure still advances the count, so the round can reach picFileList's size instead of
        // waiting forever.
        picSend++;
        if (picSend == picFileList.size()) {
            if (picArray.length() > 0) {
                httpRequest(picArray.toString(), 0);
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.toasts(getApplicationContext(), "处理失败");
                        if (proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Leaves delete mode: hides the bottom bar, shows the upload button again, forgets the
     * selection and removes the cell covers.
     */
    private void dismissCover() {
        bottomLayout.setVisibility(View.GONE);
        titleBarView.getRightBtn().setVisibility(View.VISIBLE);
        deleteList.clear();
        adapter.setShowCover(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 功能:<图片上传回调>, 全部上传完成后提交图片列表.
     */
    private OnUploadListener onUploadListener = new OnUploadListener() {
        @Override
        public void onUploadProcess(int uploadSize) {
        }

        @Override
        public void onUploadDone(int responseCode, String message, String fileType) {
            // Code 1 is a successful upload whose message is JSON with a data object; any other
            // code counts as a failure.
            switch (responseCode) {
                case 1:
                    Logger.d(TAG, message);
                    try {
                        JSONObject jsonObject = new JSONObject(message).getJSONObject("data");
                        // The count is raised only after data parses, so a parse failure is
                        // counted once, through onUploadFailed instead.
                        picSend++;
                        picArray.put(jsonObject);
                        // Example: with 3 paths, if two succeed and the third fails,
                        // onUploadFailed brings picSend to 3 and the 2 collected objects are
                        // posted.
                        if (picSend == picFileList.size()) {
                            JSONArray array = picArray;
                            httpRequest(array.toString(), 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onUploadFailed();
                    }
                    break;
                default:
                    onUploadFailed();
                    break;
            }
        }

        @Override
        public void onUploadCancer(Object message) {
        }

        @Override
        public void initUpload(int fileSize) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 555:
                // Without a target file there is nothing to read back, so the capture is reported
                // as failed.
                if (mCurrentPhotoFile == null) {
                    ToastUtil.toasts(getApplicationContext(), "添加照片失败");
                    return;
                }
                String picture_Path1 = mCurrentPhotoFile.getPath();
                // The decoded bitmap only checks that a readable image exists; if it is null,
                // nothing is uploaded and no message is shown.
                Bitmap bmpBitmap = ImageTools.getCompressImage(this, picture_Path1);
                System.out.println("picture_Path-->" + picture_Path1);
                if (bmpBitmap != null) {
                    proDialog.show();
                    // picFileList was emptied when the menu opened, so this round counts exactly
                    // one file.
                    picFileList.add(picture_Path1);
                    avatarUpload(picture_Path1);
                }
                break;
            case 99:
                if (data != null) {
                    List<String> pictureDatas = data.getStringArrayListExtra("paths");
                    if (pictureDatas != null && pictureDatas.size() > 0) {
                        // Every entry of picFileList is uploaded; since it was emptied when the
                        // menu opened, these are just the paths picked now.
                        picFileList.addAll(pictureDatas);
                        proDialog.show();
                        for (int i = 0; i < picFileList.size(); i++) {
                            avatarUpload(picFileList.get(i));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the bottom bar is visible, back leaves delete mode instead of closing the screen.
        if (bottomLayout.isShown()) {
            dismissCover();
        } else {
            super.onBackPressed();
        }
    };

}
