/*
 * Checks that the end credits state initializes without throwing when its credits file is absent.
 * The static resource base path points at an empty temp subfolder for the test and is restored in
 * finally.
 */
package game.states;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import application.properties.Properties;

import game.GameHandler;
import game.widget.WidgetFixture;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndCreditsStateTest {

	@TempDir
	Path dir;

	@Test
	void creditsWithoutTheirFileOpenEmpty() {
		WidgetFixture.font("TextHeading");
		String basePath = Properties.resourceBasePath;
		// No Game/lang/<language>/Credits.txt beside this folder.
		Properties.resourceBasePath = dir.resolve("Game") + "/";
		try {
			EndCreditsState state = new EndCreditsState();
			assertDoesNotThrow(() -> state.init(WidgetFixture.CONTAINER, GameHandler.getInstance()));
		} finally {
			Properties.resourceBasePath = basePath;
		}
	}
}
