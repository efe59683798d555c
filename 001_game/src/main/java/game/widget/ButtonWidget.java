package game.widget;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SkinResource;
import game.widget.event.SelectionEvent;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Interaktives GUI-Widget als Schaltfläche.
 *
 */
public class ButtonWidget extends Control {
	/**
	 * Beinhaltet den Text des Buttons.
	 */
	private String text;
	/**
	 * Die genutzte Schriftfarbe innerhalb des Buttons.
	 */
	private Color textColor = Color.white;
	/**
	 * true, falls bereits mittels des Hover-Effektes ein Sound abgespielt wurde
	 * während der Mauzeiger über dem Button platziert wurde. Wird beim
	 * Verlassen des Buttons mit der Maus auf false gesetzt. Notwendig, um den
	 * Sound nicht in jedem Update-Durchlauf erneut abzuspielen.
	 */
	private boolean hoverSoundPlayed = false;

	/**
	 * Erzeugt einen neuen Button mit diesem Composite als Elternelement.
	 *
	 * @param parent
	 *            {@inheritDoc}
	 * @param text
	 *            Beschriftung des Buttons
	 * @param columnSpan
	 *            {@inheritDoc}
	 * @param style
	 *            {@inheritDoc}
	 */
	public ButtonWidget(Composite parent, String text, int columnSpan, int style) {
		// Bounds are computed from the parent's current last row before super runs, because the
		// Control constructor then adds this button to that same parent.
		super(calculateBounds(parent, columnSpan), parent, parent.getFontResourceId(), columnSpan, style);
		this.text = text;

		// Anzahl an Pixeln auf denen der Button nicht von Inhalt/Text eingenommen wird wird
		// auf vertikaler Ebene aufgeteilt
		FontResource fontResource = (FontResource) ResourceProvider.getInstance().get(getFontResourceId(),
				ResourceType.FONT);
		// The button is 32 px high, and the space the font's line height leaves is split between
		// the top and bottom margins. A line height of 20 gives 6 each. Integer division drops an
		// odd pixel, and a font taller than 32 px gives negative margins.
		int lineHeight = fontResource.getFont(false, false).getLineHeight();
		setMarginTop((32 - lineHeight) / 2);
		setMarginBottom(getMarginTop());
	}

	/**
	 * @return Beinhaltet den Text des Buttons.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            Beinhaltet den Text des Buttons.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		super.update(container, game, delta);

		int mouseX = GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseX();
		int mouseY = GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseY();

		// The hover sound plays once on entering the bounds and is re-armed only after the mouse
		// leaves.
		if (getAbsoluteBounds().contains(mouseX, mouseY)) {
			if (!hoverSoundPlayed) {
				hoverSoundPlayed = true;
				AudioPlayer.playSFX("Choose");
			}
		} else {
			hoverSoundPlayed = false;
		}
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		super.render(container, game, g);

		int mouseX = GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseX();
		int mouseY = GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseY();

		// The hover frame is drawn before the text so the text lies on top.
		if (getAbsoluteBounds().contains(mouseX, mouseY)) {
			renderHover(container, game, g);
		}

		int x = getAbsoluteBounds().getX();
		int y = getAbsoluteBounds().getY();
		x += getMarginLeft();
		y += getMarginTop();

		int w = getAbsoluteBounds().getWidth();
		w -= getMarginLeft() + getMarginRight();

		renderText(getText(), x, y, w, getFontResourceId(), textColor, g, getStyle());
	}

	@Override
	public void layout() {
		// This recomputes bounds against the parent's rows as rebuilt so far. Composite.layout
		// calls it just before re-adding the button.
		super.setBounds(calculateBounds(getParent(), getColumnSpan()));
	}

	@Override
	protected void onMouseClicked(int button) {
		if (!isAcceptingInput()) {
			return;
		}

		// Control reports clicks made anywhere, so only a click with the pointer inside this
		// button selects it. The position is read at update time, not at click time.
		if (getAbsoluteBounds().contains(GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseX(),
				GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseY())) {
			fireSelectionEvent(new SelectionEvent(this));

			AudioPlayer.playSFX("Select");
		}
	}

	/**
	 * This draws a nine-slice frame from the 32x32 top-left region of the parent's skin. The 10 px
	 * corners are copied, and the middle 12 px are stretched for the centre and tiled for the
	 * edges. With w = 50 the top edge run is 30 px, drawn as 12, 12 and 6.
	 */
	private void renderHover(GameContainer container, StateBasedGame game, Graphics g) {
		SkinResource skinResource = (SkinResource) ResourceProvider.getInstance().get(getParent().getSkinResourceId(),
				ResourceType.SKIN);

		Rectangle bounds = getAbsoluteHoverBounds();

		int x = bounds.getX();
		int y = bounds.getY();
		int w = bounds.getWidth();
		int h = bounds.getHeight();

		// Center
		skinResource.getSpriteSheet().draw(x + 10, y + 10, x + w - 10, y + h - 10, 10, 10, 22, 22);

		// Corners
		skinResource.getSpriteSheet().draw(x, y, x + 10, y + 10, 0, 0, 10, 10);
		skinResource.getSpriteSheet().draw(x + w - 10, y, x + w, y + 10, 22, 0, 32, 10);

		skinResource.getSpriteSheet().draw(x, y + h - 10, x + 10, y + h, 0, 22, 10, 32);
		skinResource.getSpriteSheet().draw(x + w - 10, y + h - 10, x + w, y + h, 22, 22, 32, 32);

		// Horizontal border
		int auxW = 0;

		for (int auxX = x + 10; auxX < x + w - 10; auxX += 12) {
			auxW = x + w - 10 - auxX > 12 ? 12 : x + w - 10 - auxX;
			skinResource.getSpriteSheet().draw(auxX, y, auxX + auxW, y + 10, 10, 0, 10 + auxW, 10);
			skinResource.getSpriteSheet().draw(auxX, y + h - 10, auxX + auxW, y + h, 10, 22, 10 + auxW, 32);
		}

		// Vertical border
		int auxH = 0;

		for (int auxY = y + 10; auxY < y + h - 10; auxY += 12) {
			auxH = y + h - 10 - auxY > 12 ? 12 : y + h - 10 - auxY;
			skinResource.getSpriteSheet().draw(x, auxY, x + 10, auxY + auxH, 0, 10, 10, 10 + auxH);
			skinResource.getSpriteSheet().draw(x + w - 10, auxY, x + w, auxY + auxH, 22, 10, 32, 10 + auxH);
		}
	}

	/**
	 * Subclasses may override this to highlight an area other than the button bounds.
	 */
	protected Rectangle getAbsoluteHoverBounds() {
		return getAbsoluteBounds();
	}

	private static Rectangle calculateBounds(Composite parent, int columnSpan) {
		return parent.computeBounds(32, columnSpan);
	}

	/**
	 * @return Die genutzte Schriftfarbe innerhalb des Buttons.
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * @param textColor
	 *            Die genutzte Schriftfarbe innerhalb des Buttons.
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}
}
