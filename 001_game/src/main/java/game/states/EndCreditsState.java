/*
 * Scrolls the localized credits text upward from below the screen and returns to the main menu on
 * a key or click, or once the text has scrolled fully off the top. init reads the file and builds
 * one composite sized to the whole text. update moves that composite each frame and keeps its
 * position in a float, so small per-frame steps are not lost to integer rounding.
 */
package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.widget.Composite;
import game.widget.TextWidget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.util.Log;

public class EndCreditsState extends AbstractGameState {

	private String credits;
	private Composite comp;
	private float lastY;

	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		BufferedReader reader = null;
		try {
			// The file sits in the folder for Properties.language, one directory above the
			// resource base path.
			String filename = Properties.resourceBasePath + ".." + File.separator + "Game" + File.separator + "lang" + File.separator + Properties.language + File.separator + "Credits.txt";
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();
			while(line != null) {
				sb.append(line).append("\n");
				line = reader.readLine();
			}
			//skip the first character of the file content
			credits = sb.substring(1);
		} catch (IOException e) {
			// On a read error the credits are empty and the state still builds its widgets.
			credits = "";
			Log.error("Error while reading credits file.", e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				Log.error("Error while reading credits file.", e);
			}
		}
		
		
		FontResource fontRes = (FontResource) ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT, true);
		Font font = fontRes.getFont(false, false);
		// The composite is as tall as the whole text and starts at y = container height, just
		// below the visible area.
		int height = font.getHeight(credits);
		Rectangle rec = new Rectangle(0, container.getHeight(), container.getWidth(), height);
		comp = new Composite(rec, "TextHeading", "defaultSkin", 1, 64);
		new TextWidget(comp, credits, 1, 2);
		lastY = comp.getBounds().getY();
	}
	
	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics graphics) throws SlickException {
		comp.render(container, game, graphics);
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		comp.update(container, game, delta);
		// Moves up delta/20 pixels per frame, i.e. 50 pixels per second: a 16 ms frame moves 0.8
		// pixels.
		lastY = lastY - (delta / 20.0f);
		comp.getBounds().setY((int) lastY);
		// The last condition holds once the bottom edge, lastY + height, reaches 0, meaning the
		// text has left the top of the screen.
		if (container.getInput().isKeyPressed(Properties.keyAction)
				|| container.getInput().isMousePressed(Properties.keyAttackMelee)
				|| container.getInput().isMousePressed(Properties.keyAttackRanged)
				|| container.getInput().isKeyPressed(Properties.keyReturn)
				|| lastY + comp.getBounds().getHeight() <= 0) {
			GameHandler.getInstance().enterState(GameHandler.STATE_MAIN_MENU, new FadeOutTransition(), new FadeInTransition());
		}
	}

	@Override
	public int getID() {
		return GameHandler.STATE_END_CREDITS;
	}

}
