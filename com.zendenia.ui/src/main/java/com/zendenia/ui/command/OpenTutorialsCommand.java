/*
 * Opens a fixed tutorials web page in the external browser. A browser that cannot be opened or a
 * malformed address is reported in an error dialog rather than thrown.
 */
package com.zendenia.ui.command;

import com.zendenia.ui.util.Util;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenTutorialsCommand extends AbstractCommand {

	/**
	 * Creates a new Open Tutorials command
	 */
	public OpenTutorialsCommand() {
		super("OpenTutorials");
	}

	@Override
	public void execute() {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL("http://support.vendor.example/forums/21931501-Tutorials"));
		} catch (PartInitException e) {
			Util.showErrorWithException("Error", "Failed to open tutorials website.", e, true);
		} catch (MalformedURLException e) {
			Util.showErrorWithException("Error", "Failed to open tutorials website.", e, true);
		}
	}
}
