/*
 * Shows the game over heading and subtitle, loops the game over music, and returns to the main
 * menu with a fade when Return, the action key or the left mouse button is pressed. init requests
 * the heading font, the texts and the music up front. render fetches the fonts and texts again on
 * every frame.
 */
package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;

import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

public class GameOverState extends AbstractGameState {
	
	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT);
		ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		ResourceProvider.getInstance().get("GameOver", ResourceType.MUSIC);
	}

	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		super.enter(container, game);
		// Running effects and music are stopped before the loop starts, so the game over track
		// does not overlap earlier sounds.
		AudioPlayer.stopAllSFX();
		AudioPlayer.stopMusic();
		AudioPlayer.loopMusic("GameOver");
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics graphics) throws SlickException {
		FontResource fontRes = (FontResource) ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT);
		Font headingFont = fontRes.getFont(false, true);
		Font subtitleFont = ((FontResource) ResourceProvider.getInstance().get("TextNormal", ResourceType.FONT)).getFont(false, false);
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		String headingText = textRes.getText("gameOver");
		String subtitleText = textRes.getText("gameOverSub");
		// The heading is centered horizontally and starts at mid height: a width of 800 and a
		// 200-pixel heading give x = 300.
		int x = container.getWidth() / 2 - headingFont.getWidth(headingText) / 2;
		int y = container.getHeight() / 2;
		headingFont.drawString(x, y, headingText);
		// The subtitle shares the heading's x, so it is left aligned with it, one heading line
		// height lower.
		subtitleFont.drawString(x, y + headingFont.getLineHeight(), subtitleText);
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		if (container.getInput().isKeyPressed(Properties.keyReturn) || container.getInput().isKeyPressed(Properties.keyAction) || container.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
			game.enterState(GameHandler.STATE_MAIN_MENU, new FadeOutTransition(), new FadeInTransition());
		}
	}
	
	@Override
	public int getID() {
		return GameHandler.STATE_GAME_OVER;
	}

}
