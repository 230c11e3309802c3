/*
 * Abstract base for task providers: each one contributes to the palette, gets a fresh
 * ObjExecutionUnitEditPart for diagrams, and opens its editor on double-click.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;

import org.eclipse.gef.EditPart;

public abstract class UiProviderTask extends UiProvider {

	@Override
	public boolean contributesToPalette() {
		return true;
	}

	@Override
	public EditPart getPart() {
		// Each call creates a new edit part; none is shared between callers.
		return new ObjExecutionUnitEditPart();
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Opens with no parent group or cluster and returns true to mark the double-click as
		// handled.
		openEditor(entity, null, null);
		return true;
	}

}
