package zendevex.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Layout help for panels with a SpringLayout.
 */
public class SpringUtilities {

	/**
	 * Lays out the components of a SpringLayout panel as a grid, row by row.
	 * Each column is as wide as its widest cell and each row as high as its
	 * highest cell, and the panel is made just large enough to hold them.
	 * 
	 * @param parent
	 *            the panel, whose layout must be a SpringLayout
	 * @param rows
	 *            the number of rows
	 * @param cols
	 *            the number of columns
	 * @param initialX
	 *            the space left of the first column
	 * @param initialY
	 *            the space above the first row
	 * @param xPad
	 *            the space after each column
	 * @param yPad
	 *            the space after each row
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
			int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c = c + 1) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r = r + 1) {
				width = Spring.max(width, getCell(parent, r, c, cols)
						.getWidth());
			}
			// A second pass, since the column width is known only after the first.
			for (int r = 0; r < rows; r = r + 1) {
				SpringLayout.Constraints cell = getCell(parent, r, c, cols);
				cell.setX(x);
				cell.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r = r + 1) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c = c + 1) {
				height = Spring.max(height, getCell(parent, r, c, cols)
						.getHeight());
			}
			for (int c = 0; c < cols; c = c + 1) {
				SpringLayout.Constraints cell = getCell(parent, r, c, cols);
				cell.setY(y);
				cell.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		// The panel ends after the last row and column.
		SpringLayout.Constraints panel = layout.getConstraints(parent);
		panel.setConstraint(SpringLayout.EAST, x);
		panel.setConstraint(SpringLayout.SOUTH, y);
	}

	/**
	 * Gets the constraints of the component in row r and column c.
	 */
	private static SpringLayout.Constraints getCell(Container parent, int r,
			int c, int cols) {
		Component component = parent.getComponent(r * cols + c);
		return ((SpringLayout) parent.getLayout()).getConstraints(component);
	}
}
