/*
 * Writes a map's save game through Java serialization, reads it back and loads it through
 * MapFixture, then checks that an enemy's name and inventory and the player's position survive.
 * MapFixture.start runs once per class, so the shared game and its resources exist before the
 * entities are constructed.
 */
package game.save;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.states.map.MapData;
import game.states.map.MapFixture;
import game.states.map.entity.EnemyCharacter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SaveGameDataTest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	@Test
	void savedMapLoadsWithItsEntities() throws Exception {
		// The blob stands at (100, 40) and its sheet is 32x32, so the point (110, 50) falls inside
		// it after the load.
		EnemyCharacter blob = new EnemyCharacter(100, 40, "ToxicBlob");
		blob.setName("Blob");
		blob.getInventory().addItem("Sword", 1, false);
		MapData map = MapFixture.load(10, 10, blob);
		map.getPlayerCharacter().moveTo(200, 150);
		// Runs after the move, so the saved data holds the position (200, 150).
		map.updateSaveGame();

		// Written and read as the save menu does.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(map.getSaveGame());
		}
		SaveGameData read;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			read = (SaveGameData) in.readObject();
		}
		MapData loaded = MapFixture.load(read);

		EnemyCharacter restored = (EnemyCharacter) loaded.getDrawableEntity(110, 50);
		// A different object carrying the same data shows the entity was rebuilt from the
		// serialized bytes and not reused.
		assertNotSame(blob, restored);
		assertEquals("Blob", restored.getName());
		assertTrue(restored.getInventory().hasItem("Sword"));
		assertEquals(200, loaded.getPlayerCharacter().getX());
		assertEquals(150, loaded.getPlayerCharacter().getY());
	}
}
