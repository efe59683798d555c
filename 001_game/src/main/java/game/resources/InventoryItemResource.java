package game.resources;

import game.managers.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;

/**
 * Represents a description of an item loaded from a properties file.
 */
public class InventoryItemResource extends Resource {

	/**
	 * The file is read from path/language/item/fileName.
	 */
	private String fileName;

	private Properties properties;

	public InventoryItemResource(String path, String fileName) {
		super(path);
		this.fileName = fileName;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            The instance to be copied from.
	 */
	public InventoryItemResource(InventoryItemResource copy) {
		super(copy);
		this.fileName = copy.fileName;
		this.properties = copy.properties;
	}

	@Override
	public boolean isLoaded() {
		return (properties != null);
	}

	@Override
	public void load() throws SlickException {
		// The set is created before reading, so a read error is only logged and leaves an empty
		// set that still counts as loaded. The getters then return their defaults.
		properties = new Properties();
		try (FileInputStream fis = new FileInputStream(getPath() + File.separator
				+ application.properties.Properties.language
				+ File.separator + "item" + File.separator
				+ fileName)) {
			properties.load(fis);
		} catch (IOException e) {
			Log.error("Error while reading item properties from file.", e);
		}
	}

	@Override
	public void unload() throws SlickException {
		// read only resource
	}

	/**
	 * Returns the name of this item.
	 * 
	 * @return This item's name.
	 */
	public final String getName() {
		// load() must run first, because properties is null before it.
		return properties.getProperty("name", "");
	}

	/**
	 * Returns this item's description.
	 * 
	 * @return This item's description.
	 */
	public final String getDescription() {
		return properties.getProperty("description", "");
	}

	/**
	 * Returns the type of this item.
	 * 
	 * @return The type of this item.
	 */
	public final String getType() {
		return properties.getProperty("type", "");
	}

	/**
	 * Returns the parameter associated with key <code>key</code>. If no such
	 * parameter has been associated with this instance, the empty string is
	 * returned (never <code>null</code>).
	 * 
	 * @param key
	 *            The key to get the parameter for.
	 * @return The value of the parameter associated with this key. If there is
	 *         no parameter for <code>key</code>, this is an empty String.
	 */
	public final String getParameter(String key) {
		return properties.getProperty(key, "");
	}

	/**
	 * Returns the parameter associated with key <code>key</code> as
	 * <code>int</code>. If such a parameter does not exist, 0 is returned.
	 * 
	 * @param key
	 *            The key to get the parameter for.
	 * @return The value of the parameter associated with this key. If there is
	 *         no parameter for <code>key</code>, 0 is returned.
	 * @throws NumberFormatException
	 *             Throws <code>NumberFormatException</code> if the value of
	 *             <code>key</code> can not be converted to an integer.
	 */
	public final int getParameterAsInt(String key) throws NumberFormatException {
		if (properties.containsKey(key)) {
			// A present but non-numeric value such as "abc" or "" throws, while "12" gives 12. The
			// default "0" is never used because the key was checked above.
			return Integer.parseInt(properties.getProperty(key, "0"));
		} else {
			return 0;
		}
	}
	
	public boolean isConsumable() {
		// Every "$" is removed before comparing, so "$consumable" matches. The comparison is
		// case-sensitive.
		String type = getType().replace("$", "");
		return type.equals("consumable");
	}
	
	/**
	 * @return Whether this item is a wearable (weapon or armour).
	 */
	public boolean isEquippable() {
		String type = getType().replace("$", "");
		return type.equals("meleeWeapon") || type.equals("rangedWeapon")
				|| type.equals("armor");
	}

	/**
	 * This method will copy the item data from <code>src</code>.
	 * 
	 * @param src
	 *            The resource whose data to be copied.
	 */
	@Override
	public void copyData(Resource src) {
		if (src instanceof InventoryItemResource) {
			this.fileName = ((InventoryItemResource) src).fileName;
			// The Properties object is shared with src, not copied.
			this.properties = ((InventoryItemResource) src).properties;
		}
	}

}
