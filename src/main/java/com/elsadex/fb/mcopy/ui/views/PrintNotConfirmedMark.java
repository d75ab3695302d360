/*
 * An image mark whose visibility follows the OptionableView switch. showOption(true) shows it, and
 * false hides it with GONE so it also takes no layout space.
 */
package com.elsadex.fb.mcopy.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class PrintNotConfirmedMark extends AppCompatImageView implements OptionableView {

  public PrintNotConfirmedMark(Context context) {
    this(context, null);
  }

  public PrintNotConfirmedMark(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PrintNotConfirmedMark(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void showOption(boolean isOn) {
    if (isOn) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(View.GONE);
    }
  }
}
