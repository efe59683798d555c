/*
 * Tests the resource provider against a temporary resource tree: each test registers entries from
 * an inline Resources.xml, then checks lookups, the loading queue and how loads end. setUp points
 * the shared static base path and language at the temp folder and writes three German text files,
 * and tearDown restores the earlier values so other test classes see their own settings.
 * Registering is expected to load nothing. A get without the synchronous flag queues an unloaded
 * entry, and loadNextResource works through that queue in request order.
 */
package game.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.exception.ResourceException;
import application.properties.Properties;

import game.managers.Resource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceProviderTest {

	/**
	 * JUnit creates a fresh directory for each test and removes it afterwards, so files written by
	 * one test never reach another.
	 */
	@TempDir
	Path dir;

	/**
	 * The static property values from before the test, put back in tearDown because other test
	 * classes read the same fields.
	 */
	private String oldBasePath;
	private String oldLanguage;
	/**
	 * A fresh instance per test, so the loading list always starts empty.
	 */
	private ResourceProvider provider;

	@BeforeEach
	void setUp() throws IOException {
		oldBasePath = Properties.resourceBasePath;
		oldLanguage = Properties.language;
		// The trailing separator is needed because the expected paths below are built as base plus
		// a relative path with no leading separator, e.g. base + "fonts/F.ttf".
		Properties.resourceBasePath = dir.toString() + File.separator;
		Properties.language = "de";
		// The dialog folder is used by the failure test, which writes Empty.xml into it. Text
		// files sit directly in lang/de, so path='lang' is joined with the language folder when a
		// file is loaded.
		Files.createDirectories(dir.resolve("lang/de/dialog"));
		for (String name : new String[] { "A", "B", "C" }) {
			// Each file holds the single pair key=<name>, which is enough for a text resource to
			// load.
			Files.writeString(dir.resolve("lang/de/" + name + ".txt"), "key=" + name + "\n");
		}
		provider = new ResourceProvider();
	}

	@AfterEach
	void tearDown() {
		Properties.resourceBasePath = oldBasePath;
		Properties.language = oldLanguage;
	}

	/** Registers the given elements through a Resources.xml. */
	private void register(String elements) throws ResourceException {
		// Wraps the elements in the resources root, so every call parses a complete document.
		provider.obtainResources(stream("<resources>" + elements + "</resources>"), true);
	}

	private static InputStream stream(String xml) {
		// Fixed UTF-8 bytes, so the parser sees the same encoding whatever the platform default
		// is.
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void obtainResourcesRegistersEveryTypeUnloadedUnderTheBasePath() throws ResourceException {
		// One element of each of the eleven types. None of the referenced fonts, images, sounds or
		// shaders exist, and the test still passes because registering reads no files.
		register(""
				+ "<font id='F' path='fonts/F.ttf' size='20'/>"
				+ "<text id='T' path='lang' file='A.txt'/>"
				+ "<spritesheet id='S' path='images/S.png' tileWidth='32' tileHeight='48'/>"
				+ "<tileset id='Ts' path='images/Ts.png'><tile x='1' y='0' passable='false'/></tileset>"
				+ "<sound id='Snd' path='sounds/S.wav'/>"
				+ "<music id='M' path='music/M.wav'/>"
				+ "<skin id='Sk' path='images/Skin.png'/>"
				+ "<shader id='Sh' vertex='shaders/C.vert' fragment='shaders/C.frag'/>"
				+ "<dialog id='D' path='lang' file='D.xml'/>"
				+ "<quest id='Q' path='lang' file='Q.xml'/>"
				+ "<item id='I' path='lang' file='I.properties'/>");

		String base = Properties.resourceBasePath;
		// Each row holds the id, type, expected class and expected path. Text, dialog, quest and
		// item resources report only their folder (base + "lang") and not the file, and a shader
		// reports its vertex path.
		Object[][] expected = {
				{ "F", ResourceType.FONT, FontResource.class, base + "fonts/F.ttf" },
				{ "T", ResourceType.TEXT, TextResource.class, base + "lang" },
				{ "S", ResourceType.SPRITESHEET, SpritesheetResource.class, base + "images/S.png" },
				{ "Ts", ResourceType.TILESET, TilesetResource.class, base + "images/Ts.png" },
				{ "Snd", ResourceType.SOUND, SoundResource.class, base + "sounds/S.wav" },
				{ "M", ResourceType.MUSIC, MusicResource.class, base + "music/M.wav" },
				{ "Sk", ResourceType.SKIN, SkinResource.class, base + "images/Skin.png" },
				{ "Sh", ResourceType.SHADER, ShaderResource.class, base + "shaders/C.vert" },
				{ "D", ResourceType.DIALOG, DialogResource.class, base + "lang" },
				{ "Q", ResourceType.QUEST, QuestResource.class, base + "lang" },
				{ "I", ResourceType.ITEM, InventoryItemResource.class, base + "lang" } };
		for (Object[] e : expected) {
			ResourceType type = (ResourceType) e[1];
			assertTrue(provider.isKnown((String) e[0], type));
			// Each type holds exactly one id here, so the ids of a type must equal the one-element
			// list; an id leaking into another type would show up as an extra entry.
			assertEquals(Arrays.asList(e[0]), Arrays.asList(provider.getResourceIds(type)));
			Resource res = provider.get((String) e[0], type);
			assertInstanceOf((Class<?>) e[2], res);
			assertEquals(e[3], res.getPath());
			// registering loads nothing
			assertFalse(res.isLoaded(), type.toString());
		}
		// the tile size is known before the sheet is loaded
		SpritesheetResource sheet = (SpritesheetResource) provider.get("S", ResourceType.SPRITESHEET);
		assertEquals(32, sheet.getTileWidth());
		assertEquals(48, sheet.getTileHeight());
	}

	@Test
	void misformattedListThrowsResourceException() {
		// Three kinds of bad input: an unknown element name, a non-numeric tile width, and XML cut
		// off before its tag closes.
		assertThrows(ResourceException.class, () -> register("<picture id='X' path='x.png'/>"));
		assertThrows(ResourceException.class,
				() -> register("<spritesheet id='X' path='x.png' tileWidth='wide' tileHeight='32'/>"));
		assertThrows(ResourceException.class, () -> register("<text id='T'"));
	}

	@Test
	void requestQueuesUnloadedResourcesOnceAndLoadsThemInOrder() throws ResourceException {
		// Registered in the order B, A, C but requested as B then A, so the queue follows request
		// order, not registration order.
		register("<text id='B' path='lang' file='B.txt'/><text id='A' path='lang' file='A.txt'/>"
				+ "<text id='C' path='lang' file='C.txt'/>");

		Resource b = provider.get("B", ResourceType.TEXT);
		Resource a = provider.get("A", ResourceType.TEXT);
		// A second request for B returns the same object and does not queue it again, which keeps
		// the list at 2 rather than 3.
		assertSame(b, provider.get("B", ResourceType.TEXT));
		assertFalse(b.isLoaded());
		assertEquals(2, provider.getLoadingListSize());

		// a synchronous load neither waits for nor joins the list
		Resource c = provider.get("C", ResourceType.TEXT, true);
		assertTrue(c.isLoaded());
		assertEquals(2, provider.getLoadingListSize());

		assertTrue(provider.isLoadingNeeded());
		// loadNextResource returns the resource it just loaded. B comes first because it was
		// requested first.
		assertSame(b, provider.loadNextResource());
		assertTrue(b.isLoaded());
		assertSame(a, provider.loadNextResource());
		assertFalse(provider.isLoadingNeeded());
		// On an empty queue it returns null instead of throwing.
		assertNull(provider.loadNextResource());

		// loaded resources are not queued again
		provider.get("A", ResourceType.TEXT);
		assertFalse(provider.isLoadingNeeded());
	}

	@Test
	void entriesLoadedMeanwhileAreSkipped() throws ResourceException {
		// A and B are queued, then A is loaded synchronously while it still sits in the list.
		register("<text id='A' path='lang' file='A.txt'/><text id='B' path='lang' file='B.txt'/>");
		provider.get("A", ResourceType.TEXT);
		Resource b = provider.get("B", ResourceType.TEXT);

		provider.get("A", ResourceType.TEXT, true);

		// Only B still counts, and the first loadNextResource hands back B, not the already loaded
		// A.
		assertEquals(1, provider.getLoadingListSize());
		assertSame(b, provider.loadNextResource());
		assertFalse(provider.isLoadingNeeded());
	}

	@Test
	void unknownNullAndEmptyIdsGiveNullAndQueueNothing() throws ResourceException {
		register("<text id='A' path='lang' file='A.txt'/>");
		// An id that was never registered.
		assertNull(provider.get("Missing", ResourceType.TEXT));
		// A is known only as TEXT, so a lookup under another type finds nothing: lookups are kept
		// separate for each type.
		assertNull(provider.get("A", ResourceType.SPRITESHEET));
		assertNull(provider.get(null, ResourceType.SPRITESHEET));
		// An empty id gives null even with a synchronous load requested.
		assertNull(provider.get("", ResourceType.SPRITESHEET, true));
		assertFalse(provider.isLoadingNeeded());
	}

	@Test
	void failedLoadsLeaveTheListAndAreNotRequestedAgain() throws IOException, ResourceException {
		// a missing text throws SlickException, a missing image RuntimeException, and a dialog
		// file without a dialog element stays unloaded silently
		Files.writeString(dir.resolve("lang/de/dialog/Empty.xml"), "<nodialog/>");
		register("<text id='Missing' path='lang' file='Missing.txt'/>"
				+ "<spritesheet id='Missing' path='images/Missing.png' tileWidth='32' tileHeight='32'/>"
				+ "<dialog id='Empty' path='lang' file='Empty.xml'/>");
		Resource text = provider.get("Missing", ResourceType.TEXT);
		Resource sheet = provider.get("Missing", ResourceType.SPRITESHEET);
		Resource empty = provider.get("Empty", ResourceType.DIALOG);

		// Each failed load still returns its resource and takes it off the queue, so one failure
		// does not stop the ones behind it.
		assertSame(text, provider.loadNextResource());
		assertSame(sheet, provider.loadNextResource());
		assertSame(empty, provider.loadNextResource());
		assertFalse(empty.isLoaded());
		assertFalse(provider.isLoadingNeeded());

		// the next state init requests them again
		provider.get("Missing", ResourceType.TEXT);
		provider.get("Missing", ResourceType.SPRITESHEET);
		provider.get("Empty", ResourceType.DIALOG);
		// The failed entries are not queued again, so the list stays at 0 after the three new
		// requests.
		assertFalse(provider.isLoadingNeeded());
		assertEquals(0, provider.getLoadingListSize());
	}

}
