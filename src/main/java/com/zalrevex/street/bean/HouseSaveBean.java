/*
 * Static holders sharing house image paths, their selection flags and a set-picture flag across
 * screens.
 */
package com.zalrevex.street.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 接受房产图片数据的
 */
public class HouseSaveBean {

	public static List<String> mHouseListBitmap;
	public static HashMap<Integer, Boolean> mHouseSelectMap;// 传递图片集合
	public static String housePhotoBitmap;
	public static boolean hasSetPic = false;
	
}
