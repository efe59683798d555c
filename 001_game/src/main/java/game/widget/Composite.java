package game.widget;

import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SkinResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

/**
 * {@link Composite}s akzeptieren Kinder in Form einzelner Controls.
 *
 */
public class Composite extends Scrollable {
	/**
	 * Anzahl an Spalten, die dieses {@link Composite} beinhaltet.
	 */
	private int numColumns = 1;
	/**
	 * Nach Zeilen gruppierte Liste an {@link Control}s dieses
	 * {@link Composite}s, wobei für jede Zeile eine eigene Liste angelegt ist.
	 */
	private List<List<Control>> controls = new ArrayList<List<Control>>();
	/**
	 * Liste an Höhen, die von den einzelnen Zeilen eingenommen werden.
	 */
	private List<Integer> lineHeights = new ArrayList<Integer>();

	/**
	 * Erzeugt ein neues {@link Composite} mit den übergebenen Daten. Achtung:
	 * {@link #getParent()} wird {@code null} sein.
	 *
	 * @param bounds
	 *            {@inheritDoc}
	 * @param fontResourceId
	 *            {@inheritDoc}
	 * @param skinResourceId
	 *            {@inheritDoc}
	 * @param numColumns
	 *            {@link #numColumns}
	 * @param style
	 *            {@inheritDoc}
	 */
	public Composite(Rectangle bounds, String fontResourceId, String skinResourceId, int numColumns, int style) {
		// A root composite has no parent, so the Control constructor registers it nowhere. Its
		// column span is fixed at 1.
		super(bounds, null, fontResourceId, skinResourceId, 1, style);
		this.numColumns = numColumns;
	}

	/**
	 * Erzeugt ein neues {@link Composite} mit den übergebenen Daten.
	 *
	 * @param parent
	 *            {@link #getParent()}
	 * @param fontResourceId
	 *            {@inheritDoc}
	 * @param skinResourceId
	 *            {@inheritDoc}
	 * @param numColumns
	 *            {@link #numColumns}
	 * @param columnSpan
	 *            {@inheritDoc}
	 * @param style
	 *            {@inheritDoc}
	 */
	public Composite(Composite parent, String fontResourceId, String skinResourceId, int numColumns, int columnSpan,
			int style) {
		// The composite starts at the 32 px default height, and layout later sets it to the sum of
		// its row heights.
		super(parent.computeBounds(32, columnSpan), parent, fontResourceId, skinResourceId, columnSpan, style);
		this.numColumns = numColumns;
	}

	/**
	 * Berechnet die {@link Rectangle Bounds} des nächsten anzulegenden
	 * {@link Control}s innerhalb dieses {@link Composite}s mit den gegebenen
	 * Daten.
	 *
	 * @param height
	 *            Mindesthöhe des {@link Control}s
	 * @param columnSpan
	 *            Anzahl der einzunehmenden Spalten, siehe
	 *            {@link Control#Control(Rectangle, Composite, String, int, int)}
	 * @return {@link Rectangle Bounds}
	 */
	protected Rectangle computeBounds(int height, int columnSpan) {
		if (height < 0 || columnSpan <= 0 || columnSpan > numColumns) {
			throw new IllegalArgumentException("Tried to compute composite control bounds with illegal arguments.");
		}

		int lastRowIndex = controls.size() - 1;
		List<Control> lastRow = null;
		// Whether the next control opens a new row is decided on the current rows. lastRowIndex
		// then points at the row it will land in.
		boolean isNewLine = isOnNewLine();

		if (lastRowIndex >= 0) {
			lastRow = controls.get(lastRowIndex);
		}

		if (isNewLine) {
			lastRowIndex++;
		}

		// Column width is the content width divided by numColumns, rounded up, times the span. For
		// example, width 210 with margins 5 and 5 over 3 columns gives 67 per column and 134 for
		// span 2.
		int w = (int) Math.ceil((float) (getBounds().getWidth() - getMarginLeft() - getMarginRight()) / numColumns)
				* columnSpan;

		// Stellt sicher, dass die Höhe mindestens der Höhe der letzten Zeile entspricht
		int h = height;

		if (lineHeights.size() > lastRowIndex && h < lineHeights.get(lastRowIndex)) {
			h = lineHeights.get(lastRowIndex);
		}

		int x = getMarginLeft();
		int y = getMarginTop();

		if (lastRow != null && !isNewLine) {
			for (Control c : lastRow) {
				x += c.getBounds().getWidth();
			}
		}

		if (lastRow != null) {
			// y adds the heights of all finished rows: every row when a new one starts, and all
			// but the current one otherwise.
			int amount = isNewLine ? lineHeights.size() : lineHeights.size() - 1;

			// So wird die Gesamtlänge vergangener Zeilenhöhen berechnet
			for (int i = 0; i < amount; i++) {
				y += lineHeights.get(i);
			}
		}

		return new Rectangle(x, y, w, h);
	}

	/**
	 * Fügt ein neues Control dem {@link Composite} hinzu.
	 *
	 * @param control
	 *            Hinzuzufügendes Control
	 */
	protected void addControl(Control control) {
		// This must follow computeBounds with no other control added in between, or the control
		// lands in a different slot than its bounds assume.
		int rowIndex = controls.size() - 1;

		if (isOnNewLine()) {
			rowIndex++;

			controls.add(new LinkedList<Control>());

			// A new row starts at its first control's height. Later, taller controls raise it, but
			// controls already in the row keep their own bounds.
			lineHeights.add(control.getBounds().getHeight());
		}

		controls.get(rowIndex).add(control);

		// Höhe der Zeile ist niemals kleiner als die Objekte innerhalb
		if (lineHeights.size() > rowIndex && control.getBounds().getHeight() > lineHeights.get(rowIndex)) {
			lineHeights.set(rowIndex, control.getBounds().getHeight());
		}
	}

	/**
	 * Entfernt die Zeile mit dem übergebenen Index samt ihrer Zeilenhöhe. Die
	 * {@link Control}s dieser Zeile werden dabei nicht freigegeben.
	 *
	 * @param lineIndex
	 *            Index der zu löschenden Zeile
	 */
	protected void removeLine(int lineIndex) {
		// Both lists are removed at the same index so they stay parallel, and the int argument
		// makes this an index removal on the Integer list too. Remaining controls keep their
		// bounds until layout runs.
		controls.remove(lineIndex);
		lineHeights.remove(lineIndex);
	}

	/**
	 * Ermittelt, ob das nächste anzulegende {@link Control} auf eine neue Zeile
	 * innerhalb des {@link Composite}s gelegt werden muss.
	 *
	 * @return true bei Bedarf für eine neue Zeile.
	 */
	private boolean isOnNewLine() {
		int rowIndex = controls.size() - 1;
		List<Control> row = null;

		if (rowIndex >= 0) {
			row = controls.get(rowIndex);
		}

		// Existiert noch keine Zeile, muss eine neue Zeile beginnen
		if (row != null) {
			int span = 0;

			// Gibt die Anzahl der verwendeten Spalten innerhalb der
			// aktuellen Zeile an
			for (Control c : row) {
				span += c.getColumnSpan();
			}

			// A new row begins only once the spans already reach numColumns. A control wider than
			// the columns left still joins the current row.
			if (span >= numColumns) {
				return true;
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Entfernt alle {@link Control}s von diesem {@link Composite}.
	 */
	public void clear() {
		Iterator<List<Control>> itOuter = controls.iterator();

		while (itOuter.hasNext()) {
			for (Control c : itOuter.next()) {
				c.dispose();
			}
		}

		controls.clear();
		lineHeights.clear();
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		super.update(container, game, delta);

		for (List<Control> row : controls) {
			for (Control c : row) {
				c.update(container, game, delta);
			}
		}
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		super.render(container, game, g);

		// Frame and background are drawn only when a skin is set and style bit 0x40 is clear.
		if (getSkinResourceId() != null) {
			if ((getStyle() & 0x40) == 0) {
				SkinResource skinResource = (SkinResource) ResourceProvider.getInstance().get(getSkinResourceId(),
						ResourceType.SKIN);

				int x = getBounds().getX();
				int y = getBounds().getY();
				int w = getBounds().getWidth();
				int h = getBounds().getHeight();

				// Center
				skinResource.getSpriteSheet().draw(x, y, x + w, y + h, 32, 0, 128, 96);

				// Corners
				skinResource.getSpriteSheet().draw(x, y, x + 10, y + 10, 0, 64, 10, 74);
				skinResource.getSpriteSheet().draw(x + w - 10, y, x + w, y + 10, 22, 64, 32, 74);

				skinResource.getSpriteSheet().draw(x, y + h - 10, x + 10, y + h, 0, 86, 10, 96);
				skinResource.getSpriteSheet().draw(x + w - 10, y + h - 10, x + w, y + h, 22, 86, 32, 96);

				// Horizontal border
				int auxW = 0;

				for (int auxX = x + 10; auxX < x + w - 10; auxX += 12) {
					auxW = x + w - 10 - auxX > 12 ? 12 : x + w - 10 - auxX;
					skinResource.getSpriteSheet().draw(auxX, y, auxX + auxW, y + 10, 10, 64, 10 + auxW, 74);
					skinResource.getSpriteSheet().draw(auxX, y + h - 10, auxX + auxW, y + h, 10, 86, 10 + auxW, 96);
				}

				// Vertical border
				int auxH = 0;

				for (int auxY = y + 10; auxY < y + h - 10; auxY += 12) {
					auxH = y + h - 10 - auxY > 12 ? 12 : y + h - 10 - auxY;
					skinResource.getSpriteSheet().draw(x, auxY, x + 10, auxY + auxH, 0, 74, 10, 74 + auxH);
					skinResource.getSpriteSheet().draw(x + w - 10, auxY, x + w, auxY + auxH, 22, 74, 32, 74 + auxH);
				}
			}
		}

		// The tooltip is drawn after all children, with the clip already cleared, so it lies on
		// top and is not cut to this composite.
		Control toolTipControl = null;

		for (List<Control> row : controls) {
			for (Control c : row) {
				c.render(container, game, g);
				c.postRenderState(container, g);

				// Rendert höchstens den Tooltip des zuletzt gefundenen
				// Controls, das einen Tooltip anzeigen will
				if (c.needRenderTooltip()) {
					toolTipControl = c;
				}
			}
		}

		if (toolTipControl != null) {
			toolTipControl.renderTooltip(container, g);
		}
	}

	@Override
	public void layout() {
		// Rows are rebuilt by re-adding every control in its old order. Each child's layout runs
		// first so its bounds come from the rows rebuilt so far, and row breaks and heights are
		// recomputed in the process.
		List<List<Control>> oldControls = controls;
		List<Integer> oldLineHeights = lineHeights;

		controls = new ArrayList<List<Control>>();
		lineHeights = new ArrayList<Integer>();

		for (int row = 0; row < oldControls.size(); row++) {
			for (int col = 0; col < oldControls.get(row).size(); col++) {
				Control control = oldControls.get(row).get(col);

				control.layout();
				addControl(control);
			}
		}

		// A nested composite takes the summed row heights plus its top and bottom margins as its
		// height. The root keeps its bounds and updates its scroll bars instead.
		if (getParent() != null) {
			int h = getMarginTop() + getMarginBottom();

			for (Integer lineHeight : lineHeights) {
				h += lineHeight;
			}

			Rectangle bounds = getBounds();
			bounds.setHeight(h);

			setBounds(bounds);
		} else {
			recalculateScrollBars();
		}
	}

	@Override
	public Rectangle getAbsoluteContentBounds() {
		// Child positions are relative to this origin, shifted by the scroll offsets.
		Rectangle bounds = getAbsoluteBounds();

		int x = bounds.getX() - getHorizontalScroll();
		int y = bounds.getY() - getVerticalScroll();
		int w = 0;
		int h = 0;

		Rectangle contentBounds = new Rectangle();

		if (controls != null) {
			for (List<Control> line : controls) {
				// Width is the widest row plus both horizontal margins. Height adds each row's
				// tallest control, plus the vertical margins once.
				int currentW = 0, currentH = 0;

				currentW += getMarginLeft() + getMarginRight();

				for (Control c : line) {
					currentW += c.getBounds().getWidth();

					if (c.getBounds().getHeight() > currentH) {
						currentH = c.getBounds().getHeight();
					}
				}

				h += currentH;

				if (currentW > w) {
					w = currentW;
				}
			}
		}

		h += getMarginTop() + getMarginBottom();

		contentBounds.setBounds(x, y, w, h);

		return contentBounds;
	}

	@Override
	protected void onMouseClicked(int button) {
	}

	/**
	 * @return {@link #controls}
	 */
	protected List<List<Control>> getControls() {
		// This returns the internal list itself, and changes made through it do not update
		// lineHeights.
		return controls;
	}

	/**
	 * Ermittelt die Höhe der angegebenen Zeile. Zählung beginnt bei Index 0.
	 *
	 * @param lineIndex
	 *            Zeilennummer
	 * @return Höhe der angegeben Zeile
	 */
	protected int getLineHeight(int lineIndex) {
		return lineHeights.get(lineIndex);
	}
}
