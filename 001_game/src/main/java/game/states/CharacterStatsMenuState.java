/*
 * Shows a centered panel with the player's health, attack, defense, charisma and sanity drawn over
 * the running map. The panel widgets are built in firstInit, which the base enter triggers, and
 * each enter then reloads the values from the player held by the map state. While the panel is
 * open, the map state is still drawn underneath and updated every frame. Return, the character
 * stats key or a right click switches back to the map.
 */
package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.states.map.entity.PlayerCharacter;
import game.widget.Composite;
import game.widget.TextWidget;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class CharacterStatsMenuState extends AbstractGameState {

	private Composite mainComp;
	
	private TextWidget healthPointText;
	private TextWidget attackText;
	private TextWidget defenseText;
	private TextWidget charismaText;
	private TextWidget sanityText;
	
	private boolean dirty = false;

	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		//load all needed resources in advance!
		ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextNormal", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextSmall", ResourceType.FONT);
		ResourceProvider.getInstance().get("defaultSkin", ResourceType.SKIN);
		ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
	}

	@Override
	public void firstInit(GameContainer container, StateBasedGame game) {
		// Centers a 300x170 panel: on an 800x600 container x = 400 - 150 = 250 and y = 300 - 85 =
		// 215.
		int width = 300;
		int height = 170;
		int x = container.getWidth() / 2 - width / 2;
		int y = container.getHeight() / 2 - height / 2;
		Rectangle rectangle = new Rectangle(x, y, width, height);
		mainComp = new Composite(rectangle, "TextHeading", "defaultSkin", 2, 0);
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		// Each stat is a label widget followed by an empty value widget that updateValues fills
		// in.
		new TextWidget(mainComp, textRes.getText("healthpoints") + ": ", 1, 0);
		healthPointText = new TextWidget(mainComp, "", 1, 4);
		new TextWidget(mainComp, textRes.getText("attack") + ": ", 1, 0);
		attackText = new TextWidget(mainComp, "", 1, 4);
		new TextWidget(mainComp, textRes.getText("defense") + ": ", 1, 0);
		defenseText = new TextWidget(mainComp, "", 1, 4);
		new TextWidget(mainComp, textRes.getText("charisma") + ": ", 1, 0);
		charismaText = new TextWidget(mainComp, "", 1, 4);
		new TextWidget(mainComp, textRes.getText("sanity") + ": ", 1, 0);
		sanityText = new TextWidget(mainComp, "", 1, 4);
		updateValues();
	}
	
	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		super.enter(container, game);
		// Refreshed after super.enter, so the value widgets exist and show the player's current
		// numbers.
		updateValues();
		setDirty(false);
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics graphics) throws SlickException {
		// The map is drawn first so the panel appears on top of it.
		GameHandler.getInstance().getState(GameHandler.STATE_MAP).render(container, game, graphics);
		mainComp.render(container, game, graphics);
		mainComp.postRenderState(container, graphics);
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		mainComp.update(container, game, delta);
		if (container.getInput().isKeyPressed(Properties.keyReturn) || container.getInput().isKeyPressed(Properties.keyCharacterStats) || container.getInput().isMousePressed(Input.MOUSE_RIGHT_BUTTON)) {
			game.enterState(GameHandler.STATE_MAP);
		}
		// The map keeps updating while this screen is open.
		GameHandler.getInstance().getState(GameHandler.STATE_MAP).update(container, game, delta);
	}

	@Override
	public int getID() {
		return GameHandler.STATE_CHARACTER_STATS_SCREEN;
	}

	private void updateValues() {
		PlayerCharacter pc = ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().getPlayerCharacter();
		healthPointText.setText(pc.getCurHealth() + "/" + pc.getHealthBase());
		// A missing weapon or armor counts as a bonus of 0.
		int attackBonus = pc.getInventory().getMeleeWeapon() != null ? pc.getInventory().getMeleeWeapon().getResource().getParameterAsInt("attackBonus") : 0;
		int rangeAttackBonus = pc.getInventory().getRangedWeapon() != null ? pc.getInventory().getRangedWeapon().getResource().getParameterAsInt("attackBonus") : 0;
		// Base attack followed by the melee and ranged bonuses, e.g. base 5, melee bonus 3 and no
		// ranged weapon give "5 *+ 3 | 0*".
		attackText.setText(String.valueOf(pc.getAttackBase()) + " *+ " + attackBonus + " | " + rangeAttackBonus + "*");
		int defenseBonus = pc.getInventory().getArmor() != null ? pc.getInventory().getArmor().getResource().getParameterAsInt("defenseBonus") : 0;
		// The armor bonus is shown as a percentage, e.g. base 4 with armor bonus 10 gives "4 *+
		// 10%*".
		defenseText.setText(String.valueOf(pc.getDefenseBase()) + " *+ " + defenseBonus + "%*");
		charismaText.setText(String.valueOf(pc.getCharisma()));
		sanityText.setText(String.valueOf(pc.getSanity()));
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
}
