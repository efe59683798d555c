/*
 * Saves twice a few milliseconds apart into a temp folder and expects two files, so save names
 * must differ at a finer precision than the minute. The static save folder is swapped in and
 * restored in finally.
 */
package game.states;

import static org.junit.jupiter.api.Assertions.assertEquals;

import application.properties.Properties;

import game.states.map.MapFixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveGameMenuStateTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	@Test
	void twoSavesWithinAMinuteAreBothKept() throws Exception {
		String folder = Properties.saveGameFolder;
		Properties.saveGameFolder = dir.toString();
		try {
			MapFixture.load(5, 5);
			SaveGameMenuState menu = new SaveGameMenuState();
			// Back to the fixture's idle state, whose init requests nothing.
			menu.setLastState(0);

			menu.saveGame();
			// A short pause so the two saves get different times that still fall within the same
			// minute.
			Thread.sleep(5);
			menu.saveGame();

			try (Stream<Path> saves = Files.list(dir)) {
				assertEquals(2, saves.count());
			}
		} finally {
			Properties.saveGameFolder = folder;
		}
	}
}
