import zendevex.gui.Zendevex;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A host example for the Zendevex applet, since no browser runs applets: it
 * creates the applet, calls init() and start() and shows it in a frame.
 */
@SuppressWarnings("removal")
public class AppletHost {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Zendevex applet = new Zendevex();
				applet.init();
				applet.start();
				JFrame frame = new JFrame("Zendevex applet");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(applet);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
