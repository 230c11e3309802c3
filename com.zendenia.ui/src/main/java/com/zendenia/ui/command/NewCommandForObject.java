/*
 * Creates a new object of the selected entity's type through the UI provider registered for that
 * type. It places the object at the stored diagram coordinates, gives it a default size and opens
 * its editor when the user is authorized. Callers set the position before execute; the command
 * cannot be undone and returns itself from getCommand.
 */
package com.zendenia.ui.command;

import com.zendenia.core.Visitor;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.aspect.AuthUtilUi;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.commands.Command;

public class NewCommandForObject extends AbstractCommand {

	private IConnection connection;
	/**
	 * -1 means no position was set; the value is copied onto the new object unchanged.
	 */
	private int positionX = -1;
	private int positionY = -1;
	private int width = -1;
	private int height = -1;

	public NewCommandForObject(IConnection connection) {
		super("New");
		this.connection = connection;
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public void execute() {
		try {

			// The selected object must be an AgileEntity. A failed cast, a missing provider or any
			// creation error lands in the catch below and is shown as an error.
			IUiProvider provider = UiPlugin.getUiProviderRegistry().
					getUiProviderInstanceForTypeId(
							((AgileEntity)selectedObject).getObjType());

			AgileEntity entity = provider.createNew(connection);

			if(entity instanceof ObjDE) {
				ObjDE obj = (ObjDE)entity;
				obj.setPositionX(positionX);
				obj.setPositionY(positionY);

				// The visitor calls super first so the default visit still runs, then sets the
				// size by kind: instantiables get -1 by -1 and groups get 300 by 200.
				entity.accept(new Visitor() {
					@Override
					public void visitInstantiable(ObjInstantiable instantiable) throws AgileException {
						super.visitInstantiable(instantiable);
						instantiable.setWidth(-1);
						instantiable.setHeight(-1);
					}

					@Override
					public void visitGroup(ObjGroup group) throws AgileException {
						super.visitGroup(group);
						group.setWidth(300);
						group.setHeight(200);
					}
				});
			}

			// The entity is created either way; only opening its editor depends on the
			// authorization check against the inherited group.
			if(AuthUtilUi.authorizeOpenEditorFromDiagram(entity, group)) {
				provider.openEditor(entity, group, cluster);
			}

		} catch (Exception e1) {
			Util.showErrorWithException("Error", "Error while creating a new object", e1, true);
		}
	}

	public Command getCommand() {
		return this;
	}
}
