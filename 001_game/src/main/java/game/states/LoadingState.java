/*
 * Shows a progress bar while ResourceProvider loads its queued resources one per frame, then
 * switches to the next state with the stored transitions. The next state defaults to the main
 * menu. Callers set the next state and transitions through the setters before entering, and
 * leaving stops all effects and music.
 */
package game.states;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.managers.Resource;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.GameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.Transition;

public class LoadingState extends AbstractGameState {

	private GameState nextState;
	private Transition inTransition = null;
	private Transition outTransition = null;
	private Resource lastLoadedResource;

	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		nextState = GameHandler.getInstance().getState(GameHandler.STATE_MAIN_MENU);
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics graphics) throws SlickException {
		int loaderWidth = 400;
		int loaderHeight = 50;
		int x = (container.getWidth() - loaderWidth) / 2;
		int y = (container.getHeight() - 200);
		int loadingListSize = ResourceProvider.getInstance().getLoadingListSize();
		graphics.setColor(Color.white);
		graphics.setLineWidth(2.0f);
		graphics.drawRect(x, y, loaderWidth, loaderHeight);
		// The fill width is 400 / (remaining + 1) with integer division: 3 remaining give 100
		// pixels, and none remaining gives the full 400.
		graphics.fillRect(x, y, loaderWidth / (loadingListSize + 1), loaderHeight);

		// Fixed text is used until the MainTexts resource is loaded, then its localized "loading"
		// entry.
		String loadingText = "Loading...";
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		if (textRes.isLoaded()) {
			loadingText = textRes.getText("loading");
		}
		FontResource fontRes = (FontResource) ResourceProvider.getInstance().get("TextNormal", ResourceType.FONT, true);
		int height = fontRes.getFont(true, true).getHeight(loadingText);
		fontRes.getFont(true, true).drawString(x, y - height - 3, loadingText);

		if (lastLoadedResource != null) {
			String resText = lastLoadedResource.getPath();
			// Only the last 20 characters of the path are shown, always after "...": a
			// 35-character path skips 15.
			int skip = resText.length() > 20 ? resText.length() - 20 : 0;
			fontRes.getFont(false, false).drawString(x, y + loaderHeight, "..." + resText.substring(skip));
		}
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		if (ResourceProvider.getInstance().isLoadingNeeded()) {
			// One resource per update, so the screen is redrawn between loads.
			lastLoadedResource = ResourceProvider.getInstance().loadNextResource();
		} else {
			// Slick's enterState takes the leave transition first, so outTransition runs on this
			// state and inTransition on the next one.
			game.enterState(nextState.getID(), outTransition, inTransition);
		}
	}

	@Override
	public void leave(GameContainer container, StateBasedGame game) throws SlickException {
		AudioPlayer.stopAllSFX();
		AudioPlayer.stopMusic();
	}

	@Override
	public int getID() {
		return GameHandler.STATE_LOADING;
	}

	public GameState getNextState() {
		return nextState;
	}

	public void setNextState(GameState nextState) {
		this.nextState = nextState;
	}

	public Transition getInTransition() {
		return inTransition;
	}

	public void setInTransition(Transition inTransition) {
		this.inTransition = inTransition;
	}

	public Transition getOutTransition() {
		return outTransition;
	}

	public void setOutTransition(Transition outTransition) {
		this.outTransition = outTransition;
	}

}
