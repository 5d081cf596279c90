// Stand-in for xUtils' BitmapLoadFrom (where a loaded bitmap came from).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
