package com.garmenia.luoduoduo.ui.shikerr.phototwo;

import com.garmenia.luoduoduo.utils.Utils;

/**
 * The picture picker's name for the app's size helpers (screen width and height in pixels).
 */
public class FK_PIC_Utils extends Utils {
}
