/*
 * Checks that TextResource reads language-specific key=value texts when first used and replaces
 * $key$ tokens. setUp switches the static language to de and writes a UTF-8 file holding a '#'
 * line, a non-ASCII value and a value that itself contains '='; tearDown restores the language.
 */
package game.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import application.properties.Properties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextResourceTest {

	@TempDir
	Path dir;

	private String oldLanguage;
	private TextResource texts;

	@BeforeEach
	void setUp() throws IOException {
		oldLanguage = Properties.language;
		Properties.language = "de";
		Files.createDirectories(dir.resolve("de"));
		// The file is written as explicit UTF-8 bytes, so the umlaut in Rüstung checks how the
		// reader decodes text.
		Files.write(dir.resolve("de/Texts.txt"), ("# comment=not a text\n"
				+ "loading=Lade...\n"
				+ "armor=Rüstung\n"
				+ "formula=a=b\n").getBytes(StandardCharsets.UTF_8));
		// not loaded: the texts are read on first use
		texts = new TextResource(dir.toString(), "Texts.txt");
	}

	@AfterEach
	void tearDown() {
		Properties.language = oldLanguage;
	}

	@Test
	void getTextReadsUtf8PairsAndReturnsUnknownKeys() {
		assertEquals("Lade...", texts.getText("loading"));
		assertEquals("Rüstung", texts.getText("armor"));
		// Only the first '=' splits key from value, so formula maps to a=b.
		assertEquals("a=b", texts.getText("formula"));
		// The '#' line is not stored, so its key falls back like any unknown key and comes back
		// unchanged.
		assertEquals("# comment", texts.getText("# comment"));
		assertEquals("missing", texts.getText("missing"));
	}

	@Test
	void replaceKeysReplacesOnlyTokens() {
		assertEquals("Rüstung: Lade... missing", texts.replaceKeys("$armor$: $loading$ $missing$"));
		// Dollar signs that do not enclose a key are left as they are.
		assertEquals("costs 5$ or 6 $", texts.replaceKeys("costs 5$ or 6 $"));
		// translated text stays the same when translated again
		assertEquals("Rüstung", texts.replaceKeys(texts.replaceKeys("$armor$")));
		// Null input gives an empty string.
		assertEquals("", texts.replaceKeys(null));
	}

}
