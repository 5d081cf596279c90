/*
 * Decodes a whole GIF held in memory into full-canvas frame bitmaps with per-frame delays. read
 * buffers the stream into mData, and decode walks it with the shared cursor mPos, which u8, u16,
 * colorTable, skipBlocks and lzw all advance. Each image is drawn onto one persistent canvas,
 * copied out as a frame, then disposed as its preceding control block asked. Call read before the
 * getters; it drops mData when done.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDecoder {

	private byte[] mData;
	private int mPos;
	private List<Bitmap> mFrames = new ArrayList<Bitmap>();
	private List<Integer> mDelays = new ArrayList<Integer>();

	/**
	 * Clears earlier results first; if an exception occurs, frames decoded up to that point are
	 * kept.
	 */
	public void read(InputStream is) {
		mFrames.clear();
		mDelays.clear();
		if (is == null) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			mData = out.toByteArray();
			decode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mData = null;
	}

	public int getFrameCount() {
		return mFrames.size();
	}

	public Bitmap getFrame(int index) {
		return mFrames.get(index);
	}

	public int getDelay(int index) {
		return mDelays.get(index);
	}

	private int u8() {
		return mData[mPos++] & 0xff;
	}

	/**
	 * Little-endian: bytes 0x34 then 0x12 give 0x1234.
	 */
	private int u16() {
		return u8() | (u8() << 8);
	}

	private int[] colorTable(int flags) {
		// The low three flag bits set the size, so 0 gives 2 entries and 7 gives 256; each entry
		// reads three RGB bytes and is made opaque.
		int[] table = new int[2 << (flags & 7)];
		for (int i = 0; i < table.length; i++) {
			table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
		}
		return table;
	}

	private void skipBlocks() {
		for (int len = u8(); len > 0; len = u8()) {
			mPos += len;
		}
	}

	private void decode() {
		if (!"GIF".equals(new String(mData, 0, 3))) {
			return;
		}
		// Skips the six-byte signature and version; the two bytes after the screen flags are
		// skipped as well.
		mPos = 6;
		int width = u16(), height = u16();
		int flags = u8();
		mPos += 2;
		int[] global = (flags & 0x80) != 0 ? colorTable(flags) : null;
		int[] canvas = new int[width * height];
		int delay = 0, transparent = -1, dispose = 0;
		while (mPos < mData.length) {
			int code = u8();
			if (code == 0x21) {
				if (u8() == 0xf9) {
					mPos++;
					int f = u8();
					dispose = (f >> 2) & 7;
					// The GIF stores delay in hundredths of a second, so multiplying by 10 gives
					// milliseconds.
					delay = u16() * 10;
					int t = u8();
					transparent = (f & 1) != 0 ? t : -1;
					mPos++;
				} else {
					skipBlocks();
				}
			} else if (code == 0x2c) {
				int ix = u16(), iy = u16(), iw = u16(), ih = u16();
				int f = u8();
				int[] table = (f & 0x80) != 0 ? colorTable(f) : global;
				byte[] pixels = lzw(iw * ih);
				int[] rows = new int[ih];
				int k = 0;
				// Interlaced rows arrive in four passes, and rows maps each decoded row to its
				// canvas row; e.g. ih = 5 gives 0, 4, 2, 1, 3.
				if ((f & 0x40) != 0) {
					int[] start = {0, 4, 2, 1}, step = {8, 8, 4, 2};
					for (int p = 0; p < 4; p++) {
						for (int y = start[p]; y < ih; y += step[p]) {
							rows[k++] = y;
						}
					}
				} else {
					for (; k < ih; k++) {
						rows[k] = k;
					}
				}
				// The snapshot is taken before drawing so that disposal 3 can put back the canvas
				// as it was before this image.
				int[] saved = dispose == 3 ? canvas.clone() : null;
				for (int r = 0; r < ih; r++) {
					int y = iy + rows[r];
					for (int c = 0; c < iw && y < height; c++) {
						int x = ix + c, index = pixels[r * iw + c] & 0xff;
						// Clips to the canvas. Pixels are left unchanged for the transparent
						// index, for indices outside the table, or when there is no colour table
						// at all.
						if (x < width && index != transparent && table != null && index < table.length) {
							canvas[y * width + x] = table[index];
						}
					}
				}
				mFrames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				// A zero delay becomes 100 ms.
				mDelays.add(delay > 0 ? delay : 100);
				if (dispose == 2) {
					for (int y = iy; y < iy + ih && y < height; y++) {
						for (int x = ix; x < ix + iw && x < width; x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (dispose == 3) {
					canvas = saved;
				}
				// Control-block settings apply to the next image only.
				delay = 0;
				transparent = -1;
				dispose = 0;
			} else {
				break;
			}
		}
	}

	/**
	 * Joins the sub-blocks, then reads codes least-significant bit first, widening them up to 12
	 * bits. Invalid codes or exhausted input stop decoding early and leave the rest of the output
	 * zero.
	 */
	private byte[] lzw(int count) {
		int minSize = u8();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int len = u8(); len > 0; len = u8()) {
			data.write(mData, mPos, len);
			mPos += len;
		}
		byte[] in = data.toByteArray();
		byte[] out = new byte[count];
		// E.g. minSize 2 gives clear code 4, end code 5, first new code 6 and a starting width of
		// 3 bits.
		int clear = 1 << minSize;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int size = minSize + 1, avail = clear + 2, old = -1, first = 0, datum = 0, bits = 0, p = 0, n = 0;
		while (n < count) {
			while (bits < size && p < in.length) {
				datum |= (in[p++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < size) {
				break;
			}
			int code = datum & ((1 << size) - 1);
			datum >>>= size;
			bits -= size;
			if (code == clear) {
				size = minSize + 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1) {
				break;
			}
			int inCode = code, sp = 0;
			// A code equal to the next free slot stands for the previous string plus that string's
			// own first byte.
			if (code >= avail) {
				if (code > avail || old == -1) {
					break;
				}
				stack[sp++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[sp++] = (byte) first;
			if (old != -1 && avail < 4096) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				if (avail == (1 << size) && size < 12) {
					size++;
				}
			}
			old = inCode;
			// The chain was pushed last byte first, so popping emits it in order; bytes beyond
			// count are dropped.
			while (sp > 0 && n < count) {
				out[n++] = stack[--sp];
			}
		}
		return out;
	}
}
