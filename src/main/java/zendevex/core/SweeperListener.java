package zendevex.core;

/**
 * Interface for things interested in the moves of a {@link Sweeper}.
 */
public interface SweeperListener {

	/**
	 * Sent after a square has been revealed.
	 */
	public void reveal(Square square);

	/**
	 * Sent after the flags of a square have changed.
	 */
	public void flag(Square square);

}
