/*
 * Provides static helpers that decode, resize, crop, round, merge and JPEG-compress Android
 * bitmaps, and draw QR codes with ZXing. Most decoders call BitmapFactory twice: a pass with
 * inJustDecodeBounds true reads only the stored size into the options, then a real pass decodes
 * with an inSampleSize derived from that size. The resource-id and file-path overloads share the
 * same arithmetic. cropOrZoomBitmap chooses between zoomBitmap and cropBitmap by comparing aspect
 * ratios, cropOrZoomRoundBitmap feeds that result to parseRoundedCornerBitmap, and compressBitmap
 * hands its decoded bitmap to the file-writing compressBitmapQuality.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc TODO(图片处理工具类)
 */
public class ImageUtils {
	private static final String TAG = ImageUtils.class.getName();
	
	private ImageUtils() {
	}
	
	/**
	 * @Title: combineBitmap
	 * @Description: TODO(合并两张bitmap为一张) 
	 * @param background
	 * @param foreground
	 * @return
	 */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
		// Both inputs are required; either being null yields null instead of an exception.
		if (background == null || foreground == null) {
			return null;
		}
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		int fgWidth = foreground.getWidth();
		int fgHeight = foreground.getHeight();
		// create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
		Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);
		// draw bg into 在 0，0坐标开始画入bg
		cv.drawBitmap(background, 0, 0, null);
		// draw fg into 在中间画入fg
		cv.drawBitmap(foreground, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
		// save all clip 保存
		cv.save(Canvas.ALL_SAVE_FLAG);
		// store 存储
		cv.restore();
		return newbmp;
	}
	
	/**
	 * @Title: compressBitmap
	 * @Description: TODO(Bitmap压缩处理)
	 * @param url
	 * @param width
	 * @param height
	 * @param quality
	 */
	public static void compressBitmap(String url, int width, int height, int quality) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, opts);
		// wRatio and hRatio receive the stored pixel width and height from the bounds-only pass.
		int wRatio = opts.outWidth;
		int hRatio = opts.outHeight;
		opts.inJustDecodeBounds = false;
		int scale = 1;
		// A zero width or height falls back to a 480 by 800 box.
		if (width == 0 || height == 0) {
			width = 480;
			height = 800;
		}
		// Only the longer side is compared with its limit, using integer division. Example:
		// 3000x2000 with a 480x800 box gives scale 3000/480 = 6. A square image matches neither
		// branch and keeps scale 1.
		if (wRatio > hRatio && wRatio > width) {
			scale = wRatio / width;
		} else if (wRatio < hRatio && hRatio > height) {
			scale = hRatio / height;
		}
		opts.inSampleSize = scale > 0 ? scale : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(url, opts);
		// A zero quality becomes 100, and this number is passed as the kilobyte limit of
		// compressBitmapQuality, which writes the JPEG back over the file at url.
		int q = quality != 0 ? quality : 100;
		compressBitmapQuality(bitmap, url, q);
	}
	/**
	 * 把图片变成圆角
	 * 
	 * @param bitmap
	 *            需要修改的图片
	 * @param pixels
	 *            圆角的弧度
	 * @return 圆角图片
	 */
	public static Bitmap parseRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		// The output has the source's size and an alpha channel so the cut-off corners can be
		// transparent; bitmap must be non-null, because its size is read without a check.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff000000;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the opaque rounded rectangle was drawn, so the
		// picture shows through the rounded shape and the corners outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	/**
	 * @Title: createQrCode
	 * @Description: TODO(生成二维码)  
	 * @param msg 二维码对应消息
	 * @param imgWidth 生成二维码图片宽度
	 * @param imgHeight 生成二维码图片高度
	 * @return
	 */
	public static Bitmap createQrCode(String msg, int imgWidth, int imgHeight) {
		Bitmap imgMap = null;
		BitMatrix bitMatrix = null;
		Map < EncodeHintType,Object > hints =new HashMap<EncodeHintType,Object>();
		// Level H is ZXing's highest error correction level, which tolerates more damage at the
		// cost of a denser code.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		try {
			// The message bytes in the platform default charset are re-read as ISO-8859-1, which
			// maps each byte to one char, so the writer receives the raw bytes. Encoding failures
			// are swallowed, which leaves bitMatrix null and makes the method return null.
			bitMatrix = new MultiFormatWriter().encode(new String(msg.getBytes(), "ISO-8859-1"), BarcodeFormat.QR_CODE, imgWidth, imgHeight,hints);
		} catch (UnsupportedEncodingException e1) {
		} catch (WriterException e) {
		}
		if (bitMatrix != null) {
			// The bitmap takes the matrix's own size instead of the requested one.
			int w = bitMatrix.getWidth();//矩阵宽度
			int h = bitMatrix.getHeight();//矩阵高度
			// New int arrays are zero-filled, so modules that are off stay fully transparent and
			// only set modules become opaque black; pixels are stored row-major at index y*w+x,
			// matching the stride w given to setPixels.
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * w + x] = 0xff000000;
				}
			}
			imgMap = Bitmap.createBitmap(w, h, Config.ARGB_8888);//创建一张对应宽度高度的图片
			imgMap.setPixels(pixels,0,w,0,0,w,h);
		}
		return imgMap;
	}
	/**
	 * @Title: compressBitmapQuality
	 * @Description: TODO(Bitmap压缩处理 设置获取质量)
	 * @param bitmap
	 * @param maxSize
	 * @return
	 */
	public static Bitmap compressBitmapQuality(Bitmap bitmap, int maxSize) {
		ByteArrayOutputStream outputStream = null;
		ByteArrayInputStream inputStream = null;
		Bitmap bmp = null;
		try {
			outputStream = new ByteArrayOutputStream();
			// Starts at JPEG quality 100 and steps down by 10 while the encoded size, in whole
			// kilobytes by integer division, exceeds maxSize. Example: 300 KB at quality 100 with
			// maxSize 100 re-encodes at 90, 80 and so on, stopping at the first result of at most
			// 100 KB or after the pass at quality 0, which allows at most ten re-encodings.
			int options = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
			while (outputStream.toByteArray().length / 1024 > maxSize && options > 0) {
				options -= 10;
				// reset empties the buffer so each attempt's size is measured on its own.
				outputStream.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
			}
			inputStream = new ByteArrayInputStream(outputStream.toByteArray());
			// The result is a fresh bitmap decoded from the compressed bytes, so it carries the
			// JPEG loss; any exception is logged and null is returned.
			bmp = BitmapFactory.decodeStream(inputStream, null, null);
		} catch (Exception e) {
			LogUtils.printLog(TAG, "compressBitmapQuality", e.getMessage());
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				LogUtils.printLog(TAG, "compressBitmapQuality:closeStream", e.getMessage());
			}
		}
		return bmp;
	}
	/**
	 * @Title: compressBitmapQuality
	 * @Description: TODO(Bitmap压缩处理 设置获取质量)
	 * @param bitmap
	 * @param savePath
	 * @param maxSize
	 */
	public static void compressBitmapQuality(Bitmap bitmap, String savePath, int maxSize) throws Exception {
		ByteArrayOutputStream outputStream = null;
		FileOutputStream out = null;
		try {
			// The file is opened before compressing, so savePath is created or truncated even if
			// compression then throws; exceptions propagate to the caller after both streams are
			// closed.
			out = new FileOutputStream(savePath);
			outputStream = new ByteArrayOutputStream();
			// Uses the same quality-stepping loop as the in-memory overload; only the final
			// encoding is written to the file.
			int options = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
			while (outputStream.toByteArray().length / 1024 > maxSize && options > 0) {
				options -= 10;
				outputStream.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
			}
			outputStream.writeTo(out);
		} finally {
			if(out != null){
			    out.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
	
	/**
	 * 截取bitmap而不被压缩 
	 * 
	 * @param context
	 * @param imgResourceId
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap cropBitmap(Context context, int imgResourceId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 批量采样项目提供内存管理和剪裁带索引的位图。
		// 截取位图批量采样数将其读取到内界之内。
		// 它可以是2的幂值。
		// 如果批量采样值不是2的幂，解码器值将舍入向下最接近2的幂。4表示25%原始图像的大小编码。
		options.inSampleSize = 2;
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds true this call fills outWidth and outHeight without allocating
		// pixels.
		BitmapFactory.decodeResource(context.getResources(), imgResourceId, options);
		// 取得图片原始的宽度宜高度
		int height_origin = options.outHeight;
		int width_origin = options.outWidth;
		// 是否输出值
		options.inJustDecodeBounds = false;
		Bitmap mapTmp = null;
		// 检测原始尺寸是否大于给定标准尺寸，如果大于就比规，取得比规后的比例，将原始尺寸能被比例除尽的值按比例压缩成低一个尺寸，否则就不用进行裁剪处理
		if (width_origin <= width && height_origin <= height) {
			mapTmp = BitmapFactory.decodeResource(context.getResources(), imgResourceId, options);
		} else {
			// 按比例判断
			int height_temp = 0, width_temp = 0;
			// Chooses the crop size: when both sides are over, it is exactly width by height; when
			// only the width is over, it keeps the full height and uses a width of
			// height_origin*width/height. Example: 800x300 into 400x400 gives a 300x300 crop.
			if (width_origin > width) {
				if (height_origin > height) {
					height_temp = height;
					width_temp = width;
				} else {
					height_temp = height_origin;
					width_temp = height_origin * width / height;
				}
			} else {
				if (height_origin > height) {
					width_temp = width_origin;
					height_temp = width_origin * height / width;
				} else {
					// 都小
					height_temp = 0;
					width_temp = width_origin;
				}
			}
			Bitmap bitmap_cache = BitmapFactory.decodeResource(context.getResources(), imgResourceId, options);
			// 裁剪bitmap
			int marge_heigth = 0, marge_width = 0;
			// The margins centre the crop on each oversized axis. Example: 800x600 into 400x400
			// gives a 400x400 crop starting at (200,100).
			if (width_origin > width) {
				marge_width = (width_origin - width_temp) / 2;
			}
			if (height_origin > height) {
				marge_heigth = (height_origin - height_temp) / 2;
			}
			mapTmp = Bitmap.createBitmap(bitmap_cache, marge_width, marge_heigth, width_temp, height_temp);
		}
		return mapTmp;
	}
	
	/**
	 * 截取bitmap而不被压缩 
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap cropBitmap(String url, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 批量采样项目提供内存管理和剪裁带索引的位图。
		// 截取位图批量采样数将其读取到内界之内。
		// 它可以是2的幂值。
		// 如果批量采样值不是2的幂，解码器值将舍入向下最接近2的幂。4表示25%原始图像的大小编码。
		options.inSampleSize = 2;
		options.inJustDecodeBounds = true;
		// Follows the same steps as the resource overload, reading the image from the file path
		// instead.
		BitmapFactory.decodeFile(url, options);
		// 取得图片原始的宽度宜高度
		int height_origin = options.outHeight;
		int width_origin = options.outWidth;
		// 是否输出值
		options.inJustDecodeBounds = false;
		Bitmap mapTmp = null;
		// 检测原始尺寸是否大于给定标准尺寸，如果大于就比规，取得比规后的比例，将原始尺寸能被比例除尽的值按比例压缩成低一个尺寸，否则就不用进行裁剪处理
		if (width_origin <= width && height_origin <= height) {
			mapTmp = BitmapFactory.decodeFile(url, options);
		} else {
			// 按比例判断
			int height_temp = 0, width_temp = 0;
			if (width_origin > width) {
				if (height_origin > height) {
					height_temp = height;
					width_temp = width;
				} else {
					height_temp = height_origin;
					width_temp = height_origin * width / height;
				}
			} else {
				if (height_origin > height) {
					width_temp = width_origin;
					// When only the height is over, it keeps the full width and uses a height of
					// width_origin*height/width; for example, 300x800 into 400x400 gives a 300x300
					// crop offset 250 down.
					height_temp = width_origin * height / width;
				} else {
					// 都小
					height_temp = 0;
					width_temp = width_origin;
				}
			}
			Bitmap bitmap_cache = BitmapFactory.decodeFile(url, options);
			// 裁剪bitmap
			int marge_heigth = 0, marge_width = 0;
			if (width_origin > width) {
				marge_width = (width_origin - width_temp) / 2;
			}
			if (height_origin > height) {
				marge_heigth = (height_origin - height_temp) / 2;
			}
			mapTmp = Bitmap.createBitmap(bitmap_cache, marge_width, marge_heigth, width_temp, height_temp);
		}
		return mapTmp;
	}
	/**
	 * 智能裁剪或缩放bitmap 
	 * 
	 * @param context
	 * @param imgResourceId
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap cropOrZoomBitmap(Context context, int imgResourceId, int width, int height) {
		// 取得图片原始的宽度宜高度
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), imgResourceId, options);
		// Cross-multiplying compares aspect ratios in integers: 1200x800 against 600x400 gives
		// 1200*400 = 800*600 = 480000, so the image is zoomed, and any other ratio is cropped.
		if ((options.outWidth * height) == (options.outHeight * width)) {
			// 如果与目标宽高比例相等缩放展示
			return zoomBitmap(context, imgResourceId, width, height);
		} else {
			return cropBitmap(context, imgResourceId, width, height);
		}
	}
	/**
	 * 智能裁剪或缩放bitmap 
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap cropOrZoomBitmap(String url, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		// Applies the same ratio test as the resource overload, using the file's stored size.
		if ((options.outWidth * height) == (options.outHeight * width)) {
			// 如果与目标宽高比例相等缩放展示
			return zoomBitmap(url, width, height);
		} else {
			return cropBitmap(url, width, height);
		}
	}
	
	/**
	 * 智能裁剪或缩放圆角bitmap 
	 * 
	 * @param context
	 * @param imgResourceId
	 * @param width
	 * @param height
	 * @param roundPixel
	 * @return
	 */
	public static Bitmap cropOrZoomRoundBitmap(Context context, int imgResourceId, int width, int height, float roundPixel) {
		// The crop-or-zoom result goes straight to parseRoundedCornerBitmap, which needs it to be
		// non-null.
		Bitmap bitmap = cropOrZoomBitmap(context, imgResourceId, width, height);
		return parseRoundedCornerBitmap(bitmap, roundPixel);
	}
	
	/**
	 * @Title: cropOrZoomRoundBitmap
	 * @Description: TODO(智能裁剪或缩放圆角bitmap)  
	 * @param url
	 * @param width
	 * @param height
	 * @param roundPixel
	 * @return 
	 */
	public static Bitmap cropOrZoomRoundBitmap(String url, int width, int height, float roundPixel) {
		Bitmap bitmap = cropOrZoomBitmap(url, width, height);
		return parseRoundedCornerBitmap(bitmap, roundPixel);
	}
	
	/**
	 * @Title: fetchBitmap
	 * @Description: TODO(获取assets目录下的bitmap)  
	 * @param assetManager
	 * @param assetPath 图片路径
	 * @return
	 */
	public static Bitmap fetchBitmap(AssetManager assetManager, String assetPath) {
		Bitmap bitmap = null;
		// Paths that are empty or contain no dot return null without touching assets; any failure
		// to open or decode also yields null.
		if (!TextUtils.isEmpty(assetPath) && assetPath.contains(".")) {
			try {
				bitmap = BitmapFactory.decodeStream(assetManager.open(assetPath));
			} catch (Exception e) {
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	/**
	 * 放大缩小图片
	 * 
	 * @param context
	 * @param imgResourceId
	 *            图片id
	 * @param width
	 *            新的宽度
	 * @param height
	 *            新的高度
	 */
	public static Bitmap zoomBitmap(Context context, int imgResourceId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), imgResourceId, options);
		// 获取宽高
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;
		// 重置inJustDecodeBounds
		options.inJustDecodeBounds = false;
		// 若图片过大，则进行缩放
		if (imgWidth > width || imgHeight > height) {
			// 根据宽高缩放比例计算最终的缩放比例
			int sampleSize = (int) Math.round((float) imgWidth / width);
			int temp = (int) Math.round((float) imgHeight / height);
			// 取小的比例作为最终比例
			sampleSize = temp >= sampleSize ? sampleSize : temp;
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeResource(context.getResources(), imgResourceId, options);
	}
	
	/**
	 * @Title: zoomBitmap
	 * @Description: TODO(放大缩小图片)  
	 * @param url
	 * @param width
	 * @param height
	 * @return 
	 */
	public static Bitmap zoomBitmap(String url, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		// 获取宽高
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;
		// 重置inJustDecodeBounds
		options.inJustDecodeBounds = false;
		// 若图片过大，则进行缩放
		if (imgWidth > width || imgHeight > height) {
			// 根据宽高缩放比例计算最终的缩放比例
			int sampleSize = (int) Math.round((float) imgWidth / width);
			int temp = (int) Math.round((float) imgHeight / height);
			// 取小的比例作为最终比例
			sampleSize = temp >= sampleSize ? sampleSize : temp;
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeFile(url, options);
	}
	
	
	/**
	 * 放大缩小图片(不能保持宽高比例)
	 * 
	 * @param context
	 * @param imgResourceId
	 *            图片id
	 * @param newWidth
	 *            新的宽度
	 * @param newHeight
	 *            新的高度
	 */
	public static Bitmap zoomInOrOutBitmap(Context context, int imgResourceId,int newWidth, int newHeight){
		//获取这个图片的宽和高
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgResourceId);
		// Width and height are floats so the scale factors are real divisions. Example: 200x100 to
		// 100x100 scales x by 0.5 and y by 1.0, changing the aspect ratio.
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float)newWidth) / width;
		float scaleHeight = ((float)newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// createBitmap applies the matrix over the whole source with filtering on, producing
		// roughly newWidth by newHeight.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
	    return resizedBitmap;
	}
	
	/**
	 * 放大缩小图片(不能保持宽高比例)
	 * 
	 * @param bitmap
	 *            图片
	 * @param newWidth
	 *            新的宽度
	 * @param newHeight
	 *            新的高度
	 */
	public static Bitmap zoomInOrOutBitmap(Bitmap bitmap, int newWidth, int newHeight){
		//获取这个图片的宽和高
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		// Works like the resource overload but scales a bitmap the caller already holds, so bitmap
		// must be non-null.
		Matrix matrix = new Matrix();
		float scaleWidth = ((float)newWidth) / width;
		float scaleHeight = ((float)newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
	    return resizedBitmap;
	}
}
