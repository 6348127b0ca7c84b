/*
 * Pairs a bitmap with a rotation in degrees and derives the matrix and on-screen size for drawing
 * it rotated. The matrix moves the bitmap's centre to the origin, rotates it, then moves it to the
 * centre of the rotated size given by getDisplayWidth and getDisplayHeight.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 旋转后的位图类，该类包含一个位图和它的旋转角度
 */
public class RotatedBitmap
{
	private Bitmap bitmap;
	private int rotation;

	public RotatedBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		this.rotation = 0;
	}
	
	/**
	 * 获取图像旋转角度
	 * @return
	 */
	public int getRotation()
	{
		return rotation;
	}
	
	/**
	 * 设置图像旋转角度
	 * @param rotation
	 */
	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}
	
	/**
	 * 设置图像位图
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	
	/**
	 * 获取图像位图
	 * @return
	 */
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	
	/**
	 * 创建旋转矩阵
	 * @return
	 */
	public Matrix createRotationMatrix()
	{
		// Zero rotation returns an identity matrix. For example, a 100x50 bitmap at 90 degrees is
		// translated by (-50, -25), rotated, then translated by (25, 50), since its display size
		// becomes 50x100.
		Matrix mat = new Matrix();

		// 仅在必要时创建一个矩阵
		if (rotation != 0)
		{

			// 平移，使位图中心位于原点
			mat.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));

			// 围绕原点旋转矩阵
			mat.postRotate(rotation);

			// 平移到显示区域中心
			mat.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}

		return mat;
	}

	/**
	 * 是否横向旋转（旋转角度为90度的奇数倍）
	 * @return
	 */
	public boolean isSideways()
	{
		// Uses integer division: 90 and 270 give 1 and 3 (sideways), 180 gives 2 (not sideways),
		// and 45 gives 0 (not sideways).
		return ((rotation / 90) % 2) != 0;
	}

	/**
	 * 获取显示高度
	 * @return
	 */
	public int getDisplayHeight()
	{
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/**
	 * 获取显示宽度
	 * @return
	 */
	public int getDisplayWidth()
	{
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}
	
	
}
