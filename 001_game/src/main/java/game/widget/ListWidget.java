package game.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.lwjgl.util.Rectangle;

/**
 * Liste aus Zeilen von {@link ListItemWidget}s, eines je Spalte. Zeilen
 * können markiert werden.
 *
 */
public class ListWidget extends Composite {
	/**
	 * Relative Breiten der Spalten, z.B. {6, 4, 1}.
	 */
	private final int[] columns;
	/**
	 * Indizes der markierten Zeilen, aufsteigend.
	 */
	private final SortedSet<Integer> markedLines = new TreeSet<Integer>();

	/**
	 * Erzeugt eine neue {@link ListWidget} ohne Elternelement.
	 *
	 * @param bounds
	 *            {@inheritDoc}
	 * @param fontResourceId
	 *            {@inheritDoc}
	 * @param skinResourceId
	 *            {@inheritDoc}
	 * @param columns
	 *            {@link #columns}
	 * @param style
	 *            {@inheritDoc}
	 */
	public ListWidget(Rectangle bounds, String fontResourceId, String skinResourceId, int[] columns, int style) {
		super(bounds, fontResourceId, skinResourceId, columns.length, style);
		this.columns = columns;
	}

	@Override
	protected Rectangle computeBounds(int height, int columnSpan) {
		Rectangle bounds = super.computeBounds(height, columnSpan);

		// The next control starts a new line once the spans of the last line fill all columns,
		// as in Composite.
		List<List<Control>> lines = getControls();
		int column = 0;

		if (!lines.isEmpty()) {
			for (Control c : lines.get(lines.size() - 1)) {
				column += c.getColumnSpan();
			}

			if (column >= columns.length) {
				column = 0;
			}
		}

		// The content width is shared out by the column weights. A column ends where the weights
		// up to it end, so the widths add up to the content width exactly: 600 px with {6, 4, 1}
		// gives 327, 218 and 55.
		int width = getBounds().getWidth() - getMarginLeft() - getMarginRight();
		int total = 0;
		int before = 0;

		for (int i = 0; i < columns.length; i++) {
			total += columns[i];

			if (i < column) {
				before += columns[i];
			}
		}

		int after = before;

		for (int i = column; i < column + columnSpan; i++) {
			after += columns[i];
		}

		bounds.setWidth(width * after / total - width * before / total);

		return bounds;
	}

	/**
	 * Entfernt alle Zeilen samt ihrer Markierungen.
	 */
	@Override
	public void clear() {
		super.clear();

		// Marks belong to line indices, which the next items would take over.
		markedLines.clear();
	}

	/**
	 * @return Anzahl der Zeilen
	 */
	public int getLines() {
		return getControls().size();
	}

	/**
	 * Liefert das {@link ListItemWidget} in der angegebenen Zelle.
	 *
	 * @param column
	 *            Spalte, beginnend bei 0
	 * @param line
	 *            Zeile, beginnend bei 0
	 * @return {@link ListItemWidget} der Zelle
	 */
	public ListItemWidget getItem(int column, int line) {
		return (ListItemWidget) getControls().get(line).get(column);
	}

	/**
	 * Markiert die angegebene Zeile bzw. hebt ihre Markierung auf.
	 *
	 * @param line
	 *            Zeile, beginnend bei 0. Negative Werte werden ignoriert.
	 */
	public void toggleLineMark(int line) {
		// Callers pass -1 when the line they searched for is not listed.
		if (line < 0) {
			return;
		}

		if (!markedLines.remove(line)) {
			markedLines.add(line);
		}
	}

	/**
	 * @param line
	 *            Zeile, beginnend bei 0
	 * @return true, falls die Zeile markiert ist
	 */
	public boolean isLineMarked(int line) {
		return markedLines.contains(line);
	}

	/**
	 * @return Aufsteigende Liste der markierten Zeilen, oder null, falls keine
	 *         Zeile markiert ist
	 */
	public List<Integer> getMarkedLines() {
		if (markedLines.isEmpty()) {
			return null;
		}

		return new ArrayList<Integer>(markedLines);
	}

	/**
	 * Hebt alle Markierungen auf.
	 */
	public void clearLineMarks() {
		markedLines.clear();
	}
}
