package game.managers;

import org.newdawn.slick.SlickException;

/**
 * Represents a class that is used to contain auxiliary data for the application
 * to use. Resources are managed by a specific resource manager.<br>
 * <br>
 * Resources are held private to prevent losing data consistency when loading
 * and unloading the native parts of a resource (<code>load()</code> and
 * <code>unload()</code> methods).<br>
 */
public abstract class Resource {

	/** Path specifying where to reach the resource file. */
	private final String path;

	/**
	 * Class constructor initializing a new resource holder for data stored in
	 * the given file path.
	 * 
	 * @param path
	 *            Path pointing to the data that is queried.
	 */
	public Resource(String path) {
		// The path is final. copyData in subclasses replaces loaded data but never the path.
		this.path = path;
	}

	/**
	 * Class constructor initializing a new resource holder for data from
	 * <code>copy</code>.
	 * 
	 * @param copy
	 *            The resource to initialize from.
	 */
	public Resource(Resource copy) {
		// Only the path is copied here. Subclasses copy their own fields.
		this.path = copy.path;
	}

	/**
	 * Returns the path of the data file that is managed by this resource.
	 * 
	 * @return The path of this data file.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns whether this resource has already been loaded into memory.
	 * 
	 * @return <code>true</code> if this resource is already there,<br>
	 *         <code>false</code> otherwise.
	 */
	public abstract boolean isLoaded();

	/**
	 * Loads the resource's content into memory.<br>
	 * <br>
	 * After calling this method, the method {@link #copyData(Resource)} should
	 * be able to accept this resource to obtain a native resource reference.
	 * 
	 * @throws SlickException
	 *             Thrown if an error with the native library occurs (e.g.
	 *             because of using it in an incorrect way).
	 */
	public abstract void load() throws SlickException;

	/**
	 * Frees the native memory loaded into this resource.
	 * 
	 * @throws SlickException
	 *             Thrown if an error with the native library occurs (e.g.
	 *             because of using it in an incorrect way).
	 */
	public abstract void unload() throws SlickException;

	/**
	 * Copies the data from <code>from</code> into the resource's own
	 * attributes.<br>
	 * <br>
	 * This method is meant to be used directly after loading. Do not use with a
	 * resource that has not yet been loaded.<br>
	 * <br>
	 * This method should only copy native data. Check for the value
	 * <code>null</code> in the descendant classes.
	 * 
	 * @param from
	 *            Another resource to copy data from.
	 */
	public abstract void copyData(Resource from);

}
