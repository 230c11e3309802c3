/*
 * Component policy for diagram objects that adds an EDIT request on top of the standard component
 * handling. The request is answered with a command that, when executed, looks up the UI provider
 * for the model's type and opens its editor. The subclasses shown here keep this behavior and
 * supply their own delete commands.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;

public class DiagramObjectEditorPolicy extends ComponentEditPolicy {

	/**
	 * This is the request type that getCommand matches in order to open the editor.
	 */
	protected static final String EDIT_REQUEST = "EDIT";
	
	/**
	 * Opens the editor of the given entity.
 	 */
	public class EditModelCommand extends Command  {
		
		private AgileEntity entity;
		
		public EditModelCommand(AgileEntity entity) {
			this.entity = entity;
		}

		@Override
		public void execute() {
			try {
				IUiProvider provider = null;
				// When the type has no provider, the command does nothing; a failure while opening
				// is shown in an error dialog and not rethrown.
				provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(entity.getObjType());
				if (provider == null) {
					return;
				}
				provider.openEditor(entity, null, null);
			} catch (AgileException e) {
				Util.showErrorWithException("Error", "Error editing an object", e, true);
			}
		}
	}

    /**
     * @see ComponentEditPolicy#getCommand(Request)
     */
    public Command getCommand(Request request) {
    	
		Object requestType = request.getType();
        if (requestType.equals(EDIT_REQUEST)) {
            // The host's model must be an ObjDE for this cast.
            ObjDE entity = (ObjDE)getHost().getModel();
            EditModelCommand cmd = new EditModelCommand(entity);
        	return cmd;
        } else {
            return super.getCommand(request);        	
        }
    }
	
}
