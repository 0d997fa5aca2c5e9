package zendevex.gui;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The starts of Zendevex: as an application with {@link #main}, or as an
 * applet.
 */
@SuppressWarnings("removal")
public class Zendevex extends JApplet {

	/**
	 * Builds the game for display in an applet: only the smaller boards, and
	 * no debugging panel.
	 */
	@Override
	public void init() {
		SweeperPanel panel = new SweeperPanel();
		panel.preferences.setApplet();
		// The first game was built from the settings before the restriction; this one keeps to it.
		panel.newGame();
		add(panel);
	}

	/**
	 * Opens the game in a window; closing the window ends the program.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Zendevex");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(new SweeperPanel());
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
