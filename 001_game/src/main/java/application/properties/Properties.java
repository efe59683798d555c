package application.properties;

import application.exception.handler.SeverityLevel;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.Point;
import org.newdawn.slick.Input;
import org.newdawn.slick.util.Log;

/**
 * Every setting is a public static boxed field. Its name is both the key in Properties.txt and the
 * command-line flag, and it is found by reflection.
 */
public class Properties {

    /**
     * The level of anti aliasing.
     */
    public static Integer multiSampling = 0;
    /**
     * Whether the game runs in fullscreen.
     */
    public static Boolean fullscreen = false;
    /**
     * Whether to enable vertical synchronization. This may slow down rendering.
     */
    public static Boolean vSync = false;
    /**
     * Whether to smooth frame rate updates. This may stabilize rendering.
     */
    public static Boolean smoothDeltas = false;
    /**
     * The frame rate of the rendering thread. Positive numbers will set a
     * target frame rate. Everything else will disable the framerate limit.
     * <p>
     * If both this parameter and {@link #vSync} are set, the slower framerate
     * limiter will be used.
     */
    public static Integer targetFrameRate = -1;
    /**
     * The duration in milliseconds between logic frames. This directly
     * influences the minimum framerate.
     */
    public static Integer minimumLogicUpdateInterval = 1;
    /**
     * The screens width in pixels.
     */
    public static Integer screenWidth = 800;
    /**
     * The screens height in pixels.
     */
    public static Integer screenHeight = 600;
    /**
     * Whether to use shaders.
     */
    public static Boolean useShaders = true;
    /**
     * Whether to display the framerate.
     */
    public static Boolean showFPS = false;
    /**
     * Whether to re-draw the complete screen on every frame.
     */
    public static Boolean alwaysRender = false;
    /**
     * The size of one tile on the map in pixels.
     */
    public static Integer tileSize = 32;
    /**
     * The id of the map the player is loaded into at a new game. Must correspond
     * with a map in the {@link #mapFolder}.
     */
    public static Integer startMap = 0;
    /**
     * The x,y position the player is put into at a new game.
     */
    public static Point startPos = new Point(1, 1);
    /**
     * The language used for dialogues.
     */
    public static String language = "de";
    /**
     * Whether to hide the OS mouse cursor. Not supported on all plattforms.
     */
    public static Boolean immersiveMode = false;
    /**
     * The master volume between 0 and 1.
     */
    public static Float audioVolume = 1.0f;
    /**
     * Whether to prompt users to fill in a survey at quitting the game.
     */
    public static Boolean showSurveyOnExit = true;
    /**
     * The URL to direct users to, to fill in the aforementioned survey.
     */
    public static String surveyURL = "www.survey.example";
    /**
     * The base directory for maps.
     */
    public static String mapFolder = "Maps";
    /**
     * The base directory for saved games.
     */
    public static String saveGameFolder = "SaveGames";
    /**
     * The base path for loading resources. You can use this to test modded
     * resources without having to recompile the game.
     */
    public static String resourceBasePath = "";
    /**
     * The minimum level of exceptions to be written to the log file. <li>DEBUG =>
     * Informative messages for debugging <li>INFO => Messages with general
     * information about the application for the user <li>WARNING => Messages
     * describing flawed program logic, which result in unexpected behavior <li>
     * ERROR => Messages describing exceptions which prevent the application
     * from performing an action
     */
    public static SeverityLevel loggingLevel = SeverityLevel.INFO;
    /**
     * Whether to enable debugging related functions.
     */
    public static Boolean debugMode = false;
    /**
     * Whether to enable editor functions. This toggles a set of additional
     * debugging functions. Requires {@link #debugMode}.
     */
    public static Boolean editor = false;
    /**
     * the amount of commands saved in the CommandInvoker history.
     */
    public static Integer historySize = 20;

    /**
     * Key bindings hold LWJGL Keyboard key codes and can be overridden like any other Integer
     * setting.
     */
    public static Integer keyReturn = Keyboard.KEY_ESCAPE;
    public static Integer keyScreenshot = Keyboard.KEY_SYSRQ;
    public static Integer keyPause = Keyboard.KEY_PAUSE;
    public static Integer keyMoveUp = Keyboard.KEY_W;
    public static Integer keyMoveLeft = Keyboard.KEY_A;
    public static Integer keyMoveDown = Keyboard.KEY_S;
    public static Integer keyMoveRight = Keyboard.KEY_D;
    public static Integer keyAction = Keyboard.KEY_SPACE;
    public static Integer keyAttackRanged = Input.MOUSE_LEFT_BUTTON;
    public static Integer keyAttackMelee = Input.MOUSE_RIGHT_BUTTON;
    public static Integer keyQuestlog = Keyboard.KEY_L;
    public static Integer keyInventory = Keyboard.KEY_TAB;
    public static Integer keyCharacterStats = Keyboard.KEY_C;
    // LWJGL 2.9.3 has no code for the backslash key on Linux; there e.g. 41 (Keyboard.KEY_GRAVE).
    public static Integer keyConsole = Keyboard.KEY_BACKSLASH;

    /**
     * This method loops over all values in this class and checks whether a
     * matching key is present in the properties file. If so, the value in the
     * field is overwritten.
     */
    public static void parseProperties() {
        // Load properties
        java.util.Properties props = new java.util.Properties();
        try {
            // If the file is missing or unreadable, the error is logged and the empty set leaves
            // every field at its default.
            try (FileInputStream fis = new FileInputStream("Properties.txt")) {
                props.load(fis);
            }
        } catch (IOException e) {
            Log.error("Error while reading properties from file.", e);
        }

        // Iterate over all fields of the Properties class and assign values
        for (Field field : Properties.class.getDeclaredFields()) {
            // Keys must match field names exactly, case included; keys with no matching field are
            // ignored.
            String fieldName = field.getName();

            // check for key in properties file
            if (props.containsKey(fieldName)) {
                assignValue(field, props.getProperty(fieldName));
            }
        }
    }

    /**
     * Takes an array of strings and assigns all value to the appropriate field
     * containing to string name if the string starts with a dash.
     * 
     * i.e.: -foobar 4 will set the field called foobar to the value 4.
     * 
     * If the argument doesn't start with a dash, it is treated as a value for
     * the most recently mentioned property.
     * 
     * @param args
     *            an array of argument strings
     */
    public static void parseArguments(String[] args) {
        Class<?> clazz = Properties.class;
        Field field = null;

        // Iterate over all arguments
        for (String arg : args) {
            // A dash names the field, and the values after it are assigned one by one, so the last
            // one wins. A value such as -1 also starts with a dash and is taken as a field name.
            if (arg.startsWith("-")) {
                String fieldName = arg.substring(1);
                // An unknown name leaves no field, so its values are skipped.
                field = null;
                try {
                    // getField finds only public fields, which all settings here are.
                    field = clazz.getField(fieldName);
                } catch (NoSuchFieldException e) {
                    Log.error("Error while parsing arguments.", e);
                } catch (SecurityException e) {
                    Log.error("Error while parsing arguments.", e);
                }
            } else if (field != null) {
                // Values before the first dash have no field yet and are skipped.
                assignValue(field, arg);
            }
        }
    }

    /**
     * Assigns a value to the given field. The string is converted to the
     * relevant type. The value must be a constant field of this
     * {@link Properties} class.
     * 
     * @param field
     *            the field the value should be assigned to
     * @param value
     *            the value for the field as a string
     */
    private static void assignValue(Field field, String value) {
        try {
            // Types are matched exactly; a field of any other type is left unchanged without a
            // message.
            if (field.getType().equals(Integer.class)) {
                // For a static field the first argument to set is ignored. A parse failure is
                // logged and the old value is kept.
                field.set(Properties.class, Integer.parseInt(value));
            } else if (field.getType().equals(Boolean.class)) {
                // parseBoolean yields false for anything but "true" in any letter case, so a typo
                // becomes false without an error.
                field.set(Properties.class, Boolean.parseBoolean(value));
            } else if (field.getType().equals(String.class)) {
                field.set(Properties.class, value);
            } else if (field.getType().equals(Float.class)) {
                field.set(Properties.class, Float.parseFloat(value));
            } else if (field.getType().equals(SeverityLevel.class)) {
                // Needs the exact constant name, e.g. WARNING; any other text makes valueOf throw
                // IllegalArgumentException, which is logged below.
                field.set(Properties.class, SeverityLevel.valueOf(value));
            } else if (field.getType().equals(Point.class)) {
                // Expects "x,y", so "3,5" becomes Point(3, 5). decode also accepts hex such as
                // 0x10, but spaces are not trimmed, so "3, 5" fails.
                String[] split = value.split(",");
                field.set(Properties.class,
                        new Point(Integer.decode(split[0]), Integer
                                .decode(split[1])));
            }
        } catch (NumberFormatException e) {
            // NumberFormatException extends IllegalArgumentException, so it must be caught first
            // or the later catch would not compile.
            Log.error("Error while parsing arguments.", e);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Log.error("Error while parsing arguments.", e);
        } catch (IllegalAccessException e) {
            Log.error("Error while parsing arguments.", e);
        }
    }
}
