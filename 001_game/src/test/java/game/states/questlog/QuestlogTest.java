/*
 * Checks how a Questlog tracks a quest by its stages: with one stage open and another closed the
 * quest counts as both open and closed, and it stays open until its last stage closes. Finishing
 * is a separate step from closing stages, and calls on a quest never added change nothing.
 */
package game.states.questlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.states.map.MapFixture;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each change shows its info text on the map of the map state, so a map is loaded.
 */
class QuestlogTest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
		// A 5x5 map is loaded once, for both tests to show their info text on.
		MapFixture.load(5, 5);
	}

	@Test
	void stagesOpenAndCloseAndOneClosedStageMakesTheQuestClosed() {
		Questlog log = new Questlog();
		log.addQuest("Q1", "s1");
		assertTrue(log.isQuestOpen("Q1"));
		assertFalse(log.isQuestClosed("Q1"));

		// Adding a known quest enables a further stage.
		log.addQuest("Q1", "s2");
		log.closeStage("Q1", "s1");

		assertTrue(log.isQuestClosed("Q1"));
		assertTrue(log.isQuestClosed("Q1", "s1"));
		assertFalse(log.isQuestOpen("Q1", "s1"));
		assertTrue(log.hasQuest("Q1", "s1"));
		// s2 is still open.
		assertTrue(log.isQuestOpen("Q1"));
		assertTrue(log.isQuestOpen("Q1", "s2"));

		log.closeStage("Q1", "s2");
		assertFalse(log.isQuestOpen("Q1"));
		// Closed stages are listed in the order of the closing calls.
		assertEquals(List.of("s1", "s2"), log.getQuests().get("Q1").getClosed());

		assertFalse(log.getQuests().get("Q1").isFinished());
		// Closing every stage did not finish the quest; only closeQuest does.
		log.closeQuest("Q1");
		assertTrue(log.getQuests().get("Q1").isFinished());
	}

	@Test
	void unknownQuestIsNeitherOpenNorClosedAndItsStagesAreIgnored() {
		Questlog log = new Questlog();
		// Only addQuest creates a quest, so this stage call and the two closing calls find
		// nothing.
		log.enableStage("Q1", "s1");
		log.closeStage("Q1", "s1");
		log.closeQuest("Q1");

		assertTrue(log.isEmpty());
		assertFalse(log.isQuestOpen("Q1"));
		assertFalse(log.isQuestClosed("Q1"));
		assertFalse(log.hasQuest("Q1", "s1"));
	}
}
