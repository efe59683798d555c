/*
 * Shows a menu of dialog choices and records which one the player picks. On init it builds a
 * widget composite with one button for each executable DialogChoiceNode child. update and render
 * hand the work to that composite, and render first draws the "DialogBG" background centred at the
 * bottom of the screen. When a button is selected, finished is set to the chosen child's index,
 * which makes isFinished true and is what getFinishID returns. init must run before update or
 * render, because comp stays null until then.
 */
package game.states.map.dialog;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SpritesheetResource;
import game.resources.TextResource;
import game.states.map.entity.NonPlayerCharacter;
import game.widget.ButtonWidget;
import game.widget.Composite;
import game.widget.event.SelectionEvent;
import game.widget.event.SelectionEventListener;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.Log;

public class DialogSelectionNode extends AbstractDialogNode {

	private Composite comp = null;
	/**
	 * Holds -1 while no choice is made, otherwise the index of the chosen node in the full
	 * children list. For example, with children [A, B, C] where B cannot execute, picking C still
	 * gives 2.
	 */
	private int finished = -1;
	
	public DialogSelectionNode(List<IDialogNode> children) {
		super(children);
	}
	
	@Override
	public void init(NonPlayerCharacter npc) {
		super.init(npc);
		// Resets the choice so that a node which is initialised again does not count as finished
		// at once.
		finished = -1;
		
		initComp();
	}
	
	@Override
	public void update(final GameContainer container, final StateBasedGame stateGame, final int delta) {
		comp.update(container, stateGame, delta);
	}

	@Override
	public void render(final GameContainer container, final StateBasedGame stateGame, final Graphics graphics) {
		SpritesheetResource sheet = (SpritesheetResource) ResourceProvider.getInstance().get("DialogBG", ResourceType.SPRITESHEET);
		int width = 600;
		int height = sheet.getSpriteSheet().getHeight();
		// Centres the 600-wide background; with an 800-wide container posX is 100.
		int posX = (GameHandler.getInstance().getContainer().getWidth() - width) / 2;
		int posY = GameHandler.getInstance().getContainer().getHeight() - height;
		
		sheet.getSpriteSheet().draw(posX, posY);

		comp.render(container, stateGame, graphics);
		comp.postRenderState(container, graphics);
	}
	
	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	public boolean isFinished() {
		return finished >= 0;
	}

	private void initComp() {
		// Releases the composite from an earlier init before a new one is built.
		if(comp != null) {
			comp.dispose();
		}

		TextResource txt = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		int width = 500;
		int height = 106;
		int posX = (GameHandler.getInstance().getContainer().getWidth() - width) / 2;
		// The 500-wide box sits 50 pixels inside each side of the 600-wide background and 16
		// pixels above the bottom edge.
		int posY = GameHandler.getInstance().getContainer().getHeight() - height - 16;
		
		comp = new Composite(new Rectangle(posX, posY, width, height), "TextHeading", "defaultSkin", 1, 64);
		
		for(final IDialogNode child : children) {
			if(child instanceof DialogChoiceNode) {
				final DialogChoiceNode c = (DialogChoiceNode) child;
				// Choices that cannot execute get no button, but the indices of the other choices
				// still count them.
				if(c.canExecute()) {
					ButtonWidget btn = new ButtonWidget(comp, txt.replaceKeys(c.getMsg()), 1, 0);
					btn.setTextColor(Color.black);
					
					btn.addSelectionEventListener(new SelectionEventListener() {
						@Override
						public void selected(SelectionEvent e) {
							finished = children.indexOf(c);
							// Clears the recorded key presses so that the key which confirmed this
							// choice is not seen again as a fresh press.
							GameHandler.getInstance().getContainer().getInput().clearKeyPressedRecord();
						}
					});
				}
			} else {
				Log.warn("Misformatted dialog file! Dialog node of type " + child.getClass().getName() + " inside of a selection node.");
			}
		}
		
		// Arranges the buttons once every one has been added.
		comp.layout();
	}
	
	public int getFinishID() {
		return finished;
	}

}
