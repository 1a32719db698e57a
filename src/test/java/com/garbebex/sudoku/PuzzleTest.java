package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that Game's jobs rest on: a tile's check, completion, and undo and redo against the
 * stored history. Trivial puzzle 1 has (0,0) empty with 8 as its solution, and (4,0) given.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /**
     * With continuing true, the board is rebuilt from the stored history.
     */
    static Puzzle load(boolean continuing) {
        PuzzleState state = new PuzzleState();
        state.read(0, 0, 0);
        return new Puzzle(RuntimeEnvironment.getApplication(), 0, 0, 0, state, continuing);
    }

    @Test
    public void checkTileAnswersUnsetSolvedOrWrong() {
        Puzzle puzzle = load(false);
        // checkTile gives 0 for an empty tile and 1 for a given or solved one.
        assertEquals(0, puzzle.checkTile(0));
        assertEquals(1, puzzle.checkTile(4));
        puzzle.setTileIfValid(0, 0, 8);
        assertEquals(1, puzzle.checkTile(0));
        // The solution among other candidates is not yet solved, but not wrong either.
        puzzle.setTileIfValid(0, 0, 3);
        assertEquals(0, puzzle.checkTile(0));
        // Setting 8 again takes it off, leaving only 3, which is wrong, so checkTile gives 2.
        puzzle.setTileIfValid(0, 0, 8);
        assertEquals(2, puzzle.checkTile(0));
    }

    @Test
    public void isCompleteOnlyWhenEveryTileHoldsJustItsSolution() {
        Puzzle puzzle = load(false);
        String solution = VARS.PUZZLEUTIL.getSolutionString(RuntimeEnvironment.getApplication(), 0, 0, 0);
        // Starts at 1 so that (0,0) stays empty until the end.
        for (int i = 1; i < 81; i++) {
            if (!puzzle.isLocked(i)) {
                // Here the digit value is passed, so '8' gives 8.
                puzzle.setTileIfValid(i % 9, i / 9, solution.charAt(i) - '0');
            }
        }
        assertFalse(puzzle.isComplete());
        puzzle.setTileIfValid(0, 0, 8);
        assertTrue(puzzle.isComplete());
        // Setting 1 adds a second candidate to (0,0), so the puzzle is no longer complete.
        puzzle.setTileIfValid(0, 0, 1);
        assertFalse(puzzle.isComplete());
    }

    @Test
    public void undoAndRedoAreStoredAndANewMoveDropsTheRedo() {
        Puzzle puzzle = load(false);
        puzzle.setTileIfValid(0, 0, 3);
        puzzle.setTileIfValid(0, 0, 5);
        puzzle.undo();
        // Two moves with one undone gives undo 1, redo 1.
        assertEquals("[1, 1]", Arrays.toString(GameTest.storedHistory(puzzle.STATE.ID)));
        puzzle.redo();
        assertEquals("[2, 0]", Arrays.toString(GameTest.storedHistory(puzzle.STATE.ID)));
        puzzle.undo();
        puzzle.setTileIfValid(1, 0, 6);
        // A new move after an undo drops the redo: undo holds 3 and 6.
        assertEquals("[2, 0]", Arrays.toString(GameTest.storedHistory(puzzle.STATE.ID)));
        assertFalse(puzzle.canRedo());

        // Loaded again, the stored history gives the same board and the same undo.
        Puzzle loaded = load(true);
        assertEquals(VARS.UTIL.b2i(puzzle.getTile(0, 0)), VARS.UTIL.b2i(loaded.getTile(0, 0)));
        // Index 5 is digit 6.
        assertTrue(loaded.getTile(1, 0)[5]);
        loaded.undo();
        // Undoing the 6 leaves (1,0) without a single digit.
        assertFalse(VARS.UTIL.isSingle(loaded.getTile(1, 0)));
        loaded.undo();
        // The second undo takes back the 3, leaving (0,0) empty.
        assertEquals(0, VARS.UTIL.b2i(loaded.getTile(0, 0)));
    }
}
