package game.states.variables;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementierung der Spielvariablen, die im Spiel existieren.
 *
 */
public class GameVariables implements Serializable {
	/**
	 * Version, um Kompatibilität über Spielversionen hinweg sicherzustellen.
	 */
	private static final long serialVersionUID = -4860959717972299532L;

	/**
	 * get returns null both for a name never set and for one set to null. Setting an existing name
	 * replaces its value.
	 */
	private final Map<String, Object> variables = new HashMap<String, Object>();

	public void set(String name, Object value) {
		variables.put(name, value);
	}

	public Object get(String name) {
		return variables.get(name);
	}
}
