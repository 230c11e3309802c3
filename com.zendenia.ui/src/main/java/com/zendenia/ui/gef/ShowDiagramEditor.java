package com.zendenia.ui.gef;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.IAgileEditor;
import com.zendenia.ui.gef.actions.AutomaticRefreshAction;
import com.zendenia.ui.gef.actions.DiagramSetStatusAction;
import com.zendenia.ui.gef.actions.ShowDiagramObjectEditorAction;
import com.zendenia.ui.gef.commands.IDeleteCommand;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The task or agent diagram of a repository (editor id {@code com.zendenia.ui.showdiagram}, input
 * {@link DiagramInput}). The diagram is loaded in the background by {@link DiagramLoadJob}; edits
 * are commands on the editor's stack, and a save hands the roots and the objects deleted by those
 * commands to {@code IBusinessLogicUi.saveDiagram}. The editor reloads on "REFRESH_DIAGRAM" and
 * runs the automatic refresh asked by "Automatic Refresh".
 */
public class ShowDiagramEditor extends GraphicalEditorWithFlyoutPalette implements IAgileEditor, PropertyChangeListener {

	private DiagramRoot diagram;
	private PaletteRoot palette;
	private RefreshThread refreshThread;

	/**
	 * The edit domain is made here rather than in a constructor: setting it builds the palette,
	 * which depends on the kind of diagram in the input.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		diagram = ((DiagramInput) input).getDiagram();
		setEditDomain(new DefaultEditDomain(this));
		super.init(site, input);
	}

	@Override
	protected void setInput(IEditorInput input) {
		super.setInput(input);
		diagram = ((DiagramInput) input).getDiagram();
		setPartName(input.getName());
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
		viewer.setRootEditPart(root);
		// OutlinePage reads the zoom manager from this property.
		viewer.setProperty(ZoomManager.class.toString(), root.getZoomManager());
		viewer.setEditPartFactory(new DiagramPartFactory());
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));
		ContextMenuProvider menuProvider = new ShowDiagramContextMenuProvider(viewer, getActionRegistry());
		viewer.setContextMenu(menuProvider);
		getSite().registerContextMenu(menuProvider, viewer);
	}

	@Override
	protected void initializeGraphicalViewer() {
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.addDropTargetListener(new TemplateTransferDropTargetListener(viewer));
		UiPlugin.getDefault().addPropertyChangeListener(this);
		new DiagramLoadJob(viewer, this, diagram).schedule();
	}

	@Override
	protected PaletteViewerProvider createPaletteViewerProvider() {
		return new PaletteViewerProvider(getEditDomain()) {
			@Override
			protected void configurePaletteViewer(PaletteViewer viewer) {
				super.configurePaletteViewer(viewer);
				// palette entries can be dragged onto the diagram as well as clicked
				viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
			}
		};
	}

	@Override
	protected PaletteRoot getPaletteRoot() {
		if (palette == null) {
			palette = DiagramEditorPaletteFactory.createPalette(diagram.isTaskDiagram());
		}
		return palette;
	}

	@Override
	protected FlyoutPreferences getPalettePreferences() {
		return DiagramEditorPaletteFactory.createPalettePreferences();
	}

	/**
	 * Registers, besides GEF's undo, redo, delete, select all, save and print, the actions the
	 * context menu looks up: alignment, the five refresh choices, edit and set status.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void createActions() {
		super.createActions();
		ActionRegistry registry = getActionRegistry();
		int[] alignments = { PositionConstants.LEFT, PositionConstants.CENTER, PositionConstants.RIGHT,
				PositionConstants.TOP, PositionConstants.MIDDLE, PositionConstants.BOTTOM };
		Collection<IAction> selectionActions = new ArrayList<IAction>();
		for (int alignment : alignments) {
			selectionActions.add(new AlignmentAction((IWorkbenchPart) this, alignment));
		}
		for (String id : new String[] { AutomaticRefreshAction.REFRESH_ONCE, AutomaticRefreshAction.REFRESH5S,
				AutomaticRefreshAction.REFRESH15S, AutomaticRefreshAction.REFRESH30S, AutomaticRefreshAction.REFRESH60S }) {
			selectionActions.add(AutomaticRefreshAction.getAction(this, id));
		}
		selectionActions.add(new ShowDiagramObjectEditorAction(this, ShowDiagramObjectEditorAction.EDIT));
		selectionActions.add(DiagramSetStatusAction.getAction(this, DiagramSetStatusAction.SET_STATUS));
		for (IAction action : selectionActions) {
			registry.registerAction(action);
			getSelectionActions().add(action.getId());
		}
	}

	/**
	 * Only the commands that can be undone change the diagram: New from the palette opens the new
	 * object's editor, which saves the object and asks for the reload that shows it.
	 */
	@Override
	public boolean isDirty() {
		for (Object command : getCommandStack().getCommands()) {
			if (((Command) command).canUndo()) {
				return super.isDirty();
			}
		}
		return false;
	}

	@Override
	public void commandStackChanged(EventObject event) {
		firePropertyChange(IEditorPart.PROP_DIRTY);
		super.commandStackChanged(event);
	}

	/**
	 * Saves the diagram: the objects removed by the delete commands still on the stack are deleted
	 * (groups and clusters removed with cascade take their content along), the remaining roots are
	 * merged. The stack is then cleared and the diagram reloaded.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		Collection<ObjDE> deleted = new ArrayList<ObjDE>();
		Collection<ObjGroup> cascadeGroups = new ArrayList<ObjGroup>();
		Collection<ObjAgentCluster> cascadeClusters = new ArrayList<ObjAgentCluster>();
		collectDeleted(getCommandStack().getCommands(), deleted, cascadeGroups, cascadeClusters);
		try {
			UiApp.getBusinessLogicUi().saveDiagram(diagram, deleted, cascadeGroups, cascadeClusters);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error while saving the diagram", e, true);
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return;
		}
		// the commands hold objects of the saved state: they cannot be undone past the save
		getCommandStack().flush();
		UiPlugin.getDefault().fireStructureChange("OBJECT_SAVED", null);
		UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
	}

	private void collectDeleted(Object[] commands, Collection<ObjDE> deleted, Collection<ObjGroup> cascadeGroups,
			Collection<ObjAgentCluster> cascadeClusters) {
		for (Object command : commands) {
			if (command instanceof CompoundCommand) {
				collectDeleted(((CompoundCommand) command).getCommands().toArray(), deleted, cascadeGroups, cascadeClusters);
			} else if (command instanceof IDeleteCommand) {
				IDeleteCommand delete = (IDeleteCommand) command;
				ObjDE obj = delete.getDeleted();
				// null: the user declined the delete
				if (obj == null) {
					continue;
				}
				if (delete.isCascade() && obj instanceof ObjGroup) {
					cascadeGroups.add((ObjGroup) obj);
				} else if (delete.isCascade() && obj instanceof ObjAgentCluster) {
					cascadeClusters.add((ObjAgentCluster) obj);
				} else {
					deleted.add(obj);
				}
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("REFRESH_DIAGRAM".equals(evt.getPropertyName())) {
			// A refresh of this diagram always reloads it; a change made elsewhere (null value)
			// reloads it only when it holds no unsaved edits.
			if (evt.getNewValue() == diagram || (evt.getNewValue() == null && !isDirty())) {
				reload();
			}
		} else if (RefreshWrapper.AUTOMATIC_REFRESH.equals(evt.getPropertyName())) {
			RefreshWrapper wrapper = (RefreshWrapper) evt.getNewValue();
			if (wrapper.getToRefresh() == diagram) {
				startRefresh(wrapper);
			}
		}
	}

	private void reload() {
		GraphicalViewer viewer = getGraphicalViewer();
		if (viewer == null || viewer.getControl() == null || viewer.getControl().isDisposed()) {
			return;
		}
		getCommandStack().flush();
		new DiagramLoadJob(viewer, this, diagram).schedule();
	}

	/**
	 * One refresh thread per editor, as in the instance view: a new request replaces the wrapper
	 * of the running cycle, which takes it at its next tick.
	 */
	private void startRefresh(RefreshWrapper wrapper) {
		if (refreshThread == null) {
			refreshThread = new RefreshThread(wrapper);
		}
		wrapper.setEditor(this);
		refreshThread.setRefreshWrapper(wrapper);
		if (!refreshThread.isRunning()) {
			Display.getCurrent().asyncExec(refreshThread);
		}
	}

	/**
	 * Enables or disables the diagram while an automatic refresh runs.
	 */
	public void setEnabled(boolean enabled) {
		GraphicalViewer viewer = getGraphicalViewer();
		if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
			viewer.getControl().setEnabled(enabled);
		}
	}

	public DiagramRoot getDiagram() {
		return diagram;
	}

	public void setDiagram(DiagramRoot diagram) {
		this.diagram = diagram;
		((DiagramInput) getEditorInput()).setDiagram(diagram);
	}

	@Override
	public IConnection getConnection() {
		return ((DiagramInput) getEditorInput()).getConnection();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class type) {
		if (type == IContentOutlinePage.class) {
			return new OutlinePage(getGraphicalViewer());
		}
		if (type == ZoomManager.class) {
			return getGraphicalViewer().getProperty(ZoomManager.class.toString());
		}
		return super.getAdapter(type);
	}

	@Override
	public void dispose() {
		UiPlugin.getDefault().removePropertyChangeListener(this);
		if (refreshThread != null) {
			// the pending tick sees the flag and ends the cycle
			refreshThread.getRefreshWrapper().setStopThread(true);
			refreshThread.getRefreshWrapper().setEditor(null);
		}
		super.dispose();
	}

}
