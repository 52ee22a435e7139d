/*
 * Blurs a bitmap by averaging each pixel with its neighbours, first along rows and then along
 * columns, three times over, on a packed ARGB array; boxBlur does one direction and clamp repeats
 * edge pixels past the borders.
 */
package com.minerio.ring.activity5.util;

import android.graphics.Bitmap;

/**
 *@description 图片工具类
 */

public class ImageUtil {

	public ImageUtil() {
	}

	/**
	 * 高斯模糊的近似（三次盒式模糊），返回新的图片，原图不变。
	 *
	 * @param radius 模糊半径（像素），小于 1 时只复制
	 */
	public static Bitmap toBlur(Bitmap source, int radius) {
		// The copy is a mutable ARGB_8888 bitmap: setPixels needs it mutable, and boxBlur unpacks
		// this 8-bit-per-channel layout.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			// Rows go into temp (lineStep w, step 1), then columns go back into pixels (lineStep
			// 1, step w), so each pass ends with the result in pixels.
			boxBlur(pixels, temp, h, w, w, 1, radius);
			boxBlur(temp, pixels, w, h, 1, w, radius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 沿一个方向的盒式模糊：lines 条线，每条 length 个像素；第 l 条线第 i 个像素在 l*lineStep+i*step。
	 * 超出边缘的取边缘像素。
	 */
	private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int step, int r) {
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			// Seeds the window for i = 0 with -r..r; with r = 2 it reads clamped positions
			// 0,0,0,1,2, so the edge pixel counts three times out of div = 5.
			for (int i = -r; i <= r; i++) {
				int p = in[base + clamp(i, length) * step];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				// After writing i, index i-r leaves the window and i+r+1 enters, giving
				// i+1-r..i+1+r for the next pixel; >>> 24 keeps alpha unsigned.
				int pOut = in[base + clamp(i - r, length) * step];
				int pIn = in[base + clamp(i + r + 1, length) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
