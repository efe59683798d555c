package game.resources;

import application.properties.Properties;

import game.managers.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;

/**
 * Table of translated texts, read from a UTF-8 file with one
 * <code>key=value</code> pair per line. Lines starting with <code>#</code>
 * are comments.
 */
public class TextResource extends Resource {

	/** A <code>$key$</code> token in a text. */
	private static final Pattern KEY_TOKEN = Pattern.compile("\\$(\\w+)\\$");

	/** The file that contains the texts. */
	private String fileName;

	/** The texts by key; <code>null</code> until loaded. */
	private Map<String, String> texts;

	/**
	 * The file is read from path/language/fileName.
	 */
	public TextResource(String path, String fileName) {
		super(path);
		this.fileName = fileName;
	}

	@Override
	public boolean isLoaded() {
		return (texts != null);
	}

	@Override
	public void load() throws SlickException {
		String file = getPath() + File.separator + Properties.language
				+ File.separator + fileName;
		// The table is only set after the whole file has been read, so a read error leaves the
		// resource unloaded.
		Map<String, String> table = new HashMap<String, String>();
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				int separator = line.indexOf('=');
				// Comments and lines without a key are skipped. The value is everything after the
				// first '=', so it may contain '=' itself.
				if (line.startsWith("#") || separator < 0) {
					continue;
				}
				table.put(line.substring(0, separator).trim(), line.substring(separator + 1));
			}
		} catch (IOException e) {
			throw new SlickException("Unable to read text resource " + file + ".", e);
		}
		texts = table;
	}

	@Override
	public void unload() throws SlickException {
		// read only resource
	}

	/**
	 * Returns the text stored under <code>key</code>. The resource is loaded
	 * first if it is not loaded yet.
	 * 
	 * @param key
	 *            The key of the text.
	 * @return The text, or <code>key</code> itself if there is no such text.
	 */
	public String getText(String key) {
		loadIfNeeded();
		if (!isLoaded()) {
			return key;
		}
		return texts.getOrDefault(key, key);
	}

	/**
	 * Replaces every <code>$key$</code> token in <code>text</code> by
	 * {@link #getText(String)} of its key. Everything else stays unchanged, so
	 * text without tokens is returned as it is.
	 * 
	 * @param text
	 *            The text to translate; may be <code>null</code>.
	 * @return The translated text, or the empty string for <code>null</code>.
	 */
	public String replaceKeys(String text) {
		if (text == null) {
			return "";
		}
		Matcher matcher = KEY_TOKEN.matcher(text);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(getText(matcher.group(1))));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Loads the texts if they are not loaded yet. Reading a file is safe at any
	 * time, so texts may be asked for before the loading state got to them.
	 */
	private void loadIfNeeded() {
		if (!isLoaded()) {
			try {
				load();
			} catch (SlickException e) {
				Log.warn("Unable to load texts " + fileName + ".", e);
			}
		}
	}

	@Override
	public void copyData(Resource from) {
		// The table is shared with from, not copied.
		if (from instanceof TextResource) {
			this.fileName = ((TextResource) from).fileName;
			this.texts = ((TextResource) from).texts;
		}
	}

}
