/*
 * Draws a small preview of a 9x9 Sudoku from an 81-character digit string given through setString.
 * onMeasure makes the view square and onSizeChanged derives the cell size. Each onDraw rebuilds
 * the paints, shades four 3x3 boxes, writes the digits and then lays the grid lines over them.
 * Zero characters stay blank, and only every third nonzero digit is shown as itself; the rest are
 * drawn as question marks.
 */
package com.garbebex.sudoku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PuzzlePreview extends View {
	private final String TAG = this.getClass().getName();
	
	private int screenWidth = this.getWidth();
	private int screenHeight = this.getHeight();
	/**
	 * Side of the drawn square in pixels, the smaller of the view's width and height; set in
	 * onSizeChanged and recomputed in onDraw.
	 */
	private int maxDim;
	
	private String puzzleString = new String();
	
	private Paint background = new Paint();
	private Paint darkbackground = new Paint();
	private Paint dark = new Paint();
	private Paint light = new Paint();
	protected Paint hilite = new Paint();
	protected Paint border = new Paint();
	
	protected Paint textLocked = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect tmpRect = new Rect();
	/**
	 * Size of one cell, a ninth of maxDim, so a 360-pixel square gives 40-pixel cells; both values
	 * are always equal.
	 */
	protected float width, height;
	
	public PuzzlePreview(Context context) {
		super(context);
		VARS.LOG.d(TAG,"PuzzlePreview(Context context)");
	}
	
	public PuzzlePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		VARS.LOG.d(TAG,"PuzzlePreview(Context context,AttributeSet attrs)");
	}
	
	public PuzzlePreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		VARS.LOG.d(TAG,"PuzzlePreview(Context context,AttributeSet attrs,int defStyle)");
	}
	
	public void setString(String str) {
		puzzleString = str;
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller measured side for both dimensions, so a 400x300 offer becomes 300x300.
        int squareDim = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(squareDim, squareDim);
    }
	
	@Override
	  protected void onSizeChanged(int w, int h, int oldw, int oldh){
		VARS.LOG.d(TAG,"onSizeChanged("+w+","+h+","+oldw+","+oldh+") -> "+this.getHeight()+"x"+this.getWidth());
		maxDim = (w >= h) ? h : w;
		width = maxDim/9.0f;
		height = maxDim/9.0f;
		VARS.LOG.d(TAG,"onSizeChanged: width "+width+", height "+height);
		super.onSizeChanged(w, h, oldw, oldh);
	  }
	
	private void drawGrid(Canvas canvas) {
		// Thin lines sit at offsets of 0 to 8 cells; the far edges are covered by the border lines
		// below.
		for (int i = 0; i < 9; i++) {
			canvas.drawLine(0, i * height, maxDim, i * height, light);
			canvas.drawLine(i * width, 0, i * width, maxDim, light);
		}
		for (int i = 0; i < 9; i++) {
			// Only offsets 0, 3 and 6 get the thicker dark paint, which marks the 3x3 boxes.
			if (i % 3 != 0)
				continue;
			canvas.drawLine(0, i * height, maxDim, i * height, dark);
			canvas.drawLine(i * width, 0, i * width, maxDim, dark);
		}
		
		// Outside
		canvas.drawLine(0, 0, maxDim, 0, border);
		canvas.drawLine(0, 0, 0, maxDim, border);
		canvas.drawLine(0, maxDim - 1, maxDim, maxDim - 1, border);
		canvas.drawLine(maxDim - 1, 0, maxDim - 1, maxDim, border);
	}
	
	protected void drawNumbers(Canvas canvas) {
		Paint.FontMetrics fml = textLocked.getFontMetrics();
		float x_l = width / 2;
		// Shifts the baseline by half of ascent plus descent so each glyph sits vertically centred
		// in its cell.
		float y_l = height / 2 - (fml.ascent + fml.descent) / 2;
		int iter=0;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				// i is the column and j the row, so the string is read row by row at index j*9+i;
				// it must hold at least 81 characters.
				String tileString = String.valueOf(puzzleString.charAt((j*9)+i));
				if (tileString.equals("0")) {
					continue;
				}
				// iter counts only drawn digits, so the 1st, 4th, 7th and later nonzero cells show
				// their digit and the others show ?.
				if ((iter%3)!=0) {tileString="?";}
				canvas.drawText(tileString, i * width + x_l, j * height + y_l, textLocked);
				iter++;
			}
		}
	}
	
	private void initPaint() {
		background.setColor(getResources().getColor(R.color.puzzle_background));
		darkbackground.setColor(getResources().getColor(R.color.puzzle_darkbackground));
		
		dark.setColor(getResources().getColor(R.color.puzzle_dark));
		dark.setStrokeWidth(2);
		
		hilite.setColor(getResources().getColor(R.color.puzzle_hilite));
		
		border.setColor(getResources().getColor(R.color.puzzle_border));
		border.setStrokeWidth(3);
		
		light.setColor(getResources().getColor(R.color.puzzle_light));
		
		textLocked.setColor(getResources().getColor(R.color.puzzle_text));
		textLocked.setStyle(Paint.Style.FILL);
		textLocked.setFakeBoldText(true);
		// Text fills three quarters of a cell's height; the x scale is width/height, which is 1
		// while cells are square.
		textLocked.setTextSize(height * 0.75f);
		textLocked.setTextScaleX(width / height);
		textLocked.setTextAlign(Paint.Align.CENTER);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (puzzleString!=null) {
			screenWidth = this.getWidth();
			screenHeight = this.getHeight();
			maxDim = (screenWidth >= screenHeight) ? screenHeight : screenWidth;
			
			initPaint();
			
			canvas.drawRect(0, 0, maxDim, maxDim, background);
			// Shades the top-middle, middle-left, middle-right and bottom-middle boxes, each three
			// cells square.
			canvas.drawRect(3*height,0,6*height,3*height,darkbackground);
			canvas.drawRect(0,3*height,3*height,6*height,darkbackground);
			canvas.drawRect(6*height,3*height,9*height,6*height,darkbackground);
			canvas.drawRect(3*height,6*height,6*height,9*height,darkbackground);
			
			// Digits are drawn first so the grid lines end up on top of them.
			drawNumbers(canvas);
			drawGrid(canvas);
		}
	}
}
