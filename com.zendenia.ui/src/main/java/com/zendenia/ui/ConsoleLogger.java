package com.zendenia.ui;

import com.zendenia.util.StringUtil;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Central class to write messages that should be visible to a user into the
 * console.
 */
public class ConsoleLogger {

    /** console */
    private MessageConsole      console;

    /** output stream */
    private MessageConsoleStream output;

    /** error stream */
    private MessageConsoleStream error;

    /** singleton instance of this logger */
    private static ConsoleLogger logger;

    /**
     * Creates one instance to use for logging as singleton.
     */
    private ConsoleLogger() {
        // Registers a console named zendeNia. Both streams bring the console forward on every
        // write, and error text is red.
        console = new MessageConsole("zendeNia", null);
        ConsolePlugin.getDefault().getConsoleManager().addConsoles( new IConsole[] { console } );
        output = console.newMessageStream();
        output.setActivateOnWrite(true);
        error = console.newMessageStream();
        error.setColor(ColorConstants.red);
        error.setActivateOnWrite(true);
    }

    /**
     * Writes a message to the console in the default color.
     * 
     * Format : param1 param2 ... : param<n>
     * 
     * @param separator
     *            the separator used to build the message, optional message parameters : values
     */
    public void output(final String separator, final Object... params) {
        output.println(StringUtil.makeString(separator,params));
    }

    /**
     * Writes an error message to the console.
     * 
     * Format : param1 param2 ... : param<n>
     * 
     * @param separator
     *            the separator used to build the message, optional message parameters : values
     */
    public void error(final String separator, final Object... params) {
        error.println(StringUtil.makeString(separator,params));
    }

    /**
     * Initialize this logger by creating an instance for it.
     */
    public static void init() {
        // init must run before getDefault, which returns null until then. Each call creates and
        // registers another console and replaces the previous instance.
        logger = new ConsoleLogger();
    }

    /**
     * Returns the one and only logger instance.
     * 
     * @return instance to log to
     */
    public static ConsoleLogger getDefault() {
        return logger;
    }
}
