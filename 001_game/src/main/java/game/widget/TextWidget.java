package game.widget;

import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Nicht interaktives Widget, das einen Text mit Auszeichnungen darstellt.
 *
 */
public class TextWidget extends Control {
	/**
	 * Zeilenumbrüche, wie sie {@link Control#renderText} erkennt: ein echter
	 * Umbruch oder die beiden Zeichen \ und n.
	 */
	private static final Pattern lineBreak = Pattern.compile("\n|\\\\n");

	/**
	 * Der dargestellte Text. Im Style 16 fügt {@link #layout()} die
	 * Zeilenumbrüche ein.
	 */
	private String text;
	/**
	 * Die genutzte Schriftfarbe. Standardmäßig ein eigenes weißes Objekt, da
	 * Aufrufer dessen Alpha-Wert ändern.
	 */
	private Color textColor = new Color(Color.white);

	/**
	 * Erzeugt einen neuen Text mit diesem Composite als Elternelement.
	 *
	 * @param parent
	 *            {@inheritDoc}
	 * @param text
	 *            {@link #text}
	 * @param columnSpan
	 *            {@inheritDoc}
	 * @param style
	 *            {@inheritDoc}
	 */
	public TextWidget(Composite parent, String text, int columnSpan, int style) {
		// Like a button, the text starts as one 32 px row, and layout fits the height to the
		// text.
		super(parent.computeBounds(32, columnSpan), parent, parent.getFontResourceId(), columnSpan, style);
		this.text = text;

		// The space the line spacing leaves in a 32 px row is split between the top and bottom
		// margins, as in ButtonWidget, so one laid out line is still at most 32 px high.
		setMarginTop((32 - getLineSpacing()) / 2);
		setMarginBottom(getMarginTop());
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		super.render(container, game, g);

		int x = getAbsoluteBounds().getX() + getMarginLeft();
		int y = getAbsoluteBounds().getY() + getMarginTop();
		int w = getAbsoluteBounds().getWidth() - getMarginLeft() - getMarginRight();

		renderText(text, x, y, w, getFontResourceId(), textColor, g, getStyle());
	}

	@Override
	public void layout() {
		// The width does not depend on the height, so the first bounds give the width to wrap
		// to, and the second ones the height of the wrapped text.
		if ((getStyle() & 0x10) != 0) {
			int maxWidth = getParent().computeBounds(32, getColumnSpan()).getWidth() - getMarginLeft()
					- getMarginRight();

			text = wrap(text, maxWidth);
		}

		setBounds(getParent().computeBounds(getTextHeight() + getMarginTop() + getMarginBottom(), getColumnSpan()));
	}

	@Override
	protected void onMouseClicked(int button) {
	}

	/**
	 * Bricht den Text so um, dass keine Zeile breiter als maxWidth ist. Dabei
	 * wird nur ein Leerzeichen durch einen Zeilenumbruch ersetzt; ein einzelnes
	 * zu breites Wort bleibt stehen.
	 *
	 * @param text
	 *            Umzubrechender Text
	 * @param maxWidth
	 *            Maximale Breite einer Zeile
	 * @return Umgebrochener Text
	 */
	private String wrap(String text, int maxWidth) {
		StringBuilder result = new StringBuilder();
		Matcher matcher = lineBreak.matcher(text);
		int start = 0;

		// Each existing line is wrapped on its own, and the existing breaks are kept as they are.
		while (true) {
			boolean found = matcher.find();
			int end = found ? matcher.start() : text.length();
			String[] words = text.substring(start, end).split(" ", -1);
			String line = words[0];
			// Bold and italic carry over from earlier lines, so a line is measured with the
			// markers still open at its start.
			String markers = openMarkers(result);

			for (int i = 1; i < words.length; i++) {
				if (getMaxTextWidth(getFontResourceId(), markers + line + " " + words[i]) > maxWidth) {
					result.append(line).append('\n');
					line = words[i];
					markers = openMarkers(result);
				} else {
					line += " " + words[i];
				}
			}

			result.append(line);

			if (!found) {
				break;
			}

			result.append(matcher.group());
			start = matcher.end();
		}

		return result.toString();
	}

	/**
	 * @return "*" und/oder "_", falls im übergebenen Text Fettdruck bzw.
	 *         Kursivschrift noch geöffnet ist
	 */
	private static String openMarkers(CharSequence text) {
		boolean bold = false;
		boolean italic = false;

		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '*') {
				bold = !bold;
			} else if (text.charAt(i) == '_') {
				italic = !italic;
			}
		}

		return (bold ? "*" : "") + (italic ? "_" : "");
	}

	/**
	 * @return Zeilenabstand, wie ihn {@link Control#renderText} nutzt
	 */
	private int getLineSpacing() {
		FontResource fontResource = (FontResource) ResourceProvider.getInstance().get(getFontResourceId(),
				ResourceType.FONT);

		return fontResource.getFont(true, true).getLineHeight();
	}

	// GETTER AND SETTER

	/**
	 * @return {@link #text}
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            {@link #text}
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return {@link #textColor}, das gespeicherte Objekt selbst
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * @param textColor
	 *            {@link #textColor}
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * @return Höhe des Textes in Pixeln: Anzahl der Zeilen mal Zeilenabstand,
	 *         wie {@link Control#renderText} sie zeichnet
	 */
	public int getTextHeight() {
		return lineBreak.split(text).length * getLineSpacing();
	}
}
