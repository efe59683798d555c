package game.managers;

import application.exception.ResourceException;

import java.util.HashMap;
import java.util.Map;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;

/**
 * Manages a set of {@link Resource} objects. This management includes loading
 * resources identified by a simple string ID.<br>
 * <br>
 * <strong>When adding a resource, the resource later can not be removed!</strong>
 * 
 */
public class ResourceManager<T extends Resource> {

	/** The collection of resources managed by this manager. */
	private final Map<String, T> resources = new HashMap<String, T>();

	/**
	 * Adds a new resource to the set of resources managed by this collection.
	 * Resources can not be removed after being added.<br>
	 * <br>
	 * If <code>id</code> already is taken, the existing resource copies the
	 * data of <code>res</code>, and <code>res</code> is unloaded.
	 * 
	 * @param id
	 *            ID of the resource in the map.
	 * @param res
	 *            The resource to add to this resource collection.
	 */
	public void add(String id, T res) {
		// On a duplicate id the stored object stays in the map, so references already returned by
		// get keep pointing at it.
		if (resources.containsKey(id)) {
			/*
			 * id already in use, copy the new data into the existing resource.
			 */
			try {
				resources.get(id).copyData(res);
				// Unloading comes after copyData. Nothing that copyData takes over from res may be
				// freed by res.unload().
				res.unload();
			} catch (SlickException e) {
				// A failure is only logged, and the stored resource keeps whatever copyData set.
				Log.error("Error while freeing native resources of " + id, e);
			}
		} else {
			resources.put(id, res);
		}
	}

	/**
	 * Returns the resource stored unter the specified ID <code>id</code>.
	 * Resources are automatically loaded if <code>load</code> is set to true
	 * and they are not loaded yet.<br>
	 * 
	 * @param id
	 *            The ID of the resource to receive.
	 * @param load
	 *            Whether to automatically load the resource.
	 * @return The requested <code>Resource</code> object.
	 * @throws ResourceException
	 *             Thrown if the resource <code>id</code> is an unknown resource
	 *             or an error in loading the resource occurred.
	 */
	public final T get(String id, boolean load) throws ResourceException {
		if (!resources.containsKey(id)) {
			throw new ResourceException("Unknown resource \"" + id
					+ "\" requested.");
		}
		// A resource whose load leaves isLoaded false is loaded again on the next get with load
		// set.
		if (load && !(resources.get(id).isLoaded())) {
			try {
				resources.get(id).load();

				return resources.get(id);
			} catch (SlickException e) {
				// Native load errors surface as a ResourceException with the cause attached.
				throw new ResourceException("Unable to load resource \"" + id
						+ "\".", e);
			}
		}
		return resources.get(id);
	}

	/**
	 * Returns all resources' IDs as array. <b>Beware:</b> This function doesn't
	 * check if a resource has been loaded yet!<br>
	 * <br>
	 * This method allows iterating the resource IDs (using <code>for</code>
	 * loops).
	 * 
	 * @return The array of string IDs referencing all resources managed by this
	 *         manager.
	 */
	public String[] getResourceIds() {
		// The array is a new snapshot in hash order, not insertion order.
		return resources.keySet().toArray(new String[resources.keySet().size()]);
	}

	/**
	 * Returns whether the resource which is stored under the given id is
	 * known and already loaded into memory.
	 * 
	 * @param id
	 *            ID of the resource to query.
	 * @return <code>true</code> if the resource is loaded,<br>
	 *         <code>false</code> if it is not yet loaded.
	 */
	public boolean isResourceLoaded(String id) {
		// Unknown ids yield false rather than an exception.
		return resources.containsKey(id) && resources.get(id).isLoaded();
	}

	/**
	 * Returns whether the resource which is stored under the given id is
	 * already registered in this ResourceManager (and has been registered using
	 * {@link #add(String, Resource)}).
	 * 
	 * @param id
	 *            ID of the resource to query.
	 * @return <code>true</code> if the resource is in the database,<br>
	 *         <code>false</code> otherwise.
	 */
	public boolean isResourceKnown(String id) {
		return resources.containsKey(id);
	}

}
