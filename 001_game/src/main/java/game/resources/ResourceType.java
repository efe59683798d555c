package game.resources;

/**
 * The kinds of resources the {@link ResourceProvider} manages. Each type has
 * its own store, so the same id may be used once per type.<br>
 * <br>
 * In <code>Resources.xml</code> the element name of a resource is its type
 * name in lower case.
 */
public enum ResourceType {

	/** Translated texts, see {@link TextResource}. */
	TEXT,
	/** Images divided into sprites, see {@link SpritesheetResource}. */
	SPRITESHEET,
	/** Map tile images with tile meta data, see {@link TilesetResource}. */
	TILESET,
	/** Fonts, see {@link FontResource}. */
	FONT,
	/** Sound effects, see {@link SoundResource}. */
	SOUND,
	/** Background music, see {@link MusicResource}. */
	MUSIC,
	/** Widget skin images, see {@link SkinResource}. */
	SKIN,
	/** GLSL shader programs, see {@link ShaderResource}. */
	SHADER,
	/** Dialog trees, see {@link DialogResource}. */
	DIALOG,
	/** Quests, see {@link QuestResource}. */
	QUEST,
	/** Inventory item descriptions, see {@link InventoryItemResource}. */
	ITEM

}
