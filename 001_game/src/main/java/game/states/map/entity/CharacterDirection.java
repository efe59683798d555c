package game.states.map.entity;

/**
 * The direction a character faces. The order is the row order of the character sheets:
 * ordinal() is the sheet row.
 */
public enum CharacterDirection {
	DOWN, LEFT, RIGHT, UP
}
