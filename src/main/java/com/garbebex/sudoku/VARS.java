/*
 * Holds static constants and helpers shared across the app: grid size, difficulty and state codes,
 * the resource-name arrays those codes index, time and date formatting, conversions on nine-flag
 * candidate arrays, a logging wrapper, and puzzle lookups. Difficulty codes 0 to 8 index
 * PUZZLE_ARRAY, SOLUTION_ARRAY and SE_ARRAY, and state codes 0 to 5 index STATE_ARRAY. PUZZLEUTIL
 * turns these names into resource ids at runtime with getIdentifier. It also reads and deletes
 * puzzle-state rows through Main.STORAGE. The type parameter of the lookup methods is only logged
 * and never affects which array is chosen.
 */
package com.garbebex.sudoku;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VARS
{
	// CONSTANTS
	
	public final static int GRIDSIZE = 9;
	
	
	// VARS
	
	private final static String TAG = VARS.class.getName();

	
	// DEFINITIONS
	
	public static final int DEFAULT_DIFFICULTY = 0;
	public static final int DEFAULT_TYPE = 0;
	public static final int DEFAULT_PUZID = 0;
	
	public static final int DIFFICULTY_TRIVIAL = 0;
	public static final int DIFFICULTY_EASY = 1;
	public static final int DIFFICULTY_NORMAL = 2;
	public static final int DIFFICULTY_HARD = 3;
	public static final int DIFFICULTY_VERYHARD = 4;
	public static final int DIFFICULTY_EXTREMELYHARD = 5;
	public static final int DIFFICULTY_INSANE = 6;
	public static final int DIFFICULTY_CRUEL = 7;
	public static final int DIFFICULTY_IMPOSSIBLE = 8;
	/**
	 * Each value equals its own index, so a difficulty code can be used directly as an index into
	 * the three resource-name arrays below.
	 */
	public static final int[] DIFFICULTY_ARRAY = { DIFFICULTY_TRIVIAL, DIFFICULTY_EASY, DIFFICULTY_NORMAL, DIFFICULTY_HARD, DIFFICULTY_VERYHARD, DIFFICULTY_EXTREMELYHARD, DIFFICULTY_INSANE, DIFFICULTY_CRUEL, DIFFICULTY_IMPOSSIBLE };
	
	/**
	 * Nine names in difficulty order; index 2 (DIFFICULTY_NORMAL) selects the array resource named
	 * puzzles_normal.
	 */
	public static final String[] PUZZLE_ARRAY = { "puzzles_trivial", "puzzles_easy", "puzzles_normal", "puzzles_hard", "puzzles_veryhard", "puzzles_extremelyhard", "puzzles_insane", "puzzles_cruel", "puzzles_impossible" };
	public static final String[] SOLUTION_ARRAY = { "solutions_trivial", "solutions_easy", "solutions_normal", "solutions_hard", "solutions_veryhard", "solutions_extremelyhard", "solutions_insane", "solutions_cruel", "solutions_impossible" };
	public static final String[] SE_ARRAY = { "se_trivial", "se_easy", "se_normal", "se_hard", "se_veryhard", "se_extremelyhard", "se_insane", "se_cruel", "se_impossible" };

	/**
	 * Codes 1 to 5 match the ids seeded into the states table; 0 has no database row.
	 */
	public final static int STATE_NOTSTARTED = 0;
	public final static int STATE_INPROGRESS = 1;
	public final static int STATE_PAUSED = 2;
	public final static int STATE_COMPLETE = 3;
	public final static int STATE_RESET = 4;
	public final static int STATE_ARCHIVED = 5;
	
	/**
	 * Indexed by the state codes above, so STATE_COMPLETE (3) selects the string resource
	 * state_complete.
	 */
	public static final String[] STATE_ARRAY = { "state_notstarted", "state_inprogress", "state_paused", "state_complete", "state_reset", "state_archived" }; 

	
	/**
	 * Splits a second count into hours, minutes and seconds. For example, 3725 gives s=5, t=3720,
	 * m=62%60=2, t=3600 and h=1, which formats as "01:02:05". Hours do not wrap, so 90000 gives
	 * "25:00:00".
	 */
	public static String timeString(int t)
	{
		String fmt = "%02d:%02d:%02d";
		
		int s = t % 60;
		t = t - s;
		int m = (t / 60) % 60;
		t = t - (m * 60);
		int h = t / 3600;
		return String.format(fmt, h, m, s);
	}
	
	public static String dateString(int t)
	{
		// Treats t as seconds since the epoch; the 1000L literal makes the product a long, so it
		// cannot overflow int. The pattern uses the default locale and time zone.
		String dateAsText = new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000L));
		return dateAsText;
	}
	
	
	
	
	// UTILS
	
	public static class UTIL {
		
		/**
		 * Bit weights with index 0 as the most significant bit, so candidate digit 1 (index 0) is
		 * worth 256 and digit 9 is worth 1.
		 */
		private static int[] bTrans9 = { 256, 128, 64, 32, 16, 8, 4, 2, 1 };
		
		
		public static void toast(Context context, CharSequence text)
		{
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}


		/**
		 * Builds 81 cells of nine candidate flags from a puzzle string, one character per cell.
		 * For example, "030" sets cell 1's flag 2 (digit 3) and leaves cells 0 and 2 with no flag
		 * set. A '0' or any character with a numeric value below 1 leaves its cell empty, so the
		 * string is expected to hold at most 81 digits.
		 */
		public static boolean[][] stringToPuzzle(String s)
		{
			LOG.d(TAG, "stringToPuzzle(" + s + ")");
			boolean[][] puzzle = new boolean[81][GRIDSIZE];

			for (int q = 0; q < puzzle.length; q++)
			{
				for (int z = 0; z < puzzle[q].length; z++)
				{
					puzzle[q][z] = false;
				}
			}

			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				int value = Character.getNumericValue(c);
				if (value > 0)
				{
					puzzle[i][value - 1] = true;
				}
			}

			return puzzle;
		}

		
		/**
		 * Packs up to nine flags into one int using bTrans9. For example, flags set at indexes 0
		 * and 8 give 256+1=257. An array longer than nine would run past bTrans9.
		 */
		public static int b2i(boolean[] b)
		{
			int v = 0;
			for (int i = 0; i < b.length; i++)
			{
				v = v + (b[i] ? (1 * bTrans9[i]) : 0);
			}
			return v;
		}
		
		
		/**
		 * True only when exactly one flag is set; all-false or empty arrays give false.
		 */
		public static boolean isSingle(boolean[] b)
		{
			int s = 0;
			for(int i=0;i<b.length;i++)
			{
				if(b[i])
				{
					s++;
				}
			}
			return (s == 1) ? true : false;
		}
		
		
		/**
		 * Returns the index of the first set flag, or -1 if none is set; after isSingle is true,
		 * adding 1 gives the digit as stringToPuzzle stores it.
		 */
		public static int readSingle(boolean[] b)
		{
			for(int i=0;i<b.length;i++)
			{
				if(b[i])
				{
					return i;
				}
			}
			return -1;
		}

	}



	// LOG

	public static class LOG {
		/**
		 * Every log call in the app goes through here to android.util.Log at debug level.
		 */
		public static void d(String tag, String msg) {
			Log.d(tag, msg);
		}
	}

	

	public static class PUZZLEUTIL {



		public static final String getPuzzleStateString(Context ctx, int type) {
			LOG.d(TAG, "getPuzzleStateString(Context," + type + ")");
			// getIdentifier returns 0 when no resource has that name, and getString(0) then throws
			// Resources.NotFoundException; type must be a state code from 0 to 5.
			int rId = ctx.getResources().getIdentifier(STATE_ARRAY[type], "string", ctx.getPackageName());
			String retval = ctx.getResources().getString(rId);
			LOG.d(TAG, "getPuzzleStateString() -> " + retval);
			return retval;
		}
		

		public static final String getDifficultyString(Context ctx, int difficulty) {
			LOG.d(TAG, "getDifficultyString(Context," + difficulty + ")");
			// The resource name is built from the number, for example difficulty_3 for
			// DIFFICULTY_HARD.
			String diff = ctx.getString(ctx.getResources().getIdentifier("difficulty_" + difficulty, "string", ctx.getPackageName()));
			return diff;
		}

		
		
		/**
		 * Position is zero-based, and each call reloads the whole array from resources before
		 * picking one entry.
		 */
		public static final String getPuzzleString(Context ctx, int type, int difficulty, int position) {
			LOG.d(TAG, "getPuzzleString(Context," + type + "," + difficulty + "," + position + ")");
			return getPuzzleArray(ctx, type, difficulty).get(position);
		}

	
		public static final int getPuzzleArraySize(Context ctx, int type, int difficulty) {
			LOG.d(TAG, "getPuzzleArraySize(Context," + type + "," + difficulty + ")");
			List<String> arr = getPuzzleArray(ctx, type, difficulty);
			return arr.size();
		}

	
		public static final List<String> getPuzzleArray(Context ctx, int type, int difficulty) {
			LOG.d(TAG, "getPuzzleArray(Context," + type + "," + difficulty + ")");
			
			String arrayString = PUZZLE_ARRAY[difficulty];
			LOG.d(TAG, "getPuzzleArray(Context,int,int,int) -> arrayString = " + arrayString);
			
			int rId = ctx.getResources().getIdentifier(arrayString, "array", ctx.getPackageName());
			LOG.d(TAG, "getPuzzleArray(Context,int,int,int) -> rId = " + rId);
			
			String[] stringArray = ctx.getResources().getStringArray(rId);
			
			// Arrays.asList returns a fixed-size list backed by the array, so add or remove on the
			// result throws UnsupportedOperationException.
			List<String> arr = Arrays.asList(stringArray);

			return arr;
		}



		/**
		 * Same lookup as getPuzzleString, but it reads the solutions_ array for the difficulty.
		 */
		public static final String getSolutionString(Context ctx, int type, int difficulty, int position) {
			LOG.d(TAG, "getSolutionString(Context," + type + "," + difficulty + "," + position + ")");
			return getSolutionArray(ctx, type, difficulty).get(position);
		}

	
		public static final int getSolutionArraySize(Context ctx, int type, int difficulty) {
			LOG.d(TAG, "getSolutionArraySize(Context," + type + "," + difficulty + ")");
			List<String> arr = getSolutionArray(ctx, type, difficulty);
			return arr.size();
		}

	
		public static final List<String> getSolutionArray(Context ctx, int type, int difficulty) {
			LOG.d(TAG, "getSolutionArray(Context," + type + "," + difficulty + ")");
			
			String arrayString = SOLUTION_ARRAY[difficulty];
			LOG.d(TAG, "getSolutionArray(Context,int,int,int) -> arrayString = " + arrayString);
			
			int rId = ctx.getResources().getIdentifier(arrayString, "array", ctx.getPackageName());
			LOG.d(TAG, "getSolutionArray(Context,int,int,int) -> rId = " + rId);
			
			String[] stringArray = ctx.getResources().getStringArray(rId);
			
			List<String> arr = Arrays.asList(stringArray);

			return arr;
		}
		
		
		
		/**
		 * Same lookup pattern again, reading the se_ array for the difficulty.
		 */
		public static final String getSEString(Context ctx, int type, int difficulty, int position) {
			LOG.d(TAG, "getSEString(Context," + type + "," + difficulty + "," + position + ")");
			return getSEArray(ctx, type, difficulty).get(position);
		}

	
		public static final int getSEArraySize(Context ctx, int type, int difficulty) {
			LOG.d(TAG, "getSEArraySize(Context," + type + "," + difficulty + ")");
			List<String> arr = getSEArray(ctx, type, difficulty);
			return arr.size();
		}

	
		public static final List<String> getSEArray(Context ctx, int type, int difficulty) {
			LOG.d(TAG, "getSEArray(Context," + type + "," + difficulty + ")");
			
			String arrayString = SE_ARRAY[difficulty];
			LOG.d(TAG, "getSEArray(Context,int,int,int) -> arrayString = " + arrayString);
			
			int rId = ctx.getResources().getIdentifier(arrayString, "array", ctx.getPackageName());
			LOG.d(TAG, "getSEArray(Context,int,int,int) -> rId = " + rId);
			
			String[] stringArray = ctx.getResources().getStringArray(rId);
			
			List<String> arr = Arrays.asList(stringArray);

			return arr;
		}
		
		

		/**
		 * Loads every puzzle state whose state code is in the given list, newest id first. Only
		 * ids are selected; each row is then loaded in full through PuzzleState.read.
		 */
		public static final List<PuzzleState> getPuzzlesByState(int[] states)
		{
			LOG.d(TAG, "getPuzzlesByState()");
			List<PuzzleState> plist = new ArrayList<PuzzleState>();

			String states_string = new String();
			for (int i = 0; i < states.length; i++)
			{
				states_string = states_string + String.valueOf(states[i]) + ",";
			}
			// Trims the trailing comma, so {1,2} becomes "1,2". An empty states array makes this
			// substring(0,-1), which throws StringIndexOutOfBoundsException.
			states_string = states_string.substring(0, states_string.length() - 1);

			LOG.d(TAG, "getPuzzlesByState() -> statusString = " + states_string);

			StorageEngine STORAGE = Main.STORAGE;

			// The codes are ints joined into the IN clause instead of bound arguments; ordering by
			// id DESC puts the most recently inserted states first.
			Cursor cursor = STORAGE.readDB().query(StorageEngine.TABLE_PUZZLESTATE, new String[] { StorageEngine.PUZZLESTATE_COLUMN_ID }, StorageEngine.PUZZLESTATE_COLUMN_STATE + " IN (" + states_string + ")", null, null, null, StorageEngine.PUZZLESTATE_COLUMN_ID + " DESC", null);

			if (cursor.moveToFirst())
			{
				PuzzleState state;
				do
				{
					LOG.d(TAG, "getPuzzlesByState() -> read" + cursor.getInt(0));
					state = new PuzzleState();
					state.read(cursor.getInt(0));
					plist.add(state);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return plist;
		}

		
		/**
		 * The context is only logged; all the work happens in the int-only overload.
		 */
		public static final void resetPuzzle(Context ctx, int puzzleState_id) {
			LOG.d(TAG, "resetPuzzle(Context," + puzzleState_id + ")");
			resetPuzzle(puzzleState_id);
		}

		public static final void resetPuzzle(int puzzleState_id) {
			LOG.d(TAG, "resetPuzzle(" + puzzleState_id + ")");
			
			StorageEngine STORAGE = Main.STORAGE;
			
			// Deletes the move history first so no history row is left pointing at the
			// puzzle-state id removed next. An id with no rows deletes nothing.
			STORAGE.writeDB().delete(StorageEngine.TABLE_PUZZLEMOVEHISTORY, StorageEngine.PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID + "=?", new String[] { String.valueOf(puzzleState_id) });
			STORAGE.writeDB().delete(StorageEngine.TABLE_PUZZLESTATE, StorageEngine.PUZZLESTATE_COLUMN_ID + "=?", new String[] { String.valueOf(puzzleState_id) });
		}
	}
}
