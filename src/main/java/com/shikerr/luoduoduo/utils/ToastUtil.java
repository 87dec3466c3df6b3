package com.shikerr.luoduoduo.utils;

/**
 * The house-letting screens' name for com.and.base.util.ToastUtil; all of its static methods
 * (show, toasts, toastL) are inherited.
 */
public class ToastUtil extends com.and.base.util.ToastUtil {
}
