package com.garmenia.luoduoduo.ui.shikerr.home.imgutils2.gestures;

import android.view.MotionEvent;

/**
 * 用于提供监听各种手势的接口
 * @see OnGestureListener
 *
 */
public interface GestureDetector {

    /**
     * 返回当前是否正在或者刚刚执行过缩放手势
     * @return
     */
    boolean isScaling();

    /**
     * 设置{@link OnGestureListener}
     * @param listening
     */
    void setOnGestureListener(OnGestureListener listening);

    /**
     * onTouchEvent
     * @param ev
     * @return
     */
    boolean onTouchEvent(MotionEvent ev);

}
