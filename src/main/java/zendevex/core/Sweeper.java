package zendevex.core;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The model of a Zendevex game: a board of squares holding up to
 * maxMinesPerSquare mines each, the moves on it and whether the game is won
 * or lost.
 */
public class Sweeper {

	/**
	 * The mines of the board, indexed [x][y]; never changed after the board
	 * is laid out, so a replay can share it.
	 */
	private final int[][] mines;

	/**
	 * The squares, indexed [x][y] like the mines.
	 */
	private final Square[][] squares;

	private final int width;

	private final int height;

	private final int maxMinesPerSquare;

	/**
	 * Squares without mines that are still to be revealed; the game is won
	 * when none are left.
	 */
	private int hiddenEmptyCount;

	private boolean won;

	private boolean lost;

	/**
	 * Whether an explosion leaves the game going.
	 */
	private boolean practice;

	/**
	 * Whether flag changes anything; on, as in a plain game.
	 */
	private boolean usingFlags = true;

	/**
	 * Whether reveal opens flagged squares too.
	 */
	private boolean revealingFlagged;

	/**
	 * Things interested in the moves.
	 */
	private List<SweeperListener> listeners = new ArrayList<SweeperListener>();

	/**
	 * Lays out a new board at random.
	 * 
	 * @param width
	 *            the number of columns
	 * @param height
	 *            the number of rows
	 * @param maxMineCount
	 *            the total of mines on the board
	 * @param minedSquareCount
	 *            the number of squares holding mines
	 * @param safeBorder
	 *            true if the outer ring of squares holds no mines
	 * @param maxMinesPerSquare
	 *            the most mines one square may hold
	 * @throws IllegalArgumentException
	 *             if the settings cannot make a board
	 */
	public Sweeper(int width, int height, int maxMineCount,
			int minedSquareCount, boolean safeBorder, int maxMinesPerSquare) {
		this(layOut(width, height, maxMineCount, minedSquareCount,
				safeBorder, maxMinesPerSquare), maxMinesPerSquare);
	}

	/**
	 * Starts a new game on the board of another: the same mines, nothing
	 * revealed or flagged. The options are not copied.
	 * 
	 * @param sweeper
	 *            the game whose board is played again
	 */
	public Sweeper(Sweeper sweeper) {
		this(sweeper.mines, sweeper.maxMinesPerSquare);
	}

	private Sweeper(int[][] mines, int maxMinesPerSquare) {
		this.mines = mines;
		this.maxMinesPerSquare = maxMinesPerSquare;
		width = mines.length;
		height = mines[0].length;
		squares = new Square[width][height];
		for (int y = 0; y < height; y = y + 1) {
			for (int x = 0; x < width; x = x + 1) {
				squares[x][y] = new Square(x, y, mines[x][y]);
				if (mines[x][y] == 0) {
					hiddenEmptyCount = hiddenEmptyCount + 1;
				}
			}
		}
	}

	/**
	 * Places minedSquareCount mined squares at random, each with one mine,
	 * then hands the other mines one at a time to mined squares that have
	 * room for more.
	 * 
	 * @return the mines, indexed [x][y]
	 */
	private static int[][] layOut(int width, int height, int maxMineCount,
			int minedSquareCount, boolean safeBorder, int maxMinesPerSquare) {
		if (width < 1 || height < 1 || maxMinesPerSquare < 1
				|| minedSquareCount < 0
				|| minedSquareCount > getMaxNumberOfMinedSquares(width,
						height, safeBorder)
				|| maxMineCount < minedSquareCount
				|| maxMineCount > minedSquareCount * maxMinesPerSquare) {
			throw new IllegalArgumentException("No board of " + width + "x"
					+ height + " has " + minedSquareCount
					+ " mined squares holding " + maxMineCount
					+ " mines, at most " + maxMinesPerSquare + " a square");
		}
		int border = safeBorder ? 1 : 0;
		// Squares as y * width + x, shuffled, so the first ones are a random choice.
		List<Integer> candidates = new ArrayList<Integer>();
		for (int y = border; y < height - border; y = y + 1) {
			for (int x = border; x < width - border; x = x + 1) {
				candidates.add(y * width + x);
			}
		}
		Collections.shuffle(candidates);
		List<Integer> mined = candidates.subList(0, minedSquareCount);
		int[][] mines = new int[width][height];
		for (int square : mined) {
			mines[square % width][square / width] = 1;
		}
		Random random = new Random();
		int extraMines = maxMineCount - minedSquareCount;
		while (extraMines > 0) {
			int square = mined.get(random.nextInt(minedSquareCount));
			if (mines[square % width][square / width] < maxMinesPerSquare) {
				mines[square % width][square / width] += 1;
				extraMines = extraMines - 1;
			}
		}
		return mines;
	}

	/**
	 * Loads a test board from the class-path resource zendevex/core/name: a
	 * line a row, a digit a square giving its mines. The largest digit is the
	 * most mines a square may hold.
	 * 
	 * @param name
	 *            the name of the resource beside this class
	 * @return a new game on that board
	 * @throws IOException
	 *             if there is no such resource or it cannot be read
	 */
	public static Sweeper loadTestBoard(String name) throws IOException {
		InputStream in = Sweeper.class.getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException("No test board zendevex/core/"
					+ name);
		}
		List<String> rows = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				in, StandardCharsets.US_ASCII))) {
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				rows.add(line);
			}
		}
		int[][] mines = new int[rows.get(0).length()][rows.size()];
		int maxMinesPerSquare = 0;
		for (int y = 0; y < rows.size(); y = y + 1) {
			for (int x = 0; x < mines.length; x = x + 1) {
				mines[x][y] = Character.digit(rows.get(y).charAt(x), 10);
				maxMinesPerSquare = Math.max(maxMinesPerSquare, mines[x][y]);
			}
		}
		return new Sweeper(mines, maxMinesPerSquare);
	}

	/**
	 * Gets the number of squares that may hold mines.
	 * 
	 * @return the squares of the board, less the outer ring with a safe
	 *         border
	 */
	public static int getMaxNumberOfMinedSquares(int width, int height,
			boolean safeBorder) {
		if (safeBorder) {
			return (width - 2) * (height - 2);
		}
		return width * height;
	}

	/**
	 * Registers a listener for the moves; registering it twice has no
	 * effect.
	 */
	public void addSweeperListener(SweeperListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Reveals a square. A square with mines explodes, which loses the game
	 * unless in practice; revealing the last square without mines wins it.
	 * 
	 * @param square
	 *            the square to reveal
	 * @return false if nothing changed: the square was revealed already, is
	 *         flagged while revealing flagged squares is off, or the game is
	 *         over
	 */
	public boolean reveal(Square square) {
		if (won || lost || square.revealed
				|| (square.isFlagged() && !revealingFlagged)) {
			return false;
		}
		square.revealed = true;
		if (square.mines > 0) {
			lost = !practice;
		} else {
			hiddenEmptyCount = hiddenEmptyCount - 1;
			won = hiddenEmptyCount == 0;
		}
		for (SweeperListener l : listeners) {
			l.reveal(square);
		}
		return true;
	}

	/**
	 * Puts one more flag on a square that is not revealed; past
	 * maxMinesPerSquare flags it has none again.
	 * 
	 * @param square
	 *            the square to flag
	 * @return false if nothing changed: flags are not used, the square is
	 *         revealed, or the game is over
	 */
	public boolean flag(Square square) {
		if (!usingFlags || won || lost || square.revealed) {
			return false;
		}
		square.flags = (square.flags + 1) % (maxMinesPerSquare + 1);
		for (SweeperListener l : listeners) {
			l.flag(square);
		}
		return true;
	}

	/**
	 * Gets the squares around a square, up to eight.
	 * 
	 * @return the neighbours within the board
	 */
	public List<Square> getNeighbours(Square square) {
		List<Square> neighbours = new ArrayList<Square>();
		for (int y = Math.max(0, square.y - 1); y <= Math.min(height - 1,
				square.y + 1); y = y + 1) {
			for (int x = Math.max(0, square.x - 1); x <= Math.min(width - 1,
					square.x + 1); x = x + 1) {
				if (x != square.x || y != square.y) {
					neighbours.add(squares[x][y]);
				}
			}
		}
		return neighbours;
	}

	/**
	 * Gets the sum of the mines of the neighbours: the number a revealed
	 * square shows.
	 */
	public int getNeighbourMineCount(Square square) {
		int count = 0;
		for (Square n : getNeighbours(square)) {
			count = count + n.mines;
		}
		return count;
	}

	/**
	 * Gets the number of exploded neighbours.
	 */
	public int getNeighbourExplodedCount(Square square) {
		int count = 0;
		for (Square n : getNeighbours(square)) {
			if (n.isExploded()) {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * Gets the sum of the flags of the neighbours.
	 */
	public int getNeighbourFlagsCount(Square square) {
		int count = 0;
		for (Square n : getNeighbours(square)) {
			count = count + n.flags;
		}
		return count;
	}

	/**
	 * Gets the number of hidden neighbours.
	 */
	public int getNeighbourHiddenSquaresCount(Square square) {
		int count = 0;
		for (Square n : getNeighbours(square)) {
			if (n.isHidden()) {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * Gets the number of mines in a square.
	 */
	public int getMines(Square square) {
		return square.mines;
	}

	/**
	 * Gets the number of flags on a square.
	 */
	public int getFlags(Square square) {
		return square.flags;
	}

	/**
	 * Gets the square in column x and row y.
	 */
	public Square getSquare(int x, int y) {
		return squares[x][y];
	}

	/**
	 * Gets the number of columns.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Gets the number of rows.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Gets the most mines one square may hold.
	 */
	public int getMaxMinesPerSquare() {
		return maxMinesPerSquare;
	}

	/**
	 * Whether every square without mines has been revealed.
	 */
	public boolean isWon() {
		return won;
	}

	/**
	 * Whether a square with mines exploded outside practice.
	 */
	public boolean isLost() {
		return lost;
	}

	/**
	 * Sets whether an explosion leaves the game going.
	 */
	public void setPractice(boolean practice) {
		this.practice = practice;
	}

	/**
	 * Sets whether flags can be put on squares.
	 */
	public void setUsingFlags(boolean usingFlags) {
		this.usingFlags = usingFlags;
	}

	/**
	 * Sets whether flagged squares can be revealed.
	 */
	public void setRevealingFlagged(boolean revealingFlagged) {
		this.revealingFlagged = revealingFlagged;
	}

	/**
	 * Gives the mines of the board in the format of the test boards: a line
	 * a row, a digit a square.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int y = 0; y < height; y = y + 1) {
			for (int x = 0; x < width; x = x + 1) {
				text.append(mines[x][y]);
			}
			text.append('\n');
		}
		return text.toString();
	}
}
