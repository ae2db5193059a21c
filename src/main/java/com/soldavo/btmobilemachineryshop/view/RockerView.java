package com.soldavo.btmobilemachineryshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldavo.btmobilemachineryshop.R;

/**
 * A stick: a background image with a knob image on it. Dragging the knob reports its offset from
 * the centre (x right and y down positive), held within the background radius minus the knob
 * radius; releasing it puts the knob back in the centre and reports (0, 0).
 * Mode 1 moves freely, mode 3 only up and down, mode 4 along one axis at a time, the larger.
 */
public class RockerView extends View {

    public interface RockerChangeListener {
        void report(float x, float y);
    }

    private Bitmap mBmpRockerBg;
    private Bitmap mBmpRockerBtn;
    private int mRockerMode = 1;
    private RockerChangeListener mRockerChangeListener;
    // knob offset from the centre
    private float mKnobX;
    private float mKnobY;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBmpRockerBtn = BitmapFactory.decodeResource(context.getResources(), R.mipmap.btn_analog_stick);
    }

    public void setBmpRockerBg(Context context, int resId) {
        mBmpRockerBg = BitmapFactory.decodeResource(context.getResources(), resId);
        invalidate();
    }

    public void setBmpRockerBtn(Context context, int resId) {
        mBmpRockerBtn = BitmapFactory.decodeResource(context.getResources(), resId);
        invalidate();
    }

    public void setRockerMode(int rockerMode) {
        mRockerMode = rockerMode;
    }

    public void setRockerChangeListener(RockerChangeListener listener) {
        mRockerChangeListener = listener;
    }

    /** Radius of the background: half the view's shorter side. */
    public float getmRockerBg_R() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Radius of the knob: a quarter of the background's. */
    public float getmRockerBtn_R() {
        return getmRockerBg_R() / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveKnob(0, 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveKnob(float x, float y) {
        if (mRockerMode == 3 || (mRockerMode == 4 && Math.abs(y) >= Math.abs(x))) {
            x = 0;
        } else if (mRockerMode == 4) {
            y = 0;
        }
        float travel = getmRockerBg_R() - getmRockerBtn_R();
        float distance = (float) Math.hypot(x, y);
        if (distance > travel) {
            x = x * travel / distance;
            y = y * travel / distance;
        }
        mKnobX = x;
        mKnobY = y;
        invalidate();
        if (mRockerChangeListener != null) {
            mRockerChangeListener.report(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float bgR = getmRockerBg_R();
        float btnR = getmRockerBtn_R();
        if (mBmpRockerBg != null) {
            canvas.drawBitmap(mBmpRockerBg, null, new RectF(cx - bgR, cy - bgR, cx + bgR, cy + bgR), null);
        }
        if (mBmpRockerBtn != null) {
            float kx = cx + mKnobX;
            float ky = cy + mKnobY;
            canvas.drawBitmap(mBmpRockerBtn, null, new RectF(kx - btnR, ky - btnR, kx + btnR, ky + btnR), null);
        }
    }
}
