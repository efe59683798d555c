package game.states.map;

import application.properties.Properties;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.save.SaveGameData;
import game.states.CharacterStatsMenuState;
import game.states.MapState;
import game.states.map.entity.DrawableGameEntity;
import game.states.variables.GameVariables;
import game.widget.WidgetFixture;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

/**
 * A running map state without a window: resources from a small Resources.xml (nothing is loaded
 * that needs GL or OpenAL), and maps loaded through the game's own MapData code.
 */
public final class MapFixture {

	/** Folder of the test resources and maps. */
	private static final Path DIR;

	static {
		try {
			DIR = Files.createTempDirectory("entity-tests");
			Properties.resourceBasePath = DIR + "/";
			Properties.mapFolder = DIR.toString();
			Properties.useShaders = false;
			Properties.editor = false;
			Properties.language = "de";
			Files.createDirectories(DIR.resolve("lang/de/item"));
			Files.writeString(DIR.resolve("lang/de/item/Sword.properties"), "name=Sword\ntype=$meleeWeapon$\n");
			Files.writeString(DIR.resolve("lang/de/item/Key.properties"), "name=Key\nnoDrop=true\n");
			Files.writeString(DIR.resolve("lang/de/item/FirstAidKit.properties"), "name=Kit\ntype=$consumable$\nhealthBonus=50\n");
			Files.writeString(DIR.resolve("lang/de/item/Axe.properties"), "name=Axe\ntype=$meleeWeapon$\n");
			Files.writeString(DIR.resolve("lang/de/item/Bandage.properties"), "name=Bandage\ntype=$consumable$\nhealthBonus=20\n");
			Files.writeString(DIR.resolve("lang/de/item/Bow.properties"), "name=Bow\ntype=$rangedWeapon$\nspeed=\nprojectileResID=\n");
			Files.createDirectories(DIR.resolve("lang/de/quest"));
			Files.writeString(DIR.resolve("lang/de/quest/Q1.xml"), "<quest name='Q1' description='d'><entry id='s1'>1</entry></quest>");
			Files.writeString(DIR.resolve("lang/de/MainTexts.txt"), "itemGained=+\n");
			Files.writeString(DIR.resolve("Resources.xml"), "<resources>"
					+ "<spritesheet id='Hero' path='images/Hero.png' tileWidth='32' tileHeight='48'/>"
					+ "<spritesheet id='ToxicBlob' path='images/ToxicBlob.png' tileWidth='32' tileHeight='32'/>"
					+ "<spritesheet id='Projectiles' path='images/Projectiles.png' tileWidth='16' tileHeight='16'/>"
					+ "<item id='Sword' path='lang' file='Sword.properties'/>"
					+ "<item id='Key' path='lang' file='Key.properties'/>"
					+ "<item id='FirstAidKit' path='lang' file='FirstAidKit.properties'/>"
					+ "<item id='Axe' path='lang' file='Axe.properties'/>"
					+ "<item id='Bandage' path='lang' file='Bandage.properties'/>"
					+ "<item id='Bow' path='lang' file='Bow.properties'/>"
					+ "<quest id='Q1' path='lang' file='Q1.xml'/>"
					+ "</resources>");

			// The game handler reads Resources.xml when it is created (by the widget fixture, which
			// also loads LWJGL's native library); register here if it already was.
			GameContainer container = WidgetFixture.CONTAINER;
			WidgetFixture.deleteOnExit(DIR);
			GameHandler game = GameHandler.getInstance();
			if (!ResourceProvider.getInstance().isKnown("Sword", ResourceType.ITEM)) {
				ResourceProvider.getInstance().obtainResources(new FileInputStream(DIR.resolve("Resources.xml").toFile()), true);
			}
			if (game.getState(GameHandler.STATE_MAP) == null) {
				// The first state added stays the current one. As it is not the map state, sounds
				// (which need OpenAL) are skipped.
				game.addState(new IdleState());
				game.addState(new MapState());
			}
			game.getState(GameHandler.STATE_MAP).init(container, game);

			// What dialogs, quests and the inventory need besides the map: the game's container
			// with a pointer (from the widget fixture), fonts that need no GL, texts, and sounds
			// that load without OpenAL and then play nothing. Registered texts are kept, as a
			// second registration would only empty them.
			for (String font : new String[] { "TextHeading", "TextNormal", "TextSmall" }) {
				WidgetFixture.font(font);
			}
			ResourceProvider provider = ResourceProvider.getInstance();
			if (!provider.isKnown("MainTexts", ResourceType.TEXT)) {
				provider.obtainResources(new ByteArrayInputStream(
						"<resources><text id='MainTexts' path='lang' file='MainTexts.txt'/></resources>".getBytes()), true);
			}
			WidgetFixture.sound("NewQuest");
			WidgetFixture.sound("AchievementJingle");
			if (game.getState(GameHandler.STATE_CHARACTER_STATS_SCREEN) == null) {
				// Charisma changes mark its values as outdated.
				game.addState(new CharacterStatsMenuState());
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private MapFixture() {
	}

	/**
	 * Sets up the game; entity constructors need its resources.
	 */
	public static void start() {
		// the static initializer does it
	}

	/**
	 * Loads map 0, of the given size in tiles and without tiles, holding the given entities. The
	 * entities come from a save game, so they are the very objects given; a PlayerCharacter among
	 * them becomes the player, otherwise a new one stands at Properties.startPos.
	 * 
	 * @return the loaded map
	 */
	public static MapData load(int width, int height, DrawableGameEntity... entities) {
		EditorMapData data = new EditorMapData(width, height, 1);
		data.setUId(0);
		data.setName("Test");
		// Only read for the resources to request, as the save game holds the entities.
		data.getEntities().addAll(Set.of(entities));
		data.serialize();

		Set<DrawableGameEntity> saved = new HashSet<DrawableGameEntity>(Set.of(entities));
		return load(new SaveGameData(0, "Test", new GameVariables(), saved));
	}

	/**
	 * Loads a save game the way the load menu does, then enters the map.
	 * 
	 * @return the loaded map
	 */
	public static MapData load(SaveGameData save) {
		MapData map = map();
		map.reset();
		map.loadSaveGame(save);
		// Loads the requested resources as the loading state does. Sheets need GL and stay
		// unloaded.
		while (ResourceProvider.getInstance().isLoadingNeeded()) {
			ResourceProvider.getInstance().loadNextResource();
		}
		map.checkLoad();
		return map;
	}

	/**
	 * @return the map of the map state
	 */
	public static MapData map() {
		return ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData();
	}

	/** A state that does nothing. */
	private static final class IdleState extends BasicGameState {
		@Override
		public int getID() {
			return 0;
		}

		@Override
		public void init(GameContainer container, StateBasedGame game) {
		}

		@Override
		public void render(GameContainer container, StateBasedGame game, Graphics g) {
		}

		@Override
		public void update(GameContainer container, StateBasedGame game, int delta) {
		}
	}

}
