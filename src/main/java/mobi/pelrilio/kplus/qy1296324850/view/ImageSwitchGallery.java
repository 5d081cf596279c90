/*
 * A ViewPager that moves to the next page about every three seconds while attached to a window.
 * Attaching sets mAutoScroll and starts a background thread that waits, then sends a SCROLL
 * message whose arg1 is the next position. The Handler applies it with setCurrentItem on its own
 * thread. A press sets mOnTouch, which keeps restarting the wait, and a release copies the shown
 * page into mPosition. Detaching clears mAutoScroll, so the loop stops after one more wait and
 * message.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageSwitchGallery extends ViewPager {
  private final static int SCROLL = 0x00;

  private boolean mAutoScroll = false;
  private boolean mOnTouch = false;
  private int mPosition = 0;

  private final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case SCROLL:
          setCurrentItem(message.arg1, true);
          break;
        default:
          break;
      }
    }
  };

  public ImageSwitchGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void startScroll() {
    new Thread() {
      @Override
      public void run() {
        try {
          while (mAutoScroll) {
            // wait 30 ticks of 100 ms; touching the pager restarts the wait
            int i = 0;
            while (i < 30) {
              i++;
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
                // An interrupt ends the wait early, so the next page is requested sooner.
                break;
              }
              if (mOnTouch) {
                i = 0;
              }
            }
            // Pre-increment: with mPosition 2, page 3 is requested and mPosition stays 3.
            Message message = mHandler.obtainMessage(SCROLL, ++mPosition, 0);
            mHandler.sendMessage(message);
          }
        } catch (Exception e) {
          System.out.println(e.getMessage());
        }
      }
    }.start();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mAutoScroll = true;
    startScroll();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mAutoScroll = false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      mOnTouch = true;
    } else if (MotionEvent.ACTION_UP == action) {
      // After a swipe, the next automatic step continues from the page the user left.
      mPosition = getCurrentItem();
      mOnTouch = false;
    }
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (MotionEvent.ACTION_UP == event.getAction()) {
      mPosition = getCurrentItem();
      mOnTouch = false;
    }
    return super.onTouchEvent(event);
  }
}
