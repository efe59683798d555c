package game.states.map;

import application.properties.Properties;

import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;

/**
 * Camera over the map in pixels. The stored position stays unshaken, and the shake offset is added
 * only when the position is read.
 */
public class Viewport {
    /**
     * The position of the viewport, relative to the top left game corner.
     */
    private final Point position;
    /**
     * The game container associated to this viewport.
     */
    private final GameContainer container;

    /**
     * This is used to calculate the shake of the map.
     * It defines the current step of the horizontal shake.
     */
    private float horizontalShakeStep = 0;
    /**
     * This is used to calculate the shake of the map.
     * It defines the frequency of the horizontal shake.
     */
    private float horizontalShakeFrequency = 0;
    /**
     * This is used to calculate the shake of the map.
     * It defines the magnitude of the horizontal shake.
     */
    private float horizontalShakeMagnitude = 0;
    /**
     * This is used to calculate the shake of the map.
     * It defines the current step of the vertical shake.
     */
    private float verticalShakeStep = 0;
    /**
     * This is used to calculate the shake of the map.
     * It defines the frequency of the vertical shake.
     */
    private float verticalShakeFrequency = 0;
    /**
     * This is used to calculate the shake of the map.
     * It defines the magnitude of the vertical shake.
     */
    private float verticalShakeMagnitude = 0;

    /**
     * Creates a new viewport for the given container at the given position inside the surface.
     * @param container The container used for rendering.
     * @param x The x position, relative to the top left game corner.
     * @param y The y position, relative to the top left game corner.
     */
    public Viewport(GameContainer container, int x, int y){
        this.position = new Point(x, y);
        this.container = container;
    }

    /**
     * @return The position of the viewport, relative to the top left game corner.
     */
    public Point getPosition(){
        // Returns a copy, so callers cannot move the viewport through it. The offset is sin(step *
        // frequency) * magnitude truncated toward zero: step 1, frequency 0.5 and magnitude 10
        // give 4 pixels.
        Point point = new Point(position);
        // A step of exactly 0 means no shake on that axis, even if a magnitude is set.
        if (horizontalShakeStep != 0){
            point.setX((int)(point.getX() + Math.sin(horizontalShakeStep * horizontalShakeFrequency) * horizontalShakeMagnitude));
        }
        if (verticalShakeStep != 0){
            point.setY((int)(point.getY() + Math.sin(verticalShakeStep * verticalShakeFrequency) * verticalShakeMagnitude));
        }
        return point;
    }

    /**
     * Moves the viewport up or down.
     * @param dy The delta amount of pixels it will move up (negative) or down (positive).
     */
    public void moveUpDown(int dy){
        position.setY(position.getY() + dy);
    }

    /**
     * Moves the viewport left or right.
     * @param dx The delta amount of pixels it will move left (negative) or right (positive).
     */
    public void moveLeftRight(int dx){
        position.setX(position.getX() + dx);
    }

    /**
     * Tries to center the viewport on a given x,y position. Will limit it to stay inside the limiting width and
     * height.
     * @param x The x position in pixels to center on.
     * @param y The y position in pixels to center on.
     * @param mapPixelWidth The map max width in pixels.
     * @param mapPixelHeight The map max height in pixels.
     */
    public void tryCenterOn(int x, int y, int mapPixelWidth, int mapPixelHeight){
        // For example, x 100 on an 800 wide screen gives -300, which is clamped to 0 below.
        int posX = x - container.getWidth() / 2;
        int posY = y - container.getHeight() / 2;

        if(posX < 0) posX = 0;
        if(posY < 0) posY = 0;
        // The right and bottom clamps run after the left and top ones, so for a map smaller than
        // the screen they can push the position negative. The next two lines then override it.
        if(posX + container.getWidth() > mapPixelWidth) posX = mapPixelWidth - container.getWidth();
        if(posY + container.getHeight() > mapPixelHeight) posY = mapPixelHeight - container.getHeight();
        // A map narrower than the screen is centered: map 600 and screen 800 give posX -100,
        // leaving 100 pixels on each side.
        if(container.getWidth() > mapPixelWidth) posX = (mapPixelWidth - container.getWidth()) / 2;
        if(container.getHeight() > mapPixelHeight) posY = (mapPixelHeight - container.getHeight()) / 2;

        this.position.setLocation(posX, posY);
    }

    /**
     * @return The rect covered by this viewport.
     */
    public Rectangle getRect() {
        // getPosition is read twice, but the shake does not change between the reads, so both
        // agree.
        return new Rectangle(getPosition().getX(), getPosition().getY(), container.getWidth(), container.getHeight());
    }

    /**
     * @return The rect of tiles covered by this viewport.
     */
    public Rectangle getVisibleTiles(){
        int tileSize = Properties.tileSize;
        // Floor on the start and ceil on the end include partly visible tiles. With tile size 32,
        // x 40 and width 800 this gives columns 1 to 27, width 26. Floor rather than a cast keeps
        // negative positions right: -100 gives -4, not -3.
        int i0 = (int)Math.floor(getRect().getX() / (float)tileSize);
        int j0 = (int)Math.floor(getRect().getY() / (float)tileSize);
        int i1 = (int)Math.ceil((getRect().getX() + getRect().getWidth()) / (float)tileSize);
        int j1 = (int)Math.ceil((getRect().getY() + getRect().getHeight()) / (float)tileSize);
        return new Rectangle(i0, j0, i1 - i0, j1 - j0);
    }

    /**
     * Returns a rect covering visible tiles.
     * @param mapWidth The width of the map to clip tiles to in tiles.
     * @param mapHeight The height of the map to clip tiles to in tiles.
     * @return The rect of tiles covered by this viewport inside the map.
     */
    public Rectangle getVisibleTiles(int mapWidth, int mapHeight){
        Rectangle rect = getVisibleTiles();
        // Right and bottom are clipped first, then left and top. A view lying wholly outside the
        // map gives a zero or negative width or height.
        if (rect.getX() + rect.getWidth() > mapWidth){
            rect.setWidth(mapWidth - rect.getX());
        }
        if (rect.getY() + rect.getHeight() > mapHeight){
            rect.setHeight(mapHeight - rect.getY());
        }
        if (rect.getX() < 0) {
            // Shrinks the width by the part left of column 0 before moving x to 0, e.g. x -4 and
            // width 26 become x 0 and width 22.
            rect.setWidth(rect.getWidth() + rect.getX());
            rect.setX(0);
        }
        if (rect.getY() < 0) {
            rect.setHeight(rect.getHeight() + rect.getY());
            rect.setY(0);
        }
        return rect;
    }

    /**
     * Returns the tile on which the mouse is hovering.
     * @param mousePos The mouse position in screen pixels.
     * @return The tile on which the mouse is hovering.
     */
    public Point getTileCoordinates(Point mousePos){
        // Division rounds down, so a point up to one tile left of or above the map yields tile -1.
        int i = Math.floorDiv(mousePos.getX() + this.getPosition().getX(), Properties.tileSize);
        int j = Math.floorDiv(mousePos.getY() + this.getPosition().getY(), Properties.tileSize);
        return new Point(i, j);
    }

    /**
     * Returns the screen coordinates in pixels of another point relative to the top left game corner.
     * @param point The point relative to the top left game corner.
     * @return The screen coordinates in pixels of another point relative to the top left game corner.
     */
    public Point getScreenCoordinates(Point point){
        int x = point.getX() - this.getPosition().getX();
        int y = point.getY() - this.getPosition().getY();
        return new Point(x, y);
    }

    /**
     * @return The current step of the horizontal shake.
     */
    public float getHorizontalShakeStep() {
        return horizontalShakeStep;
    }

    /**
     * Sets the step of the horizontal shake. Wraps it around after one full period.
     *
     * @param horizontalShakeStep The new step of the horizontal shake.
     */
    public void setHorizontalShakeStep(float horizontalShakeStep) {
        this.horizontalShakeStep = horizontalShakeStep;
        // One period is 2π / frequency, e.g. about 12.57 for frequency 0.5. Only one period is
        // subtracted, so a step more than two periods ahead stays above it. With frequency 0 the
        // period is infinite and the step never wraps.
        float shakePeriod = (float) (2f * Math.PI / getHorizontalShakeFrequency());
        if (this.horizontalShakeStep >= shakePeriod) {
            this.horizontalShakeStep -= shakePeriod;
        }
    }

    /**
     * @return The frequency of the horizontal shake.
     */
    public float getHorizontalShakeFrequency() {
        return horizontalShakeFrequency;
    }

    /**
     * Sets the frequency of the horizontal shake.
     *
     * @param horizontalShakeFrequency The new frequency of the horizontal shake.
     */
    public void setHorizontalShakeFrequency(float horizontalShakeFrequency) {
        this.horizontalShakeFrequency = horizontalShakeFrequency;
    }

    /**
     * @return The magnitude of the horizontal shake.
     */
    public float getHorizontalShakeMagnitude() {
        return horizontalShakeMagnitude;
    }

    /**
     * Sets the magnitude of the horizontal shake.
     *
     * @param horizontalShakeMagnitude The new magnitude of the horizontal shake.
     */
    public void setHorizontalShakeMagnitude(float horizontalShakeMagnitude) {
        this.horizontalShakeMagnitude = horizontalShakeMagnitude;
    }

    /**
     * @return The current step of the vertical shake.
     */
    public float getVerticalShakeStep() {
        return verticalShakeStep;
    }

    /**
     * Sets the step of the vertical shake. Wraps it around after one full period.
     *
     * @param verticalShakeStep The new step of the vertical shake.
     */
    public void setVerticalShakeStep(float verticalShakeStep) {
        this.verticalShakeStep = verticalShakeStep;
        // Same wrapping as the horizontal step, using the vertical frequency.
        float shakePeriod = (float) (2f * Math.PI / getVerticalShakeFrequency());
        if (this.verticalShakeStep >= shakePeriod) {
            this.verticalShakeStep -= shakePeriod;
        }
    }

    /**
     * @return The frequency of the vertical shake.
     */
    public float getVerticalShakeFrequency() {
        return verticalShakeFrequency;
    }

    /**
     * Sets the frequency of the vertical shake.
     *
     * @param verticalShakeFrequency The new frequency of the vertical shake.
     */
    public void setVerticalShakeFrequency(float verticalShakeFrequency) {
        this.verticalShakeFrequency = verticalShakeFrequency;
    }

    /**
     * @return The magnitude of the vertical shake.
     */
    public float getVerticalShakeMagnitude() {
        return verticalShakeMagnitude;
    }

    /**
     * Sets the magnitude of the vertical shake.
     *
     * @param verticalShakeMagnitude The new magnitude of the vertical shake.
     */
    public void setVerticalShakeMagnitude(float verticalShakeMagnitude) {
        this.verticalShakeMagnitude = verticalShakeMagnitude;
    }

    /**
     * Removes all shaking.
     */
    public void removeShake() {
        // Zeroing the steps alone already stops the offset in getPosition. With frequencies and
        // magnitudes also zeroed, setting a step alone later still gives no offset.
        horizontalShakeStep = 0;
        horizontalShakeFrequency = 0;
        horizontalShakeMagnitude = 0;
        verticalShakeStep = 0;
        verticalShakeFrequency = 0;
        verticalShakeMagnitude = 0;
    }
}
