package com.garmenia.luoduoduo.ui.shikerr.home.imgutils2.gestures;

/**
 * 用于接收回调的手势监听器
 *
 */
public interface OnGestureListener {

    /**
     * 拖动事件的监听
     * @param dx
     * @param dy
     */
    void onDrag(float dx, float dy);

    /**
     * 投掷事件的监听，用于处理投掷动画
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 缩放事件的监听
     * @param scaleFactor
     * @param focusX
     * @param focusY
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
