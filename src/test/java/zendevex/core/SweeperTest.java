/*
 * Tests the game model of Sweeper with a Solver attached as one of its listeners, as the game
 * window attaches them. Before each test, field4 is loaded and passed through follow, which
 * attaches a new solver and records every guess it reports in a grid indexed [x][y]. The reveal
 * helper calls reevaluate after each move, so the recorded guesses match the board. Tests that
 * need another board call follow again, which replaces the solver and the guess grid.
 */
package zendevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import zendevex.solver.Solver;

/**
 * The game model, with the solver following it as the game window joins
 * them. Most tests play the test board field4: mines 1 at (1,2), 2 at (5,2)
 * and 3 at (3,5) of 8x6 squares.
 */
public class SweeperTest {

	private Sweeper sweeper;

	private Solver solver;

	/**
	 * The solver's guesses, as its listener hears them.
	 */
	private String[][] guesses;

	@Before
	public void loadField4() throws IOException {
		// The largest digit in field4 is 3, so squares on this board can hold at most 3 mines and
		// 3 flags.
		sweeper = follow(Sweeper.loadTestBoard("field4"));
	}

	private Sweeper follow(Sweeper model) {
		// Only the test's guess listener sees this solver's guesses.
		solver = new Solver(model, null);
		model.addSweeperListener(solver);
		guesses = new String[model.getWidth()][model.getHeight()];
		solver.addSolverListener((s, guess) -> guesses[s.x][s.y] = guess);
		return model;
	}

	/**
	 * Reveals a square and lets the solver guess again, as the game window does after a move.
	 */
	private void reveal(int x, int y) {
		sweeper.reveal(square(x, y));
		solver.reevaluate();
	}

	private Square square(int x, int y) {
		return sweeper.getSquare(x, y);
	}

	@Test
	public void loadTestBoardReadsField4AndRefusesAMissingName() {
		assertEquals(8, sweeper.getWidth());
		assertEquals(6, sweeper.getHeight());
		assertEquals(3, sweeper.getMaxMinesPerSquare());
		assertEquals("00000000\n00000000\n01000200\n00000000\n00000000\n00030000\n",
				sweeper.toString());
		try {
			Sweeper.loadTestBoard("field99");
			fail("a missing board must throw");
		} catch (IOException e) {
			// expected
		}
	}

	@Test
	public void revealShowsTheNeighbourMinesOnceAndExplosionLoses() {
		assertTrue(sweeper.reveal(square(2, 3)));
		assertTrue(square(2, 3).isRevealed());
		// The neighbours of (2,3) include (1,2), which has 1 mine. The neighbours of (4,4) include
		// (3,5), which has 3 mines, and not (5,2), which is two rows up.
		assertEquals(1, sweeper.getNeighbourMineCount(square(2, 3)));
		assertEquals(3, sweeper.getNeighbourMineCount(square(4, 4)));
		assertFalse(sweeper.reveal(square(2, 3)));

		assertTrue(sweeper.reveal(square(5, 2)));
		assertTrue(square(5, 2).isExploded());
		assertTrue(sweeper.isLost());
		// No more moves once the game is over.
		assertFalse(sweeper.reveal(square(0, 0)));
		assertFalse(sweeper.flag(square(0, 0)));
		// (3,5) holds 3 mines, is still hidden and has no flags.
		assertTrue(square(3, 5).isMissed());
	}

	@Test
	public void practiceGoesOnAfterAnExplosionAndRevealingEveryEmptySquareWins() {
		sweeper.setPractice(true);
		sweeper.reveal(square(1, 2));
		// In practice mode, an explosion leaves lost false and does not reduce the count of hidden
		// empty squares.
		assertFalse(sweeper.isLost());
		for (int y = 0; y < 6; y = y + 1) {
			for (int x = 0; x < 8; x = x + 1) {
				if (square(x, y).isEmpty()) {
					// field4 has 48 - 3 = 45 empty squares, and the game is won only once the last
					// of them is revealed.
					assertFalse(sweeper.isWon());
					sweeper.reveal(square(x, y));
				}
			}
		}
		assertTrue(sweeper.isWon());
	}

	@Test
	public void flagCyclesPastTheMaximumAndGuardsAgainstRevealing() {
		Square square = square(0, 0);
		assertTrue(sweeper.flag(square));
		assertTrue(square.isFlagged());
		// (0,0) holds no mines, so one flag is already a mismatch.
		assertTrue(square.isMisflagged());
		assertFalse(square.isHidden());
		assertFalse(sweeper.reveal(square));
		sweeper.flag(square);
		sweeper.flag(square);
		assertEquals(3, sweeper.getFlags(square));
		sweeper.flag(square);
		// The fourth flag gives (3 + 1) % (3 + 1) = 0.
		assertEquals(0, sweeper.getFlags(square));
		assertTrue(square.isHidden());

		sweeper.flag(square);
		sweeper.setRevealingFlagged(true);
		// The square still has one flag from the line above, so this reveal goes through only
		// because revealingFlagged is on.
		assertTrue(sweeper.reveal(square));
		assertFalse(sweeper.flag(square));

		sweeper.setUsingFlags(false);
		assertFalse(sweeper.flag(square(1, 1)));
		assertEquals(0, sweeper.getFlags(square(1, 1)));
	}

	@Test
	public void layOutPlacesTheMinesAndRefusesImpossibleSettings() {
		// A 10x8 board with a safe border leaves 8 * 6 = 48 squares for mines. 20 squares can hold
		// up to 20 * 2 = 40 mines, so 30 fits.
		Sweeper board = new Sweeper(10, 8, 30, 20, true, 2);
		int minedSquares = 0;
		int mines = 0;
		for (int y = 0; y < 8; y = y + 1) {
			for (int x = 0; x < 10; x = x + 1) {
				int squareMines = board.getMines(board.getSquare(x, y));
				assertTrue(squareMines <= 2);
				if (x == 0 || y == 0 || x == 9 || y == 7) {
					assertEquals(0, squareMines);
				}
				minedSquares = minedSquares + (squareMines > 0 ? 1 : 0);
				mines = mines + squareMines;
			}
		}
		assertEquals(20, minedSquares);
		assertEquals(30, mines);

		assertEquals(48, Sweeper.getMaxNumberOfMinedSquares(10, 8, true));
		// These are refused in order because 49 squares is more than 48, 41 mines is more than 40,
		// 19 mines is fewer than 20 squares, and a width of 0 is below 1.
		int[][] refused = { { 10, 8, 49, 49, 1 }, { 10, 8, 41, 20, 2 },
				{ 10, 8, 19, 20, 2 }, { 0, 8, 0, 0, 1 } };
		for (int[] settings : refused) {
			try {
				new Sweeper(settings[0], settings[1], settings[2], settings[3],
						true, settings[4]);
				fail("no board for " + java.util.Arrays.toString(settings));
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	@Test
	public void solverClearsBoardsItCanDeduceWithUpToThreeMinesASquare()
			throws IOException {
		reveal(0, 0);
		solver.solve();
		assertTrue(sweeper.isWon());
		assertEquals(3, sweeper.getFlags(square(3, 5)));
		assertEquals(2, sweeper.getFlags(square(5, 2)));

		// field1: 5x4 squares, one mine each at (3,3) and (4,3).
		sweeper = follow(Sweeper.loadTestBoard("field1"));
		reveal(0, 0);
		solver.solve();
		assertTrue(sweeper.isWon());
		// On field1, the solver's guess for each mined square is its mine count, and an empty
		// square gets "0".
		assertEquals("1", guesses[3][3]);
		assertEquals("1", guesses[4][3]);
		assertEquals("0", guesses[4][2]);
	}

	@Test
	public void solverGuessesNothingItCannotDeduce() {
		// (0,1) shows 1 of the mine at (1,2); any of its hidden neighbours could hold it.
		reveal(0, 1);
		solver.solve();
		assertEquals("-", guesses[1][2]);
		assertEquals("-", guesses[0][0]);
		assertTrue(square(0, 2).isHidden());
	}
}
