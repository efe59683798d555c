package game.states.map.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.states.map.MapFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Moving characters on a map of 5x5 tiles (160x160 px). A "Hero" is 32x48 px with the collision
 * rect (8, 42, 16, 6).
 */
class CollidableGameEntityTest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	@Test
	void mapEdgeStopsTheMoveAcrossItButNotAlongIt() {
		BaseCharacter hero = new BaseCharacter(120, 50, "Hero");
		MapFixture.load(5, 5, hero);

		// The collision rect would end at x 164, past the map edge at 160.
		hero.moveBy(20, 5);

		assertEquals(120, hero.getX());
		assertEquals(55, hero.getY());
		assertTrue(hero.hasMoved());
	}

	@Test
	void anotherCharacterBlocksTheWay() {
		BaseCharacter hero = new BaseCharacter(20, 50, "Hero");
		BaseCharacter other = new BaseCharacter(60, 50, "Hero");
		MapFixture.load(5, 5, hero, other);

		hero.moveBy(30, 0);

		assertEquals(20, hero.getX());
		assertFalse(hero.hasMoved());
	}

	@Test
	void stepsSmallerThanAPixelAddUp() {
		BaseCharacter hero = new BaseCharacter(20, 50, "Hero");
		MapFixture.load(5, 5, hero);

		// A walk speed of 0.05 px/ms gives 0.8 px per 16 ms frame.
		hero.moveBy(0.4f, 0);
		hero.moveBy(0.4f, 0);
		hero.moveBy(0.4f, 0);

		assertEquals(21, hero.getX());
	}
}
