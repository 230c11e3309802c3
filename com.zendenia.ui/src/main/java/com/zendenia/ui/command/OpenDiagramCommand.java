/*
 * Opens the diagram editor registered under the id com.zendenia.ui.showdiagram for a connection
 * and a list of groups. The constructor stores the inputs, and execute wraps them in a
 * DiagramInput and hands it to the active workbench page. An editor that fails to start is
 * reported as an error.
 */
package com.zendenia.ui.command;

import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.DiagramInput;
import com.zendenia.ui.gef.ShowDiagramEditor;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.List;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class OpenDiagramCommand {
    
    private boolean taskDiagram;
    private IConnection connection;
    private List<ObjGroup> groups;
    /**
     * False unless the four-argument constructor is used; passed through to DiagramInput.
     */
    private boolean isGroupDetail = false;
    
    public AbstractTreeNode node;

    /**
     * Creates a command to open an existing diagram in a model
     * @param connection
     * @param taskDiagram 
     * @param groups, the groups the diagram is from
     */
    public OpenDiagramCommand(IConnection connection, boolean taskDiagram, List<ObjGroup> groups) {
        // A null connection is rejected here rather than when the editor opens.
        Assert.isNotNull(connection);
        this.connection = connection;
        this.taskDiagram = taskDiagram;
        this.groups = groups;
    }
    
    public OpenDiagramCommand(IConnection connection, boolean taskDiagram, List<ObjGroup> groups, boolean isGroupDetail) {
        this(connection,taskDiagram,groups);
        this.isGroupDetail = isGroupDetail;
    }

    public void execute() {
        DiagramInput input = new DiagramInput(connection, this.taskDiagram, groups, isGroupDetail);
        IWorkbenchPage page = UiPlugin.getDefault().getActivePage();
        try {
            ShowDiagramEditor editor = (ShowDiagramEditor) page.openEditor(input, "com.zendenia.ui.showdiagram");
        } catch (PartInitException e) {
            Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
        }
    }
}
