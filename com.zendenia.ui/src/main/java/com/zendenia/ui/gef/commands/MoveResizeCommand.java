package com.zendenia.ui.gef.commands;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.util.Assert;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Command to move or resize an entry.
 */
public class MoveResizeCommand extends Command{

	private ObjDE model;
    private Rectangle bounds;
    private int oldX;
    private int oldY;
    private int width;
    private int height;
    
    /**
     * Constructor
     * @param de element to be moved
     * @param bounds new bounds for the element
     */
    public MoveResizeCommand(Object de, Object bounds) {
        Assert.isNotNull(de);
        Assert.isNotNull(bounds);
        this.model = (ObjDE) de;
        // Copied so that later changes to the caller's rectangle cannot alter what redo applies.
        this.bounds = ((Rectangle)  bounds).getCopy();
    }
    
    public boolean canExecute() {
        return true;
    }
    
    public void execute() {
        // Old bounds are read at execution, not construction, so undo restores the state just
        // before this move.
        oldX = model.getPositionX();
        oldY = model.getPositionY();
        width = model.getWidth();
        height = model.getHeight();
        redo();
    }
    
	public void redo() {
		// Set the new bounds and notify the listeners that the repaint is needed
		model.setPositionX(bounds.x);
		model.setPositionY(bounds.y);
		model.setWidth(bounds.width);
		model.setHeight(bounds.height);
		model.fireStructureChange("POSITION_CHANGE", null);
    }
    
	public void undo() {
		model.setPositionX(oldX);
		model.setPositionY(oldY);
		model.setWidth(width);
		model.setHeight(height);
		// The same notification as redo, so listeners also see the restored bounds.
		model.fireStructureChange("POSITION_CHANGE", null);
	}
}
