package com.garmenia.luoduoduo.utils;

/**
 * The discussion chat's name for Base64CF.
 */
public class Base64 extends Base64CF {
}
