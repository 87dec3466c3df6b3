/*
 * Declares an empty support-library fragment with no view or behaviour of its own.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.fragment;

import android.support.v4.app.Fragment;

public class MineDianPuFragment extends Fragment {
}
