package game.resources;

import application.properties.Properties;

import game.managers.Resource;
import game.states.map.dialog.DialogChoiceNode;
import game.states.map.dialog.DialogCommandNode;
import game.states.map.dialog.DialogConditionalNode;
import game.states.map.dialog.DialogMessageNode;
import game.states.map.dialog.DialogRootNode;
import game.states.map.dialog.DialogSelectionNode;
import game.states.map.dialog.IDialogNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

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
 * Class for loading dialog sequences.
 */
public class DialogResource extends Resource {

	/** The file that contains the dialogue. */
	private String fileName = null;
	/** Root node of dialog choices. */
	private IDialogNode dialogRoot = null;

	/**
	 * resourcesPath is a base directory. The file is read from
	 * resourcesPath/language/dialog/fileName.
	 */
	public DialogResource(String resourcesPath, String fileName) {
		super(resourcesPath);
		this.fileName = fileName;
	}

	/**
	 * Copy constructor setting data from copy.
	 * 
	 * @param copy
	 *            Instance to be copied from.
	 */
	public DialogResource(DialogResource copy) {
		super(copy);
		this.fileName = copy.fileName;
		this.dialogRoot = copy.dialogRoot;
	}

	@Override
	public boolean isLoaded() {
		// Loaded means a dialog element was parsed. A document without one stays unloaded and is
		// loaded again on the next request.
		return (dialogRoot != null);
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
			// A failure to set a feature is only logged, and parsing continues with the factory
			// defaults.
			Log.error("Unable to disable external entities.", e);
		}
		DocumentBuilder db = null;
		try {
			db = df.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Log.error("Error while loading dialog resource.", e);
		}

		Document dialog = null;
		try (FileInputStream fis = new FileInputStream(getPath() + File.separator
				+ Properties.language + File.separator + "dialog"
				+ File.separator + fileName)) {
			dialog = db.parse(fis);
		} catch (SAXException | IOException e) {
			Log.error("Unable to load dialog resource " + fileName + ".", e);
		}

		// After a read or parse error no tree is built and dialogRoot stays null.
		if (dialog != null) {
			loadRecursive(dialog.getDocumentElement(), null);
		}
	}

	@Override
	public void unload() throws SlickException {
		// read only resource
	}

	/**
	 * Builds the dialog node for <code>parent</code> and its child elements.
	 * Unknown elements pass <code>attachmentNode</code> on to their children.
	 */
	private void loadRecursive(Element parent, IDialogNode attachmentNode) {
		// Elements not named below keep attachmentNode, so their children attach as if the wrapper
		// element were absent.
		IDialogNode ownNode = attachmentNode;
		switch (parent.getNodeName()) {
		case "dialog":
			ownNode = loadRootNode(parent, attachmentNode);
			break;
		case "message":
			ownNode = loadMessageNode(parent, attachmentNode);
			break;
		case "command":
			ownNode = loadCommandNode(parent, attachmentNode);
			break;
		case "selection":
			ownNode = loadSelectionNode(parent, attachmentNode);
			break;
		case "choice":
			ownNode = loadChoiceNode(parent, attachmentNode);
			break;
		case "conditional":
			ownNode = loadConditionalNode(parent, attachmentNode);
			break;
		}

		// Only element children are visited. Text and comments between them are skipped.
		if (parent.hasChildNodes()) {
			NodeList children = parent.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
					loadRecursive((Element) children.item(i), ownNode);
				}
			}
		}
	}

	/**
	 * Loads a dialog root node.
	 * @param parent XML node.
	 * @param attachmentNode Node to attach to; must be <code>null</code>.
	 * @return Dialog root node.
	 */
	private IDialogNode loadRootNode(Element parent, IDialogNode attachmentNode) {
		// Only the outermost element may be dialog. Every other node type adds itself to
		// attachmentNode, so the document has to start with dialog.
		if (attachmentNode != null) {
			throw new IllegalArgumentException(
					"dialog node has to be the root node!");
		}
		// Single quotes become double quotes and AND becomes &&, so a == 'x' AND b turns into a ==
		// "x" && b. A missing attribute yields an empty string rather than null.
		String condition = parent.getAttribute("condition").replace('\'', '"')
				.replace("AND", "&&");
		IDialogNode ownNode = new DialogRootNode(condition,
				new ArrayList<IDialogNode>());
		// Setting dialogRoot is what makes isLoaded return true.
		dialogRoot = ownNode;
		return ownNode;
	}

	/**
	 * Loads a dialog message node.
	 * @param parent XML node.
	 * @param attachmentNode Node to attach to.
	 * @return Dialog message node.
	 */
	private IDialogNode loadMessageNode(Element parent,
			IDialogNode attachmentNode) {
		String nameKey = parent.getAttribute("name");
		String condition = parent.getAttribute("condition").replace('\'', '"')
				.replace("AND", "&&");
		// getTextContent includes the text of all descendant elements.
		String text = parent.getTextContent();

		DialogMessageNode ownNode = new DialogMessageNode(nameKey, text, condition);

		// The link goes both ways: the child knows its parent, and the parent lists its children
		// in document order.
		ownNode.setParent(attachmentNode);
		attachmentNode.getChildNodes().add(ownNode);

		return ownNode;
	}

	/**
	 * Loads a dialog command node.
	 * @param parent XML node.
	 * @param attachmentNode Node to attach to.
	 * @return Dialog command node.
	 */
	private IDialogNode loadCommandNode(Element parent,
			IDialogNode attachmentNode) {
		// The command body gets the same quote and AND substitution as conditions.
		String command = parent.getTextContent().replace('\'', '"')
				.replace("AND", "&&");
		DialogCommandNode ownNode = new DialogCommandNode(command);
		ownNode.setParent(attachmentNode);
		attachmentNode.getChildNodes().add(ownNode);
		return ownNode;
	}

	/**
	 * Loads a dialog selection node.
	 * @param parent XML node.
	 * @param attachmentNode Node to attach to.
	 * @return Dialog selection node.
	 */
	private IDialogNode loadSelectionNode(Element parent,
			IDialogNode attachmentNode) {
		DialogSelectionNode ownNode = new DialogSelectionNode(
				new ArrayList<IDialogNode>());
		ownNode.setParent(attachmentNode);
		attachmentNode.getChildNodes().add(ownNode);
		return ownNode;
	}

	/**
	 * Loads a dialog choice node.
	 * @param parent XML node.
	 * @param attachmentNode Node to attach to.
	 * @return Dialog choice node.
	 */
	private IDialogNode loadChoiceNode(Element parent,
			IDialogNode attachmentNode) {
		String choiceMessage = parent.getAttribute("message");
		String condition = parent.getAttribute("condition").replace('\'', '"')
				.replace("AND", "&&");

		DialogChoiceNode ownNode = new DialogChoiceNode(choiceMessage, condition,
				new ArrayList<IDialogNode>());
		ownNode.setParent(attachmentNode);
		attachmentNode.getChildNodes().add(ownNode);
		return ownNode;
	}

	/**
	 * Loads a dialog conditional node.
	 * @param parent XML node.
	 * @param attachmentNode Node to attach to.
	 * @return Dialog conditional node.
	 */
	private IDialogNode loadConditionalNode(Element parent,
			IDialogNode attachmentNode) {
		String condition = parent.getAttribute("condition").replace('\'', '"')
				.replace("AND", "&&");
		DialogConditionalNode ownNode = new DialogConditionalNode(
				new ArrayList<IDialogNode>(), condition);
		ownNode.setParent(attachmentNode);
		attachmentNode.getChildNodes().add(ownNode);
		return ownNode;
	}

	public IDialogNode getDialogRoot() {
		return dialogRoot;
	}
	
	@Override
	public void copyData(Resource from) {
		// The node tree is shared with from, not duplicated. A resource of another type is
		// ignored.
		if (from instanceof DialogResource) {
			this.fileName = ((DialogResource) from).fileName;
			this.dialogRoot = ((DialogResource) from).dialogRoot;
		}
	}

}
