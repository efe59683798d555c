package game.states.map.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.properties.Properties;

import game.GameHandler;
import game.resources.DialogResource;
import game.states.map.MapData;
import game.states.map.MapFixture;
import game.states.map.entity.PlayerCharacter;
import game.widget.WidgetFixture;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A dialog read from its file and stepped by the map's update loop, as the map state does each
 * frame. The selection box is 500x106 at (150, 478); its buttons are rows of 32 px below a
 * margin of 5.
 */
class DialogTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	private static void frame(MapData map) throws Exception {
		map.update(WidgetFixture.CONTAINER, GameHandler.getInstance(), 16);
	}

	@Test
	void conditionsPickTheNodesAndTheChosenChoiceRunsItsCommand() throws Exception {
		Files.createDirectories(dir.resolve(Properties.language + "/dialog"));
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
		int charisma = player.getCharisma();

		map.startDialog(dialog.getDialogRoot());
		frame(map);

		// The command ran with the script variables bound, the false conditional was passed
		// over, and the true one led on to the selection, which waits.
		assertEquals(charisma + 1, player.getCharisma());
		assertTrue(player.getQuestlog().isQuestOpen("Q1", "s1"));
		assertEquals(1, player.getInventory().getAmountOf("Sword"));
		assertEquals("none", map.getGameVariables().get("answer"));
		frame(map);
		assertTrue(map.isDialogOpen());

		// The hidden choice has no button, so the second button is "No".
		WidgetFixture.click(400, 478 + 5 + 32 + 16);
		frame(map);

		assertEquals("no", map.getGameVariables().get("answer"));
		assertFalse(map.isDialogOpen());
	}
}
