/*
 * Empty class with no fields or methods.
 */
package com.garmenia.luoduoduo.ui.base;

public class FragmentSupport{
}
