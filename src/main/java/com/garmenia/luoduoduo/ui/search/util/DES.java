package com.garmenia.luoduoduo.ui.search.util;

/**
 * The search and order screens' name for com.garmenia.luoduoduo.utils.DES.
 */
public class DES extends com.garmenia.luoduoduo.utils.DES {
}
