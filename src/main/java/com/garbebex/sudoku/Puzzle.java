/*
 * Holds one puzzle's board as 81 cells of nine candidate flags, indexed y*9+x, with its solution,
 * the locked givens, and undo and redo stacks of before/after Move pairs. The constructor runs
 * init, then loadPuzzle to read the puzzle and solution strings, and, when asked, loadSaved, which
 * reads the stored history into the stacks and replays it onto the board. Player edits go through
 * setTileIfValid or clear, which refuse locked cells, record the old and new cell and apply the
 * new one; addHistory then empties the redo stack. Each history change is also passed to STATE, so
 * the stored history follows the one in memory.
 */
package com.garbebex.sudoku;

import android.content.Context;

import java.util.Stack;

public class Puzzle {
    private final String TAG = this.getClass().getName();
    public PuzzleState STATE;

    private Context CTX;
    private final int TYPE;
    private final int DIFFICULTY;
    private final int ID;

    private boolean[][] currPuzzle;
    private boolean[][] solution;
    private boolean[] nullTile;
    private boolean[] lockedTiles;

    // undoHist and redoHist are arrays
    // 0 - starting point
    // 1 - endpoint
    private Stack<Move[]> undoHist = new Stack<Move[]>();
    private Stack<Move[]> redoHist = new Stack<Move[]>();

    /**
     * loadPuzzle must run before loadSaved, because replaying the history writes onto the freshly
     * loaded board.
     */
    public Puzzle(Context ctx, int type, int diff, int puzId, PuzzleState _state, boolean loadSaved) {
        VARS.LOG.d(TAG,"Puzzle(" + type + "<" + diff + "," + puzId + ")");

        CTX = ctx;
        TYPE = type;
        DIFFICULTY = diff;
        ID = puzId;
        STATE = _state;

        init();
        loadPuzzle();
        if (loadSaved) {
            loadSaved();
        }
    }

    /**
     * Fills both stacks from STATE, then applies the after-move of each undo entry; redo entries
     * are kept but not applied.
     */
    private void loadSaved() {
        VARS.LOG.d(TAG,"loadSaved()");

        VARS.LOG.d(TAG,"loadSaved() -> reading history");
        STATE.readHistory(undoHist, redoHist);
        VARS.LOG.d(TAG,"loadSaved() -> done reading history");

        printHistory();

        VARS.LOG.d(TAG,"loadSaved() -> replaying history");
        replayHistory();
        VARS.LOG.d(TAG,"loadSaved() -> done replaying history");
    }

    private void init() {
        VARS.LOG.d(TAG,"init()");

        currPuzzle = new boolean[81][9];
        lockedTiles = new boolean[81];
        nullTile = new boolean[9];
        for (int i=0; i<nullTile.length; i++) {
            nullTile[i] = false;
        }
    }
    
    public boolean[][] getPuzzle() {
        return currPuzzle;
    }

    public boolean[][] getSolution() {
        return solution;
    }

    public int getType() {
        return TYPE;
    }

    public int getId() {
        return ID;
    }
    
    public int getDifficulty() {
        return DIFFICULTY;
    }
    
    private void loadPuzzle() {
        VARS.LOG.d(TAG,"loadPuzzle()");
        for (int i=0; i<81; i++) {
            for (int j=0; j<9; j++) {
                currPuzzle[i][j] = false;
            }
        }
        String puzzleString = VARS.PUZZLEUTIL.getPuzzleString(CTX, TYPE, DIFFICULTY, ID);
        currPuzzle = VARS.UTIL.stringToPuzzle(puzzleString);        // loads current Puzzle
        solution = VARS.UTIL.stringToPuzzle(VARS.PUZZLEUTIL.getSolutionString(CTX, TYPE, DIFFICULTY, ID));
        // The locks come from the starting puzzle string, so only its given cells are locked.
        lockedTiles = setLockedTiles(puzzleString);
    }
    
    /////////////////////////////
    // Make locked tiles the tiles which are set in the initial puzzle
    // Should only be used in ctor
    /////////////////////////////
    protected boolean[] setLockedTiles(String string) {
        VARS.LOG.d(TAG,"setLockedTiles(" + string + ")");
        // A cell is locked when its character is not '0'; for "530070..." cells 0, 1 and 4 are
        // locked. The array has one entry per character.
        boolean locked[] = new boolean[string.length()];
        for (int i=0; i<string.length(); i++) {
            if (string.charAt(i) != '0') {
                locked[i] = true;
            } else {
                locked[i] = false;
            }
        }
        return locked;
    }

    ///////////////////////////////
    // Reset the stored state of this puzzle
    ///////////////////////////////
    public void reset() {
        VARS.LOG.d(TAG,"reset()");
        // Only the stored data behind STATE.ID is reset; the board and stacks in memory stay as
        // they are.
        VARS.PUZZLEUTIL.resetPuzzle(STATE.ID);
    }
    
    ///////////////////////////////
    // Returns true if the puzzle is solved
    ///////////////////////////////
    public boolean isComplete() {
        VARS.LOG.d(TAG,"isComplete()");
        // Every flag of every cell must equal the solution's, so a cell with extra candidates
        // marked counts as unsolved; the first mismatch ends both loops.
        boolean stop = false;
        for (int i=0; i<currPuzzle.length; i++) {
            for (int j=0; j<currPuzzle[i].length; j++) {
                if (currPuzzle[i][j] != solution[i][j]) {
                    stop = true;
                    break;
                }
            }
            if (stop == true) {
                break;
            }
        }
        VARS.LOG.d(TAG,"isComplete() - > stop = " + stop + " complete = " + !stop);
        return stop ? false : true;
    }

    /*
     * Checks the tile (n) from the currPuzzle vs. the solution
     * @returns 1 if the tile is locked or matches the solution,
     *          2 if none of its values is in the solution,
     *          0 if it is not set or does not fully match the solution
     */
    public int checkTile(int num) {
        // Status starts at 1, so a locked cell returns 1 without any comparison.
        int pi, si;
        
        int status = 1;

        if (isLocked(num)) {
            VARS.LOG.d(TAG, num + " is locked...skipping");
        } else {
        
        	pi = VARS.UTIL.b2i(currPuzzle[num]);
            si = VARS.UTIL.b2i(solution[num]);
            
            if (pi == 0) {
                VARS.LOG.d(TAG, num + " is not set...skipping");
                status = 0;
            } else {
                // r keeps the bits pi and si share. If r is 0, the cell holds nothing from the
                // solution and the result is 2; if r is nonzero but pi differs from si, the result
                // is 0; equal values keep 1.
                int r = pi & si;
                VARS.LOG.d(TAG, num + ": (pi=" + pi + ",si=" + si + ")" + "\tr=" + r);
                if (r == 0) {
                    status = 2;
                } else if (pi != si) {
                    status = 0;
                }
            }
        }
        return status;
    }

    public boolean canUndo() {
        return undoHist.size() == 0 ? false : true;
    }

    public boolean canRedo() {
        return redoHist.size() == 0 ? false : true;
    }
    
    public void replayHistory() {
        VARS.LOG.d(TAG,"history:replayHistory()");

        // Index 0 is the oldest entry, so moves are applied in the order they were made and the
        // last write to each cell wins.
        for (int i=0; i<undoHist.size(); i++) {
            VARS.LOG.d(TAG,"history:replayHistory():" + i);
            setTile(undoHist.get(i)[1]); // pick tiles
        }
    }

    public void undo() {
        VARS.LOG.d(TAG,"history:undo()");
        VARS.LOG.d(TAG,"history:undoHist.size() = " + undoHist.size());
        if (undoHist.size() == 0) {
            VARS.LOG.d(TAG,"history:undo() returning");
            return;
        }

        // The pair moves to the redo stack and the cell goes back to its before-state; an empty
        // stack leaves everything unchanged.
        Move m[] = undoHist.pop();
        redoHist.push(m);

        setTile(m[0]);
        printHistory();
        STATE.historyUndo();
    }

    public void redo() {
        VARS.LOG.d(TAG,"history:redo()");
        VARS.LOG.d(TAG,"history:redoHist.size() = " + redoHist.size());
        if (redoHist.size() == 0) {
            VARS.LOG.d(TAG,"redo() returning");
            return;
        }

        Move m[] = redoHist.pop();
        undoHist.push(m);
        
        // Reapplies the after-state and moves the pair back onto the undo stack.
        setTile(m[1]);
        printHistory();
        STATE.historyRedo();
    }

    public void addHistory(Move _mp, Move _m) {
        VARS.LOG.d(TAG,"history:addHistory(" + _m.x + "," + _m.y + "," + _m.tileint + ")");
        // Both moves are copied so each history entry holds its own arrays; setTile installs a
        // move's array as the live cell, which would otherwise be shared with the history.
        Move mp = new Move(_mp);
        Move m = new Move(_m);
        undoHist.push(new Move[] { mp, m });
        // A new edit makes the undone moves unreachable, so the redo stack is emptied.
        redoHist.clear();
        VARS.LOG.d(TAG,"history:undoHist.size() = " + undoHist.size());
        printHistory();
        STATE.addHistory(mp,m);
    }
    
    private void printHistory() {
        String histStr = new String();
        int i;
        for (i=0; i<undoHist.size(); i++) {
            Move m[] = undoHist.get(i);
            histStr = histStr + "history:undo: " + i + ":" + "(" + m[0].toString() + "->" + m[1].toString() + ")" + "\n";
        }
        histStr = histStr + "-----\n";
        // Redo entries are listed from the top of the stack down.
        for (i=redoHist.size()-1; i>=0; i--) {
            Move m[] = redoHist.get(i);
            histStr = histStr + "history:undo: " + i + ":" + "(" + m[0].toString() + "->" + m[1].toString() + ")" + "\n";
        }
        VARS.LOG.d(TAG,"history:history=\n" + histStr);        
    }

    /**
     * Returns the live cell array, not a copy, so changing it changes the board.
     */
    public boolean[] getTile(int x,int y) {
        return currPuzzle[y*9+x];
    }

    /*
     * Toggles the value num in the tile (x,y)
     * @returns the move that was applied
     */
    public Move setTile(int x,int y,int num) {
        VARS.LOG.d(TAG,"setTile(int,int,int)" + "(" + x + "," + y + "," + (num-1) + ")");
        // The Move constructor copies the cell, so toggling num on m leaves the board alone until
        // setTile(m) installs m's array as the new cell.
        Move m = new Move(x,y,currPuzzle[y*9+x]);
        m.set(num);
        return setTile(m);
    }
    
    //////////////////////////
    // convert the point to (x,y) and set the array curpuzzle
    //////////////////////////
    private Move setTile(int[] i) {
        VARS.LOG.d(TAG,"setTile(int[])" + "(" + i[0] + "," + i[1] + "," + i[2] + ")");
        // Expects i to hold x, y and the digit to toggle, in that order.
        return setTile(i[0],i[1],i[2]);
    }

    /*
     * Sets the tile (x,y) to the new tile
     * Updates boolean[] to point to most up to date state
     * @returns the given move
     */
    private Move setTile(Move m) {
        VARS.LOG.d(TAG,"setTile(Move)" + "(" + m.x + "," + m.y + "," + m.toString() + ")");
        // The move's own array becomes the cell, so later changes to m.tile show on the board.
        currPuzzle[m.y*9+m.x] = m.tile;
        return m;
    }
    
    protected boolean isLocked(int x,int y) {
        return lockedTiles[y*9+x];
    }

    protected boolean isLocked(int i) {
        // Turns a flat index back into x and y; for example 40 gives x 4 and y 4, which
        // isLocked(x,y) maps back to 40.
        int x = i % 9;
        int y = i/9;
        VARS.LOG.d(TAG,"isLocked(" + i + ") -> " + x + "," + y);
        return isLocked(x,y);
    }

    /*
     * Sets the tile (x,y) if it is not locked and records it in the history
     * Updates boolean[] to point to most up to date state
     */
    protected boolean setTileIfValid(int x,int y,int num) {
        if (isLocked(x,y)) {
            return false;
        }
        
        // The before-state is taken before setTile replaces the cell; the Move constructor copies
        // the array that getTile returns.
        Move mp = new Move(x,y,getTile(x,y));  // create temp move
        Move m = setTile(x, y, num);
        addHistory(mp,new Move(m));

        return true;
    }

    public boolean clear(int x,int y) {
        VARS.LOG.d(TAG,"clear(" + x + "," + y + ")");
        if (isLocked(x,y)) {
            return false;
        }

        Move mp = new Move(x,y,getTile(x,y));  // create temp move
        // The constructor copies nullTile, and the extra copy passed to setTile keeps the board
        // cell separate from m, so the board shares no array with nullTile or the history.
        Move m = new Move(x,y,nullTile);

        setTile(new Move(m));
        addHistory(mp,new Move(m));
        
        return true;
    }
    
    /**
     * Shows each set digit in its place and a space for each unset one; digits 1 and 3 give "1 3"
     * followed by six spaces.
     */
    private String tileFormat(boolean[] t) {
        String str="";
        for (int i=0; i<t.length; i++) {
            if (t[i])
                str = str + (i+1);
            else
                str = str + " ";
        }
        return str;
    }
}
