/*
 * Previews the output of the selected list generator. selectionChanged keeps the ListGenerator
 * behind a ListGeneratorNode, and run initializes and expands it, then shows the generated rows as
 * text in a dialog.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.ui.editor.widget.custom.dialog.ShowTextAreaDialog;
import com.zendenia.ui.model.ListGeneratorNode;
import com.zendenia.ui.util.Util;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PreviewListAction implements IViewActionDelegate {

	/**
	 * Currently selected list generator.
	 */
	private ListGenerator selection;

	@Override
	public void init(IViewPart view) {
	}
	
	@Override
	public void run(IAction action) {
		if (null == selection) {
			return;
		}
		
		List<List<String>> values = null;
				
		try {					
			// The stored selection is passed in, but expansion and the rows read below use the
			// generator that initializeAll returns.
			final ListGenerator generator = App.getBusinessLogicInternal().initializeAll(selection);
			App.getBusinessLogicInternal().expand(generator, null);
			values = generator.getListProcessor().getList();
				
		} catch (AgileException e) {
			// A failure during initialization or expansion is shown and ends run, so the dialog
			// never opens.
			Util.showErrorWithException("Error", "Unable to test list generator", e, true);
			
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		
		// Each value is followed by "|" and each row by a newline, so the row ["a","b"] yields
		// "a|b|\n" and an empty row yields just "\n".
		for (List<String> rows : values) {
			for (String val : rows) {
				builder.append(val).append("|");
			}
					
			builder.append('\n');
		}		
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final Shell shell = window.getShell();
			
		ShowTextAreaDialog dialog = new ShowTextAreaDialog(shell, null, new String[] { builder.toString() });
	    
		// an invalid cursor id yields no cursor, restoring the default one
	    shell.setCursor(shell.getDisplay().getSystemCursor(-1));
		
		dialog.open();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Only the first selected element counts; any other selection leaves the field unchanged.
		if ((selection instanceof IStructuredSelection) &&
				(((IStructuredSelection)selection).getFirstElement() instanceof ListGeneratorNode)) {
			
			ListGeneratorNode node = (ListGeneratorNode)((IStructuredSelection)selection).getFirstElement();
			this.selection = node.getNodeObject();
		}
	}
}
