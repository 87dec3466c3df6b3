/*
 * Hands back a loaded bitmap together with the image view it belongs to.
 */
package com.garmenia.luoduoduo.ui.selectMorePicture;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
          public void resultImgCall(ImageView iv, Bitmap bitmap);
          
      }
