/*
 * Describes one cell edit at column x, row y as nine candidate flags, held both as a boolean array
 * and as the bitmask tileint. Flag i, meaning digit i+1, maps to bit 256 >> i, so digit 1 is the
 * highest bit: digits 1 and 9 give 256 + 1 = 257. Each constructor builds one form from the other,
 * and set and invert change both together so they stay equal.
 */
package com.garbebex.sudoku;

public class Move {
    private final String TAG = getClass().getName();
    public boolean[] tile;
    public int x;
    public int y;
    protected int tileint;
    private int[] bTrans9 = new int[] { 256, 128, 64, 32, 16, 8, 4, 2, 1 };

    Move(int _x,int _y,int _num) {
        VARS.LOG.d(TAG,"Move(int,int,num)");
        x = _x;
        y = _y;
        tileint = _num;
        tile = new boolean[9];
        for (int i=0; i<tile.length; i++) {
            // For _num 5 = 4 + 1, indexes 6 and 8 are set, that is digits 7 and 9.
            tile[i] = (bTrans9[i] & _num) > 0;
        }
    }

    Move(int _x,int _y,boolean[] _tile) {
        VARS.LOG.d(TAG,"Move(int,int,boolean[])");
        x = _x;
        y = _y;
        // The array is copied, so later changes to the caller's array do not reach this move.
        tile = new boolean[_tile.length];
        System.arraycopy(_tile,0,tile,0,_tile.length);
        for (int i=0; i<tile.length; i++) {
            tileint += (tile[i] ? 1 : 0) * bTrans9[i];
        }
    }

    Move(Move m) {
        this(m.x,m.y,m.tile);
        VARS.LOG.d(TAG,"Move(Move)");
    }

    public String toString(Move m) {
        String str="";
        str = str + "move(" + System.identityHashCode(this) + "): " + m.x + "," + m.y + " (";
        for (int i=0; i < m.tile.length; i++) {
            str = str + (m.tile[i] ? (i+1) : " ");
        }
        str = str + ") (" + m.tileint + ")";
        return str;
    }

    @Override
    public String toString() {
        return toString(this);
    }

    public void set(int num) {
        VARS.LOG.d("Move:","set(" + num + ")");
        tile[num-1] = !tile[num-1];
        tileint ^= bTrans9[num-1];
    }

    public void invert() {
        // The mask is 2^9 - 1 = 511, the nine flag bits, so tileint still equals the flag mask.
        tileint ^= ((int)Math.pow(2,tile.length))-1;
        for (int i = 0; i < tile.length; i++) {
            tile[i] = !tile[i];
        }
    }
}
