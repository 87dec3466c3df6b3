package com.garmenia.luoduoduo.ui.base;

/**
 * 标题栏
 */
public abstract class TitleBarActivity extends BaseFragmentActivity
{
}
