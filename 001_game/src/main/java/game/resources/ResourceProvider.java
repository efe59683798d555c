package game.resources;

import application.exception.ResourceException;
import application.properties.Properties;

import game.managers.Resource;
import game.managers.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Knows all resources of the game by type and id, and keeps the list of
 * requested resources that the loading state loads one by one.<br>
 * <br>
 * <code>get(id, type)</code> only requests a resource: it is returned at once
 * and, if it is not loaded yet, added to the loading list.
 * <code>get(id, type, true)</code> loads it immediately.
 */
public class ResourceProvider {

	/** The single instance. */
	private static ResourceProvider instance = null;

	/** One store per resource type. */
	private final Map<ResourceType, ResourceManager<Resource>> managers = new EnumMap<ResourceType, ResourceManager<Resource>>(
			ResourceType.class);

	/** Requested resources that still have to be loaded, in request order. */
	private final LinkedList<Resource> loadingList = new LinkedList<Resource>();

	/** Resources whose queued load failed. They are not queued again. */
	private final Set<Resource> failed = new HashSet<Resource>();

	/**
	 * Creates a provider without resources. Package-private for tests; the game
	 * uses {@link #getInstance()}.
	 */
	ResourceProvider() {
		for (ResourceType type : ResourceType.values()) {
			managers.put(type, new ResourceManager<Resource>());
		}
	}

	/**
	 * Returns the single instance, created on the first call.
	 * 
	 * @return The resource provider.
	 */
	public static ResourceProvider getInstance() {
		if (instance == null) {
			instance = new ResourceProvider();
		}
		return instance;
	}

	/**
	 * Registers the resources listed in a <code>Resources.xml</code>. Nothing
	 * is loaded here, since no GL or sound context exists yet. The stream is
	 * closed afterwards.<br>
	 * <br>
	 * Format: one element per resource below the root element. The element
	 * name is the {@link ResourceType} name in lower case and the attribute
	 * <code>id</code> names the resource. The other attributes per type:
	 * 
	 * <pre>
	 * &lt;resources&gt;
	 * 	&lt;font id="TextBig" path="fonts/DejaVuSans.ttf" size="28"/&gt;
	 * 	&lt;text id="MainTexts" path="lang" file="MainTexts.txt"/&gt;
	 * 	&lt;spritesheet id="Hero" path="images/Hero.png" tileWidth="32" tileHeight="48"/&gt;
	 * 	&lt;tileset id="Tiles" path="images/Tiles.png"&gt;
	 * 		&lt;tile x="1" y="0" passable="false" height="0" collision="0,0,32,32"/&gt;
	 * 	&lt;/tileset&gt;
	 * 	&lt;sound id="Hit" path="sounds/Hit.wav"/&gt;
	 * 	&lt;music id="Theme" path="music/Theme.wav"/&gt;
	 * 	&lt;skin id="defaultSkin" path="images/Skin.png"/&gt;
	 * 	&lt;shader id="ColorGrading" vertex="shaders/ColorGrading.vert" fragment="shaders/ColorGrading.frag"/&gt;
	 * 	&lt;dialog id="Npc" path="lang" file="Npc.xml"/&gt;
	 * 	&lt;quest id="Q1" path="lang" file="Q1.xml"/&gt;
	 * 	&lt;item id="Sword" path="lang" file="Sword.properties"/&gt;
	 * &lt;/resources&gt;
	 * </pre>
	 * 
	 * Text, dialog, quest and item files are read from
	 * <code>path/language/file</code>, <code>path/language/dialog/file</code>,
	 * <code>path/language/quest/file</code> and
	 * <code>path/language/item/file</code>. Tilesets are divided into tiles of
	 * <code>Properties.tileSize</code>; a <code>tile</code> child is only needed
	 * for a tile that differs from the default (passable, height 0, no
	 * collision box), and a missing attribute keeps its default. The collision
	 * box is <code>x,y,width,height</code> in tile-local pixels.
	 * 
	 * @param in
	 *            The XML document.
	 * @param relativePaths
	 *            Whether the paths in the document are relative to
	 *            <code>Properties.resourceBasePath</code>, which is then put in
	 *            front of them.
	 * @throws ResourceException
	 *             Thrown if the document can not be read or is misformatted.
	 */
	public void obtainResources(InputStream in, boolean relativePaths) throws ResourceException {
		String base = relativePaths ? Properties.resourceBasePath : "";
		try (InputStream stream = in) {
			DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being resolved
			df.setFeature("http://xml.org/sax/features/external-general-entities", false);
			df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = df.newDocumentBuilder();
			Document doc = db.parse(stream);

			NodeList entries = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < entries.getLength(); i++) {
				if (entries.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element entry = (Element) entries.item(i);
					// An unknown element name throws IllegalArgumentException.
					ResourceType type = ResourceType.valueOf(entry.getNodeName().toUpperCase(Locale.ROOT));
					managers.get(type).add(entry.getAttribute("id"), createResource(type, entry, base));
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new ResourceException("Unable to read the resource list.", e);
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			// unknown element names, numbers that do not parse and short collision boxes
			throw new ResourceException("Misformatted resource list: " + e.getMessage(), e);
		}
	}

	/**
	 * Builds the resource that <code>entry</code> describes.
	 * 
	 * @param type
	 *            The type of the resource.
	 * @param entry
	 *            The element of the resource in the resource list.
	 * @param base
	 *            The path put in front of every path.
	 * @return The resource, not loaded.
	 */
	private Resource createResource(ResourceType type, Element entry, String base) {
		String path = base + entry.getAttribute("path");
		String file = entry.getAttribute("file");
		return switch (type) {
		case TEXT -> new TextResource(path, file);
		case SPRITESHEET -> new SpritesheetResource(path, Integer.parseInt(entry.getAttribute("tileWidth")),
				Integer.parseInt(entry.getAttribute("tileHeight")));
		case TILESET -> new TilesetResource(path, readTiles(entry));
		case FONT -> new FontResource(path, Integer.parseInt(entry.getAttribute("size")));
		case SOUND -> new SoundResource(path);
		case MUSIC -> new MusicResource(path);
		case SKIN -> new SkinResource(path);
		case SHADER -> new ShaderResource(base + entry.getAttribute("vertex"), base + entry.getAttribute("fragment"));
		case DIALOG -> new DialogResource(path, file);
		case QUEST -> new QuestResource(path, file);
		case ITEM -> new InventoryItemResource(path, file);
		};
	}

	/**
	 * Reads the <code>tile</code> children of a tileset element.
	 * 
	 * @param tileset
	 *            The tileset element.
	 * @return The meta data of the listed tiles.
	 */
	private List<TileData> readTiles(Element tileset) {
		List<TileData> tiles = new ArrayList<TileData>();
		NodeList children = tileset.getElementsByTagName("tile");
		for (int i = 0; i < children.getLength(); i++) {
			Element tile = (Element) children.item(i);
			// Missing attributes keep the defaults: passable, height 0, no collision box.
			boolean passable = !tile.getAttribute("passable").equals("false");
			int height = tile.hasAttribute("height") ? Integer.parseInt(tile.getAttribute("height")) : 0;
			Rectangle collision = new Rectangle(0, 0, 0, 0);
			if (tile.hasAttribute("collision")) {
				String[] box = tile.getAttribute("collision").split(",");
				collision = new Rectangle(Integer.parseInt(box[0].trim()), Integer.parseInt(box[1].trim()),
						Integer.parseInt(box[2].trim()), Integer.parseInt(box[3].trim()));
			}
			tiles.add(new TileData(Integer.parseInt(tile.getAttribute("x")), Integer.parseInt(tile.getAttribute("y")),
					passable, height, collision));
		}
		return tiles;
	}

	/**
	 * Requests a resource: it is returned whether or not it is loaded, and if
	 * it is not loaded it is put on the loading list.
	 * 
	 * @param id
	 *            The id of the resource.
	 * @param type
	 *            The type of the resource.
	 * @return The resource, or <code>null</code> if the id is unknown.
	 */
	public Resource get(String id, ResourceType type) {
		return get(id, type, false);
	}

	/**
	 * Returns a resource. With <code>load</code> set it is loaded now if it is
	 * not loaded yet; otherwise it is only requested, see
	 * {@link #get(String, ResourceType)}.
	 * 
	 * @param id
	 *            The id of the resource.
	 * @param type
	 *            The type of the resource.
	 * @param load
	 *            Whether to load the resource immediately.
	 * @return The resource, or <code>null</code> if the id is unknown or the
	 *         resource failed to load.
	 */
	public Resource get(String id, ResourceType type, boolean load) {
		ResourceManager<Resource> manager = managers.get(type);
		if (!manager.isResourceKnown(id)) {
			// Characters without a sheet use a null or empty id, which is no mistake.
			if (id != null && !id.isEmpty()) {
				Log.warn("Unknown resource \"" + id + "\" of type " + type + " requested.");
			}
			return null;
		}
		Resource res;
		try {
			res = manager.get(id, load);
		} catch (ResourceException e) {
			Log.warn("Unable to load resource \"" + id + "\" of type " + type + ".", e);
			return null;
		}
		if (!res.isLoaded() && !failed.contains(res) && !loadingList.contains(res)) {
			loadingList.add(res);
		}
		return res;
	}

	/**
	 * Returns whether requested resources are still waiting to be loaded.
	 * 
	 * @return <code>true</code> if the loading list holds an unloaded resource.
	 */
	public boolean isLoadingNeeded() {
		removeLoaded();
		return !loadingList.isEmpty();
	}

	/**
	 * Takes the next resource off the loading list and loads it. A resource that
	 * fails to load is not requested again.
	 * 
	 * @return The resource taken off the list, or <code>null</code> if the list
	 *         is empty.
	 */
	public Resource loadNextResource() {
		removeLoaded();
		Resource res = loadingList.poll();
		if (res == null) {
			return null;
		}
		try {
			res.load();
		} catch (SlickException | RuntimeException e) {
			Log.warn("Unable to load " + res.getClass().getSimpleName() + " " + res.getPath() + ".", e);
		}
		// Some resources stay unloaded without an exception, e.g. a dialog file without a dialog
		// element. Requesting them again would send the game back to the loading state forever.
		if (!res.isLoaded()) {
			Log.warn(res.getClass().getSimpleName() + " " + res.getPath() + " is not loaded and is skipped.");
			failed.add(res);
		}
		return res;
	}

	/**
	 * Returns the number of resources left on the loading list.
	 * 
	 * @return The number of resources still to be loaded.
	 */
	public int getLoadingListSize() {
		removeLoaded();
		return loadingList.size();
	}

	/**
	 * Drops resources from the loading list that were loaded in the meantime,
	 * e.g. by <code>get(id, type, true)</code>.
	 */
	private void removeLoaded() {
		loadingList.removeIf(Resource::isLoaded);
	}

	/**
	 * Returns whether a resource is registered under <code>id</code>.
	 * 
	 * @param id
	 *            The id of the resource.
	 * @param type
	 *            The type of the resource.
	 * @return <code>true</code> if the resource is known.
	 */
	public boolean isKnown(String id, ResourceType type) {
		return managers.get(type).isResourceKnown(id);
	}

	/**
	 * Returns the ids of all resources of a type, in no particular order.
	 * 
	 * @param type
	 *            The type of the resources.
	 * @return The ids.
	 */
	public String[] getResourceIds(ResourceType type) {
		return managers.get(type).getResourceIds();
	}

}
