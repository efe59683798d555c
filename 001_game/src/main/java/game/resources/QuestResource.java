package game.resources;

import application.properties.Properties;

import game.managers.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Representation of a quest the player can obtain. Contains a name, the quest
 * itself and the stages connected to the quest. Implemented by drawing
 * information from an XML file.
 */
public class QuestResource extends Resource {

	/** The file that contains the quest. */
	private String fileName = null;

	/** The name of this quest. */
	private String name;

	/** The description of this quest. */
	private String description;

	/** Map of quest stage ID and text. */
	private Map<String, String> questStages;

	/**
	 * The file is read from path/language/quest/fileName.
	 */
	public QuestResource(String path, String fileName) {
		super(path);
		this.fileName = fileName;
		this.questStages = new HashMap<String, String>();
	}

	/**
	 * Copy constructor setting data to match <code>copy</code>.
	 * 
	 * @param copy
	 *            The instance to be copied from.
	 */
	public QuestResource(QuestResource copy) {
		super(copy);
		this.fileName = copy.fileName;
		this.questStages = copy.questStages;
		this.description = copy.description;
		this.name = copy.name;
	}

	@Override
	public boolean isLoaded() {
		// getAttribute returns an empty string for a missing name, so any parsed quest element
		// counts as loaded.
		return (name != null);
	}

	@Override
	public void load() throws SlickException {
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		try {
			// keep external entities and DTDs from being resolved
			df.setFeature("http://xml.org/sax/features/external-general-entities", false);
			df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			Log.error("Unable to disable external entities.", e);
		}
		DocumentBuilder db = null;
		try {
			db = df.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Log.error("Error while loading quest resource.", e);
		}

		Document doc = null;
		try {
			doc = db.parse(new FileInputStream(getPath() + File.separator
					+ Properties.language + File.separator + "quest"
					+ File.separator + fileName));
		} catch (SAXException | IOException e) {
			Log.error("Unable to load quest resource.", e);
		}
		// After a read or parse error, name stays null and the quest remains unloaded.
		if (doc != null) {
			Element root = doc.getDocumentElement();

			// The root must be quest and each direct element child must be entry. Text between
			// entries is skipped.
			if (!root.getNodeName().equals("quest")) {
				throw new SlickException("Misformatted quest resource.");
			}
			description = root.getAttribute("description");
			name = root.getAttribute("name");

			NodeList stages = root.getChildNodes();
			for (int i = 0; i < stages.getLength(); i++) {
				if (stages.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element entry = (Element) stages.item(i);

					if (!entry.getNodeName().equals("entry")) {
						// This aborts after name is set, so the resource counts as loaded with
						// only the stages read so far.
						throw new SlickException("Misformatted quest resource.");
					}

					String id = entry.getAttribute("id");
					String stage = entry.getTextContent();
					// A repeated id overwrites the earlier text.
					questStages.put(id, stage);
				}
			}
		}
	}

	@Override
	public void unload() throws SlickException {
		// read only resource
	}

	/**
	 * Returns the description of this quest.
	 * 
	 * @return The quest's description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the description to the given quest stage.
	 * 
	 * @param stage
	 *            ID of the stage to be returned.
	 * @return The description of the quest stage named <code>stage</code>.
	 */
	public String getQuestStage(String stage) {
		// An unknown stage id returns null.
		return questStages.get(stage);
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Initializes the resource's data to match those of <code>from</code>.
	 * 
	 * @param from
	 *            The resource that is used to initialize the data.
	 */
	@Override
	public void copyData(Resource from) {
		if (from instanceof QuestResource) {
			this.fileName = ((QuestResource) from).fileName;
			// The stage map is shared with from, not copied.
			this.questStages = ((QuestResource) from).questStages;
			this.description = ((QuestResource) from).description;
			this.name = ((QuestResource) from).name;
		}
	}

}
