package application.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

import application.exception.handler.SeverityLevel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.Point;

/**
 * Settings are static fields; each test puts them back. The settings file is read from the
 * working directory, where the test writes it and then removes it.
 */
class PropertiesTest {

	private static final Path FILE = Path.of("Properties.txt");

	private final Map<Field, Object> saved = new HashMap<Field, Object>();

	@BeforeEach
	void save() throws IllegalAccessException {
		for (Field field : Properties.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				saved.put(field, field.get(null));
			}
		}
	}

	@AfterEach
	void restore() throws IllegalAccessException {
		for (Map.Entry<Field, Object> entry : saved.entrySet()) {
			entry.getKey().set(null, entry.getValue());
		}
	}

	@Test
	void argumentsOfEachTypeAreSetAndTheLastValueWins() {
		Properties.parseArguments(new String[] { "stray", "-screenWidth", "1024", "-screenWidht", "5", "-fullscreen", "TRUE", "-language", "en",
				"-audioVolume", "0.5", "-startPos", "3,5", "-loggingLevel", "WARNING", "-screenHeight", "700", "768",
				"-tileSize", "x", "-immersiveMode", "yes" });

		// A misspelt name does not pass its value on to the setting before it.
		assertEquals(1024, Properties.screenWidth);
		assertEquals(true, Properties.fullscreen);
		assertEquals("en", Properties.language);
		assertEquals(0.5f, Properties.audioVolume);
		assertEquals(new Point(3, 5), Properties.startPos);
		assertEquals(SeverityLevel.WARNING, Properties.loggingLevel);
		assertEquals(768, Properties.screenHeight);
		// A value that does not parse keeps the old one; anything but "true" is false.
		assertEquals(32, Properties.tileSize);
		assertEquals(false, Properties.immersiveMode);
	}

	@Test
	void settingsFileSetsTheFieldsItNames() throws Exception {
		boolean existed = Files.exists(FILE);
		byte[] old = existed ? Files.readAllBytes(FILE) : null;
		Properties.immersiveMode = true;
		try {
			Files.writeString(FILE, "# comment\nkeyAction=28\nuseShaders=false\nstartMap=1\nscreenwidth=1\nnoSuchSetting=2\n");
			Properties.parseProperties();
		} finally {
			if (existed) {
				Files.write(FILE, old);
			} else {
				Files.delete(FILE);
			}
		}

		assertEquals(28, Properties.keyAction);
		assertEquals(false, Properties.useShaders);
		assertEquals(1, Properties.startMap);
		// Keys are case-sensitive, and what the file does not name stays.
		assertEquals(800, Properties.screenWidth);
		assertEquals(true, Properties.immersiveMode);
	}
}
