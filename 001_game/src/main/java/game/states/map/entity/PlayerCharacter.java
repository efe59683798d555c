/*
 * The character the player steers. Each update reads the movement keys and mouse buttons, turns
 * the character toward the cursor while fighting, and forwards the action key to the map. The
 * class also keeps the quest log, charisma and sanity, plus an engagement counter that switches
 * battle mode, which in turn switches the music. Damage, item pickups and collisions are handled
 * here before or instead of the base behaviour. The god mode and no-clip flags are transient, so
 * they are not serialized.
 */
package game.states.map.entity;

import application.properties.Properties;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.states.CharacterStatsMenuState;
import game.states.MapState;
import game.states.questlog.Questlog;

import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

public class PlayerCharacter extends BattleCharacter {

	private static final long serialVersionUID = 4868483147474534427L;

	private boolean battleMode = false;
	/**
	 * A count rather than a flag; engage and stopEngage are meant to be paired so that battle mode
	 * ends only when the last engagement stops.
	 */
	private int isEngaged = 0;
	private final Questlog questlog;
	private boolean ignoreInput = false; // should be true when player can't control the character

	// Character stats
	private int charisma = 5; // default charisma
	private int sanity = 5;
	
	private transient boolean godMode = false;
	private transient boolean noClipMode = false;
	
	public PlayerCharacter(int x, int y, String resourceId) {
		super(x, y, resourceId);

		// Speed is multiplied by the frame delta in update, so 0.1 with a 16 ms frame gives 1.6
		// per held key per frame.
		setWalkSpeed(0.1f);
		setShowHealthBar(false); // Don't show player health
		this.questlog = new Questlog();
	}

	@Override
	public void update(GameContainer container, StateBasedGame stateBasedGame, int delta) {
		super.update(container, stateBasedGame, delta);
		
		MapState state = (MapState)GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		
		if (!ignoreInput){
			// Update player movement based on pressed keys
			if (container.getInput().isKeyDown(Properties.keyMoveUp)) {
				moveUp(getWalkSpeed() * delta);
			}
			if (container.getInput().isKeyDown(Properties.keyMoveDown)) {
				moveDown(getWalkSpeed() * delta);
			}
			if (container.getInput().isKeyDown(Properties.keyMoveRight)) {
				moveRight(getWalkSpeed() * delta);
			}
			if (container.getInput().isKeyDown(Properties.keyMoveLeft)) {
				moveLeft(getWalkSpeed() * delta);
			}

			// Handle attacks
			if (container.getInput().isMousePressed(Properties.keyAttackMelee) && canAttackMelee() && battleMode) {
				this.attackMelee();
			} else if (container.getInput().isMousePressed(Properties.keyAttackRanged) && canAttackRanged() && battleMode) {
				this.attackRanged(GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseX()
						+ state.getMapData().getViewport().getPosition().getX(), GameHandler.getInstance().getContainer().getInput().getAbsoluteMouseY()
						+ state.getMapData().getViewport().getPosition().getY());
			}
		}
		
		// When in battle mode, face the cursor
		if (this.battleMode) {
			this.faceCursor();
		}

		// The action key is read even while input is ignored.
		if (container.getInput().isKeyPressed(Properties.keyAction)) {
			state.getMapData().executePlayerAction();
		}
	}

	@Override
	public void hit(int damage) {
		super.hit(damage);
		
		// In god mode, health is reset to its base value after the damage, so the death check
		// below sees that value.
		if (PlayerCharacter.this.isGodMode()){
			this.setCurHealth(this.getHealthBase());
		}
		
		// Handle death:
		if (!isAlive()) {
			GameHandler.getInstance().enterState(GameHandler.STATE_GAME_OVER, new FadeOutTransition(), new FadeInTransition());
		}
	}

	/**
	 * Make the player always face the cursor.
	 */
	private void faceCursor() {
		MapState state = null;

		// The cursor is tracked only while the map state is the current state; otherwise nothing
		// happens.
		if (GameHandler.getInstance().getCurrentState() instanceof MapState) {
			state = (MapState) GameHandler.getInstance().getCurrentState();
		}

		if (state != null) {
			Point tileCoordinates = state.getMapData().getViewport()
					.getTileCoordinates(new Point(GameHandler.getInstance().getContainer().getInput().getMouseX(), GameHandler.getInstance().getContainer().getInput().getMouseY()));
			face(tileCoordinates.getX(), tileCoordinates.getY());
		}
	}
	
	@Override
	protected void onCollision(float previousX, float previousY, Rectangle collisionRect, CollidableGameEntity entity) {
		// Player automatically 'picks up' colliding items
		if (entity instanceof ItemGameEntity) {
			MapState state = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			state.getMapData().removeDrawableEntity(entity);

			state.getMapData().getPlayerCharacter().getInventory().addItem(((ItemGameEntity) entity).getItem().getResourceID());

			AudioPlayer.playSFX("Pick");
		} else if (!noClipMode){
			super.onCollision(previousX, previousY, collisionRect, entity);
		}
	}
	
	public Questlog getQuestlog(){
		return questlog;
	}

	public int getCharisma() {
		return charisma;
	}
	
	public void changeCharisma(int amount){
		charisma += amount;
		
		// The info text appears only outside immersive mode, while the stats screen is marked
		// dirty for any non-zero change. For example, +3 shows the localized label followed by ":
		// +3", and -2 shows ": -2" because the sign is part of the number.
		if (!Properties.immersiveMode){
			MapState state = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			TextResource resource = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
			
			String prefix = "";
			if (amount > 0)
				prefix = "+";
			
			state.getMapData().displayInfoText( resource.getText("charisma") + ": " + prefix + amount);
		}
		
		if (amount != 0)
			((CharacterStatsMenuState)GameHandler.getInstance().getState(GameHandler.STATE_CHARACTER_STATS_SCREEN)).setDirty(true);
	}
	
	public void setCharisma(int charisma) {
		this.charisma = charisma;
	}
	
	public int getSanity() {
		return sanity;
	}
	
	/**
	 * Follows the same steps as changeCharisma, using the "sanity" label.
	 */
	public void changeSanity(int amount){
		sanity += amount;
		
		if (!Properties.immersiveMode){
			MapState state = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			TextResource resource = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
			
			String prefix = "";
			if (amount > 0)
				prefix = "+";
			
			state.getMapData().displayInfoText( resource.getText("sanity") + ": " + prefix + amount);
		}
		
		if (amount != 0)
			((CharacterStatsMenuState)GameHandler.getInstance().getState(GameHandler.STATE_CHARACTER_STATS_SCREEN)).setDirty(true);
	}

	public void setSanity(int sanity) {
		this.sanity = sanity;
	}

	public boolean isEngaged() {
		return isEngaged > 0;
	}

	public void engage() {
		isEngaged++;
		
		// Only the step from zero to one engagement turns battle mode on, so nested engagements
		// don't restart the battle music.
		if (isEngaged == 1)
			this.setBattleMode(true);
	}

	public void stopEngage() {
		isEngaged--;
		
		// Battle mode ends once the count is no longer positive.
		if (!isEngaged())
			this.setBattleMode(false);
	}	

	public boolean isBattleMode() {
		return battleMode;
	}
	
	public void setBattleMode(boolean battleMode) {
		this.battleMode = battleMode;
		
		if (this.isBattleMode()){
			AudioPlayer.loopMusic("BattleTheme");
		}else{
			// Entering battle mode loops the battle theme; leaving it fades the current music with
			// the arguments 1000, 0 and true.
			AudioPlayer.getCurMusic().fade(1000, 0f, true);
		}
	}

	public boolean isGodMode() {
		return godMode;
	}

	public void setGodMode(boolean godMode) {
		this.godMode = godMode;
	}

	public boolean isNoClipMode() {
		return noClipMode;
	}

	public void setNoClipMode(boolean noClipMode) {
		this.noClipMode = noClipMode;
	}

	public boolean isIgnoreInput() {
		return ignoreInput;
	}

	public void setIgnoreInput(boolean ignoreInput) {
		this.ignoreInput = ignoreInput;
	}
	
}
