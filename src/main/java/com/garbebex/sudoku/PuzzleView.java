package com.garbebex.sudoku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The board of the game screen. It draws as PuzzlePreview does, with the Game's tiles in place of
 * the preview's numbers, and a touch selects the tile that the keypad then acts on.
 */
public class PuzzleView extends PuzzlePreview {
	private final String TAG = this.getClass().getName();

	private final Game game;

	private int selX = 0;
	private int selY = 0;

	private Paint textUser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textCandidate = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint invalid = new Paint();

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		VARS.LOG.d(TAG,"PuzzleView(Context context,AttributeSet attrs)");
		// The view only works inside Game; inflated in any other activity, this cast throws.
		game = (Game) context;
		// The border paint also outlines the selected tile.
		border.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Applies num to the selected tile only if Game accepts it, then brings the keypad toggles in
	 * line with the tile.
	 */
	public void setSelectedTile(int num) {
		VARS.LOG.d(TAG,"setSelectedTile("+num+") -> "+selX+","+selY);
		game.setTileIfValid(selX, selY, num);
		game.updateKeypad(selX, selY);
		invalidate();
	}

	public void clearSelectedTile() {
		VARS.LOG.d(TAG,"clearSelectedTile() -> "+selX+","+selY);
		game.puzzle.clear(selX, selY);
		game.updateKeypad(selX, selY);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch of a gesture moves the selection; other events keep the default
		// handling.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}
		// A touch on the far edge still falls in the last row or column.
		selX = Math.min((int) (event.getX() / width), 8);
		// For example, with a tile height of 40, y = 360 gives row 9, which is kept at 8.
		selY = Math.min((int) (event.getY() / height), 8);
		VARS.LOG.d(TAG,"onTouchEvent() -> "+selX+","+selY);
		game.updateKeypad(selX, selY);
		invalidate();
		// Returning true claims the gesture, so its later events come to this view.
		return true;
	}

	/**
	 * Called by PuzzlePreview.onDraw between the shaded boxes and the grid: the highlight, the
	 * marks of a check and the tiles.
	 */
	@Override
	protected void drawNumbers(Canvas canvas) {
		// Highlighting is on until the preference is first switched off.
		if (game.getPrefs().getBoolean(CONFIG.PREFSKEY.GAME.HILITE, true)) {
			// The top-left tile of the selected box: selX 7 gives 7 / 3 * 3 = 6.
			int boxX = selX / 3 * 3;
			int boxY = selY / 3 * 3;
			canvas.drawRect(0, selY * height, 9 * width, (selY + 1) * height, hilite);
			canvas.drawRect(selX * width, 0, (selX + 1) * width, 9 * height, hilite);
			canvas.drawRect(boxX * width, boxY * height, (boxX + 3) * width, (boxY + 3) * height, hilite);
		}

		// The user paints are rebuilt from textLocked on every draw, so they follow its size;
		// candidates are a third of it.
		invalid.setColor(getResources().getColor(R.color.puzzle_invalid));
		textUser.set(textLocked);
		textUser.setColor(getResources().getColor(R.color.puzzle_usertext));
		textUser.setFakeBoldText(false);
		textCandidate.set(textUser);
		textCandidate.setTextSize(textUser.getTextSize() / 3);

		Paint.FontMetrics fm = textLocked.getFontMetrics();
		Paint.FontMetrics fmc = textCandidate.getFontMetrics();
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				// The check mark is painted before the digit so the digit stays on top.
				if (game.drawingInvalid() && game.isInvalid(x, y)) {
					canvas.drawRect(x * width, y * height, (x + 1) * width, (y + 1) * height, invalid);
				}
				String tile = game.getTileString(x, y);
				// One character is a single digit, drawn full size. An empty tile has length 0 and
				// draws nothing in the loop below.
				if (tile.length() == 1) {
					// Ascent is negative, so subtracting half of ascent + descent centres the
					// glyph on the tile's middle.
					canvas.drawText(tile, (x + 0.5f) * width, (y + 0.5f) * height - (fm.ascent + fm.descent) / 2,
							game.isLocked(x, y) ? textLocked : textUser);
					continue;
				}
				// Two or more candidates: each digit small, in its place of a 3x3 grid in the tile.
				for (int i = 0; i < tile.length(); i++) {
					// Digit d sits at index d - 1, and a blank means that digit is not a
					// candidate. Index 4 ('5') lands at column 4 % 3 = 1, row 4 / 3 = 1, the
					// centre.
					if (tile.charAt(i) == ' ') {
						continue;
					}
					canvas.drawText(tile.substring(i, i + 1), (x + (i % 3 + 0.5f) / 3) * width,
							(y + (i / 3 + 0.5f) / 3) * height - (fmc.ascent + fmc.descent) / 2, textCandidate);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn after super.onDraw so the grid lines do not cover it.
		super.onDraw(canvas);
		// The selected tile is outlined over the grid.
		canvas.drawRect(selX * width, selY * height, (selX + 1) * width, (selY + 1) * height, border);
	}
}
