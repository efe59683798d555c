/*
 * Runs a BeanShell command console: a history list sits above a one-line text input. update drives
 * both widgets and lets the arrow keys recall earlier lines into the input. On Enter it evaluates
 * the input with the map, player, inventory, questlog, game variables and the console itself bound
 * as variables. Before evaluation, replaceAliases turns alias commands into calls, and each line
 * that evaluates is added to the history with its result as tooltip.
 */
package game.widget.console;

import bsh.EvalError;
import bsh.Interpreter;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.states.MapState;
import game.widget.Composite;
import game.widget.ListItemWidget;
import game.widget.ListWidget;
import game.widget.TextInputWidget;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;

public class DeveloperConsole {

    private final ListWidget history;
    private final Composite textFieldComp;
    private final TextInputWidget textInput;

    /**
     * Counts entries back from the newest history line; 0 means no line has been recalled.
     */
    private int selectedLine = 0;

    /**
     * Values are call openings; god and noclip already hold their toggled argument, so only the
     * closing parenthesis gets added.
     */
    private final static Map<String, String> aliases;

    static {
        Map<String, String> named = new HashMap<String, String>();
        named.put("giveall", "console.giveAllItems(");
        named.put("give", "player.getInventory().addItem(");
        named.put("teleport", "map.teleportPlayer(");
        named.put("god", "player.setGodMode(!player.isGodMode()");
        named.put("noclip", "player.setNoClipMode(!player.isNoClipMode()");
        aliases = Collections.unmodifiableMap(named);
    }

    public DeveloperConsole(int width) {
        history = new ListWidget(new Rectangle(0, 0, width - 10, 100), "TextSmall", "defaultSkin", new int[]{1}, 0);
        textFieldComp = new Composite(new Rectangle(0, 100, width, 30), "TextSmall", "defaultSkin", 1, 0);
        textInput = new TextInputWidget(textFieldComp, 1, 32);
        textInput.setMarginTop(0);
    }

    public void update(GameContainer container, StateBasedGame sb, int delta) {
        history.update(container, sb, delta);
        textFieldComp.update(container, sb, delta);

        // With 3 lines, Down sets selectedLine to 1 and shows index 2, and a second Down shows
        // index 1; Up moves back toward newer lines and stops at 1, the newest.
        if (GameHandler.getInstance().getContainer().getInput().isKeyPressed(Input.KEY_DOWN) && this.selectedLine < history.getLines()) {
            selectedLine++;
            textInput.setText(history.getItem(0, history.getLines() - selectedLine).getText());
        } else if (GameHandler.getInstance().getContainer().getInput().isKeyPressed(Input.KEY_UP) && this.selectedLine > 1) {
            selectedLine--;
            textInput.setText(history.getItem(0, history.getLines() - selectedLine).getText());
        }

        if (GameHandler.getInstance().getContainer().getInput().isKeyPressed(Input.KEY_ENTER)) {
            String line = textInput.getText();

            // Each Enter gets a fresh interpreter, so variables one command defines are gone for
            // the next.
            Interpreter interpreter = new Interpreter();
            Object evaluatedResult;

            try {
                MapState mapState = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
                interpreter.set("map", mapState.getMapData());
                interpreter.set("player", mapState.getMapData().getPlayerCharacter());
                interpreter.set("inventory", mapState.getMapData().getPlayerCharacter().getInventory());
                interpreter.set("questlog", mapState.getMapData().getPlayerCharacter().getQuestlog());
                interpreter.set("variables", mapState.getMapData().getGameVariables());
                interpreter.set("console", this);

                evaluatedResult = interpreter.eval(replaceAliases(line));

            } catch (EvalError e) {
                // On a failed evaluation the typed text stays and nothing goes into the history.
                return;
            }

            // The history keeps the line as typed, not its expansion, so recalling it runs the
            // alias again.
            ListItemWidget item = new ListItemWidget(history, line, 0);

            if (evaluatedResult != null) {
                item.setToolTipText(evaluatedResult.toString());
            }

            history.layout();
            history.scrollDown();

            // Reset so the next Down starts again from the newest line.
            selectedLine = 0;
            textInput.setText("");
        }
    }

    public void render(GameContainer container, StateBasedGame sb, Graphics g) {
        history.render(container, sb, g);
        textFieldComp.render(container, sb, g);
    }

    // Expands a leading alias into a method call, turning space-separated arguments into a comma-separated list.
    private static String replaceAliases(String line) {
        String l = line;

        // The trailing space lets an alias with no arguments, such as god, still match key plus
        // space.
        l += " ";
        for (String key : aliases.keySet()) {
            l = l.replaceAll("[\n\r\t]", "");
            if (l.startsWith(key + " ")) {
                String result = l.replace(key + " ", aliases.get(key));
                // "give sword 2" becomes "player.getInventory().addItem(sword 2 ", and trimming
                // and replacing spaces then gives addItem(sword,2 before ")" is added; arguments
                // go in as written.
                result = result.trim().replaceAll(" ", ",");
                return result + ")";
            }
        }

        return line;
    }

    /**
     * The giveall alias calls this as console.giveAllItems(), adding every item resource id to the
     * player's inventory.
     */
    public void giveAllItems() {
        MapState state = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
        for (String s : ResourceProvider.getInstance().getResourceIds(ResourceType.ITEM)) {
            state.getMapData().getPlayerCharacter().getInventory().addItem(s);
        }
    }
}
