package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvidor.zzq.hxsdkhelperlib.R;

public class LetterSidebar extends View{

	private float mLetterSize = 20;
	/**
	 * -1 means no slot is selected. It is compared with the new slot so that a finger resting in
	 * one slot does not trigger repeated callbacks.
	 */
	private int mChoose = -1;
	private int mLetterColor = 0xFF888888;
	
	private Paint mPaint;//绘图画笔
	
	private OnTouchLetterListener onTouchLetterListener;
	
	public interface OnTouchLetterListener{
		public void onTouchLetter(char letter);
	}
	
	public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener){
		this.onTouchLetterListener = onTouchLetterListener;
	}
	
	public LetterSidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public LetterSidebar(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public LetterSidebar(Context context) {
		this(context,null);
	}

	private void init(Context ctx,AttributeSet attrs){
		// The defaults above apply when an attribute is missing, and the TypedArray must be
		// recycled after reading.
		TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.LetterSidebar);
		mLetterSize = a.getDimension(R.styleable.LetterSidebar_letterSize, mLetterSize);
		mLetterColor = a.getColor(R.styleable.LetterSidebar_letterColor, mLetterColor);
		a.recycle();
		// Being clickable makes the view consume ACTION_DOWN, so it receives the MOVE and UP
		// events that follow.
		setClickable(true);
		
		// 绘制的初始化
		mPaint = new Paint(); // 新建一个画笔
		mPaint.setColor(mLetterColor); // 设置颜色
		mPaint.setTextSize(mLetterSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAntiAlias(true);
	}
	
	// 26个字母和#
	private static final char[] Letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z','#'};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float xPos;
		float yPos;
		xPos = getWidth() / 2;
		// 获取每一个字母的高度
		int singleHeight = getHeight() / Letters.length;
		for (int i = 0; i < Letters.length; i++) {
			// 向x、y坐标轴想要绘制的位置
        	yPos = singleHeight * i + singleHeight;
			canvas.drawText("" + Letters[i], xPos, yPos, mPaint);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 获取点击的位置的百分比
		float y = event.getY();
		
		int oldChoose = mChoose;
		// At y = 100 with a height of 540, 100/540*27 = 5.0, which is 'F'. The cast truncates
		// toward zero, so a touch slightly above the view maps to 0 ('A'). y equal to the height
		// gives 27, which is out of range and ignored below.
		int c = (int) (y / getHeight() * Letters.length);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// mChoose is only updated when there is a listener and the slot is valid.
			if (oldChoose != c && onTouchLetterListener != null) {
				if (c >= 0 && c < Letters.length){
					onTouchLetterListener.onTouchLetter(Letters[c]);
					mChoose = c;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mChoose = -1;
			if(onTouchLetterListener != null){
				// 抬起时回调'\uffff'，表示触摸结束
				onTouchLetterListener.onTouchLetter('\uffff');
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c  && onTouchLetterListener != null) {
				if (c >= 0 && c < Letters.length){
					// 回调接口中的方法
					onTouchLetterListener.onTouchLetter(Letters[c]);
					mChoose = c;
				}
			}
			break;
		}
		// Passing the event on keeps the normal click handling of View running.
		return super.dispatchTouchEvent(event);
	}
}
