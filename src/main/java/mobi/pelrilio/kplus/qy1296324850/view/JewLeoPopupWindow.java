/*
 * A full-screen confirm/cancel popup built on PopupWindow. Only the Context constructor, which
 * inflates view_popup_window, and the four-argument View constructor call initView. The other
 * constructors pass straight to the superclass. initView sets an empty background and the
 * animation style, finds the content text and both buttons, and gives cancel a handler that only
 * dismisses. The listener setters do nothing while mBtnConfirm is null. Otherwise they swap in
 * click handlers that dismiss the popup first and then call the caller's listener.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import mobi.pelrilio.kplus.qy1296324850.R;

public class JewLeoPopupWindow extends PopupWindow
{
  /**
   * Stays null unless initView finds R.id.content; the setContent methods do nothing while it is
   * null.
   */
  private TextView mContent = null;
  private Button mBtnCancel = null;
  private Button mBtnConfirm = null;
  /**
   * Kept in a field so the click wrapper reads the listener when the click happens.
   */
  private OnConfirmClickListener mOnConfirmClickListener = null;
  private OnCancelClickListener mOnCancelClickListener = null;

  public interface OnConfirmClickListener
  {
    void onConfirmClick(View view);
  }

  public interface OnCancelClickListener
  {
    void onCancelClick(View view);
  }

  /**
   * No content view is set and initView is not called, so the setters and setContent have no
   * effect.
   */
  public JewLeoPopupWindow()
  {
    super();
  }

  /**
   * @param width
   * @param height
   */
  public JewLeoPopupWindow(int width, int height)
  {
    super(width, height);
  }

  /**
   * @param context
   */
  public JewLeoPopupWindow(Context context)
  {
    super(context);
    // Inflated with a null root, so the size comes from the setWidth and setHeight calls below.
    View contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_window, null);
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // Focusable so the popup takes key focus from the window under it.
    setFocusable(true);
    initView(getContentView());
  }

  /**
   * @param context
   * @param attrs
   */
  public JewLeoPopupWindow(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * @param context
   * @param attrs
   * @param defStyle
   */
  public JewLeoPopupWindow(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * @param contentView
   */
  public JewLeoPopupWindow(View contentView)
  {
    super(contentView);
  }

  /**
   * @param contentView
   * @param width
   * @param height
   */
  public JewLeoPopupWindow(View contentView, int width, int height)
  {
    super(contentView, width, height);
  }

  /**
   * @param contentView
   * @param width
   * @param height
   * @param focusable
   */
  public JewLeoPopupWindow(View contentView, int width, int height, boolean focusable)
  {
    // The content view must hold a btnCancel view, because initView calls setOnClickListener on it
    // without a null check.
    super(contentView, width, height, focusable);
    initView(contentView);
  }

  /**
   * @param view
   */
  private void initView(View view)
  {
    // A BitmapDrawable with a null bitmap gives a non-null background that draws nothing.
    setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), (Bitmap) null));
    setAnimationStyle(R.style.PopupAnimation);
    mContent = (TextView) view.findViewById(R.id.content);
    mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
    // Default handler that only dismisses; setOnCancelClickListener replaces it.
    mBtnCancel.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (isShowing())
        {
          dismiss();
        }
      }
    });
    mBtnConfirm = (Button) view.findViewById(R.id.btnConfirm);
  }

  /**
   * @param resID
   */
  @SuppressWarnings("UnusedDeclaration")
  public void setContent(int resID)
  {
    if (mContent != null)
    {
      mContent.setText(resID);
    }
  }

  /**
   * @param content
   */
  @SuppressWarnings("UnusedDeclaration")
  public void setContent(CharSequence content)
  {
    if (mContent != null)
    {
      mContent.setText(content);
    }
  }

  /**
   * @param listener
   */
  public void setOnCancelClickListener(OnCancelClickListener listener)
  {
    if (mBtnConfirm != null)
    {
      mOnCancelClickListener = listener;
      mBtnCancel.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (isShowing())
          {
            dismiss();
          }
          // Runs after dismiss, so the listener sees the popup already closed.
          mOnCancelClickListener.onCancelClick(view);
        }
      });
    }
  }

  /**
   * @param listener
   */
  public void setOnConfirmClickListener(OnConfirmClickListener listener)
  {
    if (mBtnConfirm != null)
    {
      mOnConfirmClickListener = listener;
      mBtnConfirm.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (isShowing())
          {
            dismiss();
          }
          mOnConfirmClickListener.onConfirmClick(view);
        }
      });
    }
  }

  /**
   * @param parent
   */
  public void showAtCenter(View parent)
  {
    if (parent != null)
    {
      // Centred on the parent's window with zero offset; a null parent leaves the popup hidden.
      showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
  }
}
