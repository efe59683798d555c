package game.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.exception.ResourceException;
import application.properties.Properties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestResourceTest {

	@TempDir
	Path dir;

	private String oldBasePath;
	private String oldLanguage;

	@BeforeEach
	void setUp() {
		oldBasePath = Properties.resourceBasePath;
		oldLanguage = Properties.language;
		Properties.resourceBasePath = dir.toString() + File.separator;
		Properties.language = "de";
	}

	@AfterEach
	void tearDown() {
		Properties.resourceBasePath = oldBasePath;
		Properties.language = oldLanguage;
	}

	@Test
	void questIsReadFromLanguageQuestFolder() throws IOException, ResourceException {
		Files.createDirectories(dir.resolve("lang/de/quest"));
		Files.write(dir.resolve("lang/de/quest/Q1.xml"), ("<quest name='$q1Name$' description='Find it'>"
				+ "<entry id='s1'>Go north</entry>\n<entry id='s2'>Come back</entry></quest>")
				.getBytes(StandardCharsets.UTF_8));
		ResourceProvider provider = new ResourceProvider();
		provider.obtainResources(new ByteArrayInputStream(
				"<resources><quest id='Q1' path='lang' file='Q1.xml'/></resources>".getBytes(StandardCharsets.UTF_8)),
				true);

		QuestResource quest = (QuestResource) provider.get("Q1", ResourceType.QUEST, true);

		assertTrue(quest.isLoaded());
		assertEquals("$q1Name$", quest.getName());
		assertEquals("Find it", quest.getDescription());
		assertEquals("Go north", quest.getQuestStage("s1"));
		assertEquals("Come back", quest.getQuestStage("s2"));
		assertNull(quest.getQuestStage("s3"));
	}

}
