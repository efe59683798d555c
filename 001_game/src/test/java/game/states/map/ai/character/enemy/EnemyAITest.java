package game.states.map.ai.character.enemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.states.map.MapFixture;
import game.states.map.entity.EnemyCharacter;
import game.states.map.entity.PlayerCharacter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A "ToxicBlob" (32x32) has its foot at (x + 16, y + 30), the player (32x48) at (x + 16, y + 45).
 */
class EnemyAITest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	/** The player without battle music: tests have no sound device. */
	static class SilentPlayer extends PlayerCharacter {
		private static final long serialVersionUID = 1L;

		SilentPlayer(int x, int y) {
			super(x, y, "Hero");
		}

		@Override
		public void setBattleMode(boolean battleMode) {
		}
	}

	@Test
	void enemySpotsThePlayerWithinEightTiles() {
		EnemyCharacter blob = new EnemyCharacter(40, 100, "ToxicBlob");
		SilentPlayer player = new SilentPlayer(400, 100);
		MapFixture.load(30, 10, blob, player);
		EnemyAI ai = (EnemyAI) blob.getAi();

		// The first update only picks the next wander time.
		ai.update(600);
		ai.update(600);
		assertNull(ai.getEngagedEnemy());

		// 160 px away instead of 360
		player.moveTo(200, 100);
		ai.update(600);

		assertSame(player, ai.getEngagedEnemy());
		assertTrue(player.isEngaged());
	}

	@Test
	void hurtEnemyWithFirstAidKitHealsAndFlees() {
		EnemyCharacter blob = new EnemyCharacter(40, 100, "ToxicBlob");
		blob.getInventory().addItem("FirstAidKit", 1, false);
		SilentPlayer player = new SilentPlayer(100, 100);
		MapFixture.load(30, 10, blob, player);
		EnemyAI ai = (EnemyAI) blob.getAi();
		ai.setEngagedEnemy(player);
		blob.setCurHealth(20);

		ai.update(600);

		// The kit gives 50.
		assertEquals(70, blob.getCurHealth());
		assertFalse(blob.getInventory().hasItem("FirstAidKit"));
		assertNull(ai.getEngagedEnemy());
		assertFalse(player.isEngaged());
	}

	@Test
	void theLastStateKeepsItsBonusAndWithoutACompetentStateNothingHappens() {
		EnemyCharacter blob = new EnemyCharacter(40, 100, "ToxicBlob");
		blob.getInventory().addItem("Bandage", 2, false);
		SilentPlayer player = new SilentPlayer(100, 100);
		MapFixture.load(30, 10, blob, player);
		EnemyAI ai = (EnemyAI) blob.getAi();
		ai.setEngagedEnemy(player);
		blob.setCurHealth(40);

		// At 40 % retreat wins and a bandage heals 20.
		ai.update(16);
		assertEquals(60, blob.getCurHealth());

		// Spotted again after the run: at 60 % attack and retreat score alike, and retreat keeps
		// its bonus.
		blob.setPath(null);
		ai.setEngagedEnemy(player);
		ai.update(16);
		assertEquals(80, blob.getCurHealth());

		// At 1 of 200 every state scores 0.
		ai.setEngagedEnemy(null);
		blob.setHealthBase(200);
		blob.setCurHealth(1);
		ai.update(16);
		assertEquals(1, blob.getCurHealth());
	}

	@Test
	void deadEnemyEndsTheFight() {
		EnemyCharacter blob = new EnemyCharacter(40, 100, "ToxicBlob");
		SilentPlayer player = new SilentPlayer(100, 100);
		MapFixture.load(30, 10, blob, player);
		((EnemyAI) blob.getAi()).setEngagedEnemy(player);

		blob.hit(1000);

		assertNull(blob.getAi());
		assertFalse(player.isEngaged());
	}
}
