/*
 * A horizontal row of icons that acts as a looping progress indicator. The constructor reads the
 * count, sizes, drawables, spacing and interval from styled attributes by index, and builds the
 * row only when both drawables are set. On attach, a worker thread posts a tick every mInterval
 * ms. The main-thread handler then calls showProgress with a growing step counter, which swaps the
 * child at step % mItemNumber for a larger current-icon view. When the index wraps to 0,
 * resetProgress first restores every slot to the default icon, so highlights fill left to right
 * and then start over. Detaching clears mOnThread to stop the ticks.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.pelrilio.kplus.qy1296324850.R;

public class IndicatorProgressBar extends LinearLayout {
  /**
   * Set true again on each attach, so a view that is detached and re-attached starts a new tick
   * thread.
   */
  private boolean mOnThread = true;
  /**
   * Never reset; showProgress reduces it modulo mItemNumber, so with 6 items steps 0 to 5 fill
   * slots and step 6 wraps to slot 0.
   */
  private int mStep = 0;
  private int mItemNumber;
  private int mItemSize;
  private int mCurrentSize;
  private int mSpace;
  private int mInterval;
  private Drawable mDefaultIcon;
  private Drawable mCurrentIcon;
  /**
   * Created on the constructing thread, normally the UI thread, so showProgress changes children
   * there and not on the worker.
   */
  private final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case 0x01:
          showProgress(getContext(), IndicatorProgressBar.this, mStep);
          mStep++;
          break;
        default:
          break;
      }
    }
  };

  public IndicatorProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    // indices into R.styleable.IndicatorProgressBar
    TypedArray typedArray = context.obtainStyledAttributes(attrs,
        R.styleable.IndicatorProgressBar);
    // Defaults are 6 items and 15 dp sizes, converted to pixels by getCalculateSize.
    mItemNumber = typedArray.getInteger(2,
        6);
    mItemSize = typedArray.getDimensionPixelSize(
        0, getCalculateSize(context, 15));
    mCurrentSize = typedArray.getDimensionPixelSize(
        1, getCalculateSize(context, 15));
    mDefaultIcon = typedArray.getDrawable(3);
    mCurrentIcon = typedArray.getDrawable(4);
    // Interval in ms, default 200; with 6 items one full cycle takes about 1.2 s.
    mInterval = typedArray.getInteger(6, 200);
    mSpace = typedArray.getDimensionPixelSize(5, 0);
    // Without both drawables no children are added.
    if (mDefaultIcon != null && mCurrentIcon != null) {
      addImageViewToParent(context, this);
    }
    typedArray.recycle();
  }

  /**
   * Clears any existing children, then adds mItemNumber default-icon views of mItemSize, each with
   * a right margin of mSpace.
   */
  private void addImageViewToParent(Context context, LinearLayout parent) {
    try {
      if (parent.getChildCount() > 0) {
        parent.removeAllViews();
      }
      ImageView imageView;
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemSize, mItemSize);
      layoutParams.setMargins(0, 0, mSpace, 0);
      for (int i = 0; i < mItemNumber; i++) {
        imageView = new ImageView(context);
        imageView.setBackgroundDrawable(mDefaultIcon);
        parent.addView(imageView, layoutParams);
      }
    } catch (Exception e) {
      System.out.println(String.format("%s---->%s", "IndicatorProgressBar:addImageViewToParent",
          e.getMessage()));
    }
  }

  /**
   * Converts a size in dp to pixels; returns the size unchanged if the
   * context is not an Activity.
   */
  private int getCalculateSize(Context context, int size) {
    try {
      DisplayMetrics dm = new DisplayMetrics();
      ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Example: densityDpi 320 and size 15 give 4800 / 160 = 30 px; a non-Activity context makes
      // the cast throw, and the raw size is returned.
      return (dm.densityDpi * size) / 160;
    } catch (Exception e) {
    }
    return size;
  }

  /**
   * Replaces each child in place with a fresh default-icon view of mItemSize, which undoes the
   * enlarged current-size slots.
   */
  private void resetProgress(Context context, LinearLayout parent) {
    try {
      for (int i = 0; i < parent.getChildCount(); i++) {
        parent.removeViewAt(i);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemSize,
            mItemSize);
        layoutParams.setMargins(0, 0, mSpace, 0);
        imageView.setBackgroundDrawable(mDefaultIcon);
        parent.addView(imageView, i, layoutParams);
      }
    } catch (Exception e) {
    }
  }

  private void showProgress(Context context, LinearLayout parent, int current) {
    try {
      // Keeps the index within 0 to mItemNumber-1; an mItemNumber of 0 throws ArithmeticException,
      // which the catch below reports.
      current %= mItemNumber;
      if (current == 0) {
        resetProgress(context, parent);
      }
      // The view is replaced rather than restyled so the new one can carry the mCurrentSize layout
      // params.
      parent.removeViewAt(current);
      ImageView imageView = new ImageView(context);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mCurrentSize,
          mCurrentSize);
      layoutParams.setMargins(0, 0, mSpace, 0);
      imageView.setBackgroundDrawable(mCurrentIcon);
      parent.addView(imageView, current, layoutParams);
    } catch (Exception e) {
      System.out.println(String.format("%s---->%s", "IndicatorProgressBar:showProgress",
          e.getMessage()));
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mOnThread = true;
    new Thread() {
      @Override
      public void run() {
        // The message is sent before sleeping, so the first tick happens as soon as the view is
        // attached.
        while (mOnThread) {
          Message message = new Message();
          message.what = 0x01;
          mHandler.sendMessage(message);
          try {
            Thread.sleep(mInterval);
          } catch (InterruptedException e) {
            break;
          }
        }
      }
    }.start();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mOnThread = false;
  }
}
