package game.states.map.data;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.widget.Composite;
import game.widget.TextWidget;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Represents information messages that rise from the center of the screen and fade in and out.
 *
 */
public class InfoMessage {
	
	/** The composite for the widgets */
	private final Composite comp;
	
	/** The text widget */
	private final TextWidget textWidget;
	
	/** The y position to animate to */
	private final int toY;
	
	/** The current y position */
	private float curY;
	
	/** The speed of the animation */
	private static final float speed = 0.02f;
	
	
	/**
	 * Creates a new info message with a given text.
	 * 
	 * @param text the text to print
	 * @param offset the offset from the center point (in pixel)
	 */
	public InfoMessage(String text, int offset) {
		// init text resource & size
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		// The screen size fixes the composite bounds and the animation range.
		int width = GameHandler.getInstance().getContainer().getWidth();
		int height = GameHandler.getInstance().getContainer().getHeight();
		
		// create composite
		this.curY = (height / 2) + offset;
		// The composite starts at curY and spans the full screen width and height.
		this.comp = new Composite(new Rectangle(5, (int) curY, width, height), "TextSmall", "defaultSkin", 1, 64);
		// The message rises 100 pixels. For example, a screen height of 600 and an offset of 0
		// give a start of 300 and a toY of 200.
		this.toY = height / 2 - 100 + offset;
		
		// add text
		this.textWidget = new TextWidget(comp, textRes.replaceKeys(text), 1, 16);
		// The message starts fully transparent so that it fades in.
		this.textWidget.getTextColor().a = 0f;
	}
	
	/**
	 * Updates the message.
	 */
	public void update(GameContainer container, StateBasedGame game, int delta) {
		// check if finished
		if (!isFinished()) {
			// move upwards
			curY -= speed * delta;
			// fade message in or out if necessary
			if (curY <= toY + 40) {
				float diff = curY - toY;
				// During the last 40 pixels alpha falls from 1 to 0. Between 60 and 40 pixels
				// above toY it keeps its last value.
				textWidget.getTextColor().a = diff / 40;
			} else if (curY >= toY + 60) {
				float diff = (toY + 100) - curY;
				// During the first 40 pixels alpha rises from 0 at toY + 100 to 1 at toY + 60.
				textWidget.getTextColor().a = diff / 40;
			}
			// update composite
			comp.getBounds().setY((int) curY);
			comp.update(container, game, delta);
		}
	}

	/**
	 * Renders the message.
	 */
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		// check if finished
		if (!isFinished()) {
			comp.render(container, game, g);
		}
	}
	
	/**
	 * Returns the difference of the y position from the start position of the message.
	 *  
	 * @return the distance
	 */
	public int getStartPosDifference() {
		// This is measured from the screen centre, not from this message's start, so the offset
		// appears in the result. With an offset of 20 and 30 pixels risen it returns 10.
		return GameHandler.getInstance().getContainer().getHeight() / 2 - comp.getBounds().getY();
	}
	
	/**
	 * Returns the height of the message.
	 * 
	 * @return the height
	 */
	public int getHeight() {
		return this.textWidget.getTextHeight();
	}

	/**
	 * Returns whether the message is finished and can be removed from the state.
	 * 
	 * @return <code>true</code> when the message can be removed, <code>false</code> otherwise
	 */
	public boolean isFinished() {
		// The bounds hold curY truncated to an int, so the check uses whole pixels.
		return comp.getBounds().getY() <= toY;
	}
	
}
