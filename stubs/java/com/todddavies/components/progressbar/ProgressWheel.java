/*
 * Stand-in for the ProgressWheel widget, which no registry here serves: a View that, once spin()
 * is called, draws a turning arc until stopSpinning().
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private boolean spinning;
  private int angle;

  public ProgressWheel(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(8);
    paint.setColor(0xFF33B5E5);
  }

  public void spin() {
    spinning = true;
    invalidate();
  }

  public void stopSpinning() {
    spinning = false;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (!spinning) {
      return;
    }
    bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
    canvas.drawArc(bounds, angle, 90, false, paint);
    angle = (angle + 10) % 360;
    postInvalidateDelayed(30);
  }
}
