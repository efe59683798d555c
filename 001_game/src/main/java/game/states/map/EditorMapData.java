package game.states.map;

import application.properties.Properties;

import game.states.map.entity.DrawableGameEntity;
import game.states.map.entity.TriggerZoneEntity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Point;
import org.lwjgl.util.vector.Vector3f;
import org.newdawn.slick.util.Log;

/**
 * Used by the map editor.
 * 
 */
public class EditorMapData implements Serializable {


	private static final long serialVersionUID = 1L;

	/**
	 * The amount of layers used in this map.
	 */
	private int amountOfLayers;

	/**
	 * Maps a field to a tile index by position.
	 * 
	 * If <code>tileData[2][1]</code> is being queried, index [2] is the x position and index [1] is the y position.
	 * 
	 * Each position on the x-/y-grid can have as many layers as <code>amountOfLayers</code>
	 */
	private Point[][][] tileData;

	/**
	 * All resource ids of all tilesets used in this map.
	 */
	private String[] resourceIds;

	/**
	 * The set of entities.
	 */
	private Set<DrawableGameEntity> entities = null;

	/**
	 * The map name.
	 */
	private String name;

	/**
	 * The size in cells.
	 */
	private Point size;

	/**
	 * The unique id of the map.
	 */
	private int uId;

	/**
	 * The set of trigger zones.
	 */
	private Set<TriggerZoneEntity> zones = null;

	/**
	 * The id of a map to trigger when the map is entered.
	 */
	private String mapTrigger = null;

	/**
	 * The id of a map to add when the map is entered.
	 */
	private String mapTriggerAdd = null;

	/**
	 * The resource id of the background music.
	 */
	private String bgmResourceId = null;

	/**
	 * The resource id of the ambient sfx.
	 */
	private String sfxResourceId = null;

	/**
	 * The brightness.
	 */
	private float brightness = 0f;

	/**
	 * The contrast.
	 */
	private float contrast = 1f;

	/**
	 * The saturation.
	 */
	private float saturation = 1f;

	/**
	 * The tint.
	 */
	private Vector3f tint;

	/**
	 * Creates a new instance of the class <code>EditorMapData</code> which uses a new blank tileset, and sets the
	 * dimension to (width x height).
	 * 
	 * @param width
	 *            the amount of tiles in the map in horizontal direction.
	 * @param height
	 *            the amount of tiles in the map in vertical direction.
	 * @param amountOfLayers
	 *            the amount of layers this map uses.
	 */
	public EditorMapData(int width, int height, int amountOfLayers) {
		this.size = new Point(width, height);
		this.amountOfLayers = amountOfLayers;

		this.tileData = new Point[width][height][amountOfLayers];

		this.resourceIds = new String[amountOfLayers];

		this.entities = new HashSet<DrawableGameEntity>();
		this.zones = new HashSet<TriggerZoneEntity>();
	}

	/**
	 * Serializes this <code>EditorMapData</code> instance.
	 */
	public void serialize() {
		try (FileOutputStream fos = new FileOutputStream(Properties.mapFolder + "/Map"
				+ String.format("%03d", this.uId) + ".map");
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(this);
		} catch (IOException e) {
			Log.error("Unable to serialize map data of map " + uId + ": " + name + ".", e);
		}
	}

	/**
	 * Returns the amount of layers used in this map.
	 * 
	 * @return the amount of layers used in this map.
	 */
	public int getAmountOfLayers() {
		return amountOfLayers;
	}

	/**
	 * Sets the amount of layers used in this map.
	 * 
	 * @param amountOfLayers
	 *            Sets the amount of layers used in this map.
	 */
	public void setAmountOfLayers(int amountOfLayers) {
		this.amountOfLayers = amountOfLayers;

		String[] oldResourceIds = this.resourceIds.clone();
		this.resourceIds = new String[this.amountOfLayers];
		for (int i = 0; i < Math.min(oldResourceIds.length, resourceIds.length); i++) {
			resourceIds[i] = oldResourceIds[i];
		}

		Point[][][] tmpTileData = new Point[getSize().getX()][getSize().getY()][this.amountOfLayers];
		for (int x = 0; x < Math.min(tileData.length, tmpTileData.length); x++) {
			for (int y = 0; y < Math.min(tileData[x].length, tmpTileData[x].length); y++) {
				for (int l = 0; l < Math.min(tileData[x][y].length, tmpTileData[x][y].length); l++) {
					if (tileData[x][y][l] != null) {
						tmpTileData[x][y][l] = new Point(tileData[x][y][l]);
					}
				}
			}
		}

		this.tileData = new Point[getSize().getX()][getSize().getY()][this.amountOfLayers];

		for (int x = 0; x < Math.min(tmpTileData.length, tileData.length); x++) {
			for (int y = 0; y < Math.min(tmpTileData[x].length, tileData[x].length); y++) {
				for (int l = 0; l < Math.min(tmpTileData[x][y].length, tileData[x][y].length); l++) {
					tileData[x][y][l] = tmpTileData[x][y][l];
				}
			}
		}
	}

	/**
	 * @return the mapData
	 */
	public Point[][][] getTileData() {
		return this.tileData;
	}

	/**
	 * @param mapData
	 *            the mapData to set
	 */
	public void setTileData(Point[][][] mapData) {
		this.tileData = mapData;
	}

	/**
	 * @return the resourceId
	 */
	public String[] getResourceIds() {
		return this.resourceIds;
	}

	/**
	 * @param resourceId
	 *            the resourceId to set
	 */
	public void setResourceIds(String[] resourceId) {
		this.resourceIds = resourceId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the size
	 */
	public Point getSize() {
		return this.size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(Point size) {
		this.size = size;
	}

	/**
	 * Sets the unique id of the map.
	 * 
	 * @param uId
	 *            the unique id of the map.
	 */
	public void setUId(int uId) {
		this.uId = uId;
	}

	/**
	 * Returns the unique id of the map.
	 * 
	 * @return the unique id of the map.
	 */
	public int getUId() {
		return uId;
	}

	/**
	 * @return the entities
	 */
	public Set<DrawableGameEntity> getEntities() {
		return entities;
	}

	/**
	 * @return the zones
	 */
	public Set<TriggerZoneEntity> getZones() {
		return zones;
	}

	/**
	 * Returns the map resource id of a map to trigger or <code>null</code> if no map is to be triggerd when the map is
	 * entering.
	 * 
	 * @return the map resource id of a map to trigger or <code>null</code> if no map is to be triggerd when the map is
	 *         entering.
	 */
	public String getMapTrigger() {
		return mapTrigger;
	}

	/**
	 * @param entities
	 *            the entities to set
	 */
	public void setEntities(Set<DrawableGameEntity> entities) {
		this.entities = entities;
	}

	/**
	 * @param zones
	 *            the zones to set
	 */
	public void setZones(Set<TriggerZoneEntity> zones) {
		this.zones = zones;
	}

	/**
	 * @param mapTrigger
	 *            the mapTrigger to set
	 */
	public void setMapTrigger(String mapTrigger) {
		this.mapTrigger = mapTrigger;
	}

	/**
	 * Returns the resource id of the specified layer.
	 * 
	 * @param layer
	 *            the layer to get the resource id of (starting with 0.
	 * @return the resource id of the specified layer.
	 */
	public String getTilesetResourceId(int layer) {
		return this.resourceIds[layer];
	}

	/**
	 * Sets the resource id of the specified layer.
	 * 
	 * @param resourceId
	 *            The resource id to set
	 * @param layer
	 *            the layer to get the resource id of (starting with 0.
	 */
	public void setTilesetResourceId(String resourceId, int layer) {
		if (this.resourceIds == null) {
			this.resourceIds = new String[this.amountOfLayers];
		}

		this.resourceIds[layer] = resourceId;
	}

	/**
	 * Returns the map data's width.
	 * 
	 * @return the map data's width.
	 */
	public int getWidth() {
		return getSize().getX();
	}

	/**
	 * Returns the map data's height.
	 * 
	 * @return the map data's height.
	 */
	public int getHeight() {
		return getSize().getY();
	}

	/**
	 * Sets the map data's height.
	 * 
	 * @param height
	 *            the map data's height.
	 */
	public void setHeight(int height) {
		setSize(new Point(getSize().getX(), height));
	}

	/**
	 * Sets the map data's width.
	 * 
	 * @param width
	 *            the map data's width.
	 */
	public void setWidth(int width) {
		setSize(new Point(width, getSize().getY()));
	}

	/**
	 * Returns the resource id of the background music or <code>null</code> if none is set.
	 * 
	 * @return the resource id of the background music or <code>null</code> if none is set.
	 */
	public String getBgmResourceId() {
		return bgmResourceId;
	}

	/**
	 * Sets the resource id of the background music.
	 * 
	 * @param bgmResourceId
	 *            the resource id of the background music to set
	 */
	public void setBgmResourceId(String bgmResourceId) {
		this.bgmResourceId = bgmResourceId;
	}

	/**
	 * Returns the resource id of the ambient sfx or <code>null</code> if not set.
	 * 
	 * @return the resource id of the ambient sfx or <code>null</code> if not set.
	 */
	public String getSfxResourceId() {
		return sfxResourceId;
	}

	/**
	 * Sets the resource id of the ambient sfx
	 * 
	 * @param sfxResourceId
	 *            the resource id of the ambient sfx to set
	 */
	public void setSfxResourceId(String sfxResourceId) {
		this.sfxResourceId = sfxResourceId;
	}

	/**
	 * Returns the brightness of the map.
	 * 
	 * @return the brightness of the map.
	 */
	public float getBrightness() {
		return brightness;
	}

	/**
	 * Sets the brightness of the map.
	 * 
	 * @param brightness
	 *            the brightness of the map.
	 */
	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	/**
	 * Returns the contrast of the map.
	 * 
	 * @return the contrast of the map.
	 */
	public float getContrast() {
		return contrast;
	}

	/**
	 * Sets the contrast of the map.
	 * 
	 * @param contrast
	 *            the contrast of the map.
	 */
	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	/**
	 * Returns the saturation of the map.
	 * 
	 * @return the saturation of the map.
	 */
	public float getSaturation() {
		return saturation;
	}

	/**
	 * Sets the saturation of the map.
	 * 
	 * @param saturation
	 *            the saturation of the map.
	 */
	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	/**
	 * Returns the tint color of the map.
	 * 
	 * @return the tint color of the map.
	 */
	public Vector3f getTint() {
		return tint;
	}

	/**
	 * Sets the tint color of the map.
	 * 
	 * @param tint
	 *            the tint color of the map.
	 */
	public void setTint(Vector3f tint) {
		this.tint = tint;
	}

	/**
	 * Returns the map resource id of a map to add if the map is entering.
	 * @return the map resource id of a map to add if the map is entering.
	 */
	public String getMapTriggerAdd() {
		return mapTriggerAdd;
	}

	/**
	 * Sets the map resource id of a map to add if the map is entering.
	 * 
	 * @param mapTriggerAdd
	 *            the map resource id of a map to add if the map is entering.
	 */
	public void setMapTriggerAdd(String mapTriggerAdd) {
		this.mapTriggerAdd = mapTriggerAdd;
	}
}
