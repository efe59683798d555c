/*
 * Holds one save slot: the current map ID and name, a timestamp, the game variables and one entity
 * set per map. The constructor and later calls to update both go through update, which overwrites
 * the current-map fields and restamps the time.
 */
package game.save;

import game.states.map.entity.DrawableGameEntity;
import game.states.variables.GameVariables;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SaveGameData implements Serializable, Comparable<SaveGameData> {
	
	private static final long serialVersionUID = 8951722009116582957L;
	private int mapID;
	private String mapName;
	private Date time;
	private GameVariables gameVariables;
	
	/**
	 * Entity sets keyed by map ID. update replaces only the entry for the given map, so sets
	 * stored for other maps stay; getEntities returns null for a map never stored.
	 */
	private final Map<Integer, Set<DrawableGameEntity>> entities = new HashMap<Integer, Set<DrawableGameEntity>>();
	
	public SaveGameData(int mapID, String mapName, GameVariables gameVariables, Set<DrawableGameEntity> mapEntities) {
		update(mapID, mapName, gameVariables, mapEntities);
	}
	
	public void update(int mapID, String mapName, GameVariables gameVariables, Set<DrawableGameEntity> mapEntities) {
		this.mapID = mapID;
		this.mapName = mapName;
		time = new Date();
		this.gameVariables = gameVariables;
		entities.put(mapID, mapEntities);
	}
	
	public int getMapID() {
		return mapID;
	}
	
	public String getMapName() {
		return mapName;
	}
	
	public Date getTime() {
		return time;
	}

	public GameVariables getGameVariables() {
		return gameVariables;
	}

	public Set<DrawableGameEntity> getEntities(Integer mapID) {
		return entities.get(mapID);
	}

	@Override
	public int compareTo(SaveGameData data) {
		// Negating the date comparison sorts later saves first: a save at 200 ms compared with one
		// at 100 ms gives -1.
		return -1 * getTime().compareTo(data.getTime());
	}
	
}
