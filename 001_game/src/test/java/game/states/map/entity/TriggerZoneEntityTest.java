package game.states.map.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import game.states.map.MapData;
import game.states.map.MapFixture;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Trigger zones as BaseCharacter.update checks them after a move. That update itself needs the
 * loaded sheet (its frame count), which needs GL, so the tests call the map's check directly.
 */
class TriggerZoneEntityTest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	/** A zone that does nothing on its own. */
	static class Zone extends TriggerZoneEntity {
		private static final long serialVersionUID = 1L;

		Zone(int x, int y, int width, int height) {
			super(x, y, width, height);
		}

		@Override
		public boolean deleteOnTrigger() {
			return false;
		}

		@Override
		public void requestResources() {
		}
	}

	@Test
	void zoneFiresOncePerVisit() {
		// The hero's collision rect is x 28..44, y 92..98.
		BaseCharacter hero = new BaseCharacter(20, 50, "Hero");
		MapData map = MapFixture.load(10, 5, hero);
		Zone zone = new Zone(96, 64, 32, 64);
		map.addTriggerZone(zone);

		hero.moveBy(60, 0);
		assertEquals(List.of(zone), map.checkTriggerZones(hero));
		assertEquals(List.of(), map.checkTriggerZones(hero));

		hero.moveBy(-60, 0);
		zone.onEntityLeft(hero);
		hero.moveBy(60, 0);
		assertEquals(List.of(zone), map.checkTriggerZones(hero));
	}

	@Test
	void movedZoneFiresAtItsNewPlace() {
		BaseCharacter hero = new BaseCharacter(20, 20, "Hero");
		MapData map = MapFixture.load(10, 10, hero);
		// More than five zones split the zone tree into quarters, so a zone is only found in the
		// quarter it was filed in.
		for (int i = 0; i < 6; i++) {
			map.addTriggerZone(new Zone(100 + i * 8, 100, 4, 4));
		}
		// From the upper right quarter to the upper left one, where the hero's collision rect
		// (28, 62, 16, 6) is.
		Zone zone = new Zone(200, 56, 32, 32);
		map.addTriggerZone(zone);

		zone.setX(24);

		assertEquals(List.of(zone), map.checkTriggerZones(hero));
	}
}
