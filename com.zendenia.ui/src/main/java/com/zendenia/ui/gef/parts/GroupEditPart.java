/*
 * Shows a group of diagram objects as a container node whose figure holds the group's execution
 * units and events as children, and draws generates and trigger connections to other nodes. The
 * figure, its optional loop decoration and its run status are built once in createFigure. That
 * method also creates the single chopbox anchor that all four anchor getters return, so
 * setStatusDTO must be called before the figure is first requested. While active, the part listens
 * to its ObjGroup and refreshes children, connections or bounds depending on the property name. An
 * open request asks the UI provider registered for the group's type to open an editor.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.dao.StatusDTO;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.ToolTipUtil;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.figures.GroupFigure;
import com.zendenia.ui.gef.policies.DiagramContainerEditPolicy;
import com.zendenia.ui.gef.policies.DiagramObjectEditorPolicy;
import com.zendenia.ui.gef.policies.ExecutionUnitConnectionsPolicy;
import com.zendenia.ui.gef.policies.GroupComponentRolePolicy;
import com.zendenia.ui.gef.policies.GroupContainerEditPolicy;
import com.zendenia.ui.gef.policies.GroupXYLayoutEditPolicy;
import com.zendenia.ui.gef.relation.GeneratesConnection;
import com.zendenia.ui.gef.relation.TriggerConnection;
import com.zendenia.ui.gef.relation.UIConnection;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.properties.ObjectProperties;
import com.zendenia.ui.util.Util;
import com.zendenia.util.CalendarUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.MouseWheelHelper;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ViewportMouseWheelHelper;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertySource;

public class GroupEditPart extends ObjWithPermissionEditPart implements NodeEditPart, PropertyChangeListener, LayerConstants {

	/**
	 * Created together with the figure in createFigure and shared by every connection end, so
	 * connections attach to the edge of the figure's bounding box; it stays null until the figure
	 * exists.
	 */
	private ChopboxAnchor anchor;
	/**
	 * Read only while the figure and tooltip are built, so setting it after the figure exists
	 * leaves the figure as it was.
	 */
	private StatusDTO statusDTO;

	@Override
	protected IFigure createFigure() {
		ObjGroup group = getModel();
		// The loop icon appears only for groups with a list generator; otherwise the decoration
		// stays null.
		Image decoration = null;
		if (group.getListGenerator() != null)
			decoration = Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/loop.png");

		final GroupFigure groupFigure = new GroupFigure();
		groupFigure.setSize(200, 200);
		groupFigure.setDecorationImage(decoration);
		groupFigure.setName(group.getName());

		// Status details appear only when the diagram execution info preference is on and a status
		// has been set.
		boolean showStatus = UiPlugin.getDefault().getPreferenceStore()
				.getBoolean("com.zendenia.ui.diagram.exec_info");

		if (showStatus && statusDTO != null) {
			groupFigure.setState(Util.getStatusImage(statusDTO.getStatus()));
			// Uses the end time once the run has finished, otherwise the start time; a run that
			// has started but not ended shows its start date and HH:MM time.
			Date instanceDate = statusDTO.getEndDateTime() == null ? statusDTO.getStartDateTime()
					: statusDTO.getEndDateTime();
			groupFigure.setInstanceDate(CalendarUtil.formatDateyyyymmdd(instanceDate));
			groupFigure.setInstanceTime(CalendarUtil.formatTimeHHMM(instanceDate));
			groupFigure.setStateColor(Util.getStatusColor(statusDTO.getStatus()));
		}

		groupFigure.setToolTip(
				ToolTipUtil.buildToolTip(group, statusDTO, showStatus, group.getPositionX(), group.getPositionY()));

		anchor = new ChopboxAnchor(groupFigure);

		return groupFigure;

	}

	@Override
	protected List<?> getModelChildren() {
		// Execution units are added before events, so they come first in the child order the
		// viewer uses.
		List<ObjDE> children = new ArrayList<ObjDE>();
		children.addAll(getModel().getExecutionUnits());
		children.addAll(getModel().getEvents());
		return children;
	}

	@Override
	public IFigure getContentPane() {
		return ((GroupFigure) getFigure()).getPane();
	}

	@Override
	protected List<UIConnection> getModelSourceConnections() {

		List<UIConnection> connections = new ArrayList<UIConnection>();

		// Generates connections are produced only when the group reports children; otherwise the
		// list stays empty.
		if (getModel().isChildrenPresent()) {
			for (ObjEventExecutionUnit event : getModel().getGeneratedEvents()) {
				connections.add(new GeneratesConnection(getModel(), event));
			}
			return connections;
		}

		return connections;

	}

	@Override
	protected List<UIConnection> getModelTargetConnections() {

		List<UIConnection> connections = new ArrayList<UIConnection>();

		ObjEvent trigger = getModel().getTriggeredBy();
		// A trigger connection is drawn only when the triggering event, or one of its enclosing
		// groups, is on the current diagram, as decided by showConnectionWithObject.
		if (trigger != null)
			if (InstantiableEntryEditPart.showConnectionWithObject(getParent(), trigger))
				connections.add(new TriggerConnection(trigger, getModel()));

		return connections;

	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new DiagramObjectEditorPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new DiagramContainerEditPolicy());

		// Installing a policy under a role that already holds one replaces it, so the
		// group-specific container and component policies below are the ones in effect.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new GroupXYLayoutEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new GroupContainerEditPolicy());
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new GroupComponentRolePolicy());

		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ExecutionUnitConnectionsPolicy());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Membership changes rebuild the child parts, connection refreshes redo both ends, and
		// position changes reset the layout constraint; other property names are ignored.
		if ("add object".equals(prop) || "remove object".equals(prop)) {
			refreshChildren();
		} else if (prop.equals("refresh connections")) {
			refreshTargetConnections();
			refreshSourceConnections();
		} else if (prop.equals("POSITION_CHANGE")) {
			refreshVisuals();
		}
	}

	@Override
	public ObjGroup getModel() {
		return (ObjGroup) super.getModel();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class key) {
		// Supplies viewport scrolling for the mouse wheel and an ObjectProperties source for the
		// Properties view; other keys go to the superclass.
		if (key == MouseWheelHelper.class) {
			return new ViewportMouseWheelHelper(this);
		} else if (key.equals(IPropertySource.class)) {
			return new ObjectProperties(getModel());
		}
		return super.getAdapter(key);
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return anchor;
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return anchor;
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return anchor;
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return anchor;
	}

	@Override
	public void activate() {
		super.activate();
		// The listener is registered after superclass activation and removed before deactivation,
		// so model events reach the part only while it is active.
		getModel().addPropertyChangeListener(this);
	}

	@Override
	public void deactivate() {
		getModel().removePropertyChangeListener(this);
		super.deactivate();

	}

	@Override
	public void refreshVisuals() {
		int positionX = getModel().getPositionX();
		int positionY = getModel().getPositionY();
		int width = getModel().getWidth();
		int height = getModel().getHeight();

		GroupFigure localFigure = ((GroupFigure) getFigure());
		// In group detail mode, the first selected group is drawn at the origin; a 200 by 200
		// group stored at (150, 80) gets the constraint (0, 0, 200, 200).
		if (this.getParent().getModel() instanceof DiagramRoot) {
			DiagramRoot diagramRoot = (DiagramRoot) this.getParent().getModel();
			List<ObjGroup> selected = diagramRoot.getSelected();
			if (diagramRoot.isGroupDetail() && selected != null && selected.size() > 0
					&& getModel().equals(selected.get(0))) {
				positionX = 0;
				positionY = 0;
			}
		}
		Rectangle r = new Rectangle(positionX, positionY, width, height);
		((GraphicalEditPart) this.getParent()).setLayoutConstraint(this, localFigure, r);
	}

	@Override
	public void performRequest(Request req) {
		// Handles GEF's open request, usually from a double-click, by asking the provider for the
		// group's object type to open an editor.
		if (req.getType().equals("open")) {
			try {
				IUiProvider provider = UiPlugin.getUiProviderRegistry()
						.getUiProviderInstanceForTypeId(getModel().getObjType());
				// With no provider the method returns without passing the request to the
				// superclass.
				if (provider == null)
					return;
				provider.openEditor(getModel(), null, null);
			} catch (AgileException e) {
				// Editor failures are reported in an error dialog, and the request still goes on
				// to the superclass.
				Util.showErrorWithException("Error", "Error editing an object", e, true);
			}
		}
		super.performRequest(req);
	}

	public void setStatusDTO(StatusDTO statusDTO) {
		this.statusDTO = statusDTO;
	}
}
