package application.exception.handler;

import javax.swing.JOptionPane;

import org.newdawn.slick.util.LogSystem;

public class ErrorHandler implements LogSystem {

    /**
     * Sets the level on the shared Logfile, so it applies to every later log call, not just to
     * this handler.
     */
    public ErrorHandler(SeverityLevel level) {
        Logfile.getInstance().setLogLevel(level);
    }

    /**
     * Display a MessageBox with following information.
     * 
     * @param title The title of the MessageBox
     * @param message The message of the MessageBox
     */
    public static void showMessageBox(String title, String message) {
        JOptionPane.showMessageDialog(null, message, title,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Display a MessageBox with following information and exit.
     * 
     */
    @Override
    public void error(String message, Throwable e) {
        // Output to console
        if (message != null) {
            System.out.println(message);
        }

        // Output to Logfile
        Logfile.getInstance().log(SeverityLevel.ERROR, e, message);

        // Display Message
        String errorMessage = message;
        // The exception's message is added only for the dialog; the Logfile entry above already
        // records it separately.
        if (e != null) {
            errorMessage += "\n" + e.getLocalizedMessage();
            e.printStackTrace();
        }
        if (message != null) {
            // Without a message no dialog appears. In either case the process then exits with
            // status 0, so this method never returns.
            JOptionPane.showMessageDialog(null, errorMessage,
                    "Exception occurred", JOptionPane.ERROR_MESSAGE);
        }

        // Exit
        System.exit(0);
    }

    @Override
    public void error(Throwable e) {
        error(null, e);
    }

    @Override
    public void error(String message) {
        error(message, null);
    }

    @Override
    public void warn(String message) {
        warn(message, null);
    }

    /**
     * Warnings never end the program. The message goes to the console even when it is null.
     */
    @Override
    public void warn(String message, Throwable e) {
        // Output to console
        System.out.println(message);

        // Print Stacktrace
        if (e != null) {
            e.printStackTrace();
        }

        // Output to Logfile
        Logfile.getInstance().log(SeverityLevel.WARNING, e, message);
    }

    @Override
    public void info(String message) {
        // Output to Logfile
        Logfile.getInstance().log(SeverityLevel.INFO, message);
    }

    @Override
    public void debug(String message) {
        // Output to Logfile
        Logfile.getInstance().log(SeverityLevel.DEBUG, message);
    }

}
