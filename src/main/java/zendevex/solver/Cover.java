package zendevex.solver;

import zendevex.core.Square;
import zendevex.core.Sweeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay for a single square of the board that holds the solver's guess for
 * the number of mines in it.
 * 
 * Squares which are unknown (-1) are denoted by a dash ("-").
 */
public class Cover {

	/**
	 * 	Used to show that the number of mines in the square is unknown.
	 */
	private static final int Unknown = -1;
	/**
	 * used to denote square has not been initialised
	 */
	private static final int Uninitialised = -2;
	/**
	 *  square the cover is overlaying
	 */
	private Square square;
	/**
	 *  guess is used to keep track of guesses
	 */
	private int guess;
	/**
	 * holds the neighbouring squares
	 */
	private List<Cover> neighbours;
	/**
	 *  the solver the cover belongs to
	 */
	private Solver solver;
	/**
	 * the sweeper the square belongs to
	 */
	private Sweeper sweeper;

	/**
	 * Each cover needs the solver for change events and neighbour lookups, and the sweeper for the
	 * live board state.
	 */
	public Cover(Square square, Solver solver) {
		super();
		this.square = square;
		this.solver = solver;
		sweeper = solver.getSweeper();
		// Starts at the uninitialised marker, so it is neither unknown nor a valid guess until
		// reveal, flag or reevaluate sets it.
		guess = Uninitialised;// create as all uninitialised
	}
	/**
	 * initialises the neighbours list
	 */
	public void init(){
		// cache neighbours
		neighbours = new ArrayList<Cover>();
		// Must run only after every cover of the solver exists, because getCover reads the
		// solver's array and an entry not yet built would be null.
		for (Square n : sweeper.getNeighbours(square)) {
			neighbours.add(solver.getCover(n));
		}
	}
	
	/**
	 * Get the guess for the number of mines in this square.
	 * 
	 * @return the guess value
	 */
	public int getGuess() {
		return guess;
	}

	/**
	 * Update the guess value for the square.
	 * 
	 * @param guess
	 * 
	 * @return true if the guess value changed and was valid.
	 */
	public boolean setGuess(int guess) {
		// An unchanged value returns false and fires nothing, so listeners are told only of real
		// changes.
		if (this.guess != guess) {
			// Out-of-range values are ignored and the old guess is kept; with at most 3 mines per
			// square, setGuess(4) and setGuess(-1) both return false.
			if (guess >= 0 && guess <= sweeper.getMaxMinesPerSquare()) {
				this.guess = guess;
				solver.fireChanges(this);
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the guess value to unknown.
	 * 
	 * @return true if the guess value changed.
	 */
	public boolean setUnknown() {
		// Fires only when the value actually moves to unknown.
		if (guess != Unknown) {
			guess = Unknown;
			solver.fireChanges(this);
			return true;
		}
		return false;
	}


	/**
	 * Determine the number of mines in this square.
	 * 
	 * @return The number of mines in this square.
	 */
	public int getMines() {
		return sweeper.getMines(square);
	}

	/**
	 * Gets the number of flags in the square.
	 * 
	 * @return The number of flags in this square
	 */
	public int getFlags() {
		return sweeper.getFlags(square);
	}
	
	/**
	 * Gets the neighbouring squares
	 * 
	 * @return The neighbours.
	 */
	public List<Cover> getNeighbours() {
		return neighbours;
	}

	/**
	 * Gets the number of mines in the neighbourhood
	 * 
	 * @return The number of mines in the neighbourhood of this square
	 */
	public int getNeighbourMineCount() {
		return sweeper.getNeighbourMineCount(square);
	}
	
	/**
	 * Gets the number of unknown squares in the neighbourhood
	 * 
	 * @return The number of unknown squares in the neighbourhood
	 */
	public int getNeighbourUnknownSquaresCount() {
		int count = 0;
		for (Cover n: getNeighbours() ) {
			// Only the unknown marker counts here; an uninitialised cover is not counted.
			if (n.guess == Unknown) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Gets the number of known mines in the neighbourhood
	 * 
	 * @return The sum of the guesses of the known squares in the neighbourhood
	 */
	public int getNeighbourKnownMinesCount() {
		int count = 0;
		for (Cover n: getNeighbours() ) {
			// Adds every guess that is not unknown; neighbour guesses 2, unknown and 1 give 3.
			if (n.guess != Unknown) {
				count = count + n.guess;
			}
		}
		return count;
	}

	/**
	 * Gets the number of exploded squares in the neighbourhood
	 * 
	 * @return The number of exploded squares in the neighbourhood
	 */
	public int getNeighbourExplodedCount() {
		return sweeper.getNeighbourExplodedCount(square);
	}

	/**
	 * Gets the number of flags in the neighbourhood
	 * 
	 * @return The number of flags in the neighbourhood
	 */
	public int getNeighbourFlagsCount() {
		return sweeper.getNeighbourFlagsCount(square);
	}

	public int getNeighbourHiddenSquaresCount() {
		return sweeper.getNeighbourHiddenSquaresCount(square);
	}

	/**
	 * Is the square missed by the current configuration.
	 * 
	 * @return true if missed.
	 */
	public boolean isMissed() {
		return square.isMissed();
	}

	/**
	 * Whether it is safe to reveal this square.
	 * 
	 * @return true if it is safe to reveal the square
	 */
	public boolean isRevealable() {
		return square.isRevealable();
	}

	/**
	 * Determine if the square is currently empty.
	 * 
	 * @return true if the square is empty.
	 */
	public boolean isEmpty() {
		return square.isEmpty();
	}

	/**
	 * Determine whether the square has exploded.
	 * 
	 * @return true if the square has.
	 */
	public boolean isExploded() {
		return square.isExploded();
	}

	/**
	 * Whether the square is flagged.
	 * 
	 * @return True if the square is flagged.
	 */
	public boolean isFlagged() {
		return square.isFlagged();
	}

	/**
	 * Determine whether the square is still hidden.
	 * 
	 * @return true if the square is hidden.
	 */
	public boolean isHidden() {
		return square.isHidden();
	}

	/**
	 * Whether the square is mis-flagged.
	 * 
	 * @return True if the square is mis-flagged.
	 */
	public boolean isMisflagged() {
		return square.isMisflagged();
	}

	/**
	 * Determine whether th square has been revealed.
	 * 
	 * @return true if the square has.
	 */
	public boolean isRevealed() {
		return square.isRevealed();
	}

	/**
	 * Determines whether the square is still unknown
	 * 
	 * @return true if the square is unknown
	 */
	public boolean isUnknown() {
		// True only for the unknown marker, not for an uninitialised cover.
		if (guess ==  Unknown) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the square the cover overlays
	 * 
	 * @return The square.
	 */
	public Square getSquare() {
		return square;
	}

	@Override
	public String toString() {
		return square.getCoordString();
	}

}
