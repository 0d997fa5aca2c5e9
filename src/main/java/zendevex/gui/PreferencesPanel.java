/*
 * Builds the preferences side panel of the game: check boxes for the current game, a board-size
 * combo box with spinners for a new game, and a debug area showing two labels taken from the
 * SweeperPanel. Each setting is an Option that reads its starting value from the user preferences
 * node, writes changes back there when the node exists, and remembers the Swing component that
 * edits it. User edits arrive through actionPerformed and stateChanged, which route by action
 * command or event source to setter methods. Those setters update the Option and then either
 * forward the change to the SweeperPanel or adjust the board limits. newMinesweeperModel turns the
 * stored settings into a Sweeper, either random or loaded from a test board.
 */
package zendevex.gui;

import zendevex.core.Sweeper;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registered as the ActionListener of every check box and of the combo box, and as the
 * ChangeListener of every spinner it creates.
 */
public class PreferencesPanel extends JPanel implements ActionListener,
		ChangeListener {

	// The preferred vertical and horizontal space between components.
	private static final int GAP = 10;

	/**
	 * Board presets offered in the combo box, with toString giving the display text; the last
	 * preset's width, height and mines (80, 40, 699) also serve as the spinner maxima.
	 */
	private enum BoardSize {
		SMALL(8, 8, 9, "Small"), MEDIUM(20, 12, 49, "Medium"), LARGE(30, 16, 99,
				"Large"), HUGE(80, 40, 699, "Huge");

		BoardSize(int width, int height, int mines, String label) {
			this.width = width;
			this.height = height;
			this.mines = mines;
			this.label = label;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getMines() {
			return mines;
		}

		public String toString() {
			return label;
		}

		private int width;
		private int height;
		private int mines;
		private String label;
	}

	/**
	 * Presets in combo order: a combo index below maxBoardSize picks boardSizes[index], and the
	 * entry right after the last preset is Custom.
	 */
	private static BoardSize[] boardSizes = { BoardSize.SMALL, BoardSize.MEDIUM,
			BoardSize.LARGE, BoardSize.HUGE };

	private SweeperPanel sweeperPanel;

	/**
	 * User preference node for this package; when it is null, Options keep their values only in
	 * memory.
	 */
	private Preferences defaultPreferences;

	/**
	 * Option fields
	 */
	private Option practice;
	private Option usingSolver;
	private Option usingFlags;
	private Option revealingFlagged;
	private Option showDebugPanel;
	private Option replayEnabled;
	private Option safeBorder;
	private Option debugLoadFile;
	private Option boardSize;
	private Option maxMinesPerSquare;
	private Option width;
	private Option height;
	private Option minedSquareCount;
	/**
	 * Number of presets currently listed in the combo box, which is also the combo index of
	 * Custom; starts at boardSizes.length and only setMaxBoardSize lowers it.
	 */
	private int maxBoardSize;

	/**
	 * A single persisted setting: the preference key, which also serves as action command, a
	 * boolean or int value (only the one matching the constructor used is meaningful), and the
	 * editing component, which stays null until a create method attaches one.
	 */
	private class Option {
		/**
		 * Reads the stored value under key, falling back to value; this uses the outer
		 * defaultPreferences, so that field must be assigned before any Option is built.
		 */
		private Option(String key, boolean value) {
			if (defaultPreferences != null) {
				boolValue = defaultPreferences.getBoolean(key, value);
			} else {
				boolValue = value;
			}
			this.key = key;
		}

		private Option(String key, int value) {
			if (defaultPreferences != null) {
				intValue = defaultPreferences.getInt(key, value);
			} else {
				intValue = value;
			}
			this.key = key;
		}

		/**
		 * Persists and stores the value but leaves the check box alone, since boolean changes
		 * normally come from the user clicking it.
		 */
		private void set(boolean value) {
			if (defaultPreferences != null) {
				defaultPreferences.putBoolean(key, value);
			}
			this.boolValue = value;
		}

		/**
		 * Pushing the value into a spinner can fire its change listener, which calls back into a
		 * setter and set again before intValue is assigned; the nested call writes the same value,
		 * and a SpinnerNumberModel fires no event for an equal value, so the round trip stops
		 * there.
		 */
		private void set(int value) {
			if (defaultPreferences != null) {
				defaultPreferences.putInt(key, value);
			}
			if (component instanceof JSpinner) {
				((JSpinner) component).setValue(value);
			} else if (component instanceof JComboBox) {
				((JComboBox) component).setSelectedIndex(value);
			}
			this.intValue = value;
		}

		/**
		 * Changes only a spinner's upper bound and leaves its current value untouched, so callers
		 * that need the value capped must lower it themselves, as setMaxNumberOfMinedSquares does.
		 */
		private void setMaximum(int value) {
			if (component instanceof JSpinner) {
				SpinnerNumberModel model = (SpinnerNumberModel) ((JSpinner) component)
						.getModel();
				model.setMaximum(value);
			}
		}

		private boolean getBoolean() {
			return boolValue;
		}

		private int getInt() {
			return intValue;
		}

		private String getKey() {
			return key;
		}

		private JComponent getComponent() {
			return component;
		}

		private void setComponent(JComponent component) {
			this.component = component;
		}

		/**
		 * The null check covers an Option whose spinner could not be created.
		 */
		private void setEnabled(boolean enabled) {
			if (component != null)
				component.setEnabled(enabled);
		}

		private final String key;
		private boolean boolValue;
		private int intValue;
		private JComponent component;
	}

	/**
	 * Debug panel fields
	 */
	private JPanel debugPanel;

	/**
	 * The number of rows in the current SpringLayout grid.
	 */
	private int springLayoutRowCount;

	/**
	 * Kept so setApplet can disable the debug panel check box after construction.
	 */
	private JCheckBox debugEnabledCheckBox;

	// scroll bar for scrolling the debug history label.
	private JScrollBar debugHistoryLabelScrollBar;

	/**
	 * Order matters here: the preference node must exist before the Options read it, and the debug
	 * panel must be built before the settings panel, because building the options panel calls
	 * setShowDebugPanel, which toggles debugPanel.
	 */
	public PreferencesPanel(SweeperPanel panel) {
		try {
			// If obtaining the node throws, the panel runs with in-memory values only.
			defaultPreferences = Preferences.userNodeForPackage(getClass());
		} catch (Exception e) {
			defaultPreferences = null;
		}

		// members
		showDebugPanel = new Option("showDebugPanel", false);
		debugLoadFile = new Option("debugLoadFile", false);
		usingSolver = new Option("usingSolver", false);
		practice = new Option("practice", true);
		usingFlags = new Option("usingFlags", true);
		revealingFlagged = new Option("revealingFlagged", false);
		safeBorder = new Option("safeBorder", false);
		// Defaults apply only when nothing is stored: board size 1 is the Medium preset, and 3
		// mines per square is also the spinner's upper limit.
		boardSize = new Option("boardSize", 1);
		replayEnabled = new Option("replayEnabled", true);
		maxMinesPerSquare = new Option("maxMinesPerSquare", 3);
		maxBoardSize = boardSizes.length;
		width = new Option("width", 8);
		height = new Option("height", 8);
		minedSquareCount = new Option("mineCount", 1);

		sweeperPanel = panel;

		// Setting the delay on the shared manager affects tooltips across the whole application,
		// not just this panel.
		ToolTipManager.sharedInstance().setInitialDelay(0);

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		debugPanel = createDebugPanel();
		JPanel settingsPanel = createSettingsPanel();

		add(settingsPanel);
		add(debugPanel);
	}

	private JPanel createDebugPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(GAP / 2, GAP / 2, GAP / 2, GAP / 2),
				BorderFactory.createLoweredBevelBorder()));
		panel.setLayout(new GridLayout());

		// Both labels belong to the SweeperPanel; this panel only places them, with the history
		// label inside a scroll pane whose vertical bar scrollDebugHistoryLabel moves.
		panel.add(sweeperPanel.getDebugSweeperLabel());

		JScrollPane historyPane = new JScrollPane();
		debugHistoryLabelScrollBar = historyPane.getVerticalScrollBar();
		historyPane.setPreferredSize(new Dimension(100, 100));
		historyPane.setViewportView(sweeperPanel.getDebugHistoryLabel());
		panel.add(historyPane);
		return panel;
	}

	private JPanel createSettingsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(GAP / 2, GAP / 2,
				GAP / 2, GAP / 2));

		panel.add(createOptionsPanel());
		panel.add(createNewGamePanel());

		return panel;
	}

	private JPanel createOptionsPanel() {
		// Each create method adds a label and a control and bumps this counter, so makeCompactGrid
		// gets the row count of a two-column grid; the counter is reset for each panel.
		springLayoutRowCount = 0;
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Current game"));

		// Create UI components
		createCheckBox(panel, "Use solver", usingSolver);
		createCheckBox(panel, "Practice", practice);
		createCheckBox(panel, "Use flags", usingFlags);
		createCheckBox(panel, "Reveal flagged squares", revealingFlagged);
		createCheckBox(panel, "Enable replay", replayEnabled);
		debugEnabledCheckBox = createCheckBox(panel, "Show debugging panel",
				showDebugPanel);
		// Applies the stored visibility; the frame pack inside fails silently here because the
		// panel has no top-level ancestor yet.
		setShowDebugPanel(showDebugPanel.getBoolean());

		// Layout the panel.
		SpringUtilities.makeCompactGrid(panel, springLayoutRowCount, 2, GAP,
				GAP, GAP, GAP / 2);
		return panel;
	}

	private JPanel createNewGamePanel() {
		springLayoutRowCount = 0;
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder("New Game"));

		// Create UI components
		String[] sizeStrings = new String[maxBoardSize + 1];
		for (int i = 0; i < maxBoardSize; i++) {
			sizeStrings[i] = boardSizes[i].toString();
		}
		sizeStrings[maxBoardSize] = "Custom";
		JComboBox sizeBox = createComboBox(panel, "Board size", sizeStrings,
				boardSize);

		// The last preset is the largest, so its values bound the spinners: width 8 to 80, height
		// 8 to 40, mined squares 1 to 699.
		int maxWidth = boardSizes[boardSizes.length - 1].getWidth();
		int maxHeight = boardSizes[boardSizes.length - 1].getHeight();
		int maxMines = boardSizes[boardSizes.length - 1].getMines();

		createSpinner(panel, "Width", 8, maxWidth, width);
		createSpinner(panel, "Height", 8, maxHeight, height);
		createSpinner(panel, SweeperPanel
				.toHTML("Number of mined\nsquares"), 1, maxMines,
				minedSquareCount);
		createSpinner(panel, SweeperPanel
				.toHTML("Max number of\nmines per square"), 1, 3,
				maxMinesPerSquare);
		createCheckBox(panel, "Safe border", safeBorder);
		createCheckBox(panel, "Load test game", debugLoadFile);

		// Apply the stored settings to the new components.
		setSafeBorder(safeBorder.getBoolean());
		setBoardSize(boardSize.getInt());
		sizeBox.setSelectedIndex(boardSize.getInt());
		setDebugLoadFile(debugLoadFile.getBoolean());

		// Layout the panel.
		SpringUtilities.makeCompactGrid(panel, springLayoutRowCount, 2, GAP,
				GAP, GAP, GAP / 2);
		return panel;
	}

	/**
	 * Restricts the panel for display in an applet.
	 * 
	 * <p>
	 * The larger board sizes are removed and the checkbox for the debugging
	 * panel is disabled.
	 */
	void setApplet() {
		// Keeps only Small and Medium, so the width and height spinners are capped at Medium's 20
		// by 12.
		setMaxBoardSize(2);
		setDebugPanelEnabled(false);
	}

	/**
	 * Using the option key as action command is how actionPerformed tells which setting an event
	 * belongs to.
	 */
	private JComboBox createComboBox(JPanel panel, String label,
			String[] options, Option option) {
		JComboBox box = new JComboBox(options);
		JLabel boxLabel = new JLabel(label);
		box.setActionCommand(option.getKey());
		box.addActionListener(this);
		boxLabel.setLabelFor(box);
		panel.add(boxLabel);
		panel.add(box);

		option.setComponent(box);
		++springLayoutRowCount;
		return box;
	}

	/**
	 * SpinnerNumberModel throws IllegalArgumentException when the stored value lies outside min to
	 * max, for example a stored width below 8; the bounds are then printed and null returned,
	 * leaving the Option without a component and the row out of the grid.
	 */
	private JSpinner createSpinner(JPanel panel, String label, int min,
			int max, Option option) {
		try {
			JSpinner spinner = new JSpinner(new SpinnerNumberModel(option
					.getInt(), min, max, 1));
			JLabel spinnerLabel = new JLabel(label);
			// The ### pattern shows the number without grouping separators.
			spinner.setEditor(new JSpinner.NumberEditor(spinner, "###"));
			spinner.addChangeListener(this);
			spinnerLabel.setLabelFor(spinner);
			panel.add(spinnerLabel);
			panel.add(spinner);

			option.setComponent(spinner);
			++springLayoutRowCount;
			return spinner;
		} catch (Exception e) {
			System.err.println("min = " + min);
			System.err.println("max = " + max);
			System.err.println("value = " + option.getInt());
			return null;
		}
	}

	private JCheckBox createCheckBox(JPanel panel, String label, Option option) {
		JCheckBox box = new JCheckBox();
		JLabel checkBoxLabel = new JLabel(label);
		box.setActionCommand(option.getKey());
		box.addActionListener(this);
		box.setSelected(option.getBoolean());
		checkBoxLabel.setLabelFor(box);
		panel.add(checkBoxLabel);
		panel.add(box);

		option.setComponent(box);
		++springLayoutRowCount;
		return box;
	}

	/**
	 * Both fallbacks change a setting and call this method again: invalid settings switch to the
	 * Small preset, and an unreadable test board turns file loading off so that a random board is
	 * built instead.
	 */
	public Sweeper newMinesweeperModel() {
		Sweeper model;
		if (debugLoadFile.getBoolean() == false) {
			// mined squares times the average number of mines per square
			int maxMineCount = minedSquareCount.getInt()
					* (maxMinesPerSquare.getInt() + 1) / 2;
			// Worked example: 49 mined squares with at most 3 per square gives 49 * 4 / 2 = 98;
			// multiplying before the integer division makes 9 squares with 2 per square give 27 /
			// 2 = 13 rather than 9 * 1 = 9.
			try {
				model = new Sweeper(width.getInt(), height.getInt(),
						maxMineCount, minedSquareCount.getInt(), safeBorder
								.getBoolean(), maxMinesPerSquare.getInt());
			} catch (IllegalArgumentException e) {
				// invalid settings: fall back to the smallest board
				setBoardSize(0);
				// The retry reads the width, height and mine count just written from the Small
				// preset; safe border and the per-square maximum stay as they were.
				model = newMinesweeperModel();
			}
		} else {
			try {
				// Loads a fixed test board by name, so the size and mine settings play no part on
				// this path.
				model = Sweeper.loadTestBoard("field4");
			} catch (IOException e) {
				System.err
						.println("IOException when reading src/zendevex/core/field1");
				e.printStackTrace(System.err);
				setDebugLoadFile(false);
				model = newMinesweeperModel();
			}
		}
		// Both branches end here, so loaded and random boards get the same current-game options.
		applyCurrentGameOptions(model);
		return model;
	}

	/**
	 * Applies the current game options to the model.
	 * 
	 * @param sweeper
	 *            the model
	 */
	public void applyCurrentGameOptions(Sweeper sweeper) {
		// Only these three settings are copied into the model; solver and replay are read through
		// isSolverEnabled and isReplayEnabled instead.
		sweeper.setRevealingFlagged(revealingFlagged.getBoolean());
		sweeper.setPractice(practice.getBoolean());
		sweeper.setUsingFlags(usingFlags.getBoolean());
	}

	/**
	 * The spinner model holds a Number; intValue converts it whatever its boxed type.
	 */
	private int getIntValue(JSpinner spinner) {
		return ((Number) spinner.getModel().getValue()).intValue();
	}

	/**
	 * Check boxes are routed by their action command, the Option key set at creation, and the
	 * combo box's selected index becomes the new board size; commands that match no key are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JCheckBox) {
			boolean selected = ((JCheckBox) e.getSource()).isSelected();
			if (e.getActionCommand().equals(usingSolver.getKey())) {
				setSolverEnabled(selected);
			} else if (e.getActionCommand().equals(
					revealingFlagged.getKey())) {
				setRevealingFlagged(selected);
			} else if (e.getActionCommand().equals(practice.getKey())) {
				setPractice(selected);
			} else if (e.getActionCommand().equals(
					usingFlags.getKey())) {
				setUsingFlags(selected);
			} else if (e.getActionCommand().equals(
					safeBorder.getKey())) {
				setSafeBorder(selected);
			} else if (e.getActionCommand().equals(
					showDebugPanel.getKey())) {
				setShowDebugPanel(selected);
			} else if (e.getActionCommand()
					.equals(debugLoadFile.getKey())) {
				setDebugLoadFile(selected);
			} else if (e.getActionCommand().equals(
					replayEnabled.getKey())) {
				setReplayEnabled(selected);
			}
		} else if (e.getSource() instanceof JComboBox) {
			// getSelectedIndex returns -1 when nothing is selected; setBoardSize then stores -1
			// but changes no spinner.
			int index = ((JComboBox) e.getSource()).getSelectedIndex();
			if (e.getActionCommand().equals(boardSize.getKey())) {
				setBoardSize(index);
			}
		}
	}

	/**
	 * Each current-game setter persists the value and forwards it to the SweeperPanel, so the
	 * running game reflects it at once.
	 */
	private void setPractice(boolean practice) {
		this.practice.set(practice);
		sweeperPanel.setPractice(practice);
	}

	private void setUsingFlags(boolean usingFlags) {
		this.usingFlags.set(usingFlags);
		sweeperPanel.setUsingFlags(usingFlags);
	}

	private void setSolverEnabled(boolean enabled) {
		this.usingSolver.set(enabled);
		sweeperPanel.setSolverEnabled(enabled);
	}

	private void setRevealingFlagged(boolean value) {
		this.revealingFlagged.set(value);
		sweeperPanel.setRevealingFlagged(value);
	}

	/**
	 * Safe border changes how many squares may be mined, so the mine maximum is recomputed.
	 */
	private void setSafeBorder(boolean safeBorder) {
		this.safeBorder.set(safeBorder);
		setMaxNumberOfMinedSquares();
	}

	/**
	 * Only shrinks the list: size must be below the current maxBoardSize and at least 1, since the
	 * new limits come from boardSizes[size - 1]. Items are removed from the last preset down to
	 * index size, so with size 2, Huge and then Large go, leaving Small, Medium, Custom with
	 * Custom at index 2.
	 */
	void setMaxBoardSize(int size) {
		if (size < maxBoardSize) {
			JComboBox box = (JComboBox) boardSize.getComponent();
			for (int i = boardSizes.length - 1; i >= size; --i) {
				box.removeItemAt(i);
			}
			this.height.setMaximum(boardSizes[size - 1].getHeight());
			this.width.setMaximum(boardSizes[size - 1].getWidth());
			setMaxNumberOfMinedSquares();
			// Updated before setBoardSize so that the stored index is clamped to the new Custom
			// position: a stored 3 (Huge) becomes 2, which leaves the custom spinners enabled.
			this.maxBoardSize = size;
			this.setBoardSize(boardSize.getInt());
		}
	}

	/**
	 * A preset index also writes its width, height and mine count into the Options and their
	 * spinners and disables the spinners; for example, index 2 (Large) gives 30 by 16 with 99
	 * mined squares. The Custom index keeps the current values and enables the spinners.
	 */
	private void setBoardSize(int index) {
		// Any index past the presets is "Custom", at maxBoardSize once setApplet has removed some.
		boardSize.set(Math.min(index, maxBoardSize));
		if (index >= 0 && index < maxBoardSize) {
			width.set(boardSizes[index].getWidth());
			height.set(boardSizes[index].getHeight());
			minedSquareCount.set(boardSizes[index].getMines());
			updateSpinnersEnabled();
		} else if (index >= maxBoardSize) {
			updateSpinnersEnabled();
		}
	}

	private void setMaxMinesPerSquare(int maxMinesPerSquare) {
		this.maxMinesPerSquare.set(maxMinesPerSquare);
	}

	/**
	 * Width, height and mine count are editable only while Custom is selected and no test file is
	 * loaded; presets and file loading fix them.
	 */
	private void updateSpinnersEnabled() {
		if (!debugLoadFile.getBoolean()
				&& boardSize.getInt() == maxBoardSize) {
			width.setEnabled(true);
			height.setEnabled(true);
			minedSquareCount.setEnabled(true);
		} else {
			width.setEnabled(false);
			height.setEnabled(false);
			minedSquareCount.setEnabled(false);
		}
	}

	/**
	 * Sets whether a test game is loaded from a file. Loading from a file
	 * disables several other options while not loading from a file re-enables
	 * them.
	 * 
	 * @param debugLoadFile
	 *            <code>true</code> iff a test game should be loaded from a
	 *            file.
	 */
	private void setDebugLoadFile(boolean debugLoadFile) {
		this.debugLoadFile.set(debugLoadFile);
		if (debugLoadFile) {
			// disable other stuff if we are loading from a file
			boardSize.setEnabled(false);
			safeBorder.setEnabled(false);
			maxMinesPerSquare.setEnabled(false);
		} else {
			boardSize.setEnabled(true);
			safeBorder.setEnabled(true);
			maxMinesPerSquare.setEnabled(true);
		}
		// Re-evaluated because spinner editability depends on the file flag as well as on the
		// board size.
		updateSpinnersEnabled();
	}

	/**
	 * Sets whether the debugging panel is visible.
	 * 
	 * @param show
	 *            <code>true</code> iff the debugging panel should be made
	 *            visible.
	 */
	private void setShowDebugPanel(boolean show) {
		this.showDebugPanel.set(show);
		this.debugPanel.setVisible(show);
		// Packing resizes the frame to fit the shown or hidden debug panel; when there is no
		// ancestor yet or it is not a JFrame, the exception is swallowed and the layout is left as
		// it is.
		try {
			// Pack the top-level frame.
			JFrame frame = (JFrame) getTopLevelAncestor();
			frame.pack();
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Scrolls the debug history label to the given height.
	 * 
	 * @param height
	 *            desired height in pixels.
	 */
	void scrollDebugHistoryLabel(int height) {
		debugHistoryLabelScrollBar.setValue(height);
	}

	/**
	 * Sets whether the checkbox for showing the debugging panel is enabled.
	 * 
	 * @param value
	 *            <code>true</code> iff the checkbox should be enabled.
	 */
	private void setDebugPanelEnabled(boolean value) {
		debugEnabledCheckBox.setEnabled(value);
	}

	/**
	 * Sets whether (panel for) replay is enabled.
	 * 
	 * @param value
	 *            <code>true</code> iff the replay panel should be enabled.
	 */
	private void setReplayEnabled(boolean value) {
		replayEnabled.set(value);
		sweeperPanel.setReplayPanelVisible(value);
	}

	public boolean isSolverEnabled() {
		return usingSolver.getBoolean();
	}

	public boolean isReplayEnabled() {
		return replayEnabled.getBoolean();
	}

	/**
	 * Only spinners register this class as change listener, so the cast holds; the source is
	 * matched by identity against each Option's component.
	 */
	public void stateChanged(ChangeEvent e) {
		int value = getIntValue((JSpinner) e.getSource());
		if (e.getSource() == maxMinesPerSquare.getComponent()) {
			setMaxMinesPerSquare(value);
		} else if (e.getSource() == width.getComponent()) {
			setWidth(value);
		} else if (e.getSource() == height.getComponent()) {
			setHeight(value);
		} else if (e.getSource() == minedSquareCount.getComponent()) {
			setMineCount(value);
		}
	}

	/**
	 * Width, height and mine count edits all recompute the mine maximum, since that maximum
	 * depends on width, height and safe border.
	 */
	private void setWidth(int width) {
		this.width.set(width);
		setMaxNumberOfMinedSquares();
	}

	private void setHeight(int height) {
		this.height.set(height);
		setMaxNumberOfMinedSquares();
	}

	private void setMineCount(int mineCount) {
		this.minedSquareCount.set(mineCount);
		setMaxNumberOfMinedSquares();
	}

	/**
	 * Asks Sweeper for the largest allowed number of mined squares at the current width, height
	 * and safe border, and makes it the spinner bound. A stored count above it is lowered through
	 * set, which also updates the spinner; the spinner's change event re-enters through
	 * setMineCount, which finds the count already within bounds.
	 */
	private void setMaxNumberOfMinedSquares() {
		int maxNumberOfMinedSquares = Sweeper.getMaxNumberOfMinedSquares(width
				.getInt(), height.getInt(), safeBorder.getBoolean());
		minedSquareCount.setMaximum(maxNumberOfMinedSquares);
		if (minedSquareCount.getInt() > maxNumberOfMinedSquares) {
			minedSquareCount.set(maxNumberOfMinedSquares);
		}
	}
}
