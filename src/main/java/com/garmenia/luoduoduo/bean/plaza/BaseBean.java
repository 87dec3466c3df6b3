package com.garmenia.luoduoduo.bean.plaza;

import java.io.Serializable;

/**
 * 基础bean
 */
public class BaseBean implements Serializable{

}
