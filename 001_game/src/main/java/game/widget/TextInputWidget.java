package game.widget;

import application.event.KeyboardEvent;
import application.event.listener.KeyboardEventListener;
import application.properties.Properties;

import game.GameHandler;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Einzeiliges Eingabefeld, in das über die Tastatur geschrieben wird.
 *
 */
public class TextInputWidget extends Control {
	/**
	 * Der eingegebene Text.
	 */
	private String text = "";
	/**
	 * Seit dem letzten Update getippte Zeichen, '\b' für Backspace.
	 */
	private final StringBuilder typed = new StringBuilder();
	/**
	 * true, solange {@link #keyboardListener} beim {@link GameHandler}
	 * angemeldet ist.
	 */
	private boolean listening = false;
	/**
	 * Nimmt die getippten Zeichen entgegen, die dann im Update an den Text
	 * angehängt werden.
	 */
	private final KeyboardEventListener keyboardListener = new KeyboardEventListener() {
		@Override
		public void keyPressed(KeyboardEvent event) {
			// Key events arrive before the update of the same frame, and this widget is updated
			// only while the console is open. The key that opens the console therefore drops
			// whatever was typed while it was closed, and is not typed itself.
			if (event.getKey() == Properties.keyConsole) {
				typed.setLength(0);
			} else if (event.getKey() == Input.KEY_BACK) {
				typed.append('\b');
			} else if (!Character.isISOControl(event.getChar())) {
				// Enter, the arrow keys and the like give control characters or 0. The console
				// reads them itself.
				typed.append(event.getChar());
			}
		}

		@Override
		public void keyReleased(KeyboardEvent event) {
		}
	};

	/**
	 * Erzeugt ein neues Eingabefeld mit diesem Composite als Elternelement.
	 *
	 * @param parent
	 *            {@inheritDoc}
	 * @param columnSpan
	 *            {@inheritDoc}
	 * @param style
	 *            {@inheritDoc}
	 */
	public TextInputWidget(Composite parent, int columnSpan, int style) {
		super(parent.computeBounds(32, columnSpan), parent, parent.getFontResourceId(), columnSpan, style);
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		super.update(container, game, delta);

		// The listener is added on the first update, and again after a dispose.
		if (!listening) {
			GameHandler.getInstance().addKeyboardListener(keyboardListener);

			listening = true;
		}

		for (int i = 0; i < typed.length(); i++) {
			char c = typed.charAt(i);

			if (c != '\b') {
				text += c;
			} else if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		}

		typed.setLength(0);
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		super.render(container, game, g);

		// Drawn without renderText, whose markup would swallow the '*' and '_' of scripts.
		FontResource fontResource = (FontResource) ResourceProvider.getInstance().get(getFontResourceId(),
				ResourceType.FONT);

		fontResource.getFont(false, false).drawString(getAbsoluteBounds().getX() + getMarginLeft(),
				getAbsoluteBounds().getY() + getMarginTop(), text, Color.white);
	}

	@Override
	public void layout() {
		setBounds(getParent().computeBounds(32, getColumnSpan()));
	}

	@Override
	protected void onMouseClicked(int button) {
	}

	@Override
	public void dispose() {
		super.dispose();

		if (listening) {
			GameHandler.getInstance().removeKeyboardListener(keyboardListener);

			listening = false;
		}

		typed.setLength(0);
	}

	// GETTER AND SETTER

	/**
	 * @return {@link #text}
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            {@link #text}
	 */
	public void setText(String text) {
		this.text = text;
	}
}
