package game.widget;

import game.GameHandler;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.MouseListener;
import org.newdawn.slick.state.GameState;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Implementiert alle Basisfunktionen von {@link Control}s, die als Widgets
 * innerhalb des Spiels genutzt werden.
 *
 *
 */
public abstract class Control extends Widget {
	/**
	 * Zeit, die man mit der Maus über einem {@link Control} hovern muss, um
	 * dessen Tooltip anzuzeigen.
	 */
	private static final int tooltipHoverTime = 1000;

	/**
	 * Veranschaulicht dieses {@link Control}s Elternelement.
	 */
	private final Composite parent;
	/**
	 * Beinhaltet den Tooltip, der gerendert wird, wenn die Maus länger als
	 * {@link #tooltipHoverTime} Millisekunden über diesem Widget gehalten wird.
	 */
	private String toolTipText;
	/**
	 * Resource-ID der Schriftart, die für Tooltips genutzt wird.
	 */
	private final String tooltipFontResourceId = "TextSmall";
	/**
	 * Beinhaltet eine Referenz auf den Schlüssel der Schriftressource, die
	 * innerhalb dieses {@link Control}s benutzt wird.
	 */
	private final String fontResourceId;
	/**
	 * Anzahl an Spalten, die das {@link Control} in seinem Elternelement
	 * einnehmen soll.
	 */
	private int columnSpan = 1;

	/**
	 * Beinhaltet diesen Wert als Abstand am linken Rand dieses {@link Control}
	 * s.
	 */
	private int marginLeft = 5;
	/**
	 * Beinhaltet diesen Wert als Abstand am rechten Rand dieses {@link Control}
	 * s.
	 */
	private int marginRight = 5;
	/**
	 * Beinhaltet diesen Wert als Abstand am oberen Rand dieses {@link Control}
	 * s.
	 */
	private int marginTop = 5;
	/**
	 * Beinhaltet diesen Wert als Abstand am unteren Rand dieses {@link Control}
	 * s.
	 */
	private int marginBottom = 5;

	/**
	 * Gibt die Zeit in Millisekunden an, wie lange die Maus über diesem Widget
	 * verhaart. Relevant für die Anzeige des Tooltips.
	 */
	private int hoverTime;

	/**
	 * Beinhaltet das bei der Erzeugung dieses Controls aktive Spielstatus-
	 * Objekt.
	 */
	private GameState gameState = null;

	/**
	 * Zuletzt angeklickte Maustaste (0 bis 2), -1 falls keine.
	 */
	private int mouseButtonClicked = -1;

	/**
	 * Listener dieses Controls am Input des Spiels, entfernt in {@link #dispose()}.
	 */
	private MouseListener mouseListener;

	/**
	 * Der Konstruktor. Das neue {@link Control} wird dann als Kind von
	 * {@link Composite parent} erzeugt.
	 *
	 * @param bounds
	 *            {@inheritDoc}
	 * @param parent
	 *            {@link #parent}
	 * @param fontResourceId
	 *            {@link #fontResourceId}
	 * @param columnSpan
	 *            {@link #columnSpan}
	 * @param style
	 *            {@inheritDoc}
	 */
	public Control(Rectangle bounds, Composite parent, String fontResourceId, int columnSpan, int style) {
		// The control registers with its parent inside this constructor, before any subclass
		// constructor body has run. addControl only needs the bounds, which super has already set.
		super(bounds, style);
		this.parent = parent;
		this.fontResourceId = fontResourceId;
		this.columnSpan = columnSpan;

		if (parent != null)
			this.parent.addControl(this);

		// This is the game state active at creation, and the listener below accepts input only
		// while that state is current.
		gameState = GameHandler.getInstance().getCurrentState();

		// Every control adds its own listener to the shared Input until it is disposed. The listener
		// only records the button, and the click is handled later in update, inside the game loop.
		mouseListener = new MouseListener() {
			@Override
			public void setInput(Input input) {
			}

			@Override
			public boolean isAcceptingInput() {
				return gameState == GameHandler.getInstance().getCurrentState();
			}

			@Override
			public void inputStarted() {
			}

			@Override
			public void inputEnded() {
			}

			@Override
			public void mouseWheelMoved(int change) {
			}

			@Override
			public void mouseReleased(int button, int x, int y) {
			}

			@Override
			public void mousePressed(int button, int x, int y) {
			}

			@Override
			public void mouseMoved(int oldx, int oldy, int newx, int newy) {
			}

			@Override
			public void mouseDragged(int oldx, int oldy, int newx, int newy) {
			}

			@Override
			public void mouseClicked(int button, int x, int y, int clickcount) {
				// Clicks anywhere on screen are recorded, but only for buttons 0 to 2. A later
				// click before the next update overwrites an earlier one.
				if (button == Input.MOUSE_LEFT_BUTTON) {
					mouseButtonClicked = Input.MOUSE_LEFT_BUTTON;
				}
				if (button == Input.MOUSE_RIGHT_BUTTON) {
					mouseButtonClicked = Input.MOUSE_RIGHT_BUTTON;
				}
				if (button == Input.MOUSE_MIDDLE_BUTTON) {
					mouseButtonClicked = Input.MOUSE_MIDDLE_BUTTON;
				}
			}
		};
		GameHandler.getInstance().getContainer().getInput().addMouseListener(mouseListener);
	}

	/**
	 * Meldet den Listener dieses Controls vom Input ab. Danach nimmt es keine Klicks mehr auf;
	 * nur Buttons und Listeneinträge nutzen Klicks, und ihr Composite verwirft sie dabei.
	 */
	@Override
	public void dispose() {
		super.dispose();
		GameHandler.getInstance().getContainer().getInput().removeMouseListener(mouseListener);
	}

	/**
	 * Aktualisiert dieses {@link Control}s Updatedaten.
	 *
	 * @param container
	 *            Container, auf dem das Bild dargestellt wird
	 * @param game
	 *            State-based game, dass das entsprechende Objekt enthält
	 * @param delta
	 *            Zeit in Millisekunden, die seit dem letzten Start der
	 *            Update-Methode verstrichen sind
	 */
	public void update(GameContainer container, StateBasedGame game, int delta) {
		int mouseX = container.getInput().getAbsoluteMouseX();
		int mouseY = container.getInput().getAbsoluteMouseY();

		// Aktualisiert Hover-Zeit, sodass Tooltip gerendert werden kann
		if (toolTipText != null && getAbsoluteBounds().contains(mouseX, mouseY)) {
			hoverTime += delta;
		} else {
			hoverTime = 0;
		}
		// A recorded click is passed on once and then cleared. It is not checked against the
		// bounds here, so onMouseClicked must test the pointer position itself.
		if (mouseButtonClicked == Input.MOUSE_LEFT_BUTTON) {
			onMouseClicked(Input.MOUSE_LEFT_BUTTON);
		}
		if (mouseButtonClicked == Input.MOUSE_RIGHT_BUTTON) {
			onMouseClicked(Input.MOUSE_RIGHT_BUTTON);
		}
		if (mouseButtonClicked == Input.MOUSE_MIDDLE_BUTTON) {
			onMouseClicked(Input.MOUSE_MIDDLE_BUTTON);
		}
		mouseButtonClicked = -1;
	}

	/**
	 * Rendert dieses {@link Control} auf den Bildschirm.
	 *
	 * @param container
	 *            Container, auf dem das Bild dargestellt wird
	 * @param game
	 *            State-based game, dass das entsprechende Objekt enthält
	 * @param g
	 *            Das Slick {@link Graphics}-Objekt, das genutzt wird, um das
	 *            Bild darzustellen
	 */
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		// Drawing is clipped to the parent's on-screen area. Subclasses call super.render first to
		// get the clip, and Composite clears it through postRenderState after each child.
		if (parent != null) {
			Rectangle parentBounds = parent.getAbsoluteBounds();

			g.setClip(parentBounds.getX(), parentBounds.getY(), parentBounds.getWidth(), parentBounds.getHeight());
		}

		// Rahmen zeichnen, falls der Style es verlangt
		if ((getStyle() & 0x20) != 0) {
			g.setColor(Color.white);
			g.setLineWidth(1.5f);
			g.drawRect(getAbsoluteBounds().getX(), getAbsoluteBounds().getY(), getAbsoluteBounds().getWidth(),
					getAbsoluteBounds().getHeight());
		}
	}

	/**
	 * Funktion, die aufgerufen wird, nachdem das gesamte {@link Widget} aus der
	 * render-Funktion gerendert wurde. Entfernt den beim Rendern gesetzten
	 * Clip.
	 *
	 * @param container
	 *            Container, auf dem das Bild dargestellt wird
	 * @param g
	 *            Das Slick {@link Graphics}-Objekt, das genutzt wird, um das
	 *            Bild darzustellen
	 */
	public void postRenderState(GameContainer container, Graphics g) {
		g.clearClip();
	}

	/**
	 * Ermittelt, ob dieses {@link Control} das Rendern eines Tooltips
	 * übernehmen muss. Werden mehrere Controls innerhalb desselben Composites
	 * gehovert, rendert das Composite lediglich den Tooltip des zuletzt
	 * durchlaufenen Controls, dessen {@link #needRenderTooltip()} true
	 * zurückgegeben hat.
	 *
	 * @return true, falls dieses Control den Tooltip rendern muss
	 */
	protected boolean needRenderTooltip() {
		return toolTipText != null && hoverTime >= tooltipHoverTime;
	}

	/**
	 * Rendert den {@link #toolTipText Tooltip} dieses {@link Control}s. Zur
	 * Ausführung muss {@link #needRenderTooltip()} erst denTrue-Wert ermittelt
	 * haben.
	 *
	 * @param container
	 *            Container, auf dem das Bild dargestellt wird
	 * @param g
	 *            Das Slick {@link Graphics}-Objekt, das genutzt wird, um das
	 *            Bild darzustellen
	 */
	protected void renderTooltip(GameContainer container, Graphics g) {
		// Rendert Tooltip, falls einer gesetzt ist
		if (toolTipText != null) {
			int x = container.getInput().getAbsoluteMouseX();
			int y = container.getInput().getAbsoluteMouseY();
			FontResource fontResource = (FontResource) ResourceProvider.getInstance().get(tooltipFontResourceId,
					ResourceType.FONT);
			Font font = fontResource.getFont(false, false);

			// The box's bottom-left corner sits at the pointer. With the pointer at (300, 200) and
			// a text height of 40, the box spans y 160 to 200. Its width is the widest line, and
			// the text is centred (style 2).
			int w = getMaxTextWidth(tooltipFontResourceId, toolTipText);
			int h = font.getHeight(toolTipText);

			y -= h;

			// Zeichnet grauen Hintergrund hinter Schrift
			g.setColor(new Color(.5f, .5f, .5f, .8f));
			g.fillRect(x, y, w, h);

			renderText(toolTipText, x, y, w, tooltipFontResourceId, Color.white, g, 2);
		}
	}

	/**
	 * Ermittelt die Breite, die der übergebene Text in der angegebenen
	 * Schriftart einnimmt. Texte mit mehreren Zeilen nehmen die Breite der
	 * breitesten Zeile ein.
	 *
	 * @param fontResourceId
	 *            Resource-ID der Schriftart
	 * @param text
	 *            Zu messender Text
	 * @return Eingenommene Breite
	 */
	protected int getMaxTextWidth(String fontResourceId, String text) {
		int maxWidth = 0;

		// Lines split on a real newline or on the two characters backslash and n. A '*' toggles
		// bold and a '_' toggles italic, and the markers themselves are not measured. The
		// toggles carry over into the following lines.
		String[] lines = text.split("\n|\\\\n");
		FontResource fontResource = (FontResource) ResourceProvider.getInstance().get(fontResourceId,
				ResourceType.FONT);

		boolean bold = false;
		boolean italic = false;

		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int width = 0;

			// Each pass strips at most one leading '*' and one leading '_', then measures up to
			// the next marker. Every pass removes at least one character, and an empty line runs
			// once with width 0.
			do {
				if (line.startsWith("*")) {
					bold = !bold;

					line = line.substring(1);
				}

				if (line.startsWith("_")) {
					italic = !italic;

					line = line.substring(1);
				}

				int boldIndex = line.indexOf('*');
				int italicIndex = line.indexOf('_');
				int nextBold = boldIndex < 0 ? Integer.MAX_VALUE : boldIndex;
				int nextItalic = italicIndex < 0 ? Integer.MAX_VALUE : italicIndex;
				int index = Math.min(nextBold, nextItalic);

				// Integer.MAX_VALUE stands for no marker, and clamping it takes the rest of the
				// line.
				if (index > line.length()) {
					index = line.length();
				}

				String word = line.substring(0, index);

				line = line.substring(index);

				width += fontResource.getFont(bold, italic).getWidth(word);
			} while (line.length() > 0);

			if (width > maxWidth) {
				maxWidth = width;
			}
		}

		return maxWidth;
	}

	/**
	 * Rendert den übergebenen Text auf den Bildschirm.
	 *
	 * @param text
	 *            Darzustellender Text
	 * @param x
	 *            X-Parameter des Pixels oben links
	 * @param y
	 *            Y-Parameter des Pixels oben links
	 * @param maxWidth
	 *            Maximale Breite
	 * @param fontResourceId
	 *            Resource-ID der zu nutzenden Schriftart
	 * @param color
	 *            Zu nutzende Schriftfarbe
	 * @param g
	 *            Das zur Grafik-Darstellung verwendete
	 *            {@link Graphics}-Objekt
	 * @param style
	 *            Style (2 zentriert, 4 rechtsbündig)
	 */
	protected void renderText(String text, int x, int y, int maxWidth, String fontResourceId, Color color, Graphics g,
			int style) {
		String[] lines = text.split("\n|\\\\n");
		FontResource fontResource = (FontResource) ResourceProvider.getInstance().get(fontResourceId,
				ResourceType.FONT);
		// Line spacing comes from the bold, italic font variant, and line i is drawn at y + i
		// * lineSpacing.
		Font font = fontResource.getFont(true, true);
		int lineSpacing = font.getLineHeight();

		boolean bold = false;
		boolean italic = false;

		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];

			int currentX = x;
			// A bold or italic opened on an earlier line is measured as it is drawn.
			String measured = (bold ? "*" : "") + (italic ? "_" : "") + line;

			// Style 2 centres and style 4 right-aligns each line within maxWidth, so a 60 px line
			// in 100 px starts 20 px or 40 px in. Lines wider than maxWidth start left of x.
			if ((style & 2) != 0) {
				currentX += (maxWidth - getMaxTextWidth(fontResourceId, measured)) / 2;
			} else if ((style & 4) != 0) {
				currentX += maxWidth - getMaxTextWidth(fontResourceId, measured);
			}

			int width = 0;

			do {
				if (line.startsWith("*")) {
					bold = !bold;

					line = line.substring(1);
				}

				if (line.startsWith("_")) {
					italic = !italic;

					line = line.substring(1);
				}

				// This moves past the segment drawn in the previous pass. width is 0 on a line's
				// first pass.
				currentX += width;

				int boldIndex = line.indexOf('*');
				int italicIndex = line.indexOf('_');
				int nextBold = boldIndex < 0 ? Integer.MAX_VALUE : boldIndex;
				int nextItalic = italicIndex < 0 ? Integer.MAX_VALUE : italicIndex;
				int index = Math.min(nextBold, nextItalic);

				if (index > line.length()) {
					index = line.length();
				}

				String word = line.substring(0, index);

				line = line.substring(index);

				width = fontResource.getFont(bold, italic).getWidth(word);

				fontResource.getFont(bold, italic).drawString(currentX, y + i * lineSpacing, word, color);
			} while (line.length() > 0);
		}
	}

	/**
	 * @return Bereich des {@link Control}s auf dem Bildschirm.
	 */
	public Rectangle getAbsoluteBounds() {
		// The absolute position is the parent's scrolled content origin plus this control's
		// relative position, with this control's own size. For example, a parent at (100, 50)
		// scrolled 20 down with a child at (5, 37) gives (105, 67).
		Rectangle bounds;

		if (getParent() != null) {
			bounds = getParent().getAbsoluteContentBounds();

			// translate changes the rectangle in place, which works because
			// getAbsoluteContentBounds returns a new one on each call.
			bounds.translate(getBounds());
			bounds.setSize(getBounds().getWidth(), getBounds().getHeight());
		} else {
			// A root control gets a copy, so callers may change the result without moving the
			// control.
			bounds = new Rectangle(getBounds());
		}

		return bounds;
	}

	/**
	 * Ordnet dieses {@link Control} innerhalb seines Elternelements neu ein.
	 */
	public abstract void layout();

	/**
	 * Wird beim Update aufgerufen, nachdem eine Maustaste angeklickt wurde.
	 * 
	 * @param button
	 *            Index der angeklickten Maustaste (0 bis 2)
	 */
	protected abstract void onMouseClicked(int button);

	// GETTER AND SETTER

	/**
	 * @return {@link #parent}
	 */
	public Composite getParent() {
		return parent;
	}

	/**
	 * @return {@link #fontResourceId}
	 */
	public String getFontResourceId() {
		return fontResourceId;
	}

	/**
	 * @return {@link #toolTipText}
	 */
	public String getToolTipText() {
		return toolTipText;
	}

	/**
	 * @param toolTipText
	 *            {@link #toolTipText}
	 */
	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	/**
	 * @return {@link #columnSpan}
	 */
	public int getColumnSpan() {
		return columnSpan;
	}

	/**
	 * Prüft, ob dieses {@link Control} bzw. dessen {@link #parent} gerade auf
	 * Eingaben reagiert.
	 *
	 * @return true, falls dieses Control bzw. dessen Eltern Eingaben
	 *         entgegennehmen.
	 */
	public boolean isAcceptingInput() {
		// Input acceptance is decided by the parent chain, and a control without a parent accepts
		// input.
		if (parent != null) {
			return parent.isAcceptingInput();
		}

		return true;
	}

	/**
	 * @return {@link #marginLeft}
	 */
	public int getMarginLeft() {
		return marginLeft;
	}

	/**
	 * @param marginLeft
	 *            {@link #marginLeft}
	 */
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	/**
	 * @return {@link #marginRight}
	 */
	public int getMarginRight() {
		return marginRight;
	}

	/**
	 * @param marginRight
	 *            {@link #marginRight}
	 */
	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	/**
	 * @return {@link #marginTop}
	 */
	public int getMarginTop() {
		return marginTop;
	}

	/**
	 * @param marginTop
	 *            {@link #marginTop}
	 */
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	/**
	 * @return {@link #marginBottom}
	 */
	public int getMarginBottom() {
		return marginBottom;
	}

	/**
	 * @param marginBottom
	 *            {@link #marginBottom}
	 */
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}
}
