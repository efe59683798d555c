package game.states.map.dialog;

import application.properties.Properties;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SpritesheetResource;
import game.resources.TextResource;
import game.states.map.entity.NonPlayerCharacter;
import game.widget.Composite;
import game.widget.TextWidget;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class DialogMessageNode extends AbstractDialogConditionalNode {

	/** The title of the message (translated) */
	private String name = "";
	
	/** The text of the message (translated) */
	private String msg = "";
	
	/** The lines of the laid out message text */
	private String[] lines;
	
	/** The composites where the message and the name are rendered */
	private Composite messageComposite, nameComposite;
	
	/** The text widget */
	private TextWidget messageText;
	
	/** Whether the message has been ended */
	private boolean finished = false;
	
	/** The time a letter has to be written */
	private final int letterTime = 10;
	
	/** The current letter time */
	private int curLetterTime = 0;

	/** The current letter position */
	private int curLetter = 0;
	
	/** The current line */
	private int curLine = 0;
	
	/**
	 * Creates a new message node.
	 * 
	 * @param nameKey the name key
	 * @param messageKey the key of the message
	 * @param condition the condition to evaluate
	 */
	public DialogMessageNode(String nameKey, String messageKey, String condition) {
		super(null, condition);
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		// Both texts are translated once at construction.
		this.name = textRes.replaceKeys(nameKey);
		this.msg = textRes.replaceKeys(messageKey);
	}

	@Override
	public void init(NonPlayerCharacter npc) {
		super.init(npc);
		// Resetting the typing state makes a revisited message type again from the start.
		finished = false;
		// reset text settings
		curLine = 0;
		curLetter = 0;
		curLetterTime = 0;
		// The composites and the line array are rebuilt on every init.
		initComp();
		// scrolling sound
		AudioPlayer.playSFX("ScrollMale");
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		if (curLine < lines.length) {
			// At most one letter appears per update. The surplus time is subtracted rather than
			// discarded, so for example 16 accumulated ms against a letterTime of 10 leaves 6.
			if (curLetterTime >= letterTime) {
				curLetterTime -= letterTime;
				String content = messageText.getText();
				// At the end of a line a line break is added and typing moves on. An empty line is
				// passed over the same way.
				while (curLine < lines.length && curLetter >= lines[curLine].length()) {
					content += "\n";
					curLetter = 0;
					curLine++;
				}
				// This guard is needed because curLine may have just moved past the last line.
				if (curLine < lines.length)
					messageText.setText(content + lines[curLine].substring(curLetter, curLetter + 1));
				curLetter++;
			}
			else
				curLetterTime += delta;
		}
		messageComposite.update(container, game, delta);
		nameComposite.update(container, game, delta);
		// check for user input
		if (container.getInput().isKeyPressed(Properties.keyAction)) {
			// skip whole text
			if (curLine < lines.length) {
				// The first action press shows the whole text at once. Each line gets a trailing
				// line break.
				String content = "";
				for (String s : lines)
					content += s + "\n";
				messageText.setText(content);
				curLine = lines.length;
			}
			// quit dialog
			else {
				// Only a press after the text is complete ends the message.
				finished = true;
			}
		}
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		// draw background
		SpritesheetResource background = (SpritesheetResource) ResourceProvider.getInstance().get("DialogBGLine", ResourceType.SPRITESHEET);
		int width = 600;
		int height = background.getSpriteSheet().getHeight();
		// The 600-pixel background is centred horizontally and placed at the bottom edge of the
		// screen.
		int x = (GameHandler.getInstance().getContainer().getWidth() - width) / 2;
		int y = GameHandler.getInstance().getContainer().getHeight() - height;
		background.getSpriteSheet().draw(x, y);
		// render text composites (background and widget)
		messageComposite.render(container, game, g);
		nameComposite.render(container, game, g);
		// The post-render calls follow both render calls.
		messageComposite.postRenderState(container, g);
		nameComposite.postRenderState(container, g);
	}

	@Override
	public boolean isFinished() {
		// The message ends when its condition fails or when the player dismisses it.
		return super.isFinished() || this.finished;
	}

	/**
	 * Sets up the composites where the widgets are rendered.
	 * Aligns the text and splits it into lines.
	 */
	private void initComp() {
		// delete old composites
		if (messageComposite != null)
			messageComposite.dispose();
		// The old composites are disposed before new ones replace them on re-init.
		if (nameComposite != null)
			nameComposite.dispose();
		// create composites
		int width = 500;
		int height = 106;
		int x = (GameHandler.getInstance().getContainer().getWidth() - width) / 2;
		int y = GameHandler.getInstance().getContainer().getHeight() - height;
		messageComposite = new Composite(new Rectangle(x, y, width, height), "TextNormal", "defaultSkin", 1, 64);
		messageComposite.setMarginLeft(10);
		messageComposite.setMarginRight(10);
		// message widget
		messageText = new TextWidget(messageComposite, msg, 1, 16);
		messageText.setTextColor(Color.black);
		// Layout inserts the wrap breaks. Splitting afterwards therefore yields the on-screen
		// lines.
		messageComposite.layout(); // autoalign the text
		// store each line in string array
		lines = messageText.getText().split("\n");
		// The text is cleared so that update can type it back letter by letter.
		messageText.setText("");
		// name composite
		nameComposite = new Composite(new Rectangle(x - 30, y - 25, 200, 35), "TextHeading", "defaultSkin", 1, 64);
		nameComposite.setMarginLeft(10);
		nameComposite.setMarginRight(10);
		// name widget
		TextWidget nameText = new TextWidget(nameComposite, name, 1, 0);
		nameText.setTextColor(Color.black);
		// align name
		FontResource font = (FontResource) ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT, true);
		// The inner height of the name box: 35 minus its top and bottom margins.
		int innerHeight = nameComposite.getBounds().getHeight() - nameComposite.getMarginTop() - nameComposite.getMarginBottom();
		// This centres the name vertically. For example, an inner height of 35 and a text height
		// of 19 give a top margin of (35 - 4 - 19) / 2 = 6.
		nameText.setMarginTop((innerHeight - 4 - font.getFont(false, false).getHeight(name)) / 2);
	}

}
