/*
 * Checks that dialog and quest resources declared with path 'lang' are read from the folder of the
 * current language below the resource base path. Each test writes its files into a temporary
 * directory, points the base path there with the language set to "de", and reads the parsed dialog
 * tree or quest back through a ResourceProvider.
 */
package game.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.exception.ResourceException;
import application.properties.Properties;

import game.states.map.dialog.DialogChoiceNode;
import game.states.map.dialog.DialogCommandNode;
import game.states.map.dialog.DialogConditionalNode;
import game.states.map.dialog.DialogMessageNode;
import game.states.map.dialog.DialogRootNode;
import game.states.map.dialog.DialogSelectionNode;
import game.states.map.dialog.IDialogNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Dialogs and quests read from the language folder. Message nodes translate their texts through
 * the MainTexts of the shared provider, so the dialog test registers them in
 * {@link ResourceProvider#getInstance()}.
 */
class LanguageFilesTest {

	@TempDir
	Path dir;

	/**
	 * The static settings are saved before and put back after each test, so the temporary path and
	 * language do not leak into other tests.
	 */
	private String oldBasePath;
	private String oldLanguage;

	@BeforeEach
	void setUp() {
		oldBasePath = Properties.resourceBasePath;
		oldLanguage = Properties.language;
		// With these settings a resource declared with path 'lang' is looked for under the
		// temporary lang/de folder, where the tests write their files.
		Properties.resourceBasePath = dir.toString() + File.separator;
		Properties.language = "de";
	}

	@AfterEach
	void tearDown() {
		Properties.resourceBasePath = oldBasePath;
		Properties.language = oldLanguage;
	}

	@Test
	void dialogTreeIsReadFromLanguageDialogFolder() throws IOException, ResourceException {
		// Guard.xml is declared in 'lang' but written to lang/de/dialog, so the language and the
		// dialog folder come in between. Its root holds a message, a selection of two choices, the
		// first with a command, and a conditional holding a message.
		Files.createDirectories(dir.resolve("lang/de/dialog"));
		Files.write(dir.resolve("lang/de/MainTexts.txt"), "guard=Wache\n".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("lang/de/dialog/Guard.xml"), ("<dialog condition=''>"
				+ "<message name='$guard$'>Halt!</message>"
				+ "<selection><choice message='$yes$'><command>questlog.addQuest('Q1','s1');</command></choice>"
				+ "<choice message='No' condition='a AND b'/></selection>"
				+ "<conditional condition='x'><message name='n'>m</message></conditional>"
				+ "</dialog>").getBytes(StandardCharsets.UTF_8));
		// MainTexts and Guard are declared in the shared provider, so the message named $guard$
		// can be translated through the guard entry of MainTexts.
		ResourceProvider.getInstance().obtainResources(new ByteArrayInputStream(
				("<resources><text id='MainTexts' path='lang' file='MainTexts.txt'/>"
						+ "<dialog id='Guard' path='lang' file='Guard.xml'/></resources>")
						.getBytes(StandardCharsets.UTF_8)), true);

		DialogResource dialog = (DialogResource) ResourceProvider.getInstance().get("Guard", ResourceType.DIALOG,
				true);

		assertTrue(dialog.isLoaded());
		IDialogNode root = dialog.getDialogRoot();
		assertInstanceOf(DialogRootNode.class, root);
		List<IDialogNode> children = root.getChildNodes();
		// The root's children come in document order, and the first one points back to the root as
		// its parent.
		assertEquals(3, children.size());
		assertInstanceOf(DialogMessageNode.class, children.get(0));
		assertSame(root, children.get(0).getParent());

		IDialogNode selection = children.get(1);
		assertInstanceOf(DialogSelectionNode.class, selection);
		assertEquals(2, selection.getChildNodes().size());
		DialogChoiceNode yes = (DialogChoiceNode) selection.getChildNodes().get(0);
		// choices keep their key; the selection translates it when shown
		assertEquals("$yes$", yes.getMsg());
		assertInstanceOf(DialogCommandNode.class, yes.getChildNodes().get(0));

		IDialogNode conditional = children.get(2);
		assertInstanceOf(DialogConditionalNode.class, conditional);
		assertInstanceOf(DialogMessageNode.class, conditional.getChildNodes().get(0));
	}

	@Test
	void questIsReadFromLanguageQuestFolder() throws IOException, ResourceException {
		Files.createDirectories(dir.resolve("lang/de/quest"));
		Files.write(dir.resolve("lang/de/quest/Q1.xml"), ("<quest name='$q1Name$' description='Find it'>"
				+ "<entry id='s1'>Go north</entry>\n<entry id='s2'>Come back</entry></quest>")
				.getBytes(StandardCharsets.UTF_8));
		// A new provider is used here, and the quest name stays the untranslated key.
		ResourceProvider provider = new ResourceProvider();
		provider.obtainResources(new ByteArrayInputStream(
				"<resources><quest id='Q1' path='lang' file='Q1.xml'/></resources>".getBytes(StandardCharsets.UTF_8)),
				true);

		QuestResource quest = (QuestResource) provider.get("Q1", ResourceType.QUEST, true);

		assertTrue(quest.isLoaded());
		// Name and description come back as written in the file, and stages are looked up by entry
		// id; an id the file lacks gives null.
		assertEquals("$q1Name$", quest.getName());
		assertEquals("Find it", quest.getDescription());
		assertEquals("Go north", quest.getQuestStage("s1"));
		assertEquals("Come back", quest.getQuestStage("s2"));
		assertNull(quest.getQuestStage("s3"));
	}

}
