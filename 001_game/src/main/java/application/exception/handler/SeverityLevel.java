package application.exception.handler;

/**
 * Each level determines whether or not messages are writing to the logfile.
 */
public enum SeverityLevel {
    /**
     * Informative messages for debugging. <br>
     * On this level every message is sent to the {@link Logfile}.
     */
    DEBUG,
    /**
     * Messages with general information about the application for the user. <br>
     * On this level info, warning and error messages are sent to the
     * {@link Logfile}.
     */
    INFO,
    /**
     * Messages describing flawed program logic, which result in unexpected
     * behavior. <br>
     * On this level warning and error messages are sent to the {@link Logfile}
     * .
     */
    WARNING,
    /**
     * Messages describing exceptions which prevent the application from
     * performing an action. <br>
     * On this level error messages are sent to the {@link Logfile}.
     */
    ERROR;
}
