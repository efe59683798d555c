/*
 * Draws and handles the slide-down top menu on the map screen, plus a health display. update moves
 * menuY toward 0 while the mouse is near the top edge and the map state is active, otherwise back
 * toward -70, and it opens states on clicks; render reads menuY to draw the bar. Both methods
 * rebuild the same layout (382 by 73 pixels, centred, three or four sections), so a change to one
 * must be mirrored in the other. Outside immersive mode it draws a health bar and an attack
 * cooldown strip; in immersive mode a full-screen hurt overlay fades in as health falls.
 */
package game.states.map;

import application.properties.Properties;

import game.GameHandler;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SpritesheetResource;
import game.states.CharacterStatsMenuState;
import game.states.MapState;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class GUI {
    /**
     * The y position of the top menu.
     */
    private float menuY = -70;

    public void update(final GameContainer container, final StateBasedGame game, final int delta) throws SlickException {
        // The menu moves one pixel per millisecond of delta and is then clamped; from -70 with
        // delta 16 it reaches -54, and after five such frames it would pass 0 and is clamped to 0.
        if (container.getInput().getMouseY() < 80 && game.getCurrentStateID() == GameHandler.STATE_MAP) {
            if (menuY < 0){
                menuY += delta;
            }
            if (menuY > 0){
                menuY = 0;
            }
        } else {
            if (menuY >= -70){
                menuY -= delta;
            }
            if (menuY < -70){
                menuY = -70;
            }
        }

        final int menuHeight = 73;
        final int menuWidth = 382;
        final int menuX = (container.getWidth() / 2) - (menuWidth / 2);
        // Integer division gives 382 / 4 = 95 with four sections (pause, inventory, quest log,
        // stats) and 382 / 3 = 127 in immersive mode, where the stats section is dropped.
        final int sectionWidth = menuWidth / (Properties.immersiveMode ? 3 : 4);

        // One rectangle is reused for every section by shifting only its x. Its y is fixed at 0
        // with the full menu height and does not follow menuY.
        Rectangle rectangle = new Rectangle(menuX, 0, sectionWidth, menuHeight);
        // isMouseButtonDown reports the held state, so this test passes on every update while the
        // button stays down, not only on the press.
        if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY()) && container.getInput().isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
            GameHandler.getInstance().enterState(GameHandler.STATE_PAUSE_MENU, null, null);
        }

        rectangle.setX(menuX + sectionWidth);
        if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY()) && container.getInput().isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
            GameHandler.getInstance().enterState(GameHandler.STATE_INVENTORY, null, null);
        }

        rectangle.setX(menuX + 2 * sectionWidth);
        if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY()) && container.getInput().isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
            // The quest log opens only when the player's quest list is non-empty. The map state is
            // looked up and cast to MapState to reach the player.
            if (!((MapState)GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().getPlayerCharacter().getQuestlog().getQuests().isEmpty()) {
                GameHandler.getInstance().enterState(GameHandler.STATE_QUESTLOG, null, null);
            }
        }

        if (!Properties.immersiveMode) {
            rectangle.setX(menuX + 3 * sectionWidth);
            if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY()) && container.getInput().isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
                GameHandler.getInstance().enterState(GameHandler.STATE_CHARACTER_STATS_SCREEN, null, null);
            }
        }
    }

    public void render(final GameContainer container, final StateBasedGame game, final Graphics graphics) throws SlickException {
        final MapState state = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);

        // The sprite sheet's batch has to be ended before the "!" is drawn with a font. This flag
        // records that endUse already ran, so it is not called a second time below.
        boolean dirty = false;
        SpritesheetResource topMenu = (SpritesheetResource) ResourceProvider.getInstance().get("TopMenu", ResourceType.SPRITESHEET);
        topMenu.getSpriteSheet().startUse();
        final int menuHeight = 73;
        final int menuWidth = 382;
        final int menuY = (int) this.menuY;
        final int menuX = (container.getWidth() / 2) - (menuWidth / 2);
        topMenu.getSpriteSheet().drawEmbedded(menuX, menuY, menuX + menuWidth, menuY + menuHeight, 0, 0, menuWidth, menuHeight);

        final int sectionWidth = menuWidth / (Properties.immersiveMode ? 3 : 4);
        // Icons sit 10 pixels above the menu and drop by 10 when hovered. With menuY at 0 an icon
        // is drawn at -10, or at 0 under the mouse.
        final int spritePosY = ((int) this.menuY - 10);
        Rectangle rectangle = new Rectangle(menuX, 0, sectionWidth, menuHeight);
        int posYOverride = spritePosY;
        if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY())
                && (game.getCurrentStateID() == GameHandler.STATE_MAP)) {
            posYOverride += 10;
        }
        // Each icon's destination size matches its source region, so it is drawn unscaled: 298 -
        // 213 = 85 wide and 173 - 74 = 99 high. The other icons are 103, 88 and 112 wide.
        topMenu.getSpriteSheet().drawEmbedded(menuX, posYOverride, menuX + 85, posYOverride + 99, 213, 74, 298, 173);

        posYOverride = spritePosY;
        rectangle.setX(menuX + sectionWidth);
        if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY())
                && (game.getCurrentStateID() == GameHandler.STATE_MAP)) {
            posYOverride += 10;
        }
        topMenu.getSpriteSheet().drawEmbedded(menuX + sectionWidth, posYOverride, menuX + sectionWidth + 103, posYOverride + 99, 110, 74, 213, 173);

        posYOverride = spritePosY;
        rectangle.setX(menuX + 2 * sectionWidth);
        if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY())
                && (game.getCurrentStateID() == GameHandler.STATE_MAP)) {
            posYOverride += 10;
        }
        topMenu.getSpriteSheet().drawEmbedded(menuX + 2 * sectionWidth, posYOverride, menuX + 2 * sectionWidth + 88, posYOverride + 99, 293, 74, 381, 173);

        if (!Properties.immersiveMode) {
            posYOverride = spritePosY;
            rectangle.setX(menuX + 3 * sectionWidth);
            if (rectangle.contains(container.getInput().getMouseX(), container.getInput().getMouseY())
                    && (game.getCurrentStateID() == GameHandler.STATE_MAP)) {
                posYOverride += 10;
            }
            topMenu.getSpriteSheet().drawEmbedded(menuX + 3 * sectionWidth, posYOverride, menuX + 3 * sectionWidth + 112, posYOverride + 99, 0, 74, 112, 173);
            // A "!" badge is drawn over the stats icon while the stats screen reports itself
            // dirty. It is placed 25 and 40 pixels into the icon and follows its hover offset.
            if (((CharacterStatsMenuState) game.getState(GameHandler.STATE_CHARACTER_STATS_SCREEN)).isDirty()) {
                topMenu.getSpriteSheet().endUse();
                dirty = true;
                FontResource fontResource = (FontResource) ResourceProvider.getInstance().get("TextBig", ResourceType.FONT, true);
                fontResource.getFont(false, false).drawString(menuX + 3 * sectionWidth + 25, posYOverride + 40, "!");
            }
        }
        if (!dirty) {
            topMenu.getSpriteSheet().endUse();
        }

        if (!Properties.immersiveMode) {
            if (state.getMapData().getPlayerCharacter() != null) {
                SpritesheetResource barEmpty = (SpritesheetResource) ResourceProvider.getInstance().get("Healthbar", ResourceType.SPRITESHEET);
                barEmpty.getSpriteSheet().startUse();
                final int fullHealthbarWidth = 145;
                final int healthbarHeight = 28;
                // The fill width scales with the health ratio, and the cast truncates it; 50 of
                // 100 health gives 145 * 0.5 = 72 pixels.
                final int healthbarWidth = (int) (fullHealthbarWidth * ((float) state.getMapData().getPlayerCharacter().getCurHealth()
                        / (float) state.getMapData().getPlayerCharacter().getHealthBase()));
                final int posX = 10;
                final int posY = 10;
                // The fill comes from source region (8,37)-(153,65). Cell 0,0 of the sheet is then
                // drawn over it, 6 pixels further left.
                barEmpty.getSpriteSheet().drawEmbedded(posX + 2, posY + 2, posX + healthbarWidth - 1, posY + healthbarHeight + 5, 8, 37, 153, 65);
                barEmpty.getSpriteSheet().renderInUse(posX - 6, posY, 0, 0);
                barEmpty.getSpriteSheet().endUse();

                int cooldownPosY = posY + (healthbarHeight + 5);
                int cooldownHeight = 3;
                int cooldownWidth = (int) (100 * ((float) state.getMapData().getPlayerCharacter().getCurAttackCooldown()
                        / (float) state.getMapData().getPlayerCharacter().getAttackCooldownBase()));
                int cooldownPosX = posX + (int)(cooldownWidth / 4f);
                graphics.setColor(Color.orange);
                graphics.fillRoundRect(cooldownPosX, cooldownPosY, cooldownWidth, cooldownHeight, 1);
            }
        } else if (state.getMapData().getPlayerCharacter() != null) {
            float healthLevel = state.getMapData().getPlayerCharacter().getHealthLevel();
            SpritesheetResource hurt = (SpritesheetResource) ResourceProvider.getInstance().get("Hurt", ResourceType.SPRITESHEET);
            // Alpha is 1 - healthLevel / 100, so a healthLevel of 75 gives 0.25. The overlay is
            // fully opaque at 0 and invisible at 100, stretched over the whole container.
            hurt.getSpriteSheet().setAlpha(1 - (healthLevel / 100f));
            hurt.getSpriteSheet().draw(0, 0, container.getWidth(), container.getHeight());
        }
    }
}
