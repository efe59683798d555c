package game.states.map;

import application.properties.Properties;

import data.container.quadtree.QuadTree;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.ShaderResource;
import game.resources.SpritesheetResource;
import game.resources.TileData;
import game.resources.TilesetResource;
import game.save.SaveGameData;
import game.states.map.ai.pathfinding.IPathfindingMap;
import game.states.map.ai.pathfinding.PathfindingManager;
import game.states.map.ai.pathfinding.PathfindingRequest;
import game.states.map.data.InfoMessage;
import game.states.map.dialog.DialogConditionalNode;
import game.states.map.dialog.DialogSelectionNode;
import game.states.map.dialog.IDialogNode;
import game.states.map.entity.BaseCharacter;
import game.states.map.entity.CollidableGameEntity;
import game.states.map.entity.DrawableGameEntity;
import game.states.map.entity.NonPlayerCharacter;
import game.states.map.entity.PlayerCharacter;
import game.states.map.entity.TriggerZoneEntity;
import game.states.map.entity.triggers.map.AbstractMapTriggerEntity;
import game.states.map.zbufferlist.ZBufferList;
import game.states.map.zbufferlist.ZBufferListTileItem;
import game.states.variables.GameVariables;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.opengl.shader.ShaderProgram;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.Transition;
import org.newdawn.slick.util.Log;

/**
 * A class for a map storing all its data.
 */

public class MapData implements IPathfindingMap
{
	// Objects created on map load.
	/** The viewport to view the map with. */
	private final Viewport viewport;									
	
	// Objects provided by outside, thus may not be changed.
	// Some values will have to be cloned if set up otherwise!
	/** The amount of used layers. */
	private int amountOfLayers;	
	/** The meta information of each used tile, organized as (x,y,Layer). */
	private TileData[][][] tileData;
	/**
	 * The IDs of the tileset resources from {@link ResourceProvider} used for each layer. The
	 * tileset resource is fetched by its ID each time it is needed.
	 */
	 private String[] resourceIds;
	/** The name of the map - set by user. */
	private String name;
	/** The size of the map. */
	private Point size; 
	/** The unique ID of the map. */
	private int uId = -1;
	/** All dynamic entities on the map. */
	private QuadTree<DrawableGameEntity> entities;
	/** Zones the player can enter to trigger something. */
	private QuadTree<TriggerZoneEntity> zones;
	/** Script that will be triggered all the time to handle some map events. */
	private AbstractMapTriggerEntity mapTrigger = null;
	
	// Other objects.
	/** The ID of locked resource. */
	private String lockedResourceId = null;
	/** The SpriteSheet currently being used. */
	private SpriteSheet lockedRes = null;
	/** The layer up to which the tiles will be drawn. */
	private int topRenderLayer = -1;
	/** Flag that is set if entities shall not be drawn. */
	private boolean hideEntities = false;
	/** The flag that indicates whether the trigger zones shall be drawn. */
	private boolean drawTriggerZones = false;
	/** The temporary storage for dynamic entities to be drawn in next layers. */
	private final ZBufferList<DrawableGameEntity> entityTempStorage	= new ZBufferList<DrawableGameEntity>();
	/** Object containing all entities that need to be updated now. */
	private Set<DrawableGameEntity> updateEntities;
	/** The player instance. */
	private PlayerCharacter player;
	/** Current out transition to execute run when it finished. */
	private Transition curOutTransition;
	/** Current runnable to execute when the current out transition finished. */
	private Runnable curRunnable;
	/** The dialog node currently being processed. */
	private IDialogNode currentDialogNode = null;
	/** Id of the BGM resource to play during this map. */
	private String bgmResourceId = null;
	/** Id of the SFX resource to play during this map. */
	private String sfxResourceId = null;
	/** Manager for pathfinding requests. */
	private PathfindingManager pathfindingManager;
	/** Waypoint data of the map. */
	private java.util.Properties waypoints;
	/** Color grading brightness. */
	private float brightness = 0;
	/** Color grading contrast. */
	private float contrast = 1;
	/** Color grading saturation. */
	private float saturation = 1;
	/** Color grading tint. */
	private Vector3f tint;
	/**
	 * Map read by preLoadMap and imported by loadMap. A preloaded id that differs from uId
	 * schedules a load in checkLoad.
	 */
	private EditorMapData preLoadData;
	/** Name of the file that is pre-loaded. */
	private String fileName;
	/** Storage for all game variables. */
	private GameVariables gameVariables;
	/** Current data to be saved into a game file. */
	private SaveGameData saveGame;
	/** The entity whose movement the dialog is waiting for. */
	private BaseCharacter waitForMovementEntity;
	/**
	 * Set once the awaited entity has been seen moving; checkDialogWait reads and clears it.
	 */
	private boolean waitForMovementFlag = false;
	/** Time in milliseconds for which the dialog will wait. */
	private int dialogWaitTime;
	/** The current info messages being displayed. */
	private final List<InfoMessage> infoMessages = new LinkedList<InfoMessage>();
	/**
	 * Remaining shake time in milliseconds; update fades the viewport's shake magnitude over it.
	 */
	private int camShakeTime = 0;
	/**
	 * Coordinates to set the player to after a map change happens. Negative values are ignored.
	 */
	private int mapChangeX = -1, mapChangeY = -1;
	
	/**
	 * Constructor.
	 */

	public MapData(GameContainer container, StateBasedGame game)
	{
		// Setup all necessary objects.
		viewport = new Viewport(container, 0, 0);
	}
	
	/**
	 * Initializes the {@link MapData} after it is loaded.
	 * @param container 
	 * 				The container for all elements.
	 * @param game 
	 * 				The game handler.
	 */
	
	public void init(GameContainer container, StateBasedGame game)
	{
		if (!Properties.editor)
		{
			// Execute game mode specific code.
			if (mapTrigger != null)
			{
				mapTrigger.onInit();
			}
			
			// Restart audio.
			AudioPlayer.stopAllSFX();
			
			if (bgmResourceId != null)
			{
				AudioPlayer.loopMusic(bgmResourceId);
			}
			
			if (sfxResourceId != null)
			{
				AudioPlayer.loopSFX(sfxResourceId);
			}
		}
		
		if (!Properties.editor)
		{
			// Set up path finding.
			pathfindingManager = new PathfindingManager(this);
			
			// A player kept from a save or an earlier map is reused. Only a new game creates one
			// at the configured start position.
			if (player == null)
			{
				// Set up player entity.
				player = new PlayerCharacter
				(
					  Properties.startPos.getX()
					, Properties.startPos.getY()
					, "Hero"
				);
			}
			
			// Check if a map trigger data was set from outside.
			if (mapChangeX >= 0 && mapChangeY >= 0)
			{
				player.setX(mapChangeX);
				player.setY(mapChangeY);
			}
			
			// Add player to map.
			entities.add(player);
			
			// Center on player.
			viewport.tryCenterOn
			(
				  player.getX()
				, player.getY()
				, getSize().getX() * Properties.tileSize
				, getSize().getY() * Properties.tileSize
			);
		}
		
		// Uniforms are written from the grading values that loadMap imported before calling init.
		if (Properties.useShaders)
		{
			// Init shader.
			initColorGradingShader();
		}
	}
	
	/**
	 * Tells all content of the preloaded map to request the resources it uses.
	 */
	
	public void requestResources()
	{
		if (preLoadData != null)
		{
			if (preLoadData.getResourceIds() != null)
			{
				for (String resourceId : preLoadData.getResourceIds())
				{
					ResourceProvider.getInstance().get(resourceId, ResourceType.TILESET);
				}
			}
	
			if (preLoadData.getEntities() != null)
			{
				for (DrawableGameEntity entity : preLoadData.getEntities())
				{
					entity.requestResources();
				}
			}
			
			// These sheets and sounds are requested for every map regardless of its content.
			ResourceProvider.getInstance().get("Hero", ResourceType.SPRITESHEET);
			ResourceProvider.getInstance().get("Projectiles", ResourceType.SPRITESHEET);
			ResourceProvider.getInstance().get("ToxicBlob", ResourceType.SPRITESHEET);
			ResourceProvider.getInstance().get("FightAnimations", ResourceType.SPRITESHEET);

			if (ShaderProgram.isSupported() && Properties.useShaders)
			{
				ResourceProvider.getInstance().get("ColorGrading", ResourceType.SHADER);
			}
			
			if (preLoadData.getZones() != null)
			{
				for (TriggerZoneEntity entity : preLoadData.getZones())
				{
					entity.requestResources();
				}
			}
			
			if (preLoadData.getBgmResourceId() != null)
			{
				ResourceProvider.getInstance()
						.get(preLoadData.getBgmResourceId(), ResourceType.MUSIC);
			}
			
			if (preLoadData.getSfxResourceId() != null)
			{
				ResourceProvider.getInstance()
						.get(preLoadData.getSfxResourceId(), ResourceType.SOUND);
			}
			
			ResourceProvider.getInstance().get("NewQuest", ResourceType.SOUND);
			ResourceProvider.getInstance().get("AchievementJingle", ResourceType.SOUND);
		}
	}
	
	/**
	 * Resets all map related data.
	 */
	
	public void reset()
	{
		// Reset variables.
		player = null;
		preLoadData = null;
		uId = -1;
		gameVariables = new GameVariables();
		saveGame = null;
		dialogWaitTime = 0;
		waitForMovementEntity = null;
		waitForMovementFlag = false;
		currentDialogNode = null;
		mapChangeX = -1;
		mapChangeY = -1;
		
		if (infoMessages != null)
		{
			infoMessages.clear();
		}
	}
	
	/**
	 * Updates the game.
	 * @param container
	 * 				The container for all elements.
	 * @param game
	 * 				The game handler.
	 * @param delta
	 * 				The time passed since the last frame (milliseconds).
	 * @throws SlickException
	 * 				Throws an exception if something went wrong.
	 */
	
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException
	{
		// Editor mode and an unloaded map (uId -1) skip all updates.
		if (uId < 0 || Properties.editor)
		{
			// No map loaded.
			return;
		}
		
		if (camShakeTime > 0)
		{
			// Apply cam shake.
			float decay = (float)camShakeTime / delta;
			// decay is the number of frames left at the current delta, so each step removes an
			// equal share and the magnitude reaches zero as the time runs out. Example: 500 ms
			// left at delta 20 gives decay 25, and a magnitude of 10 drops by 0.4. The float cast
			// keeps a delta of 0 from throwing: decay becomes infinite and the magnitude stays
			// unchanged.
			camShakeTime -= delta;

			float horizontalDecay = viewport.getHorizontalShakeMagnitude() / decay;
			float verticalDecay = viewport.getVerticalShakeMagnitude() / decay;
			
			viewport.setHorizontalShakeMagnitude
					(viewport.getHorizontalShakeMagnitude() - horizontalDecay);
			viewport.setVerticalShakeMagnitude
					(viewport.getVerticalShakeMagnitude() - verticalDecay);
		}
		
		// Restarts the map music once the current track has faded to 0.05 or lower, but not in
		// battle mode. player must be set here.
		if (getBgmResourceId() != null
				&& AudioPlayer.getCurMusic() != null
				&& AudioPlayer.getCurMusic().getVolume() <= 0.05f
				&& !player.isBattleMode())
		{
			// Looped music.
			AudioPlayer.loopMusic(getBgmResourceId());
		}
		
		if (!infoMessages.isEmpty())
		{
			Iterator<InfoMessage> iterator = infoMessages.iterator();
			
			while (iterator.hasNext())
			{
				InfoMessage message = iterator.next();
				
				if (!message.isFinished())
				{
					// Update message.
					message.update(container, game, delta);
				}
				else
				{
					// Remove message again.
					iterator.remove();
				}
			}
		}
		
		// Update pathfinding manager.
		if (pathfindingManager != null)
		{
			pathfindingManager.update();
		}
		
		if (player != null)
		{
			// Center on player.
			viewport.tryCenterOn
			(
				  player.getX()
				, player.getY()
				, getSize().getX() * Properties.tileSize
				, getSize().getY() * Properties.tileSize
			);
		}
		
		// Get the tiles that need to be updated, including some extra tiles to smaller translations.
		Rectangle visibleTiles = viewport.getVisibleTiles
		(
			  size.getX()
			, size.getY()
		);
		
		int endX		= visibleTiles.getX() + visibleTiles.getWidth();
		int endY		= visibleTiles.getY() + visibleTiles.getHeight();
		// A topRenderLayer of 0 or less means all layers; a positive value limits drawing to the
		// layers below it.
		int endLayer	= (topRenderLayer > 0) ? topRenderLayer : amountOfLayers;
		
		for (int y = visibleTiles.getY(); y < endY; y ++)
		{
			for (int x = visibleTiles.getX(); x < endX; x ++)
			{
				for (int layer = 0; layer < endLayer; layer ++)
				{
					// Update each visible tile on each layer.
					TileData data = tileData[x][y][layer];
					
					if (data != null)
					{
						data.update(delta);
					}
				}
			}
		}
		
		// Handle triggers.
		if (mapTrigger != null)
		{
			mapTrigger.onTrigger(delta);
		}

		// A node that can no longer execute drops the whole dialog, not just that node.
		if (currentDialogNode != null && currentDialogNode.canExecute())
		{
			// Update dialog.
			updateDialog(container, game, delta);
			
			// While the dialog is actively advancing, entities are frozen for the frame; during a
			// timed wait they keep moving.
			if (dialogWaitTime <= 0)
			{
				// Don't update entities on this level if dialog is updated.
				return;
			}
		}
		else
		{
			// Unset dialog.
			waitForMovementEntity = null;
			currentDialogNode = null;
		}
		
		// Input is handed back whenever no dialog is open, undoing the block set in startDialog.
		if (currentDialogNode == null)
		{
			// Default routine.
			player.setIgnoreInput(false);
		}
		
		// Update all entities.
		if (updateEntities != null)
		{
			// Only entities fetched by the last render, i.e. those on screen, are updated. Before
			// the first render the set is null and nothing moves.
			for (DrawableGameEntity e : updateEntities) 
			{
				if (e == waitForMovementEntity)
				{
					// Don't update entity if dialog waits for its movement to finish.
					continue;
				}
				
				// Update dynamic objects.
				e.update(container, game, delta);
				
				// An entity update that starts a dialog stops the remaining entities for this
				// frame.
				if (currentDialogNode != null && dialogWaitTime <= 0)
				{
					// Don't update entities if dialog is updated.
					return;
				}
			}
		}
	}
	
	/**
	 * Update of the dialog, proceeding to the following nodes as long as they finish.
	 * @param container 
	 * 				The container for all elements.
	 * @param game 
	 * 				The game handler.
	 * @param delta 
	 * 				The time passed since the last frame (milliseconds).
	 */
	
	private void updateDialog(GameContainer container, StateBasedGame game, int delta)
	{
		// While waiting for a movement or a timer, the current node is not updated at all.
		if (!checkDialogWait(container, game, delta))
		{
			// Call dialog update to perform some action.
			currentDialogNode.update(container, game, delta);
			
			// Check if dialog entry finished and a new needs to be grabbed.
			while (currentDialogNode != null && currentDialogNode.isFinished())
			{
				// Finished nodes are chained within one frame. The wait is rechecked before and
				// after each init, so a node that starts a wait stops the chain at once.
				if (checkDialogWait(container, game, delta))
				{
					return;
				}
				
				// The NPC is taken before moving on, so each following node is initialised with
				// the same speaker.
				NonPlayerCharacter npc = currentDialogNode.getNPC();
				
				// Grab next dialog node we are going to proceed with.
				currentDialogNode = grabNextDialogNode();
	
				if (currentDialogNode != null)
				{
					// Init next dialog node.
					currentDialogNode.init(npc);
					
					if (checkDialogWait(container, game, delta))
					{
						return;
					}
					
					// Also update.
					currentDialogNode.update(container, game, delta);
				}
			}
		}
	}
	
	/**
	 * Checks whether the dialog shall wait for something to finish.
	 * @param container
	 * 				The container for all elements.
	 * @param game
	 * 				The game handler.
	 * @param delta
	 * 				The time passed since the last frame (milliseconds).
	 * @return
	 * 				Returns whether the dialog shall wait.
	 */
	
	public boolean checkDialogWait(GameContainer container, StateBasedGame game, int delta)
	{
		// Until the awaited entity has been seen moving, the dialog waits without counting down
		// the timer. While it moves it is updated here, because update skips it in the entity
		// loop. After it stops, the timer decides.
		if (waitForMovementEntity != null)
		{
			if (waitForMovementEntity.isMoving())
			{
				// Update waiting entity so it can finish the movement.
				waitForMovementEntity.update(container, game, delta);
				waitForMovementFlag = true;
				return true;
			}
			else if (!waitForMovementFlag)
			{
				// Entity has to be stored even though the entity finished movement.
				return true;
			}
			else
			{
				// Unset all wait flags - only when one frame was waited before.
				waitForMovementEntity = null;
				waitForMovementFlag = false;
			}
		}
		
		// Counts down by the frame time and ends on the first call that finds zero or less. A wait
		// of 100 at delta 16 therefore holds for 7 frames.
		if (dialogWaitTime > 0)
		{
			// Count down.
			dialogWaitTime -= delta;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Looks backwards the dialog tree to grab the next dialog node to render. This method will only
	 * grab child nodes on the current level by calling the parent again.
	 * @return
	 * 				Returns the next node to use.
	 */
	
	private IDialogNode grabNextDialogNode()
	{
		IDialogNode node = null;
		
		// A node that cannot execute, or has no children, hands over to its next sibling;
		// otherwise the walk descends. A selection node descends to the child at its finish ID,
		// and any other node to its first child.
		if (currentDialogNode.canExecute() 
				&& currentDialogNode.getChildNodes() != null
				&& !currentDialogNode.getChildNodes().isEmpty())
		{
			int childIndex = 0;
			
			// Check if the current node is a selection node, which decides the child to continue
			// with.
			if (currentDialogNode instanceof DialogSelectionNode)
			{
				// Get finish ID to jump to.
				childIndex = ((DialogSelectionNode)currentDialogNode).getFinishID();
			}
			
			// Take first child node available with the child ID retrieved before.
			node = currentDialogNode.getChildNodes().get(childIndex);
		}
		else if (currentDialogNode.getParent() != null)
		{
			// Grab parent node again.
			IDialogNode parent = currentDialogNode.getParent();
			
			// Grab index of current node under children of parent +1 to get the child node after it.
			int childIndex = parent.getChildNodes().indexOf(currentDialogNode) + 1;
			
			// Past the last sibling, the walk climbs only through conditional nodes and returns
			// the sibling after the first one that has one. Under any other parent the result
			// stays null.
			if (parent.getChildNodes().size() <= childIndex)
			{
				// Grab parent node of parent again in case the current parent is a conditional node.
				while (parent instanceof DialogConditionalNode)
				{
					IDialogNode tmpParent = parent;
					parent = parent.getParent();
					
					// Grab index of conditional node under children of parent +1 to get the child
					// node after it.
					int conditionChildIndex = parent.getChildNodes().indexOf(tmpParent) + 1;
					
					if (parent.getChildNodes().size() > conditionChildIndex)
					{
						// Get the child AFTER the conditional node on a parent level.
						return parent.getChildNodes().get(conditionChildIndex);
					}
				}
			}
			else
			{
				// Get the child AFTER the dialog data node.
				node = parent.getChildNodes().get(childIndex);
			}
		}
		
		// null ends the dialog: the loop in updateDialog stops, and the next update clears the
		// remaining dialog state.
		return node;
	}
	
	/**
	 * Renders the content of the viewport to the screen.
	 * @param container
	 *         The container for all elements.
	 * @param game
	 *         The game handler.
	 * @param graphics
	 *         The graphics handler.
	 */
	
	public void render(GameContainer container, StateBasedGame game, Graphics graphics)
	{
		// Check for transition runnable execution.
		if (curOutTransition != null && curOutTransition.isComplete())
		{
			// Execute runnable.
			curRunnable.run();
			
			// Unset out transition.
			curOutTransition = null;
			curRunnable = null;
		}
		
		// The out-transition runnable above runs before this check, so it fires even when no map
		// is loaded.
		if (uId < 0)
		{
			// No map loaded.
			return;
		}	
		
		if (ShaderProgram.isSupported() && tint != null && Properties.useShaders)
		{
			((ShaderResource)(ResourceProvider.getInstance().get
			(
				"ColorGrading"
				, ResourceType.SHADER
			)))
					.getShader().bind();
		}
		
		// Draw all map objects by their Z coordinate.
		
		// Init storage.
		ZBufferList<ZBufferListTileItem> storedTiles = new ZBufferList<ZBufferListTileItem>();
		
		// Get all objects that need to be updated now.
		fetchUpdateEntities();
		
		// updateEntities is refreshed on every render and reused by the next update.
		for (DrawableGameEntity entity : updateEntities)
		{
			// Put everything into a temporary storage to have a sorted entity list without
			// iterating again and again over a List.
			entityTempStorage.add(entity);
		}
		
		// Get the tiles that need to be drawn, including some extra tiles to smaller translations.
		Rectangle visibleTiles = viewport.getVisibleTiles
		(
			  size.getX()
			, size.getY()
		);
		
		int endX		= visibleTiles.getX() + visibleTiles.getWidth();
		int endY		= visibleTiles.getY() + visibleTiles.getHeight();
		int endLayer	= (topRenderLayer > 0) ? topRenderLayer : amountOfLayers;
		
		for (int y = visibleTiles.getY(); y < endY; y ++)
		{	
			// Render entities that could be on this layer.
			renderStoredEntities(container, game, graphics, entityTempStorage, y);
			
			// Render stored tiles that may not be used on this X position.
			renderStoredTiles(storedTiles, y);
			
			// Render map from left to right.
			for (int x = visibleTiles.getX(); x < endX; x ++)
			{
				// Render bottom to top.
				for (int layer = 0; layer < endLayer; layer ++)
				{
					// Render each tile on each layer.
					TileData data = tileData[x][y][layer];
					
					// Check if tile may exist.
					if (data == null)
					{
						continue;
					}
					
					// A tile with a non-zero height is deferred to row y + height, so it is drawn
					// in depth order with entities at that row rather than in its own row.
					// Example: height 2 on row 5 is stored for row 7. Tiles with height 0 render
					// at once.
					int targetY = data.getHeight() + y;
					
					if (targetY != y)
					{
						// Store block to be rendered later.
						storedTiles.add(new ZBufferListTileItem(x, y, targetY, data, resourceIds[layer]));
					}
					else
					{
						// Render tile now.
						renderTile(x, y, data, resourceIds[layer]);
					}
				}
			}
		}
		
		// Entities and deferred tiles below the last visible row are flushed here, so nothing
		// stays in the field storage for the next frame.
		if (!entityTempStorage.isEmpty() || !storedTiles.isEmpty())
		{
			// Entity Z is in pixels and is turned into tile rows here, while stored tile Z is
			// already a row. Example with tileSize 32: entity Z values 40 and 100 give rows 1
			// (40/32 floored) and 4 (100/32 rounded up). The loop then covers every row that a
			// leftover item could wait for.
			int zStart	= Math.min
			(
				  entityTempStorage.getMinZ() / Properties.tileSize
				, storedTiles.getMinZ()
			);
			
			int zEnd	= Math.max
			(
				  (int)Math.ceil((float)entityTempStorage.getMaxZ() / Properties.tileSize)
				, storedTiles.getMaxZ()
			);
			
			for (int y = zStart; y <= zEnd; y ++)
			{
				// Render still stored entities on the layer.
				renderStoredEntities(container, game, graphics, entityTempStorage, y);
				
				// Render stored tiles that have not been drawn yet.
				renderStoredTiles(storedTiles, y);
			}
		}
		
		// The last sheet locked by renderTile is still in use after the loops and must be ended
		// before trigger zones, dialogs and messages draw.
		if (lockedRes != null)
		{
			// Stop using locked resource.
			lockedRes.endUse();
			lockedRes = null;
			lockedResourceId = null;
		}
		
		if (ShaderProgram.isSupported() && tint != null)
		{
			// Disable shader again.
			ShaderProgram.unbindAll();
		}
		
		// Render trigger zones.
		if (drawTriggerZones)
		{
			Rectangle pixelRect = getVisiblePixelRect();
			
			Set<TriggerZoneEntity> triggers = zones.get(pixelRect);
			
			graphics.setColor(Color.blue);
			graphics.setLineWidth(2);
			
			for (TriggerZoneEntity trigger : triggers)
			{
				// Draw trigger zone.
				graphics.drawRect
				(
					  trigger.getX() - viewport.getPosition().getX()
					, trigger.getY() - viewport.getPosition().getY()
					, trigger.getWidth()
					, trigger.getHeight()
				);
			}
		}

		if (currentDialogNode != null)
		{
			// Render dialog overlay.
			currentDialogNode.render(container, game, graphics);
		}
		
		if (!infoMessages.isEmpty())
		{
			// Render all info messages.
			for (InfoMessage message : infoMessages)
			{	
				message.render(container, game, graphics);
			}
		}
	}
	
	/**
	 * Checks for delayed tiles out of the {@link ZBufferList} that need to be rendered on a
	 * specific Y position and then renders them. Only objects with a Z position below or equal to
	 * y will be rendered; a negative y renders all of them.
	 * @param storedTiles
	 * 				The list with stored tiles.
	 * @param y
	 * 				The Y position.
	 */
	
	private void renderStoredTiles(ZBufferList<ZBufferListTileItem> storedTiles, int y)
	{
		while (storedTiles.getFirstItem() != null)
		{
			// Items are taken from the front while their target row is at or below y. The first
			// item beyond y ends the pass, which relies on the list yielding items in ascending Z.
			if (y >= 0 && storedTiles.getFirstItem().getZ() > y)
			{
				// Break up.
				break;
			}
			
			// Get item out of list.
			ZBufferListTileItem item = storedTiles.getFirstItem();
			
			// Draw item.
			renderTile(item.getX(), item.getY(), item.getTileData(), item.getResourceID());
			
			// Finished using the item.
			storedTiles.removeFirstItem();
		}
	}
	
	/**
	 * Checks whether there are stored dynamic entities for a specific Y level that need to be
	 * rendered now and then renders them.
	 * @param container
	 * 				The container element.
	 * @param game
	 * 				The game handler.
	 * @param graphics
	 * 				The graphics handler of the container.
	 * @param entities
	 * 				Contains a stored entities list. Entities will be removed if rendered.
	 * @param y
	 * 				The Y position to render the entities on.
	 */
	
	private void renderStoredEntities
	(
		  GameContainer container
		, StateBasedGame game
		, Graphics graphics
		, ZBufferList<DrawableGameEntity> entities
		, int y
	)
	{
		if (hideEntities)
		{
			// Empty storage.
			while (!entities.isEmpty())
			{
				entities.removeFirstItem();
			}
			
			// Break up method to avoid rendering.
			return;
		}
		
		// Clean locked objects.
		if (lockedRes != null)
		{
			// Free locked objects in case they are not used.
			lockedRes.endUse();
			// Clearing the ID as well makes the next renderTile call start the tileset again,
			// since entities draw with their own sheets and cannot share the tileset's in-use
			// state.
			lockedResourceId = null;
			lockedRes = null;
		}
		
		while (entities.getFirstItem() != null)
		{
			// An entity is drawn once the row reaches its pixel Z divided by tileSize. Z 100 with
			// tileSize 32 gives 3.125, so it waits until row 4. A negative y drains everything.
			if (y >= 0 && ((float)entities.getFirstItem().getZ() / Properties.tileSize) > y)
			{
				// Break up.
				break;
			}
			
			// Get entity out of list.
			DrawableGameEntity entity = entities.getFirstItem();
			
			if (entity.getResourceId() != null && !entity.getResourceId().isEmpty())
			{
				// Get resource to render object with.
				SpritesheetResource resource = (SpritesheetResource)ResourceProvider.getInstance().get
				(
					  entity.getResourceId()
					, entity.getResourceType()
					, true
				);

				// Draw entity.
				entity.render(container, game, graphics, viewport, resource.getSpriteSheet());
			}
			
			// Finished using the item.
			entities.removeFirstItem();
		}
	}
	
	/**
	 * Renders the given tile on the viewport.
	 * @param x 
	 * 				The X-Position to render the tile on.
	 * @param y 
	 * 				The Y-Position to render the tile on.
	 * @param data 
	 * 				The tile data to render.
	 * @param resourceId 
	 * 				The ID of the tileset resource to render the tile with.
	 */
	
	private void renderTile(int x, int y, TileData data, String resourceId)
	{
		// TilesetResource has to be locked.
		if (!resourceId.equals(this.lockedResourceId))
		{
			// TilesetResource has to be changed.
			if (lockedRes != null)
			{
				// Old resource has been used - so take it off.
				lockedRes.endUse();
			}
			
			// Save resource ID for further use.
			this.lockedResourceId = resourceId;
			
			// Use new resource.
			lockedRes =
			(
				(TilesetResource)ResourceProvider.getInstance().get
				(
					  this.lockedResourceId
					, ResourceType.TILESET
					, true
				)
			)
					.getSpriteSheet();
			
			// Lock locked objects.
			lockedRes.startUse();
		}
		
		// Render tile.
		int screenX = x * Properties.tileSize - viewport.getPosition().getX();
		// Tile to screen coordinates: column 5 with tileSize 32 and viewport X 100 lands at 60.
		int screenY = y * Properties.tileSize - viewport.getPosition().getY();
		
		// renderInUse draws only between startUse and endUse on this sheet. That is why renderTile
		// keeps one tileset locked across consecutive tiles and switches only when the layer's
		// resource ID differs.
		lockedRes.renderInUse
		(
			  screenX
			, screenY
			, data.getX()
			, data.getY()
		);
	}
	
	/**
	 * Preloads the map file and needed resources.
	 * @param mapId 
	 * 				The ID of the map to load.
	 */
	
	public void preLoadMap(int mapId)
	{
		// Map ids are zero-padded to at least three digits: id 7 reads Map007.map, and id 1234
		// reads Map1234.map.
		fileName = "Map" + String.format("%03d", mapId) + ".map";
		
		// Load map file.
		try (FileInputStream fis = new FileInputStream(Properties.mapFolder + File.separator + fileName);
				ObjectInputStream ois = new ObjectInputStream(fis))
		{
			Object obj = ois.readObject();
			// A file holding any other object leaves preLoadData unchanged, and resources are
			// still requested below for whatever it holds.
			if (obj instanceof EditorMapData)
			{
				preLoadData = (EditorMapData)obj;
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			Log.error("Unable to load map " + fileName + ".", e);
		}
		
		// Runs even after a failed read. With preLoadData null nothing is requested.
		requestResources();
	}
	
	/**
	 * Loads the preloaded map, preloading it first with {@link #preLoadMap(int)} if required, and
	 * initializes it afterwards with {@link #init(GameContainer, StateBasedGame)}.
	 */
	
	public void loadMap(int mapId)
	{
		if (preLoadData == null || preLoadData.getUId() != mapId)
		{
			preLoadMap(mapId);
		}
		
		// Update save game data of old map.
		updateSaveGame();
		
		// Import preloaded data.
		EditorMapData data = preLoadData;
		
		// Save data for the previous map was written just above while uId still held that map's
		// id. uId switches to the new id only near the end of this method, so log messages before
		// that point carry the previous id.
		amountOfLayers		= data.getAmountOfLayers();
		name				= data.getName();
		resourceIds			= data.getResourceIds();
		size				= data.getSize();
		
		brightness			= data.getBrightness();
		contrast			= data.getContrast();
		saturation			= data.getSaturation();
		tint				= data.getTint();
		
		// Create entity QuadTree.
		entities = new QuadTree<DrawableGameEntity>
		(
			new Rectangle
			(
				  0
				, 0
				, size.getX() * Properties.tileSize
				, size.getY() * Properties.tileSize
			)
		);
		
		// Add content.
		if (saveGame.getEntities(mapId) != null)
		{
			// Add save game entities.
			for (DrawableGameEntity entity : saveGame.getEntities(mapId))
			{
				entities.add(entity);
				
				// Extract player.
				if (entity instanceof PlayerCharacter)
				{
					player = (PlayerCharacter)entity;
				}
			}
		}
		else
		{
			// Maps without saved entities take the entity set from the map file. saveGame cannot
			// be null here because updateSaveGame above creates it when missing.
			entities.addAll(data.getEntities());
		}
		
		// Build tile data structure.
		int sizeX = data.getTileData().length;
		// The map file must hold at least one column and one row, since the sizes are read from
		// the first entries.
		int sizeY = data.getTileData()[0].length;
		int sizeZ = data.getTileData()[0][0].length;
		
		tileData = new TileData[sizeX][sizeY][sizeZ];
		
		// Get tile meta data / property data on height, impassable & passable.
		for (int x = 0; x < sizeX; x ++)
		{
			for (int y = 0; y < sizeY; y ++)
			{
				for (int z = 0; z < sizeZ; z ++)
				{
					// Clone TileData objects to avoid linking instead of cloning.
					Point tileDataPoint = data.getTileData()[x][y][z];
					
					// The file stores only tileset coordinates. Each cell gets its own TileData
					// copy, so the per-tile updates in update() do not change the tileset's shared
					// entry. A null point leaves the cell empty.
					if (tileDataPoint != null)
					{
						// Fetch tile from resource.
						TilesetResource tileset = (TilesetResource)ResourceProvider.getInstance().get
						(
							  resourceIds[z]
							, ResourceType.TILESET
						);
						
						// Create a new clone.
						tileData[x][y][z] =
						(
							new TileData
							(
								tileset.getTileData()[tileDataPoint.getX()][tileDataPoint.getY()]
							)
						);
					}	// Tile is non-existent.
					}
			}
		}
		
		// Create zones QuadTree.
		Set<TriggerZoneEntity> pZones = data.getZones();
		zones = new QuadTree<TriggerZoneEntity>
		(
			new Rectangle
			(
				  0
				, 0
				, size.getX() * Properties.tileSize
				, size.getY() * Properties.tileSize
			)
		);
		
		if (pZones != null)
		{
			zones.addAll(pZones);
		}
		
		// Load map trigger.
		try
		{
			if (data.getMapTrigger() != null)
			{
				// The trigger class is created by name, so it needs an accessible no-argument
				// constructor and must extend AbstractMapTriggerEntity, or the cast throws.
				mapTrigger =
				(AbstractMapTriggerEntity)
				(Class.forName(data.getMapTrigger()).newInstance());
				mapTrigger.setAdditionalData(data.getMapTriggerAdd());
			}
			else
			{
				mapTrigger = null;
			}
		}
		catch (ClassNotFoundException | InstantiationException | IllegalAccessException e)
		{
			Log.error
			(
				  "Tried to instanciate a map trigger which could not be found or instanciated on "
				+ "map " + uId + ": \"" + name + "\"."
				, e
			);
		}
		
		bgmResourceId		= data.getBgmResourceId();
		sfxResourceId		= data.getSfxResourceId();
		
		// Load waypoints.
		waypoints = new java.util.Properties();
		// Drops the four-character .map suffix, so Map007.map becomes Map007.waypoints. Without
		// that file the waypoints stay empty and getWaypoint returns null.
		String waypointPath = Properties.mapFolder + File.separator
								+ fileName.substring(0, fileName.length() - 4) + ".waypoints";
		
		if (new File(waypointPath).exists())
		{
			// Load file.
			try (FileInputStream fis = new FileInputStream(waypointPath))
			{
				waypoints.load(fis);
			}
			catch (IOException e)
			{
				Log.error("Error while loading waypoints of map " + getUID() + ".", e);
			}
		}

		// Once uId equals the preloaded id, checkLoad stops scheduling further loads of this map.
		uId = data.getUId();
		
		// init adds the player to entities and centers on the map size, so it must come after both
		// are set above.
		init(GameHandler.getInstance().getContainer(), GameHandler.getInstance());
	}
	
	/**
	 * Serializes the loaded meta data of the map and saves it to a file.
	 */
	
	public void saveMap()
	{
		// Mirrors loadMap: tiles are written back as tileset coordinates only. The resource ID
		// array is cloned, so later layer edits do not alter the saved object.
		EditorMapData data = new EditorMapData(size.getX(), size.getY(), amountOfLayers);
		data.setName(new String(name));
		data.setResourceIds(resourceIds.clone());
		data.setUId(uId);
		
		data.setBrightness(brightness);
		data.setContrast(contrast);
		data.setSaturation(saturation);
		data.setTint(tint);
		
		int sizeX = tileData.length;
		int sizeY = tileData[0].length;
		int sizeZ = tileData[0][0].length;
		
		// Only put ID to other tiles into a new object to avoid storing a lot of TileData.
		Point[][][] storeTileData = new Point[sizeX][sizeY][sizeZ];
		
		for (int x = 0; x < sizeX; x ++)
		{
			for (int y = 0; y < sizeY; y ++)
			{
				for (int z = 0; z < sizeZ; z ++)
				{
					TileData tileDataObj = tileData[x][y][z];
					
					if (tileDataObj != null)
					{
						// Store tile data.
						storeTileData[x][y][z] = new Point(tileDataObj.getX(), tileDataObj.getY());
					}
					// Tile is non-existent.
					}
			}
		}
		
		// Link objects.
		data.setTileData(storeTileData);

		data.setEntities(entities.getAll());
		
		if (mapTrigger != null)
		{
			data.setMapTrigger(mapTrigger.getClass().getName());
			data.setMapTriggerAdd(mapTrigger.getAdditionalData());
		}
		
		data.setZones(zones.getAll());
		data.setBgmResourceId(bgmResourceId);
		data.setSfxResourceId(sfxResourceId);
		
		data.serialize();
	}
	
	/**
	 * 	Checks if a load of a map is scheduled and if so, unloads the old map and loads the new map.
	 */
	
	public void checkLoad()
	{
		// A load is due whenever the preloaded map differs from the current one. loadSaveGame sets
		// uId to -1, so a loaded save always reloads.
		if (preLoadData != null && preLoadData.getUId() != getUID())
		{
			// Remove old shake from viewport to avoid unwanted stay in the moved position.
			getViewport().removeShake();
			
			loadMap(preLoadData.getUId());
		}
	}
	
	/**
	 * Saves the items that need to be updated to a storage.
	 */
	
	private void fetchUpdateEntities()
	{
		// Without loaded entities, an empty set keeps the render loop and the next update working.
		if (entities == null)
		{
			// Set empty list.
			updateEntities = new HashSet<DrawableGameEntity>();
			return;
		}
			
		Rectangle pixelsRect = getVisiblePixelRect();
		updateEntities = entities.get(pixelsRect);
	}
	
	/**
	 * Calculates and returns the visible viewport rectangle in pixel coordinates.
	 * @return 
	 * 				Returns the visible viewport rectangle in pixel coordinates.
	 */
	
	private Rectangle getVisiblePixelRect()
	{
		Rectangle tileRect = viewport.getVisibleTiles
		(
			  size.getX()
			, size.getY()
		);

		// Convert into pixels.
		tileRect.setX(tileRect.getX() * Properties.tileSize);
		// Tile rectangle to pixels: tiles (2,3) sized 10x8 with tileSize 32 become (64,96) sized
		// 320x256.
		tileRect.setY(tileRect.getY() * Properties.tileSize);
		tileRect.setWidth(tileRect.getWidth() * Properties.tileSize);
		tileRect.setHeight(tileRect.getHeight() * Properties.tileSize);
		
		return tileRect;
	}
	
	/**
	 * Initializes the color grading shader.
	 */
	
	private void initColorGradingShader()
	{
		if (ShaderProgram.isSupported())
		{
			// Init color grading shader.
			ShaderResource res = (ShaderResource)ResourceProvider.getInstance().get
			(
				"ColorGrading"
				, ResourceType.SHADER
			);
			
			// A null tint means color grading is off for this map, and the uniforms are only
			// written when one is set.
			if (tint != null)
			{
				res.getShader().bind();
				res.getShader().setUniform1i("tex0", 0);
				res.getShader().setUniform1f("brightness", brightness);
				res.getShader().setUniform1f("contrast", contrast);
				res.getShader().setUniform1f("saturation", saturation);
				res.getShader().setUniform3f("tint", tint.x, tint.y, tint.z);
				
				// Set alpha correction to default value.
				res.getShader().setUniform1f("alphaCorrection", 0);
				
				// Unbind shader again.
				ShaderProgram.unbindAll();
			}
		}
	}
	
	/**
	 * Sets the alpha correction of the color grading shader.
	 * @param alphaCorrection 
	 * 				The alpha value to recover for replaced colors.
	 */
	
	public void setColorGradingAlphaCorrection(float alphaCorrection)
	{
		if (ShaderProgram.isSupported() && Properties.useShaders)
		{
			((ShaderResource)(ResourceProvider.getInstance().get
			(
				"ColorGrading"
				, ResourceType.SHADER
			)))
					.getShader().setUniform1f("alphaCorrection", alphaCorrection);
		}
	}
	
	/**
	 * Prepares the information of a teleport from one map to another before actually going into
	 * the new map. The actual map change will be properly delayed with a fading transition. If
	 * a position x or y below 0 is given, it will be ignored.
	 * @param mapId 
	 * 				The target map ID to teleport to.
	 * @param mapChangeX 
	 * 				The X coordinate on the target map to teleport to.
	 * @param mapChangeY 
	 * 				The Y coordinate on the target map to teleport to.
	 */
	
	public void teleportPlayer(int mapId, int mapChangeX, int mapChangeY)
	{
		// Set map change target coordinates for the player.
		this.mapChangeX = mapChangeX;
		// init applies these only if both are zero or greater. A negative value leaves the player
		// where the map or save put it.
		this.mapChangeY = mapChangeY;
		
		// Initialize the map change.
		preLoadMap(mapId);
		
		// Run transitions.
		transitionRun
		(
			  new FadeInTransition()
			, new FadeOutTransition()
			, new Runnable()
			{
				// Runs after the out transition completes. Clearing the target coordinates then
				// stops later init calls from moving the player to them again.
				@Override
				public void run()
				{
					// Force viewport to the new player position.
					getViewport().tryCenterOn
					(
						  getPlayerCharacter().getX()
						, getPlayerCharacter().getY()
						, getWidth() * Properties.tileSize
						, getHeight() * Properties.tileSize
					);
					
					// Reset map change coordinates again.
					MapData.this.mapChangeX = -1;
					MapData.this.mapChangeY = -1;
				}
			}
		);
	}
	
	/**
	 * Updates the {@link DrawableGameEntity} container of {@link QuadTree}s.
	 * @param oldRect 
	 * 				The old rectangle to remove the entity from.
	 * @param entity 
	 * 				The {@link DrawableGameEntity} object that moved.
	 */
	
	public void updateEntityQuadTree(DrawableGameEntity entity, Rectangle oldRect)
	{
		if (entities != null)
		{
			// Move object within the QuadTree container.
			entities.updateObject(entity, oldRect);
		}
	}
	
	/**
	 * Updates the {@link TriggerZoneEntity} container of {@link QuadTree}s.
	 * @param oldRect 
	 * 				The old pixel rectangle to remove the entity from.
	 * @param entity 
	 * 				The {@link TriggerZoneEntity} object that moved.
	 */
	
	public void updateTriggerQuadTree(TriggerZoneEntity entity, Rectangle oldRect)
	{
		if (entities != null)
		{
			zones.updateObject(entity, oldRect);
		}
	}
	
	/**
	 * Checks for collision and returns the first static collison rectangle found and if there is
	 * none, return null.
	 * @param entity 
	 * 				The {@link CollidableGameEntity} to check for collisions.
	 * @return 
	 * 				Returns the first found collision rectangle.
	 */
	
	public Rectangle checkStaticCollision(CollidableGameEntity entity)
	{
		// Get bounding box of the entity to check for collision with.
		Rectangle entityRect = new Rectangle(entity.getCollisionRect());
		entityRect.translate(entity.getPos());
		Rectangle mapRect = new Rectangle
		(
			  0
			, 0
			, getSize().getX() * Properties.tileSize
			, getSize().getY() * Properties.tileSize
		);
		
		if (!mapRect.contains(entityRect))
		{
			// Exclude unwanted regions.
			if (entityRect.getX() < 0)
			{
				// An entity outside the map collides with a zero-thickness wall on the edge it
				// crossed. Edges are tested left, right, top, bottom, and only the first match is
				// returned.
				return new Rectangle(0, 0, 0, mapRect.getHeight());
			}
			else if (entityRect.getX() + entityRect.getWidth() >= mapRect.getWidth())
			{
				return new Rectangle(mapRect.getWidth(), 0, mapRect.getWidth(), mapRect.getHeight());
			}
			else if (entityRect.getY() < 0)
			{
				return new Rectangle(0, 0, mapRect.getWidth(), 0);
			}
			else if (entityRect.getY() + entityRect.getHeight() >= mapRect.getHeight())
			{
				return new Rectangle(0, mapRect.getHeight(), mapRect.getWidth(), mapRect.getHeight());
			}
		}
		
		// Check collision.
		for
		(
			int x = entityRect.getX() / Properties.tileSize
			; x < (float)(entityRect.getX() + entityRect.getWidth()) / Properties.tileSize
			; x ++
		)
		{
			// Columns and rows run from the tile under the left/top edge while the index is below
			// the right/bottom edge in fractional tiles. With tileSize 32, X 40 and width 20 give
			// 1.25 to 1.875, so only column 1 is checked. X 30 and width 20 give columns 0 and 1.
			for
			(
				int y = entityRect.getY() / Properties.tileSize
				; y < (float)(entityRect.getY() + entityRect.getHeight()) / Properties.tileSize
				; y ++
			)
			{
				// Maybe collision anywhere on any layer.
				for (int layer = 0; layer < amountOfLayers; layer ++)
				{
					// Tile should exist.
					if (tileData[x][y][layer] != null)
					{
						// Get collision rect of tile.
						Rectangle rectInstance = ((TilesetResource)ResourceProvider.getInstance().get
						(
							  resourceIds[layer]
							, ResourceType.TILESET
						))
								.getTileData()[tileData[x][y][layer].getX()][tileData[x][y][layer].getY()]
										.getCollisionBox();
						rectInstance.translate(x * Properties.tileSize, y * Properties.tileSize);
						
						if (rectInstance.intersects(entityRect))
						{
							// Player collision with tile detected.
							return rectInstance;
						}
					}		// Tile is non-existent.
					}
			}
		}
		
		return null;
	}
	
	/**
	 * Checks for entity collision and returns the first entity found and if there is none,
	 * return null.
	 * @param entity 
	 * 				The {@link CollidableGameEntity} to check for collisions.
	 * @return 
	 * 				Returns the first found collidable entity.
	 */
	
	public CollidableGameEntity checkEntityCollision(CollidableGameEntity entity)
	{
		// Get bounding box of the entity to check for collision with.
		Rectangle entityRect = new Rectangle(entity.getCollisionRect());
		entityRect.translate(entity.getPos());
		
		Set<DrawableGameEntity> collEntities = entities.get(entityRect);
		
		for (DrawableGameEntity ent : collEntities)
		{
			if (ent instanceof CollidableGameEntity && ent != entity)
			{

				CollidableGameEntity colEnt = (CollidableGameEntity)ent;
				
				if (entity.checkCollisionWith(colEnt))
				{
					return colEnt;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Checks which trigger zones collide with the given entity and triggers those that can be
	 * triggered.
	 * @param entity
	 * 			The entity to be checked.
	 * @return
	 * 			The list of triggered zones.
	 */
	
	public List<TriggerZoneEntity> checkTriggerZones(CollidableGameEntity entity)
	{	
		List<TriggerZoneEntity> triggeredZones = new LinkedList<TriggerZoneEntity>();
		
		// While a dialog is open the player triggers no zones; other entities still do.
		if (zones != null && (!(entity instanceof PlayerCharacter) || currentDialogNode == null))
		{
			// Get bounding box of the entity to check for collision with.
			Set<TriggerZoneEntity> collZones = zones.get(entity.getTranslatedCollisionRect());
			
			for (TriggerZoneEntity trigger : collZones)
			{
				if (trigger.canTrigger(entity))
				{
					// Trigger event.
					trigger.onTrigger(entity);
					triggeredZones.add(trigger);
					
					// Zones flagged for deletion are removed after their first trigger, so they
					// never fire again.
					if (trigger.deleteOnTrigger())
					{
						// Delete zone from zones.
						zones.remove(trigger);
					}
				}
			}
		}
		
		return triggeredZones;
	}
	
	/**
	 * Runs the transition and causes the game handler to change into {@link GameHandler#STATE_MAP}.
	 * @param inTransition 
	 * 				The transition to run for entering the map state.
	 * @param outTransition 
	 * 				The transition to run for leaving the map state currently.
	 * @param curRunnable 
	 * 				Runnable to be executed once the out transition finished.
	 */
	
	public void transitionRun
	(
		  Transition inTransition
		, Transition outTransition
		, Runnable curRunnable
	)
	{
		// Save transitions.
		this.curOutTransition = outTransition;
		this.curRunnable = curRunnable;
		
		// Enter state now by GameHandler.
		GameHandler.getInstance().enterState
		(
			GameHandler.STATE_MAP
			, outTransition
			, inTransition
		);
	}
	
	/**
	 * Displays the given info text below the latest info message on the screen.
	 * @param text 
	 * 				The text to display.
	 */
	
	public void displayInfoText (String text)
	{
		// Set default value.
		int startY = 0;
		
		// Check if there are messages to consider.
		if (!infoMessages.isEmpty())
		{
			// Get latest message.
			InfoMessage latest = infoMessages.get(infoMessages.size() - 1);
			
			// Calculate new StartY from latest height.
			startY = latest.getHeight() - latest.getStartPosDifference();
		}
		
		// Validate startY.
		if (startY < 0)
		{
			// Info messages not required anymore.
			startY = 0;
		}
		
		// Create info message.
		InfoMessage message = new InfoMessage(text, startY);
		
		infoMessages.add(message);
	}
	
	/**
	 * Searches for an NPC on the map and returns it.
	 * @param npcName 
	 * 				The name of the NPC to search for.
	 * @return 
	 * 				Returns the given NPC or null if none is available.
	 */
	
	public BaseCharacter getNPC(String npcName)
	{
		for (DrawableGameEntity entity : entities.getAll())
		{
			if (entity instanceof BaseCharacter)
			{
				// npcName must not be null; the first character with that name wins.
				if (npcName.equals(((BaseCharacter)entity).getName()))
				{
					return (BaseCharacter)entity;
				}
			}
		}
		
		return null;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	// Getters and Setters.
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @return the viewport
	 */
	
	public Viewport getViewport()
	{
		return viewport;
	}	
	
	/**
	 * @return 
	 * 				Returns the map size.
	 */
	
	public Point getSize()
	{
		return size;
	}
	
	/**
	 * @return 
	 * 				the topRenderLayer
	 */
	
	public int getTopRenderLayer()
	{
		return topRenderLayer;
	}

	/**
	 * @param topRenderLayer 
	 * 				the topRenderLayer to set
	 */
	
	public void setTopRenderLayer(int topRenderLayer)
	{
		this.topRenderLayer = topRenderLayer;
	}
	
	/**
	 * Returns the tile at the given position.
	 * @param x 
	 * 				The X coordinate of the tile.
	 * @param y 
	 * 				The Y coordinate of the tile.
	 * @param layer 
	 * 				The index of the layer to get the tile out of.
	 * @return 
	 * 				Returns the tile at the given position.
	 */
	
	public final TileData getTile(int x, int y, int layer)
	{
		// Only x and y are bounded here; layer must already be a valid layer index.
		if (x < 0 || x >= getSize().getX() || y < 0 || y >= getSize().getY()
				|| tileData[x][y][layer] == null)
		{
			// Tile can't exist.
			return null;
		}
		
		return tileData[x][y][layer];
	}
	
	/**
	 * Sets the tile on the given position.
	 * @param x 
	 * 				The X coordinate of the tile.
	 * @param y 
	 * 				The Y coordinate of the tile.
	 * @param layer 
	 * 				The index of the layer to set the tile in.
	 * @param tileX 
	 * 				The X coordinate of the tile meta data to use.
	 * @param tileY 
	 * 				The Y coordinate of the tile meta data to use.
	 */
	
	public void setTile(int x, int y, int layer, int tileX, int tileY)
	{
		// tileX and tileY are checked only against 0; their upper bound is the layer tileset's
		// grid.
		if (x < 0 || x >= getSize().getX() || y < 0 || y >= getSize().getY() || layer < 0
				|| layer >= getAmountOfLayers() || tileX < 0 || tileY < 0)
		{	
			// Tile information can't exist.
			return;
		}
		
		// Fetch meta information of the tile.
		TilesetResource tileset = (TilesetResource)ResourceProvider.getInstance().get
		(
			  resourceIds[layer]
			, ResourceType.TILESET
		);
		
		// Check if the tile is available.
		if (tileset.getTileData()[tileX][tileY] == null)
		{
			// Tile is not to be used.
			Log.info
			(
				  "Tried to set tile"
				+ " (" + x + "," + y + "," + layer + ")"
				+ " on map " + uId + ": \"" + name + "\""
				+ " to tile"
				+ " (" + tileX + "," + tileY + ")"
				+ " without meta data."
			);
			
			return;
		}
		
		// Set new tile.
		tileData[x][y][layer] = new TileData(tileset.getTileData()[tileX][tileY]);
	}

	/**
	 * Shifts every layer by the given shift value to move all tiles and world objects by the given
	 * amount.
	 * @param shiftX 
	 * 				The shifting in X value.
	 * @param shiftY 
	 * 				The shifting in Y value.
	 */
	
	public void shift(int shiftX, int shiftY)
	{
		// New layer list.
		TileData[][][] newList = new TileData[getWidth()][getHeight()][getAmountOfLayers()];
		
		// Fill layer list.
		for (int x = 0; x < getWidth(); x ++)
		{
			for (int y = 0; y < getHeight(); y ++)
			{
				for (int layer = 0; layer < getAmountOfLayers(); layer ++)
				{
					// Move X edge.
					int targetX = x + shiftX;
					
					// The target wraps only once in each direction, so shifts must lie within plus
					// or minus the map width, and the same holds for the height below. On a width
					// of 10, x 8 shifted by 3 goes to 1.
					if (targetX >= getWidth())
					{	
						// Move left into right.
						targetX -= getWidth();
					}
					
					if (targetX < 0)
					{
						// Move right into left.
						targetX += getWidth();
					}
					
					// Move Y edge.
					int targetY = y + shiftY;
					
					if (targetY >= getHeight())
					{	
						// Move top into bottom.
						targetY -= getHeight();
					}
					
					if (targetY < 0)
					{
						// MoveY bottom into top.
						targetY += getHeight();
					}
					
					// Store tile.
					newList[targetX][targetY][layer] = getTile(x, y, layer);
				}
			}
		}
		
		// Finish shifting map.
		tileData = newList;
		
		// Move all entities now.
		for (DrawableGameEntity entity : entities.getAll())
		{
			// Entities and zones move by the tile shift in pixels without wrapping, so they can
			// end up outside the map bounds.
			entity.setX(entity.getX() + (shiftX * Properties.tileSize));
			entity.setY(entity.getY() + (shiftY * Properties.tileSize));
		}
		
		// Move all trigger zones now.
		for (TriggerZoneEntity zone : zones.getAll())
		{
			zone.setX(zone.getX() + (shiftX * Properties.tileSize));
			zone.setY(zone.getY() + (shiftY * Properties.tileSize));
		}
	}

	/**
	 * Removes the given tile.
	 * @param x 
	 * 				The X coordinate of the tile.
	 * @param y 
	 * 				The Y coordinate of the tile.
	 * @param layer 
	 * 				The index of the layer to delete the tile from.
	 */
	
	public void removeTile(int x, int y, int layer)
	{
		if (x < 0 || x >= getSize().getX() || y < 0 || y >= getSize().getY())
		{
			// Container positions can't exist.
			return;
		}
		
		tileData[x][y][layer] = null;
	}
	
	/**
	 * Returns the UID of the map.
	 * @return 
	 * 				Returns the map UID.
	 */
	
	public int getUID()
	{
		return uId;
	}

	/**
	 * @param name 
	 * 				the name to set
	 */
	
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return 
	 * 				the amountOfLayers
	 */
	
	public int getAmountOfLayers()
	{
		return amountOfLayers;
	}

	/**
	 * @param amountOfLayers 
	 * 				the amountOfLayers to set
	 */
	
	public void setAmountOfLayers(int amountOfLayers)
	{
		this.amountOfLayers = amountOfLayers;
		
		// Clone layer list.
		String[] tmpStrings = resourceIds.clone();
		
		// Compensate size mismatch.
		resourceIds = new String[this.amountOfLayers];
		
		// New layers get a null resource ID and removed layers drop theirs; surviving layers keep
		// their index. resourceIds must already exist.
		for (int i = 0; i < Math.min(tmpStrings.length, resourceIds.length); i ++)
		{
			resourceIds[i] = tmpStrings[i];
		}
		
		// Clone layer list.
		TileData[][][] tmpTileData
			= new TileData[getSize().getX()][getSize().getY()][this.amountOfLayers];
		
		for (int x = 0; x < tileData.length; x ++)
		{
			for (int y = 0; y < tileData[x].length; y ++)
			{
				for (int layer = 0; layer < Math.min(tileData[x][y].length, tmpTileData[x][y].length); layer ++)
				{
					// Tile should exist.
					if (tileData[x][y][layer] != null)
					{
						tmpTileData[x][y][layer] = new TileData(tileData[x][y][layer]);
					}
					// Tile is non-existent.
					}
			}
		}
		
		// Compensate size mismatch.
		tileData = new TileData[getSize().getX()][getSize().getY()][this.amountOfLayers];
		
		for (int x = 0; x < Math.min(tmpTileData.length, tileData.length); x ++)
		{
			for (int y = 0; y < Math.min(tmpTileData[x].length, tileData[x].length); y ++)
			{
				for (int layer = 0; layer < Math.min(tmpTileData[x][y].length, tileData[x][y].length); layer ++)
				{
					tileData[x][y][layer] = tmpTileData[x][y][layer];
				}
			}
		}
	}

	/**
	 * Sets the map size. If it is smaller, cut tiles beyond boundaries. If it is bigger, insert
	 * null entries.
	 * @param size 
	 * 				The size to set.
	 */
	
	public void setSize(Point size)
	{
		// Clone layer list.
		TileData[][][] tmpTileData = new TileData[getSize().getX()][getSize().getY()][amountOfLayers];
		
		for (int x = 0; x < tileData.length; x ++)
		{
			for (int y = 0; y < tileData[x].length; y ++)
			{
				for (int layer = 0; layer < tileData[x][y].length; layer ++)
				{
					// Tile should exist.
					if (tileData[x][y][layer] != null)
					{
						tmpTileData[x][y][layer] = new TileData(tileData[x][y][layer]);
					}
					// Tile is non-existent.
					}
			}
		}

		// The tiles were copied at the old size before size changes. The copy below keeps only the
		// overlap, so shrinking drops tiles past the new edge and growing leaves the new cells
		// empty.
		this.size = size;
		
		// Compensate size mismatch.
		tileData = new TileData[getSize().getX()][getSize().getY()][amountOfLayers];
		
		for (int x = 0; x < Math.min(tmpTileData.length, tileData.length); x ++)
		{
			for (int y = 0; y < Math.min(tmpTileData[x].length, tileData[x].length); y ++)
			{
				for (int layer = 0; layer < Math.min(tmpTileData[x][y].length, tileData[x][y].length); layer ++)
				{
					tileData[x][y][layer] = tmpTileData[x][y][layer];
				}
			}
		}
	}
	
	/**
	 * Sets a resource ID for a tileset to use in the editor. The tileset resource ID needs to be
	 * fetched on runtime each time again.
	 * @param resourceId 
	 * 				The resource ID.
	 * @param layer 
	 * 				The layer to set the tileset for.
	 */
	
	public void setTilesetResourceId(String resourceId, int layer)
	{
		if (resourceIds == null)
		{
			resourceIds = new String[amountOfLayers];
		}
		
		resourceIds[layer] = resourceId;
	}

	/**
	 * @return 
	 * 				the name
	 */
	
	public String getName()
	{
		return name;
	}

	/**
	 * @return 
	 * 				the drawTriggerZones
	 */
	
	public boolean isDrawTriggerZones()
	{
		return drawTriggerZones;
	}

	/**
	 * @param drawTriggerZones 
	 * 				the drawTriggerZones to set
	 */
	
	public void setDrawTriggerZones(boolean drawTriggerZones)
	{
		this.drawTriggerZones = drawTriggerZones;
	}
	
	/**
	 * Adds a new trigger zone to the map.
	 * @param zone 
	 * 				The zone to add.
	 */
	
	public void addTriggerZone(TriggerZoneEntity zone)
	{
		zones.add(zone);
	}
	
	/**
	 * Removes the zone from the map.
	 * @param zone 
	 * 				The zone to remove.
	 */
	
	public void removeTriggerZone(TriggerZoneEntity zone)
	{
		zones.remove(zone);
	}
	
	/**
	 * Returns the trigger zone at the given position.
	 * @param x 
	 * 				The x position.
	 * @param y 
	 * 				The y position.
	 * @return 
	 * 				Returns the zone at the given position or null if none exists.
	 */
	
	public TriggerZoneEntity getTriggerZone(int x, int y)
	{
		// Queries a single pixel. With overlapping zones, whichever the returned set yields first
		// is used.
		Rectangle rect = new Rectangle(x, y, 1, 1);
		Set<TriggerZoneEntity> zones = this.zones.get(rect);
		
		if (!zones.isEmpty())
		{
			return zones.iterator().next();
		}
		
		return null;
	}
	
	/**
	 * Adds the given dynamic entity to the map.
	 * @param entity 
	 * 				The dynamic entity to add to.
	 */
	
	public void addDrawableEntity(DrawableGameEntity entity)
	{
		entities.add(entity);
	}
	
	/**
	 * Removes the given dynamic entity from the map.
	 * @param entity 
	 * 				The dynamic entity to remove.
	 */
	
	public void removeDrawableEntity(DrawableGameEntity entity)
	{
		entities.remove(entity);
	}
	
	/**
	 * Returns the dynamic entity at the given position.
	 * @param x 
	 * 				The x position.
	 * @param y 
	 * 				The y position.
	 * @return 
	 * 				Returns the entity at the given position or null if none exists.
	 */
	
	public DrawableGameEntity getDrawableEntity(int x, int y)
	{
		Rectangle rect = new Rectangle(x, y, 1, 1);
		Set<DrawableGameEntity> entities = this.entities.get(rect);
		
		if (!entities.isEmpty())
		{
			return entities.iterator().next();
		}
		
		return null;
	}

	/**
	 * Returns all dynamic entities on the map within the given area.
	 * @param x
	 * 				The x position.
	 * @param y 
	 * 				The y position.
	 * @param width 
	 * 				The rectangle width.
	 * @param height 
	 * 				The rectangle height.
	 * @return 
	 * 				Returns all dynamic entities on the map within the given area.
	 */
	
	public Set<DrawableGameEntity> getDrawableEntities(int x, int y, int width, int height)
	{
		return this.entities.get(new Rectangle(x, y, width, height));
	}
	
	/**
	 * @param mapTrigger 
	 * 				the mapTrigger to set
	 */
	
	public void setMapTrigger(AbstractMapTriggerEntity mapTrigger)
	{
		this.mapTrigger = mapTrigger;
	}
	
	/**
	 * Returns the player character entity placed on the map.
	 * @return 
	 * 				Returns the player character entity placed on the map.
	 */
	
	public PlayerCharacter getPlayerCharacter()
	{
		return player;
	}
	
	/**
	 * Checks if the player can perform a special action (e.g. talk to an NPC) and performs it.
	 */
	
	public void executePlayerAction()
	{
		if (player != null && currentDialogNode == null)
		{
			Set<DrawableGameEntity> entities = this.entities.get(player.getBoundingBox());
			
			for (DrawableGameEntity entity : entities)
			{
				if (entity instanceof NonPlayerCharacter)
				{
					// Any leftover wait from an earlier dialog is cleared, so the new dialog
					// starts at once.
					waitForMovementEntity = null;
					waitForMovementFlag = false;
					dialogWaitTime = 0;
					
					// Found an NPC around the player.
					NonPlayerCharacter npc = (NonPlayerCharacter)entity;
					
					// Grab the first dialog root node from the entity.
					currentDialogNode = npc.getRootDialogNode();
					
					if (currentDialogNode != null)
					{
						// Set it into the dialog.
						currentDialogNode.init(npc);
					}
					
					// Face NPC against player.
					npc.face(player);
					
					// Only the first NPC overlapping the player is used. It turns to face the
					// player even when it has no dialog.
					break;
				}
			}
		}
	}
	
	/**
	 * Sets the given node to be the new current dialog node and prepares other required data.
	 * @param currentDialogNode 
	 * 			The new dialog data.
	 */
	
	public void startDialog(IDialogNode currentDialogNode)
	{
		// Starting the node that is already current does nothing, so it is not re-initialised. New
		// nodes start without an NPC.
		if (this.currentDialogNode != currentDialogNode)
		{
			this.currentDialogNode = currentDialogNode;
			this.currentDialogNode.init(null);
			
			if (player != null)
			{
				// Set ignore input so player can not continue movement.
				player.setIgnoreInput(true);
			}
		}
	}
	
	/**
	 * Closes the current dialog.
	 */
	
	public void endDialog()
	{
		currentDialogNode = null;
		waitForMovementEntity = null;
		player.setIgnoreInput(false);
	}
	
	/**
	 * Returns whether a dialog is open that shall be cared about.
	 * @return 
	 * 				Returns whether a dialog is open that shall be cared about.
	 */
	
	public boolean isDialogOpen()
	{
		return currentDialogNode != null;
	}

	/**
	 * @return 
	 * 			  the bgmResourceId
	 */
	
	public String getBgmResourceId()
	{
		return bgmResourceId;
	}

	/**
	 * @param bgmResourceId 
	 * 			  the bgmResourceId to set
	 */
	
	public void setBgmResourceId(String bgmResourceId)
	{
		this.bgmResourceId = bgmResourceId;
	}

	/**
	 * @return 
	 * 			  the sfxResourceId
	 */
	
	public String getSfxResourceId()
	{
		return sfxResourceId;
	}

	/**
	 * @param sfxResourceId 
	 * 			  the sfxResourceId to set
	 */
	
	public void setSfxResourceId(String sfxResourceId)
	{
		this.sfxResourceId = sfxResourceId;
	}
	
	/**
	 * Adds a path finding request to the manager.
	 * @param request 
	 * 			The request with path finding information.
	 */
	
	public void addPathfindingRequest(PathfindingRequest request)
	{
		if (pathfindingManager != null)
		{
			// Ignore mode without a pathfinding manager.
			pathfindingManager.addRequest(request);
		}
	}
	
	@Override
	public boolean isPassable(int x, int y)
	{
		if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())
		{
			// Positions outside the map can't be used.
			return false;
		}
		
		// Stays true as long as no tile exists at this position.
		boolean passable = true;
		
		for (int layer = 0; layer < amountOfLayers; layer ++)
		{
			if (tileData[x][y][layer] != null)
			{
				passable = false;
				
				if (!tileData[x][y][layer].isPassable())
				{
					return false;
				}
			}
		}
		
		// passable starts true and turns false once any tile is found, so the negation makes a
		// cell with no tile on any layer impassable. A cell is walkable only if it holds at least
		// one tile and none of its tiles refuses passage.
		return !passable;
	}
	
	@Override
	public int getNodePenalty(int x, int y)
	{
		int penalty = 0;
		
		for (int layer = 0; layer < amountOfLayers; layer ++)
		{
			if (tileData[x][y][layer] != null)
			{
				Rectangle colRect = tileData[x][y][layer].getCollisionBox();
				
				if (colRect != null &&
						(colRect.getHeight() < Properties.tileSize
								|| colRect.getWidth() < Properties.tileSize))
				{
					// Each layer whose collision box is narrower or shorter than a full tile adds
					// 10, as does each collidable entity overlapping the tile below. A cell with
					// one partial box and two collidable entities costs 30. A box covering the
					// whole tile adds nothing here.
					penalty += 10;
				}
			}
		}
		
		// Check entity collision.
		Rectangle tileRect = new Rectangle
		(
			  x * Properties.tileSize
			, y * Properties.tileSize
			, Properties.tileSize
			, Properties.tileSize
		);
		
		Set<DrawableGameEntity> collisionEntities = entities.get(tileRect);
		
		for (DrawableGameEntity entity : collisionEntities)
		{
			if (entity instanceof CollidableGameEntity)
			{
				penalty += 10;
			}
		}
		
		return penalty;
	}

	@Override
	public int getWidth()
	{
		return size.getX();
	}

	@Override
	public int getHeight()
	{
		return size.getY();
	}

	/**
	 * @return 
	 * 			  the brightness
	 */
	
	public float getBrightness()
	{
		return brightness;
	}

	/**
	 * @param brightness 
	 * 			  the brightness to set
	 */
	
	public void setBrightness(float brightness)
	{
		this.brightness = brightness;
		
		// Setting any grading value on a map without grading turns it on with neutral defaults for
		// the others: brightness 0, contrast and saturation 1, tint (1,1,1).
		if (tint == null)
		{
			// Set default values for other parameters.
			saturation	= 1;
			contrast	= 1;
			tint		= new Vector3f(1, 1, 1);
		}
		
		initColorGradingShader();
	}

	/**
	 * @return 
	 * 			  the contrast
	 */
	
	public float getContrast()
	{
		return contrast;
	}

	/**
	 * @param contrast 
	 * 			  the contrast to set
	 */
	
	public void setContrast(float contrast)
	{
		this.contrast = contrast;
		
		if (tint == null)
		{
			// Set default values for other parameters.
			brightness	= 0;
			saturation	= 1;
			tint		= new Vector3f(1, 1, 1);
		}
		
		initColorGradingShader();
	}

	/**
	 * @return 
	 * 			  the saturation
	 */
	
	public float getSaturation()
	{
		return saturation;
	}

	/**
	 * @param saturation 
	 * 			  the saturation to set
	 */
	
	public void setSaturation(float saturation)
	{
		this.saturation = saturation;
		
		if (tint == null)
		{
			// Set default values for other parameters.
			brightness	= 0;
			contrast	= 1;
			tint		= new Vector3f(1, 1, 1);
		}
		
		initColorGradingShader();
	}

	/**
	 * @return 
	 * 			  the tint
	 */
	
	public Vector3f getTint()
	{
		return tint;
	}

	/**
	 * @param tint 
	 * 			  the tint to set
	 */
	
	public void setTint(Vector3f tint)
	{
		
		// The defaults are applied before the new tint is stored, so passing null resets them but
		// leaves grading off.
		if (this.tint == null)
		{
			// Set default values for other parameters.
			brightness	= 0;
			contrast	= 1;
			saturation	= 1;
		}
		
		this.tint = tint;
		
		initColorGradingShader();
	}

	/**
	 * @return 
	 * 			  the hideEntities
	 */
	
	public boolean isHideEntities()
	{
		return hideEntities;
	}

	/**
	 * @param hideEntities 
	 * 			  the hideEntities to set
	 */
	
	public void setHideEntities(boolean hideEntities)
	{
		this.hideEntities = hideEntities;
	}
	
	/**
	 * Returns the tile position of a waypoint.
	 * @param key 
	 * 			Key of the waypoint.
	 * @return 
	 * 			Returns the position of the waypoint.
	 */
	
	public Point getWaypoint(String key)
	{
		String wp = waypoints.getProperty(key);
		
		if (wp != null)
		{
			// Way point found.
			String[] xy = wp.split(",");
			// Waypoints are stored as "x,y" in tiles, so "12,5" gives (12,5). Any other format
			// throws while parsing.
			int x = Integer.parseInt(xy[0]);
			int y = Integer.parseInt(xy[1]);
			
			return new Point(x, y);
		}
		
		return null;
	}
	
	/**
	 * In case the current dialog node is not the parent selection node but another node down the
	 * tree, take the fist parent we find that is a selection node and then refresh that node.
	 */
	
	public void takeParentSelectionNode()
	{
		// Take first parent that is a selection node.
		while (currentDialogNode != null && !(currentDialogNode instanceof DialogSelectionNode))
		{
			currentDialogNode = currentDialogNode.getParent();
		}
		
		// Without a selection node among the ancestors the walk ends at null and this call throws,
		// so it must only run inside a selection branch.
		currentDialogNode.init(null);
	}
	
	/**
	 * @return 
	 * 				Returns the game variables in use.
	 */
	
	public GameVariables getGameVariables()
	{
		return gameVariables;
	}
	
	/**
	 * Updates the saved game of the current map.
	 */
	
	public void updateSaveGame()
	{
		Set<DrawableGameEntity> entitiesSet = null;
		
		if (entities != null)
		{
			// Convert QuadTree into set of all objects within it.
			entitiesSet = entities.getAll();
		}
		
		if (saveGame == null)
		{
			// Create new save data object.
			saveGame = new SaveGameData
			(
				  getUID()
				, getName()
				, getGameVariables()
				, entitiesSet
			);
		}
		else
		{
			saveGame.update
			(
				  getUID()
				, getName()
				, getGameVariables()
				, entitiesSet
			);
		}
	}
	
	/**
	 * @return 
	 * 				Returns the current saved game data set.
	 */
	
	public SaveGameData getSaveGame()
	{
		return saveGame;
	}
	
	/**
	 * Loads the save game data instance.
	 * @param saveGame 
	 * 				The save game data to use.
	 */
	
	public void loadSaveGame(SaveGameData saveGame)
	{
		// uId -1 stops update and render until the save's map is loaded. It also makes checkLoad
		// load that map even when it has the id of the map shown.
		uId = -1;
		preLoadData = null;
		this.saveGame = saveGame;
		gameVariables = saveGame.getGameVariables();
		preLoadMap(saveGame.getMapID());
	}
	
	/**
	 * Sets the variable causing the dialog to wait for given entity to finish its movement before
	 * continuing with dialog events.
	 * @param waitForMovementEntity 
	 * 				The entity to wait for.
	 */
	
	public void waitForMovement(BaseCharacter waitForMovementEntity)
	{
		// While the dialog waits for this entity, the entity loop in update skips it and
		// checkDialogWait updates it instead.
		this.waitForMovementEntity = waitForMovementEntity;
		
		// Dummy time to cause the dialog to wait at least 100 milliseconds before execution.
		dialogWaitTime = 100;
	}
	
	/**
	 * Sets the variable causing the dialog to wait for given amount of time.
	 * @param waitTime 
	 * 				Time to wait (milliseconds).
	 */
	
	public void wait(int waitTime)
	{
		dialogWaitTime = waitTime;
	}
	
	/**
	 * Shakes the map for the given time.
	 * @param camShakeTime 
	 * 				Time to shake the map for (milliseconds).
	 */
	
	public void shakeCam(int camShakeTime)
	{
		this.camShakeTime = camShakeTime;
	}
}
