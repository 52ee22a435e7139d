package com.minerio.ring.activity5.util;

/**
 *@description 图片工具类
 */

public class ImageUtil {

	/**
	 * Has no fields or methods; this constructor does nothing.
	 */
	public ImageUtil() {
	}
}
