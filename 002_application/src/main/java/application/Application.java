/*
 * Starts the game by reading settings, installing a logger at the configured level, pointing LWJGL
 * and JInput at native libraries, then building a Slick window around the shared GameHandler and
 * applying display settings before starting it; a SlickException is only logged.
 */
package application;

import application.exception.handler.ErrorHandler;
import application.properties.Properties;

import game.GameHandler;

import java.io.File;

import org.lwjgl.LWJGLUtil;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;

public class Application
{

    public static void main(String[] args)
    {
        Properties.parseProperties();
        // Runs after parseProperties, so any field both set ends up with the argument's value.
        Properties.parseArguments(args);
       
        // Must follow parsing because it reads loggingLevel.
        Log.setLogSystem(new ErrorHandler(Properties.loggingLevel));
        Log.info("Starting application.");

        // set the native library path for LWJGL and JInput
        System.setProperty("org.lwjgl.librarypath", new File(new File(System.getProperty("user.dir"), "../GameLib/lib/lwjgl-2.9.0/native"), LWJGLUtil.getPlatformName()).getAbsolutePath());
        // Reuses the folder set just above, e.g. user.dir /home/x/app gives
        // /home/x/app/../GameLib/lib/lwjgl-2.9.0/native/ plus the platform name.
        System.setProperty("net.java.games.input.librarypath", System.getProperty("org.lwjgl.librarypath"));
        
        try
        {
            GameHandler gameHandler = GameHandler.getInstance();
            AppGameContainer container = new AppGameContainer(gameHandler);
            
            container.setShowFPS(Properties.showFPS);
            container.setDisplayMode(Properties.screenWidth, Properties.screenHeight, Properties.fullscreen);
            container.setMultiSample(Properties.multiSampling);
            container.setSmoothDeltas(Properties.smoothDeltas);
            container.setVSync(Properties.vSync);
            container.setAlwaysRender(Properties.alwaysRender);
            
            // Runs Slick's game loop with the settings applied above.
            container.start();
        }
        catch (SlickException e)
        {
            // The ErrorHandler shows the error and ends the game.
            Log.error("Failed to initialize game window.", e);
        }
    }

}
