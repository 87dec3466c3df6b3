package com.garmenia.luoduoduo.utils;

/**
 * The app's name for com.garmenia.fundation.utils.Dlog.
 */
public class Dlog extends com.garmenia.fundation.utils.Dlog {
}
