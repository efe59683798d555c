package game.states.questlog;

import game.resources.QuestResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of the {@link Questlog}.<br>
 * Each quest has a questID and can contain subquests. The subquest can be either open or closed.
 */
public class QuestlogItem implements Serializable
{

	private static final long	serialVersionUID	= -5572240665764568979L;

	private final String	questID;
	private final List<String>	open;
	private final List<String>	closed;
	/**
	 * Changed only by finish(); independent of the open and closed lists.
	 */
	private boolean				finished;

	public QuestlogItem(String questID)
	{
		this.questID = questID;
		this.open = new ArrayList<String>();
		this.closed = new ArrayList<String>();
		this.finished = false;
	}

	/**
	 * @return the questID
	 */
	public String getQuestID()
	{
		return this.questID;
	}

	/**
	 * @return the open
	 */
	public List<String> getOpen()
	{
		return this.open;
	}

	/**
	 * Duplicates are checked in open only; a closed stage can be added again.
	 */
	public void addSubQuest(String subquest)
	{
		if (!this.open.contains(subquest))
		{
			this.open.add(subquest);
		}
	}

	/**
	 * @return the closed
	 */
	public List<String> getClosed()
	{
		return this.closed;
	}

	/**
	 * Removes from open if present and appends to closed without a duplicate check;
	 * Questlog.closeStage checks first.
	 */
	public void closeSubQuest(String subquest)
	{
		this.open.remove(subquest);
		this.closed.add(subquest);
	}

	/**
	 * @return finished
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Sets the {@link #finished} to true.
	 */
	public void finish()
	{
		this.finished = true;
	}

	public String getName()
	{
		// Loads resources on every call; the quest id must name a quest resource.
		QuestResource qRes = (QuestResource) ResourceProvider.getInstance().get(getQuestID(), ResourceType.QUEST, true);
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT, true);
		return textRes.replaceKeys(qRes.getName());
	}

	public String getDescription()
	{
		// Loads resources on every call like getName; the quest id must name a quest resource.
		QuestResource qRes = (QuestResource) ResourceProvider.getInstance().get(getQuestID(), ResourceType.QUEST, true);
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT, true);
		return textRes.replaceKeys(qRes.getDescription());
	}

}
