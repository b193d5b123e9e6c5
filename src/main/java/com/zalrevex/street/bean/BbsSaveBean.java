/*
 * Static holders that carry the picked image paths and their selection flags between screens.
 */
package com.zalrevex.street.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 接受图片数据的
 */
public class BbsSaveBean {
	
	public static List<String> mListBitmap;
	public static HashMap<Integer, Boolean> mSelectMap;// 传递图片集合
	public static String photoBitmap;
	public static String FENLEIID;
	
}
