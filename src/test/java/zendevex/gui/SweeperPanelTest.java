/*
 * Tests the Swing minesweeper panel without a screen by building a SweeperPanel, finding widgets
 * through the labels that point at them or through button text, and sending mouse presses straight
 * to board squares. Each test first empties the stored preferences node, so settings saved by an
 * earlier run or test cannot leak in, and any value put before construction is what the panel
 * starts with. Results are read back from square text, colours and tooltips, from the status
 * label, and from the HTML text of the debugging labels for mines and moves.
 */
package zendevex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the game window, headless, through the SweeperPanel as the
 * start builds it. Most play the test board field4: mines 1 at (1,2), 2 at
 * (5,2) and 3 at (3,5) of 8x6 squares.
 */
public class SweeperPanelTest {

	/**
	 * Rows run top to bottom, one per line, and each digit is the mine count of the square at that
	 * column, so row 2 puts 1 mine at x=1 and 2 at x=5.
	 */
	private static final String FIELD4 = "00000000\n00000000\n01000200\n00000000\n00000000\n00030000\n";

	private Preferences stored;

	private SweeperPanel panel;

	@Before
	public void clearStoredSettings() throws Exception {
		stored = Preferences.userNodeForPackage(PreferencesPanel.class);
		// Preferences persist per user across runs, so without this clear the settings saved by
		// settingsComeBackAtTheNextStart would change the start of every later test.
		stored.clear();
	}

	private void startOnField4() {
		// Must be put before construction, because the panel reads it at start to open on the test
		// board instead of a random one.
		stored.putBoolean("debugLoadFile", true);
		panel = new SweeperPanel();
	}

	/**
	 * Finds a component below the panel by its class and the text it shows.
	 */
	private <T extends Component> T find(Container parent, Class<T> type,
			String text) {
		// Depth-first search in component order: the first match wins, and null comes back if
		// nothing matches. The type must be JLabel or a button class, since any other match is
		// cast to AbstractButton to read its text.
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)
					&& (text.equals(c instanceof JLabel ? ((JLabel) c).getText()
							: ((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The setting's widget, found through its label.
	 */
	private JComponent widget(String label) {
		// Throws NullPointerException if no label shows this text.
		return (JComponent) find(panel, JLabel.class, label).getLabelFor();
	}

	private void click(String label) {
		((AbstractButton) widget(label)).doClick();
	}

	private void clickButton(String text) {
		find(panel, JButton.class, text).doClick();
	}

	private JPanel board() {
		// Relies on the panel's child order: the board is its second child, and the status is the
		// third child of its first child.
		return (JPanel) panel.getComponent(1);
	}

	private JButton square(int x, int y) {
		int width = ((GridLayout) board().getLayout()).getColumns();
		// Squares are laid out row by row, so on field4 with 8 columns the square (2,3) is
		// component 3*8+2 = 26.
		return (JButton) board().getComponent(y * width + x);
	}

	private void press(int x, int y, int mouseButton) {
		JButton square = square(x, y);
		// Dispatched directly, with the button given both as the button and as the modifier mask,
		// so a listener sees the press whichever of the two it checks.
		square.dispatchEvent(new MouseEvent(square, MouseEvent.MOUSE_PRESSED,
				0, InputEvent.getMaskForButton(mouseButton), 1, 1, 1, false,
				mouseButton));
	}

	private String status() {
		return ((JLabel) ((JPanel) panel.getComponent(0)).getComponent(2))
				.getText();
	}

	/**
	 * The mines of the current board, from the debugging panel.
	 */
	private String mines() {
		return panel.getDebugSweeperLabel().getText();
	}

	private int minedSquares() {
		// Keeps only the nonzero digits, so this counts mined squares, not mines; the HTML tags
		// hold no digits.
		return mines().replaceAll("[^1-9]", "").length();
	}

	@Test
	public void startShowsTheStoredBoardWithItsControls() {
		panel = new SweeperPanel();
		// Medium by default
		assertEquals(20 * 12, board().getComponentCount());
		// Medium uses 49 mined squares on a 20x12 board.
		assertEquals(49, minedSquares());
		assertEquals("Playing", status());
		assertTrue(find(panel, JButton.class, "Replay").getParent().isVisible());
		assertFalse(find(panel, JButton.class, "Solve").isVisible());
		assertTrue(panel.getComponent(3) instanceof PreferencesPanel);
	}

	@Test
	public void newGameFromAPreset() {
		panel = new SweeperPanel();
		((JComboBox) widget("Board size")).setSelectedIndex(0);
		clickButton("New game");
		assertEquals(64, board().getComponentCount());
		assertEquals(9, minedSquares());
	}

	@Test
	public void newGameOnACustomBoardWithASafeBorder() {
		panel = new SweeperPanel();
		((JComboBox) widget("Board size")).setSelectedIndex(4);
		((JSpinner) widget("Width")).setValue(10);
		((JSpinner) widget("Height")).setValue(9);
		((JSpinner) widget(SweeperPanel.toHTML("Number of mined\nsquares")))
				.setValue(5);
		click("Safe border");
		clickButton("New game");
		assertEquals(90, board().getComponentCount());
		// After the html wrapper is stripped, the rows are split on the line breaks; the safe
		// border leaves the first and last rows free.
		String[] rows = mines().replace("<html>", "").replace("</html>", "")
				.split("<br>");
		assertEquals("0000000000", rows[0]);
		assertEquals("0000000000", rows[8]);
		assertEquals(5, minedSquares());
		// 5 mined squares of up to 3 mines: 10 mines in all.
		int mines = 0;
		// Adds every digit as a mine count, so the 5 mined squares must hold 10 mines between
		// them.
		for (char c : mines().replaceAll("[^0-9]", "").toCharArray()) {
			mines = mines + c - '0';
		}
		assertEquals(10, mines);
	}

	@Test
	public void newGameFallsBackToSmallOnSettingsThatMakeNoBoard() {
		stored.putInt("boardSize", 4);
		// A custom width of 0 gives no board, so the panel starts on Small with 64 squares.
		stored.putInt("width", 0);
		panel = new SweeperPanel();
		assertEquals(64, board().getComponentCount());
	}

	@Test
	public void loadTestGame() {
		panel = new SweeperPanel();
		click("Load test game");
		clickButton("New game");
		assertEquals(SweeperPanel.toHTML(FIELD4), mines());
	}

	@Test
	public void revealShowsTheNeighbourMinesOrExplodesInPractice() {
		startOnField4();
		press(2, 3, MouseEvent.BUTTON1);
		// The only mined neighbour of (2,3) is (1,2), which holds 1 mine.
		assertEquals("1", square(2, 3).getText());
		press(3, 5, MouseEvent.BUTTON1);
		assertEquals("*3", square(3, 5).getText());
		// Practice is on by default, so revealing a mine shows "*" and its count without ending
		// the game.
		assertEquals("Playing", status());
	}

	@Test
	public void flagCyclesAndNothingHappensWithFlagsOff() {
		startOnField4();
		// A right press moves the flag count through 1, 2 and 3 and then clears it; unchecking Use
		// flags, which starts on, stops this.
		for (String text : new String[] { "F1", "F2", "F3", "" }) {
			press(0, 0, MouseEvent.BUTTON3);
			assertEquals(text, square(0, 0).getText());
		}
		click("Use flags");
		press(0, 0, MouseEvent.BUTTON3);
		assertEquals("", square(0, 0).getText());
	}

	@Test
	public void losingShowsTheMissedAndMisflaggedSquaresAndLocksTheBoard() {
		startOnField4();
		// Turns Practice off, so the mine at (5,2) ends the game.
		click("Practice");
		press(0, 0, MouseEvent.BUTTON3);
		press(5, 2, MouseEvent.BUTTON1);
		assertEquals("You lost!", status());
		assertEquals("*3", square(3, 5).getText());
		// The unfound mine turns orange and the wrong flag on (0,0) magenta, and the locked board
		// ignores the later press on (7,0).
		assertEquals(Color.ORANGE, square(3, 5).getBackground());
		assertEquals(Color.MAGENTA, square(0, 0).getBackground());
		press(7, 0, MouseEvent.BUTTON1);
		assertEquals("", square(7, 0).getText());
	}

	@Test
	public void flaggedSquaresAreRevealedOnlyWhenTheOptionIsOn() {
		startOnField4();
		press(0, 0, MouseEvent.BUTTON3);
		press(0, 0, MouseEvent.BUTTON1);
		assertEquals("F1", square(0, 0).getText());
		click("Reveal flagged squares");
		press(0, 0, MouseEvent.BUTTON1);
		// (0,0) has no mined neighbours.
		assertEquals("0", square(0, 0).getText());
	}

	@Test
	public void solverGuessesShowAsTooltipsOnlyWhileItIsOn() {
		startOnField4();
		assertNull(square(1, 1).getToolTipText());
		click("Use solver");
		// "-" before any reveal; after (0,0) is revealed, the solver's tooltip for (1,1) becomes
		// "0".
		assertEquals("-", square(1, 1).getToolTipText());
		press(0, 0, MouseEvent.BUTTON1);
		assertEquals("0", square(1, 1).getToolTipText());
		click("Use solver");
		assertNull(square(1, 1).getToolTipText());
	}

	@Test
	public void solveWinsTheTestBoard() {
		stored.putBoolean("usingSolver", true);
		startOnField4();
		press(0, 0, MouseEvent.BUTTON1);
		clickButton("Solve");
		assertEquals("You won!", status());
		// One reveal is enough for Solve to finish field4, and it flags each mine with its count.
		assertEquals("F3", square(3, 5).getText());
	}

	@Test
	public void middleClickFlagsTheNeighboursTheSolverKnows() {
		stored.putBoolean("usingSolver", true);
		startOnField4();
		press(3, 3, MouseEvent.BUTTON1);
		press(0, 4, MouseEvent.BUTTON1);
		press(2, 3, MouseEvent.BUTTON1);
		assertEquals("", square(1, 2).getText());
		press(2, 3, MouseEvent.BUTTON2);
		// Once these reveals let the solver deduce (1,2), a middle press on (2,3) flags that
		// neighbour with its count.
		assertEquals("F1", square(1, 2).getText());
	}

	@Test
	public void replayStartsTheSameBoardWithTheCurrentOptions() {
		// Index 0 is Small, which keeps the board short enough for the checks below.
		stored.putInt("boardSize", 0);
		panel = new SweeperPanel();
		String mines = mines();
		press(0, 0, MouseEvent.BUTTON1);
		click("Use flags");
		clickButton("Replay");
		assertEquals(mines, mines());
		assertEquals("", square(0, 0).getText());
		// Replay clears the move history as well as the squares.
		assertEquals("<html></html>", panel.getDebugHistoryLabel().getText());
		press(1, 1, MouseEvent.BUTTON3);
		// Use flags was turned off before Replay, so the new game already ignores right presses.
		assertEquals("", square(1, 1).getText());
	}

	@Test
	public void debuggingHistoryListsTheMoves() {
		startOnField4();
		click("Show debugging panel");
		press(2, 3, MouseEvent.BUTTON1);
		press(0, 0, MouseEvent.BUTTON3);
		assertEquals(SweeperPanel.toHTML("reveal (2,3)\nflag (0,0)\n"), panel
				.getDebugHistoryLabel().getText());
	}

	@Test
	public void settingsComeBackAtTheNextStart() {
		panel = new SweeperPanel();
		// Widget changes are stored at once, and the second panel reads them back: Practice is now
		// off and the board is Small.
		click("Practice");
		((JComboBox) widget("Board size")).setSelectedIndex(0);
		panel = new SweeperPanel();
		assertFalse(((AbstractButton) widget("Practice")).isSelected());
		assertEquals(64, board().getComponentCount());
	}

	@Test
	public void appletKeepsSmallMediumAndCustomWithoutDebugging() {
		stored.putInt("boardSize", 4);
		panel = new SweeperPanel();
		panel.preferences.setApplet();
		JComboBox sizes = (JComboBox) widget("Board size");
		// In applet mode the list keeps three sizes with Medium second, and the stored Custom
		// stays selected, so its width spinner stays enabled.
		assertEquals(3, sizes.getItemCount());
		assertEquals("Medium", sizes.getItemAt(1));
		assertEquals("Custom", sizes.getSelectedItem());
		assertTrue(widget("Width").isEnabled());
		assertFalse(widget("Show debugging panel").isEnabled());
	}
}
