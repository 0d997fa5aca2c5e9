package zendevex.gui;

import zendevex.core.Square;
import zendevex.core.Sweeper;
import zendevex.core.SweeperListener;
import zendevex.solver.Solver;
import zendevex.solver.SolverListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The game window's content: the board of the current game, a New game and a
 * Solve button, a status line, the replay panel and the PreferencesPanel
 * below. It shows every move of the game and every guess of its solver.
 */
public class SweeperPanel extends JPanel implements SweeperListener,
		SolverListener, ActionListener {

	// The width and height of a square's button in pixels.
	private static final int SQUARE_SIZE = 22;

	/**
	 * The settings; package-private so that the applet start can restrict
	 * them.
	 */
	final PreferencesPanel preferences;

	private final JLabel debugSweeperLabel;

	private final JLabel debugHistoryLabel;

	/**
	 * The moves of the current game, one a line.
	 */
	private final StringBuilder history = new StringBuilder();

	private final JPanel boardPanel;

	private final JPanel replayPanel;

	private final JLabel statusLabel;

	private final JButton newGameButton;

	private final JButton solveButton;

	private final JButton replayButton;

	private Sweeper sweeper;

	private Solver solver;

	/**
	 * The buttons of the squares, indexed [x][y].
	 */
	private JButton[][] buttons;

	/**
	 * The solver's guess of each square, kept while the solver is off so that
	 * switching it on shows them at once.
	 */
	private String[][] guesses;

	private boolean solverEnabled;

	/**
	 * Builds the panel and starts the first game from the stored settings.
	 */
	public SweeperPanel() {
		// PreferencesPanel puts these labels into its debugging panel, so they must exist first.
		debugSweeperLabel = new JLabel();
		debugSweeperLabel.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		debugHistoryLabel = new JLabel();
		// The moves read from the top down, however few.
		debugHistoryLabel.setVerticalAlignment(JLabel.TOP);
		preferences = new PreferencesPanel(this);

		newGameButton = new JButton("New game");
		newGameButton.addActionListener(this);
		solveButton = new JButton("Solve");
		solveButton.addActionListener(this);
		statusLabel = new JLabel();
		JPanel controlPanel = new JPanel();
		controlPanel.add(newGameButton);
		controlPanel.add(solveButton);
		controlPanel.add(statusLabel);

		boardPanel = new JPanel();

		replayButton = new JButton("Replay");
		replayButton.addActionListener(this);
		replayPanel = new JPanel();
		replayPanel.add(replayButton);

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(controlPanel);
		add(boardPanel);
		add(replayPanel);
		add(preferences);

		newGame();
		setSolverEnabled(preferences.isSolverEnabled());
		setReplayPanelVisible(preferences.isReplayEnabled());
	}

	/**
	 * Reveals, flags or flags the neighbours of one square, as the mouse
	 * button says.
	 */
	private class SquareMouseListener extends MouseAdapter {

		private final Square square;

		private SquareMouseListener(Square square) {
			this.square = square;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				sweeper.reveal(square);
			} else if (SwingUtilities.isRightMouseButton(e)) {
				sweeper.flag(square);
			} else if (SwingUtilities.isMiddleMouseButton(e) && solverEnabled
					&& square.isRevealed()) {
				solver.flagNeighbours(square);
			}
			// The solver guesses after every move, so its guesses are right whenever it is
			// switched on.
			solver.reevaluate();
			showHistory();
		}
	}

	/**
	 * Turns line breaks into HTML line breaks in an HTML label text.
	 * 
	 * @param text
	 *            plain text with "\n" between lines
	 * @return the text for a label
	 */
	public static String toHTML(String text) {
		return "<html>" + text.replace("\n", "<br>") + "</html>";
	}

	/**
	 * Starts a new game from the New Game settings.
	 */
	void newGame() {
		startGame(preferences.newMinesweeperModel());
	}

	/**
	 * Shows a game on a new board of buttons, with a new solver that follows
	 * it from the first move.
	 */
	private void startGame(Sweeper sweeper) {
		this.sweeper = sweeper;
		solver = new Solver(sweeper, this);
		sweeper.addSweeperListener(this);
		sweeper.addSweeperListener(solver);
		solver.addSolverListener(this);

		int width = sweeper.getWidth();
		int height = sweeper.getHeight();
		buttons = new JButton[width][height];
		guesses = new String[width][height];
		boardPanel.removeAll();
		boardPanel.setLayout(new GridLayout(height, width));
		for (int y = 0; y < height; y = y + 1) {
			for (int x = 0; x < width; x = x + 1) {
				JButton button = new JButton();
				button.setMargin(new Insets(0, 0, 0, 0));
				// Small enough for two characters, as in "F3" or "24", to fit the square.
				button.setFont(button.getFont().deriveFont(Font.PLAIN, 11f));
				button.setPreferredSize(new Dimension(SQUARE_SIZE, SQUARE_SIZE));
				button.addMouseListener(new SquareMouseListener(sweeper
						.getSquare(x, y)));
				boardPanel.add(button);
				buttons[x][y] = button;
			}
		}
		// Keeps the squares square when the panel below is wider than the board.
		boardPanel.setMaximumSize(boardPanel.getPreferredSize());
		// Gives every hidden square its first guess, "-", and so its tooltip.
		solver.reevaluate();

		statusLabel.setText("Playing");
		history.setLength(0);
		showHistory();
		debugSweeperLabel.setText(toHTML(sweeper.toString()));
		repack();
	}

	/**
	 * Lays the panel out again, resizing its window to the new board or
	 * panels.
	 */
	private void repack() {
		revalidate();
		repaint();
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.pack();
		}
	}

	/**
	 * Runs the New game, Solve and Replay buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == newGameButton) {
			newGame();
		} else if (e.getSource() == solveButton) {
			solver.solve();
			showHistory();
		} else if (e.getSource() == replayButton) {
			// The same board again, with the options of now.
			Sweeper replay = new Sweeper(sweeper);
			preferences.applyCurrentGameOptions(replay);
			startGame(replay);
		}
	}

	/**
	 * Shows a revealed square; at the end of the game, shows the result and
	 * every square.
	 */
	public void reveal(Square square) {
		addToHistory("reveal", square);
		if (sweeper.isWon() || sweeper.isLost()) {
			statusLabel.setText(sweeper.isWon() ? "You won!" : "You lost!");
			for (int y = 0; y < sweeper.getHeight(); y = y + 1) {
				for (int x = 0; x < sweeper.getWidth(); x = x + 1) {
					showSquare(sweeper.getSquare(x, y));
				}
			}
		} else {
			showSquare(square);
		}
	}

	/**
	 * Shows the flags of a square.
	 */
	public void flag(Square square) {
		addToHistory("flag", square);
		showSquare(square);
	}

	/**
	 * Shows the state of a square on its button: the neighbours' mine count
	 * when revealed, the mines when exploded, the flags when flagged, and at
	 * the end of the game the missed and misflagged squares.
	 */
	private void showSquare(Square square) {
		JButton button = buttons[square.x][square.y];
		boolean over = sweeper.isWon() || sweeper.isLost();
		if (square.isExploded()) {
			button.setText("*" + sweeper.getMines(square));
			button.setBackground(Color.RED);
		} else if (square.isRevealed()) {
			button.setText(Integer.toString(sweeper
					.getNeighbourMineCount(square)));
			button.setBackground(Color.WHITE);
		} else if (over && square.isMissed()) {
			button.setText("*" + sweeper.getMines(square));
			button.setBackground(Color.ORANGE);
		} else if (square.isFlagged()) {
			button.setText("F" + sweeper.getFlags(square));
			if (over && square.isMisflagged()) {
				button.setBackground(Color.MAGENTA);
			}
		} else {
			button.setText("");
		}
	}

	/**
	 * Adds a move to the debugging history.
	 */
	private void addToHistory(String move, Square square) {
		history.append(move).append(' ').append(square.getCoordString())
				.append('\n');
	}

	/**
	 * Shows the history on its label, scrolled to the newest move. It is called once a move in
	 * the window is done, not for each move of the sweeper: setting the HTML text anew for every
	 * move of a Solve on a large board takes minutes.
	 */
	private void showHistory() {
		debugHistoryLabel.setText(toHTML(history.toString()));
		final int height = debugHistoryLabel.getPreferredSize().height;
		// Later, once the scroll pane has been laid out for the longer text, so the scroll bar
		// reaches the end.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				preferences.scrollDebugHistoryLabel(height);
			}
		});
	}

	/**
	 * Puts the solver's guess on the square's tooltip while the solver is
	 * on.
	 */
	public void updateTooltip(Square s, String guess) {
		guesses[s.x][s.y] = guess;
		if (solverEnabled) {
			buttons[s.x][s.y].setToolTipText(guess);
		}
	}

	/**
	 * Shows or hides the solver's guesses and the Solve button.
	 */
	public void setSolverEnabled(boolean enabled) {
		solverEnabled = enabled;
		solveButton.setVisible(enabled);
		for (int y = 0; y < sweeper.getHeight(); y = y + 1) {
			for (int x = 0; x < sweeper.getWidth(); x = x + 1) {
				buttons[x][y].setToolTipText(enabled ? guesses[x][y] : null);
			}
		}
	}

	/**
	 * Shows or hides the replay panel.
	 */
	public void setReplayPanelVisible(boolean visible) {
		replayPanel.setVisible(visible);
		repack();
	}

	/**
	 * Sets whether an explosion leaves the current game going.
	 */
	public void setPractice(boolean practice) {
		sweeper.setPractice(practice);
	}

	/**
	 * Sets whether flags can be put in the current game.
	 */
	public void setUsingFlags(boolean usingFlags) {
		sweeper.setUsingFlags(usingFlags);
	}

	/**
	 * Sets whether flagged squares can be revealed in the current game.
	 */
	public void setRevealingFlagged(boolean revealingFlagged) {
		sweeper.setRevealingFlagged(revealingFlagged);
	}

	/**
	 * Gets the debugging label that shows the mines of the current board.
	 */
	public JLabel getDebugSweeperLabel() {
		return debugSweeperLabel;
	}

	/**
	 * Gets the debugging label that lists the moves of the current game.
	 */
	public JLabel getDebugHistoryLabel() {
		return debugHistoryLabel;
	}
}
