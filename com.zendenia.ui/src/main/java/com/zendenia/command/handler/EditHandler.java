/*
 * Opens the editor for the definition behind an execution-unit or event instance selected in a
 * tree. execute takes the first selected element, gets its object's definition and passes it to
 * openEditor. openEditor looks up the UI provider registered for that object's type.
 */
package com.zendenia.command.handler;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.EventInstanceTreeItem;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class EditHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
				
		IStructuredSelection selection = (IStructuredSelection)HandlerUtil.getCurrentSelection(event);
		Object selectedObject = selection.getFirstElement();
		if(selectedObject instanceof ExecutionUnitInstanceTreeItem) {
			// The definition is cast before openEditor's try, so a definition of another type
			// throws out of execute.
			openEditor((ObjExecutionUnit)((ExecutionUnitInstanceTreeItem) selectedObject).getObject().getObjectDefinition());
		}
		if(selectedObject instanceof EventInstanceTreeItem) {
			openEditor((ObjEvent)((EventInstanceTreeItem) selectedObject).getObject().getObjectDefinition());
		}
		
	
		return null;		
	}
	
	private void openEditor(Obj obj){
		try {
			IUiProvider provider = UiPlugin.getUiProviderRegistry()
					.getUiProviderInstanceForTypeId(obj.getObjType());
			// With no provider for the type, nothing opens and no message appears. Exceptions from
			// the lookup or from opening go to Util.showErrorWithException.
			if(provider!= null) {
				provider.openEditor(obj, null, null);
			}
			
		} catch (Exception e) {
			Util.showErrorWithException("Error: ",  
			"Error in Editor", e, true);
		}	
	}
	
}
