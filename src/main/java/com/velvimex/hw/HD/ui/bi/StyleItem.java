/*
 * An immutable pair of a display name and a bitmap, both set once in the constructor and only read
 * after that.
 */
package com.velvimex.hw.HD.ui.bi;

import android.graphics.Bitmap;

/**
 * 类描述：带名称和图片的数据项
 */
public class StyleItem {

	private Bitmap image;
	
	private String name;
	
	public StyleItem(String name , Bitmap image){
		this.name = name;
		this.image = image;
	}
	
	public String getName(){
		return name;
	}
	
	public Bitmap getImage(){
		return image;
	}
}
