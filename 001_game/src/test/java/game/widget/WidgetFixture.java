package game.widget;

import application.exception.ResourceException;

import game.GameHandler;
import game.managers.Resource;
import game.managers.ResourceManager;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.lwjgl.input.Cursor;
import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.MouseListener;
import org.newdawn.slick.opengl.ImageData;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Widgets without a window: the game handler gets an 800x600 container whose pointer the tests
 * place, the font {@link #FONT} draws nothing and measures 10 px per character (bold 12 px) and
 * 20 px per line, and the click sounds load without OpenAL (Slick then plays nothing).
 */
public final class WidgetFixture {

	/** Id of the test font. */
	private static final String FONT = "WidgetTestFont";

	/** The pointer the container's input reports. */
	static int mouseX = -1, mouseY = -1;

	/** The container set on the game handler. */
	public static final GameContainer CONTAINER;

	static {
		try {
			// GameContainer reads the time through LWJGL's native library, though no window opens.
			if (System.getProperty("org.lwjgl.librarypath") == null) {
				Path dir = deleteOnExit(Files.createTempDirectory("widget-tests"));
				for (String lib : new String[] { "liblwjgl64.so", "liblwjgl.so" }) {
					try (InputStream in = WidgetFixture.class.getResourceAsStream("/" + lib)) {
						if (in != null) {
							Files.copy(in, dir.resolve(lib), StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
				System.setProperty("org.lwjgl.librarypath", dir.toString());
			}

			GameHandler game = GameHandler.getInstance();
			Field container = StateBasedGame.class.getDeclaredField("container");
			container.setAccessible(true);
			if (game.getContainer() == null) {
				container.set(game, new TestContainer(game));
			}
			CONTAINER = game.getContainer();

			font(FONT);
			sound("Choose");
			sound("Select");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private WidgetFixture() {
	}

	/**
	 * Registers the test font under <code>id</code>, unless a font of that id is known.
	 */
	public static void font(String id) {
		ResourceProvider provider = ResourceProvider.getInstance();
		if (!provider.isKnown(id, ResourceType.FONT)) {
			try {
				Field managers = ResourceProvider.class.getDeclaredField("managers");
				managers.setAccessible(true);
				@SuppressWarnings("unchecked")
				Map<ResourceType, ResourceManager<Resource>> map = (Map<ResourceType, ResourceManager<Resource>>) managers
						.get(provider);
				map.get(ResourceType.FONT).add(id, new TestFontResource());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Registers the game's sound <code>id</code>, unless known. It loads without OpenAL and plays
	 * nothing.
	 */
	public static void sound(String id) throws ResourceException {
		Path file = Paths.get("..", "Game", "sounds", id + ".wav").toAbsolutePath().normalize();
		if (!ResourceProvider.getInstance().isKnown(id, ResourceType.SOUND)) {
			ResourceProvider.getInstance().obtainResources(new ByteArrayInputStream(
					("<resources><sound id='" + id + "' path='" + file + "'/></resources>").getBytes(StandardCharsets.UTF_8)), false);
		}
	}

	/**
	 * Deletes the folder <code>dir</code> with its content when the JVM ends.
	 * 
	 * @return dir
	 */
	public static Path deleteOnExit(Path dir) {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			} catch (IOException e) {
				// left to the system
			}
		}));
		return dir;
	}

	/**
	 * Places the pointer at (x, y) and clicks the left button there, as Input reports a click to
	 * its mouse listeners that accept input.
	 */
	public static void click(int x, int y) {
		mouseX = x;
		mouseY = y;
		((TestInput) CONTAINER.getInput()).click(x, y);
	}

	/**
	 * @return a root composite of one column at (100, 100) with the test font and no skin
	 */
	static Composite root(int width, int height) {
		return new Composite(new Rectangle(100, 100, width, height), FONT, null, 1, 0);
	}

	/**
	 * @return a list at (100, 100) with the given column weights, the test font and no skin
	 */
	static ListWidget list(int width, int height, int... columns) {
		return new ListWidget(new Rectangle(100, 100, width, height), FONT, null, columns, 0);
	}

	/** A font that measures a fixed width per character and 20 px per line. */
	private static final class TestFont implements Font {
		private final int charWidth;

		TestFont(int charWidth) {
			this.charWidth = charWidth;
		}

		@Override
		public int getWidth(String str) {
			return charWidth * str.length();
		}

		@Override
		public int getHeight(String str) {
			return 20 * str.split("\n", -1).length;
		}

		@Override
		public int getLineHeight() {
			return 20;
		}

		@Override
		public void drawString(float x, float y, String text) {
		}

		@Override
		public void drawString(float x, float y, String text, Color col) {
		}

		@Override
		public void drawString(float x, float y, String text, Color col, int startIndex, int endIndex) {
		}
	}

	/** A font resource that is loaded from the start: 10 px per character, bold 12 px. */
	private static final class TestFontResource extends FontResource {
		private final Font font = new TestFont(10);
		private final Font bold = new TestFont(12);

		TestFontResource() {
			super("none", 10);
		}

		@Override
		public boolean isLoaded() {
			return true;
		}

		@Override
		public Font getFont(boolean bold, boolean italic) {
			return bold ? this.bold : font;
		}
	}

	/** Input that reports {@link WidgetFixture#mouseX} and {@link WidgetFixture#mouseY}. */
	private static final class TestInput extends Input {
		TestInput() {
			super(600);
		}

		@Override
		public int getAbsoluteMouseX() {
			return mouseX;
		}

		@Override
		public int getAbsoluteMouseY() {
			return mouseY;
		}

		void click(int x, int y) {
			List<Object> listeners = new ArrayList<Object>(mouseListeners);
			listeners.addAll(mouseListenersToAdd);
			for (Object listener : listeners) {
				if (((MouseListener) listener).isAcceptingInput()) {
					((MouseListener) listener).mouseClicked(Input.MOUSE_LEFT_BUTTON, x, y, 1);
				}
			}
		}
	}

	/** A container of 800x600 pixels without a window. */
	private static final class TestContainer extends GameContainer {
		TestContainer(Game game) {
			super(game);
			width = 800;
			height = 600;
			input = new TestInput();
		}

		@Override
		public int getScreenWidth() {
			return width;
		}

		@Override
		public int getScreenHeight() {
			return height;
		}

		@Override
		public void setIcon(String ref) {
		}

		@Override
		public void setIcons(String[] refs) {
		}

		@Override
		public void setMouseCursor(String ref, int hotSpotX, int hotSpotY) {
		}

		@Override
		public void setMouseCursor(ImageData data, int hotSpotX, int hotSpotY) {
		}

		@Override
		public void setMouseCursor(Image image, int hotSpotX, int hotSpotY) {
		}

		@Override
		public void setMouseCursor(Cursor cursor, int hotSpotX, int hotSpotY) {
		}

		@Override
		public void setDefaultMouseCursor() {
		}

		@Override
		public void setMouseGrabbed(boolean grabbed) {
		}

		@Override
		public boolean isMouseGrabbed() {
			return false;
		}

		@Override
		public boolean hasFocus() {
			return false;
		}
	}
}
