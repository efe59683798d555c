/*
 * Checks how an enemy character uses its inventory in battle on a 10x10 tile map (320x320 px)
 * loaded by MapFixture: what it leaves when killed, what a bow without speed or projectile fires,
 * and which healing item it uses first. Entities the enemy spawns are found among the map's
 * drawable entities over the whole map.
 */
package game.states.map.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import game.states.map.MapData;
import game.states.map.MapFixture;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BattleCharacterTest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	@Test
	void deadEnemyDropsItsItemsExceptNoDropOnes() {
		EnemyCharacter blob = new EnemyCharacter(100, 100, "ToxicBlob");
		blob.getInventory().addItem("Sword", 1, false);
		// Key has the parameter noDrop.
		blob.getInventory().addItem("Key", 1, false);
		MapData map = MapFixture.load(10, 10, blob);

		// 1000 damage kills the blob, which drops its items onto the map.
		blob.hit(1000);

		List<String> dropped = map.getDrawableEntities(0, 0, 320, 320).stream().filter(ItemGameEntity.class::isInstance)
				.map(e -> ((ItemGameEntity) e).getItem().getResourceID()).toList();
		assertEquals(List.of("Sword"), dropped);
	}

	@Test
	void aBowWithEmptySpeedAndProjectileShootsTheDefaultProjectile() {
		EnemyCharacter blob = new EnemyCharacter(100, 100, "ToxicBlob");
		blob.getInventory().addItem("Bow", 1, false);
		blob.getInventory().setRangedWeapon(blob.getInventory().getItem("Bow"));
		MapData map = MapFixture.load(10, 10, blob);

		// Shoots towards (250, 116), to the right of the blob.
		blob.attackRanged(250, 116);

		assertEquals(1, map.getDrawableEntities(0, 0, 320, 320).stream().filter(ProjectileEntity.class::isInstance).count());
	}

	@Test
	void healUsesAFirstAidKitBeforeABandage() {
		EnemyCharacter blob = new EnemyCharacter(100, 100, "ToxicBlob");
		blob.getInventory().addItem("Bandage", 1, false);
		blob.getInventory().addItem("FirstAidKit", 1, false);
		MapFixture.load(10, 10, blob);
		// Health 10 makes the heals easy to trace: 10 + 50 = 60, then 60 + 20 = 80.
		blob.setCurHealth(10);

		// The kit gives 50, the bandage 20.
		blob.heal();
		assertEquals(60, blob.getCurHealth());
		assertEquals(List.of(false, true), List.of(blob.getInventory().hasItem("FirstAidKit"), blob.getInventory().hasItem("Bandage")));

		blob.heal();
		assertEquals(80, blob.getCurHealth());
		// Both items are used up, so nothing is left to heal with.
		assertFalse(blob.canHeal());
	}
}
