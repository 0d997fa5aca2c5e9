package zendevex.solver;

import zendevex.core.Square;

/**
 * Interface for things interested in solver events.
 */
public interface SolverListener {
	
	/**
	 * Sent with the text for the square's guess: its number, or "-" when unknown.
	 */
	public void updateTooltip(Square s, String guess);

}
