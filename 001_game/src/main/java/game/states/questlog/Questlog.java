package game.states.questlog;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.states.MapState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Quest progress by quest id; each change plays a sound, and all but closing a stage also show an
 * info text on the map.
 */
public class Questlog implements Serializable
{

	private static final long									serialVersionUID	= 6239980331594377189L;

	/**
	 * HashMap, so iteration order of the quests is unspecified.
	 */
	private final Map<String, game.states.questlog.QuestlogItem>	quests;

	public Questlog()
	{
		this.quests = new HashMap<String, QuestlogItem>();
	}

	/**
	 * Adds a new quest to the questlog and marks it as open.
	 * 
	 * @param questID The id of the new quest.
	 * @param subQuest The name of the subquest.
	 */
	public void addQuest(String questID, String subQuest)
	{
		// A known quest goes to enableStage instead, so this one call both starts and advances a
		// quest.
		if (!this.quests.containsKey(questID))
		{
			// Add new QuestlogItem
			QuestlogItem item = new QuestlogItem(questID);
			item.addSubQuest(subQuest);
			this.quests.put(questID, item);

			// Play sound
			AudioPlayer.playSFX("NewQuest");

			// Notify
			MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			// The text key must match its entry in MainTexts exactly.
			TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
			map.getMapData().displayInfoText(textRes.getText("targedOpened") + ": " + item.getName());
		}
		else
		{
			// Enable new subquest
			this.enableStage(questID, subQuest);
		}
	}

	/**
	 * Closes the given quest.
	 * 
	 * @param questID The id of the quest, which will be closed.
	 */
	public void closeQuest(String questID)
	{
		if (this.quests.containsKey(questID))
		{
			QuestlogItem item = this.quests.get(questID);
			// Only sets the finished flag; open and closed stages stay, so isQuestOpen can still
			// return true for a finished quest.
			item.finish();

			// Play sound
			AudioPlayer.playSFX("AchievementJingle");

			// Notify
			MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
			map.getMapData().displayInfoText(textRes.getText("targetClosed") + ": " + item.getName());
		}
	}

	/**
	 * Gets all quests of the questlog.
	 * 
	 * @return The quests.
	 */
	public Map<String, game.states.questlog.QuestlogItem> getQuests()
	{
		// Returns the live map; changes through it play no sound and show no text.
		return this.quests;
	}

	/**
	 * Checks if this questlog is empty.
	 * 
	 * @return True if the questlog is empty, otherwise false.
	 */
	public boolean isEmpty()
	{
		return this.quests.isEmpty();
	}

	/**
	 * Check if the quest is available.
	 * 
	 * @param questID The id of the quest to check.
	 * @return True if the player has this quest in his questlog.
	 */
	public boolean hasQuest(String questID)
	{
		return this.quests.containsKey(questID);
	}

	/**
	 * Check if this stage of the quest is available.
	 * 
	 * @param questID The id of the quest.
	 * @param stage The stage id of the quest.
	 * @return True if this stage is open or closed.
	 */
	public boolean hasQuest(String questID, String stage)
	{
		if (this.quests.containsKey(questID))
		{
			// A stage counts whether it is open or closed.
			return this.quests.get(questID).getOpen().contains(stage)
					|| this.quests.get(questID).getClosed().contains(stage);
		}
		return false;
	}

	/**
	 * Checks if the given quest is open.
	 * 
	 * @param questID The id of the quest to check.
	 * @return True if the quest is open and available. False if the quest is not present or if it is closed.
	 */
	public boolean isQuestOpen(String questID)
	{
		if (this.quests.containsKey(questID))
		{
			// Open while any stage is open; the finished flag is not consulted.
			return !this.quests.get(questID).getOpen().isEmpty();
		}
		return false;
	}

	/**
	 * Checks if the given stage of the quest is open.
	 * 
	 * @param questID The id of the quest.
	 * @param stage The id of the stage.
	 * @return True if the questlog contains the quest and if the stage is active. False if the quest is not present or if
	 *         the stage is closed.
	 */
	public boolean isQuestOpen(String questID, String stage)
	{
		if (this.quests.containsKey(questID))
		{
			return this.quests.get(questID).getOpen().contains(stage);
		}
		return false;
	}

	/**
	 * Checks if the given quest is closed.
	 * 
	 * @param questID The id of the quest to check.
	 * @return True if the questlog contains the quest and if the quest is closed. False if the quest is not present or
	 *         if it is not closed.
	 */
	public boolean isQuestClosed(String questID)
	{
		if (this.quests.containsKey(questID))
		{
			// Closed as soon as one stage is closed, even if others are still open.
			return !this.quests.get(questID).getClosed().isEmpty();
		}
		return false;
	}

	/**
	 * Checks if the given subquest is closed.
	 * 
	 * @param questID The id of the quest, which contains the subquest.
	 * @param subQuest The id of the subquest to check.
	 * @return True if the subquest is closed, false otherwise.
	 */
	public boolean isQuestClosed(String questID, String subQuest)
	{
		if (this.quests.containsKey(questID))
		{
			return this.quests.get(questID).getClosed().contains(subQuest);
		}
		return false;
	}

	/**
	 * Enables a stage of a quest.
	 * 
	 * @param questID The id of the quest.
	 * @param stage The name of the stage, which will be enabled.
	 */
	public void enableStage(String questID, String stage)
	{
		// An already open stage is ignored without sound; a closed stage passes and goes back to
		// open while staying in closed.
		if (this.getQuests().containsKey(questID)
				&& (!this.getQuests().get(questID).getOpen().contains(stage)))
		{
			QuestlogItem item = this.quests.get(questID);
			item.addSubQuest(stage);

			// Play sound
			AudioPlayer.playSFX("NewQuest");

			// Notify
			MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
			map.getMapData().displayInfoText(textRes.getText("targetUpdated") + ": " + item.getName());
		}
	}

	/**
	 * Closes a stage of a quest.
	 * 
	 * @param questID The id of the quest.
	 * @param stage The name of the stage, which will be closed.
	 */
	public void closeStage(String questID, String stage)
	{
		// A stage that was never opened is still added to closed; closing it twice is ignored. No
		// info text is shown here.
		if (this.getQuests().containsKey(questID)
				&& (!this.getQuests().get(questID).getClosed().contains(stage)))
		{
			this.getQuests().get(questID).closeSubQuest(stage);

			// Play sound
			AudioPlayer.playSFX("AchievementJingle");
		}
	}

}
