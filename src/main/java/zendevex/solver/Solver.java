package zendevex.solver;

import zendevex.core.Square;
import zendevex.core.Sweeper;
import zendevex.core.SweeperListener;
import zendevex.gui.SweeperPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps solving a Zendevex game by keeping a guess for the number of
 * mines in every square.
 * 
 * Squares which are unknown (-1) are denoted by a dash ("-").
 */
public class Solver implements SweeperListener {

	/**
	 * Used to show that the number of mines in the square is unknown.
	 */
	private static final int Unknown = -1;

	/**
	 * Tooltip text shown for an unknown guess.
	 */
	private static final String UnknownString = "-";

	/**
	 * Square overlays.
	 */
	private Cover[][] covers;

	/**
	 * sweeper to hold reference to
	 */
	private final Sweeper sweeper;

	/**
	 * Width of the board
	 */
	private final int width;

	/**
	 * Height of the board
	 */
	private final int height;

	/**
	 * Things interested in solver events.
	 */
	private List<SolverListener> listeners;

	public Solver(Sweeper sweeper, SweeperPanel panel) {
		super();
		this.sweeper = sweeper;
		width = sweeper.getWidth();
		height = sweeper.getHeight();
		// Indexed [x][y], so the first dimension is the width.
		covers = new Cover[width][height];
		for (int y = 0; y < height; y = y + 1) {
			for (int x = 0; x < width; x = x + 1) {
				covers[x][y] = new Cover(sweeper.getSquare(x, y), this);
			}
		}
		for (int y = 0; y < height; y = y + 1) {
			for (int x = 0; x < width; x = x + 1) {
				covers[x][y].init();// therefore need to initialise all covers
								// before their
				// neighbours squares can be set up
			}
		}
		// The list is created after the covers; this works only because building and initialising
		// covers never fires changes.
		this.listeners = new ArrayList<SolverListener>();
	}

	public void addSolverListener(SolverListener listener) {
		// Duplicates are ignored, so each listener hears each change once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Looks up the cover overlay for a square
	 * 
	 * @param square
	 * @return the cover of the square
	 */
	Cover getCover(Square square) {
		// The square's coordinates must lie within the board.
		return covers[square.x][square.y];
	}

	public String getTooltip(Cover square) {
		if (square.getGuess() == Unknown) {
			return UnknownString;
		}
		return Integer.toString(square.getGuess());
	}

	/**
	 * Sets the guess of the covering square to the number of mines in the
	 * square.
	 * 
	 * @param square
	 *            The revealed square.
	 */
	public void reveal(Square square) {
		getCover(square).setGuess(sweeper.getMines(square));
	}

	/**
	 * Sets the guess of the covering square to the number of flags in the
	 * square, or to unknown if the square has no flags
	 * 
	 * @param square
	 *            the flagged square
	 */
	public void flag(Square square) {
		// No flags resets the guess to unknown rather than zero, because no flags does not mean no
		// mines.
		if (sweeper.getFlags(square) > 0) {
			getCover(square).setGuess(sweeper.getFlags(square));
		} else {
			getCover(square).setUnknown();
		}
	}

	/**
	 * reveals automatically squares covered if known no mines underneath (a
	 * guess of zero)
	 * 
	 * @param square
	 *            the square covered
	 * @return true if something changed
	 */
	private boolean reveal(Cover square) {
		boolean changed = false;
		if (square.getGuess() == 0) {
			// The sweeper call comes before "|| changed", so it runs even when something has
			// already changed.
			changed = sweeper.reveal(square.getSquare()) || changed;
		}
		return changed;
	}

	/**
	 * flags automatically squares covered if known there are flags underneath
	 * (more than zero guess)
	 * 
	 * @param square
	 *            the square covered
	 * @return true if something changed
	 */
	private boolean flag(Cover square) {
		boolean changed = false;
		if (square.getGuess() > 0) {
			if (square.isHidden()) {
				// Flags the square once per guessed mine; a guess of 3 calls sweeper.flag three
				// times.
				for (int i = square.getGuess(); i > 0; i--) {
					changed = sweeper.flag(square.getSquare()) || changed;
				}
			}
		}
		return changed;
	}

	void fireChanges(Cover square) {
		for (SolverListener l : listeners) {
			l.updateTooltip(square.getSquare(), getTooltip(square));
		}
	}

	/**
	 * Determines if a guess can be made safely based on the immediate
	 * neighbours of a revealed square. If all mines of the neighbourhood are
	 * known, the remaining unknown squares are guessed as 0. Otherwise, with
	 * at most one mine per square, if the number of unknown squares equals
	 * the number of missing mines they are guessed as 1; with more mines per
	 * square, a single unknown square gets all missing mines.
	 * 
	 * @param square
	 *            the square covered to be guessed around
	 * @return true if something changed
	 */
	boolean guessNeighbours(Cover square) {
		boolean changed = false;
		if (square.isRevealed()) {
			if (square.getNeighbourUnknownSquaresCount() > 0) {
				// All mines around the square are accounted for, so every unknown neighbour holds
				// none; 2 mines with known guesses summing to 2 give 0s.
				if (square.getNeighbourMineCount() == square.getNeighbourKnownMinesCount()) {
					for (Cover n : square.getNeighbours()) {
						if (n.isUnknown()) {
							changed = n.setGuess(0) || changed;
						}
					}
				} else if (sweeper.getMaxMinesPerSquare() == 1) {
					// With one mine at most per square, as many unknowns as missing mines means
					// each holds one; 3 mines, 1 known and two unknowns give both 1.
					if (square.getNeighbourUnknownSquaresCount() == (square.getNeighbourMineCount() - square.getNeighbourKnownMinesCount())) {
						for (Cover n : square.getNeighbours()) {
							if (n.isUnknown()) {
								changed = n.setGuess(1) || changed;
							}
						}
					}
				} else {
					// With several mines per square, only a lone unknown can take the whole
					// remainder; 5 mines with 2 known give it 3, which setGuess rejects if above
					// the maximum.
					if (square.getNeighbourUnknownSquaresCount() == 1) {
						for (Cover n : square.getNeighbours()) {
							if (n.isUnknown()) {
								int missingMines = square.getNeighbourMineCount() - square.getNeighbourKnownMinesCount();
								changed = n.setGuess(missingMines) || changed;
							}
						}
					}
				}
			}
		}
		return changed;
	}

	/**
	 * Flags the immediate neighbours of the square whose guess is positive
	 * (ie square has 1 or more mines)
	 * 
	 * @param s
	 *            the square to flag the neighbours of
	 * @return true if something changed
	 */
	public boolean flagNeighbours(Square s) {
		boolean changed = false;
		for (Cover n : getCover(s).getNeighbours()) {
			if (n.getGuess() > 0) {
				changed = flag(n) || changed;
			}
		}
		return changed;
	}

	/**
	 * Resets the guesses of all hidden squares to unknown and then repeatedly
	 * fills in the unknown squares with the guesses outlined in
	 * guessNeighbours until nothing changes any more.
	 */
	public void reevaluate() {
		boolean changed = false;
		// wipe out all guesses
		for (int y = 0; y < height; y = y + 1) {
			for (int x = 0; x < width; x = x + 1) {
				Cover square = covers[x][y];
				// Only hidden squares are reset; revealed squares keep the guess set when they
				// were revealed.
				if (square.isHidden()) {
					square.setUnknown();
				}
			}
		}
		// work on the rest
		do {
			changed = false;
			for (int y = 0; y < height; y = y + 1) {
				for (int x = 0; x < width; x = x + 1) {
					Cover square = covers[x][y];
					if (square.isRevealed()) {
						changed = guessNeighbours(square) || changed;
					}
				}
			}
		} while (changed);
	}

	/**
	 * runs through and does a full solve: flags squares with a positive guess,
	 * reveals squares with a guess of zero and reevaluates, until nothing
	 * changes any more.
	 */
	public void solve() {
		boolean changed = false;
		do {
			changed = false;
			for (int y = 0; y < height; y = y + 1) {
				for (int x = 0; x < width; x = x + 1) {
					Cover square = covers[x][y];
					if (square.getGuess() > 0) {
						changed = flag(square) || changed;
					} else if (square.getGuess() == 0) {
						changed = reveal(square) || changed;
					}
				}
			}
			// Re-derives guesses from the squares just flagged or revealed; the loop stops once a
			// sweep flags and reveals nothing.
			reevaluate();
		} while (changed);
	}

	/**
	 * Used by each Cover's constructor.
	 */
	Sweeper getSweeper() {
		return sweeper;
	}

} // class Solver
