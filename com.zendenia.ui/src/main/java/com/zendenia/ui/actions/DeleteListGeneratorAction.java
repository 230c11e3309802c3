/*
 * Extends the delete question for a list generator with the names of the groups that use it.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.list.ListGenerator;

import java.util.Iterator;

/**
 * This action performs the delete on an ListGenerator
 * 
 *@see DeleteAction
 */
public class DeleteListGeneratorAction extends DeleteAction {


	protected String addMessageToDisplayConfirmation() throws AgileException {
		StringBuilder builder = new StringBuilder(super.addMessageToDisplayConfirmation());				
		// Only visitListGenerator is overridden, so text is added only when the visit reaches that
		// method; with groups A and B the message gains "This object is used by: A, B. All group
		// mappings will be lost." on a new line.
		App.getBusinessLogicInternal().visit(getEntity(), new  Visitor() {
			public void visitListGenerator (ListGenerator listGenerator) throws AgileException{
				if (listGenerator.getGroups().size() == 0) return;
				builder.append("\nThis object is used by: ");
				Iterator<ObjGroup> iterator = listGenerator.getGroups().iterator();
				while (iterator.hasNext()){
					builder.append(iterator.next().getName());
					if (iterator.hasNext()) builder.append(", ");
				}
				builder.append(". All group mappings will be lost.");
			}
		});
		return builder.toString();
	}

	
}
