/*
 * Writes dialog XML to disk, loads it either as a DialogResource on a temporary folder or through
 * the ResourceProvider by id, and runs it on a map built by MapFixture. Each frame call steps the
 * map's update by 16 ms with the widget fixture's container, so a dialog only moves on as far as
 * one update takes it. Assertions sit between frames to catch the points where a dialog waits, for
 * a click or for an NPC's walk. The game and its map state are shared by all tests, so the game is
 * started once.
 */
package game.states.map.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.properties.Properties;

import game.GameHandler;
import game.resources.DialogResource;
import game.resources.ResourceProvider;
import game.states.map.MapData;
import game.states.map.MapFixture;
import game.states.map.entity.NonPlayerCharacter;
import game.states.map.entity.PlayerCharacter;
import game.widget.WidgetFixture;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.util.Point;

/**
 * A dialog read from its file and stepped by the map's update loop, as the map state does each
 * frame. The selection box is 500x106 at (150, 478); its buttons are rows of 32 px below a
 * margin of 5.
 */
class DialogTest {

	/**
	 * Each test gets a fresh folder; the DialogResource built on it reads from its language's
	 * dialog folder.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startGame() {
		// Started once for the whole class, since the game handler is a single shared instance.
		MapFixture.start();
	}

	private static void frame(MapData map) throws Exception {
		// One frame of 16 ms, as the map state steps the dialog each frame.
		map.update(WidgetFixture.CONTAINER, GameHandler.getInstance(), 16);
	}

	@Test
	void conditionsPickTheNodesAndTheChosenChoiceRunsItsCommand() throws Exception {
		Files.createDirectories(dir.resolve(Properties.language + "/dialog"));
		// Conditions use double quotes inside single-quoted attributes, and the less-than sign is
		// escaped as an entity. The first conditional is false once the opening command added Q1;
		// had it run, charisma would end 101 above the start instead of 1.
		Files.writeString(dir.resolve(Properties.language + "/dialog/Npc.xml"), "<dialog>"
				+ "<command>questlog.addQuest('Q1', 's1'); player.changeCharisma(1); inventory.addItem('Sword'); variables.set('met', true);</command>"
				+ "<conditional condition='!questlog.hasQuest(\"Q1\")'><command>player.changeCharisma(100);</command></conditional>"
				+ "<conditional condition='variables.get(\"met\")'><command>variables.set('answer', 'none');</command></conditional>"
				+ "<selection>"
				+ "<choice message='Hidden' condition='player.getCharisma() &lt; 0'><command>variables.set('answer', 'hidden');</command></choice>"
				+ "<choice message='Yes'><command>variables.set('answer', 'yes');</command></choice>"
				+ "<choice message='No'><command>variables.set('answer', 'no');</command></choice>"
				+ "</selection></dialog>");
		DialogResource dialog = new DialogResource(dir.toString(), "Npc.xml");
		dialog.load();
		MapData map = MapFixture.load(10, 10);
		PlayerCharacter player = map.getPlayerCharacter();
		// Kept as the baseline for the command's +1.
		int charisma = player.getCharisma();

		map.startDialog(dialog.getDialogRoot());
		frame(map);

		// The command ran with the script variables bound, the false conditional was passed
		// over, and the true one led on to the selection, which waits.
		assertEquals(charisma + 1, player.getCharisma());
		assertTrue(player.getQuestlog().isQuestOpen("Q1", "s1"));
		assertEquals(1, player.getInventory().getAmountOf("Sword"));
		assertEquals("none", map.getGameVariables().get("answer"));
		// A second frame leaves the dialog open, as the selection waits for a click.
		frame(map);
		assertTrue(map.isDialogOpen());

		// The hidden choice has no button, so the second button is "No".
		WidgetFixture.click(400, 478 + 5 + 32 + 16);
		frame(map);

		assertEquals("no", map.getGameVariables().get("answer"));
		// The chosen choice's command ran and nothing follows it, so the dialog closes.
		assertFalse(map.isDialogOpen());
	}

	@Test
	void anNpcsCommandsGetItAndTheDialogWaitsForEachOfItsWalks() throws Exception {
		// The file is written under the resource base path's lang folder, where the 'Walker'
		// dialog registered below is looked up.
		Path dialogs = Path.of(Properties.resourceBasePath, "lang", Properties.language, "dialog");
		Files.createDirectories(dialogs);
		// The path holds only (2, 4), the tile the NPC already stands on, so its first walk ends
		// quickly; the first waitForMovement holds the dialog until it does.
		Files.writeString(dialogs.resolve("Walker.xml"), "<dialog>"
				+ "<command>variables.set('speaker', npc); npc.setAlpha(0.5f); path = new java.util.ArrayList(); path.add(new org.lwjgl.util.Point(2, 4)); npc.setPath(path); map.waitForMovement(npc);</command>"
				+ "<command>map.waitForMovement(npc);</command>"
				+ "<command>variables.set('done', true);</command></dialog>");
		// Registers the id 'Walker' that the NPC names as its dialog.
		ResourceProvider.getInstance().obtainResources(new ByteArrayInputStream(
				"<resources><dialog id='Walker' path='lang' file='Walker.xml'/></resources>".getBytes()), true);
		// The NPC's foot stands on tile (2, 4), next to the player.
		NonPlayerCharacter npc = new NonPlayerCharacter(64, 96, "Hero", "Walker");
		MapData map = MapFixture.load(10, 10, npc, new PlayerCharacter(64, 96, "Hero"));

		// The player's action opens the NPC's dialog; 30 frames of 16 ms give the commands and the
		// first walk time to finish.
		map.executePlayerAction();
		for (int i = 0; i < 30; i++) {
			frame(map);
		}

		// The first walk ended; the second wait holds until the NPC walks again.
		assertSame(npc, map.getGameVariables().get("speaker"));
		assertEquals(0.5f, npc.getAlpha());
		// Still unset, because the second command's wait holds the third back.
		assertNull(map.getGameVariables().get("done"));
		// A new path starts the walk that the second wait needs to see end.
		npc.setPath(new ArrayList<Point>(List.of(new Point(2, 4))));
		for (int i = 0; i < 30; i++) {
			frame(map);
		}
		assertEquals(true, map.getGameVariables().get("done"));
	}

	@Test
	void aFailingCommandIsPassedOverAndAMessageTypesOverAnEmptyLine() throws Exception {
		Files.createDirectories(dir.resolve(Properties.language + "/dialog"));
		// The first command calls an undefined function, so the script fails; the second shows
		// whether the dialog went on past it.
		Files.writeString(dir.resolve(Properties.language + "/dialog/Broken.xml"), "<dialog>"
				+ "<command>noSuchMethod();</command>"
				+ "<command>variables.set('after', true);</command>"
				+ "<message name='Npc'>a\n\nb</message></dialog>");
		DialogResource dialog = new DialogResource(dir.toString(), "Broken.xml");
		dialog.load();
		// Registered before the dialog runs, since its message uses this sound.
		WidgetFixture.sound("ScrollMale");
		MapData map = MapFixture.load(10, 10);

		map.startDialog(dialog.getDialogRoot());
		// Twenty frames carry the dialog past both commands into the message.
		for (int i = 0; i < 20; i++) {
			frame(map);
		}

		assertEquals(true, map.getGameVariables().get("after"));
		// The dialog stays open on the message, typed past the empty line between a and b.
		assertTrue(map.isDialogOpen());
	}
}
