package com.zendenia.ui.test;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Runs the console's wizards outside the workbench (DISPLAY must name an X server, Xvfb will do):
 * a display for the widgets, the plug-in's property-change bus, message dialogs turned off, and
 * modal dialogs answered by closing them.
 */
public class SwtTestSupport {

	private static Display display;

	/** Creates the display (before Util, whose colours need it) and the plug-in instance. */
	public static Display init() {
		if (display == null) {
			display = Display.getDefault();
			new UiPlugin();
			Util.showErrorMessagesInUI = false;
		}
		return display;
	}

	/** The wizard in a created (not opened) dialog, so its pages have their controls. */
	public static WizardFinisher create(IWizard wizard) {
		WizardFinisher dialog = new WizardFinisher(new Shell(init()), wizard);
		dialog.create();
		return dialog;
	}

	/** A wizard dialog whose Finish button can be pressed. */
	public static class WizardFinisher extends WizardDialog {

		public WizardFinisher(Shell parentShell, IWizard newWizard) {
			super(parentShell, newWizard);
		}

		/** Presses Finish: true when the wizard finished and the dialog closed. */
		public boolean finish() {
			finishPressed();
			return getShell() == null;
		}
	}

	/** The text fields under control, in creation order. */
	public static List<Text> texts(Control control) {
		List<Text> texts = new ArrayList<Text>();
		if (control instanceof Text) {
			texts.add((Text) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}

	/**
	 * Closes every shell titled title as soon as it shows, until stop is called, and keeps the
	 * text of its fields (the log of a status dialog).
	 */
	public static class DialogCloser implements Runnable {
		private final String title;
		private final StringBuilder closedText = new StringBuilder();
		private boolean stopped;

		public DialogCloser(String title) {
			this.title = title;
			init().timerExec(50, this);
		}

		public void run() {
			if (stopped) {
				return;
			}
			for (Shell shell : display.getShells()) {
				if (!shell.isDisposed() && title.equals(shell.getText())) {
					for (Text text : texts(shell)) {
						closedText.append(text.getText()).append('\n');
					}
					shell.close();
				}
			}
			display.timerExec(50, this);
		}

		public String getClosedText() {
			return closedText.toString();
		}

		public void stop() {
			stopped = true;
		}
	}
}
