package zendevex.core;

/**
 * A square of the board: the mines it holds, the flags put on it and whether
 * it has been revealed. Only the {@link Sweeper} changes it.
 */
public class Square {

	/**
	 * Column of the square, from 0 at the left.
	 */
	public final int x;

	/**
	 * Row of the square, from 0 at the top.
	 */
	public final int y;

	/**
	 * The number of mines in the square; fixed when the board is laid out.
	 */
	final int mines;

	/**
	 * The number of flags on the square.
	 */
	int flags;

	/**
	 * Whether the square has been revealed.
	 */
	boolean revealed;

	Square(int x, int y, int mines) {
		this.x = x;
		this.y = y;
		this.mines = mines;
	}

	/**
	 * Gets the coordinates as text, as in "(3,4)".
	 * 
	 * @return the coordinates of the square
	 */
	public String getCoordString() {
		return "(" + x + "," + y + ")";
	}

	/**
	 * Is the square missed: still hidden with mines and no flags.
	 * 
	 * @return true if missed.
	 */
	public boolean isMissed() {
		return !revealed && mines > 0 && flags == 0;
	}

	/**
	 * Whether the square is hidden and safe to reveal.
	 * 
	 * @return true if not revealed and without mines.
	 */
	public boolean isRevealable() {
		return !revealed && mines == 0;
	}

	/**
	 * Whether the square holds no mines.
	 * 
	 * @return true if the square is empty.
	 */
	public boolean isEmpty() {
		return mines == 0;
	}

	/**
	 * Whether the square has been revealed with mines in it.
	 * 
	 * @return true if the square has exploded.
	 */
	public boolean isExploded() {
		return revealed && mines > 0;
	}

	/**
	 * Whether the square has flags and is not revealed.
	 * 
	 * @return true if the square is flagged.
	 */
	public boolean isFlagged() {
		return !revealed && flags > 0;
	}

	/**
	 * Whether the square is neither revealed nor flagged.
	 * 
	 * @return true if the square is hidden.
	 */
	public boolean isHidden() {
		return !revealed && flags == 0;
	}

	/**
	 * Whether the square is flagged with a number of flags other than its
	 * mines.
	 * 
	 * @return true if the square is mis-flagged.
	 */
	public boolean isMisflagged() {
		return isFlagged() && flags != mines;
	}

	/**
	 * Whether the square has been revealed.
	 * 
	 * @return true if the square has.
	 */
	public boolean isRevealed() {
		return revealed;
	}
}
