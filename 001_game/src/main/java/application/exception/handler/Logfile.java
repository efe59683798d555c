/*
 * Writes timestamped, level-filtered entries to a UTF-8 text file through one shared, eagerly
 * created instance. The constructor opens the file and writes a header of date, Java and OS
 * properties. If opening fails, it shows a message box and writer stays null. Both log methods
 * drop entries below logLevel. The message-only overload also echoes to the console, and the
 * Throwable overload adds the exception text and stack trace. Write failures are reported by
 * message box, not thrown.
 */
package application.exception.handler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logfile {
    /**
     * Built when the class is first initialised, so the file opens on the first getInstance call.
     */
    private static Logfile _instance = new Logfile();

    private OutputStream stream = null;
    private OutputStreamWriter writer = null;
    private final String lineBreak = System.getProperty("line.separator");
    /**
     * Minimum level that gets logged. It stays ERROR until setLogLevel is called.
     */
    private SeverityLevel logLevel = SeverityLevel.ERROR;

    private Logfile() {
        // Without append mode, FileOutputStream truncates any Logfile.txt in the working
        // directory, so each run starts a fresh file.
        try {
            // Create the streams
            stream = new FileOutputStream("Logfile.txt");
            writer = new OutputStreamWriter(stream, "UTF8");
            writeHeader();
        } catch (FileNotFoundException e) {
            // Either failure leaves writer null, which both log methods check before writing.
            ErrorHandler
                    .showMessageBox("Error while creating Logfile",
                            "Unable to create Logfile: Path not found.");
        } catch (UnsupportedEncodingException e) {
            ErrorHandler.showMessageBox("Error while creating Logfile",
                    "Unable to create Logfile: Unsupported encoding.");
        }
    }

    public static Logfile getInstance() {
        return _instance;
    }

    private void writeHeader() {
        try {
            // Write heading
            writer.write("Logfile ("
                    + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            .format(new Date()) + ")" + lineBreak);
            // Write system information
            writer.append("Java Version: " + System.getProperty("java.version")
                    + lineBreak);
            writer.append("Java Vendor: " + System.getProperty("java.vendor")
                    + lineBreak);
            writer.append("Operating System: " + System.getProperty("os.name")
                    + lineBreak);
            writer.append("Architecture: " + System.getProperty("os.arch")
                    + lineBreak);
            writer.append("OS Version: " + System.getProperty("os.version")
                    + lineBreak + lineBreak);
            // Flushing here and after each entry puts text in the file at once, since no method
            // here closes the writer.
            writer.flush();
        } catch (IOException e) {
            ErrorHandler.showMessageBox("Error while creating Logfile",
                    "Unable to write logfile header.");
        }
    }

    public void log(SeverityLevel level, String message) {
        // Enum order DEBUG < INFO < WARNING < ERROR sets the filter. With logLevel WARNING, an
        // INFO entry compares below zero and is skipped, while ERROR passes.
        if (level.compareTo(getLogLevel()) >= 0) {
            if (message == null)
                message = "";
            // Write timestamp and message
            String logEntry = new Date(System.currentTimeMillis()) + " "
                    + level.name() + ":" + message;
            try {
                System.out.println(logEntry);
                // Without a log file (see the constructor) the entry goes to the console alone.
                if (writer != null) {
                    writer.append(logEntry + lineBreak);
                    writer.flush();
                }
            } catch (IOException e) {
                ErrorHandler.showMessageBox("Error while creating Logfile",
                        "Unable to write to Logfile.");
            }
        }
    }

    public void log(SeverityLevel level, Throwable e, String message) {
        // Unlike the other overload, nothing goes to the console here, and without a writer the
        // entry is dropped entirely.
        if (writer != null && level.compareTo(getLogLevel()) >= 0) {
            if (message == null)
                message = "";
            // Write timestamp and message
            String logEntry = new Date(System.currentTimeMillis()) + " "
                    + level.name() + ":" + message + lineBreak;
            // Write exception message
            if (e != null && e.getLocalizedMessage() != null) {
                // Resulting layout: timestamp, level and message; the localized exception message
                // if present; a blank line; then the stack trace.
                logEntry += e.getLocalizedMessage() + lineBreak;
            }
            try {
                writer.append(logEntry + lineBreak);
                // Write exception stack trace
                if (e != null) {
                    StringWriter stringWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter));
                    writer.append(stringWriter.toString() + lineBreak);
                }
                writer.flush();
            } catch (IOException exception) {
                ErrorHandler.showMessageBox("Error while creating Logfile",
                        "Unable to write to Logfile.");
            }
        }
    }

    /**
     * Get the current log level
     * 
     * @return the current log level
     */
    public SeverityLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the current log level
     * 
     * @param logLevel The new log level
     */
    public void setLogLevel(SeverityLevel logLevel) {
        this.logLevel = logLevel;
    }
}
