/*
 * Turns a bitmap into a NinePatchDrawable. It uses the bitmap's compiled nine-patch chunk when
 * there is one. Otherwise it treats the bitmap as a raw image with a one-pixel marker border and
 * reads that border itself. Stretch runs from the border and padding are packed into a chunk
 * buffer, and the border is cropped off the returned image.
 */
package mobi.pelrilio.kplus.baseframework.bean;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 由.9.png图片（已编译或带1像素黑边的原始图）生成NinePatchDrawable
 */
public class NinePatchDrawableFactory {

	public static NinePatchDrawable createNinePatchDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null) {
			return new NinePatchDrawable(bitmap, chunk, new Rect(), null);
		}
		int w = bitmap.getWidth() - 2;
		int h = bitmap.getHeight() - 2;
		// The top row and left column give the stretch regions; the last row (h + 1) and last
		// column (w + 1) give the content padding.
		List<Integer> xDivs = blackRuns(bitmap, w, true, 0);
		List<Integer> yDivs = blackRuns(bitmap, h, false, 0);
		List<Integer> xPad = blackRuns(bitmap, w, true, h + 1);
		List<Integer> yPad = blackRuns(bitmap, h, false, w + 1);
		// Padding is the gap before the first run and after the last one; e.g. bottom runs [2, 8]
		// with w = 10 give left 2 and right 2.
		Rect padding = new Rect(xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
				xPad.isEmpty() ? 0 : w - xPad.get(xPad.size() - 1), yPad.isEmpty() ? 0 : h - yPad.get(yPad.size() - 1));
		// 32 header bytes plus one int per stretch boundary.
		ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size())).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) 0);
		buffer.putInt(0).putInt(0);
		buffer.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		buffer.putInt(0);
		for (int x : xDivs) {
			buffer.putInt(x);
		}
		for (int y : yDivs) {
			buffer.putInt(y);
		}
		return new NinePatchDrawable(Bitmap.createBitmap(bitmap, 1, 1, w, h), buffer.array(), padding, null);
	}

	/** 边线上黑色区段的起止位置（相对去边后的图片） */
	private static List<Integer> blackRuns(Bitmap bitmap, int length, boolean horizontal, int line) {
		List<Integer> runs = new ArrayList<Integer>();
		boolean inRun = false;
		// The extra pass at i == length counts as non-black, so a run reaching the end still gets
		// its closing index; e.g. black content pixels 3..5 give [3, 6].
		for (int i = 0; i <= length; i++) {
			boolean black = i < length
					&& (horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1)) == Color.BLACK;
			if (black != inRun) {
				runs.add(i);
				inRun = black;
			}
		}
		return runs;
	}
}
