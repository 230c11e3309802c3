/*
 * Base for diagram nodes that represent instantiable objects such as execution units, events and
 * event logic, leaving the figure type, decoration and status images to subclasses. createFigure
 * builds the figure from those hooks, plus the optional run status set beforehand through
 * setStatusDTO. The derived connection lists depend on which model types the object matches. The
 * static showConnectionWithObject decides whether the other end of a connection is visible on the
 * diagram, either directly or through an enclosing group, and GroupEditPart uses it too. While
 * active, the part listens to its model for position and connection changes.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.StatusDTO;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.ToolTipUtil;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.figures.InstantiableFigure;
import com.zendenia.ui.gef.policies.DiagramContainerEditPolicy;
import com.zendenia.ui.gef.policies.DiagramObjectEditorPolicy;
import com.zendenia.ui.gef.relation.GeneratesConnection;
import com.zendenia.ui.gef.relation.ParticipateConnection;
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
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class InstantiableEntryEditPart extends ObjWithPermissionEditPart implements NodeEditPart, PropertyChangeListener {

	/**
	 * Optional run status, used only when the figure and tooltip are built.
	 */
	private StatusDTO statusDTO;

	/**
	 * Created lazily on first use by getConnectionAnchor and shared by all connection ends.
	 */
	private ConnectionAnchor anchor;

	public abstract Image getDecorationImage();

	@Override
	public ObjInstantiable getModel() {
		return (ObjInstantiable) super.getModel();
	}

	@Override
	protected List<UIConnection> getModelSourceConnections() {

		List<UIConnection> connections = new ArrayList<UIConnection>();

		// The type checks are independent, so a model that matches several types collects the
		// connections of each.
		if (getModel() instanceof ObjExecutionUnit) {
			ObjExecutionUnit unit = (ObjExecutionUnit) getModel();

			// Generates connections to produced events are added without any visibility filtering,
			// provided the unit reports children.
			if (unit.isChildrenPresent()) {
				for (ObjEventExecutionUnit event : unit.getGeneratedEvents()) {
					connections.add(new GeneratesConnection(unit, event));
				}
			}
		}

		if (getModel() instanceof ObjEvent) {
			ObjEvent event = (ObjEvent) getModel();

			// Outgoing trigger and participation connections are kept only when the other end is
			// visible on the diagram.
			for (ObjExecutionUnit executionUnit : event.getTriggers()) {
				if (showConnectionWithObject(getParent(), executionUnit))
					connections.add(new TriggerConnection(event, executionUnit));
			}

			for (ObjEventLogic eventLogic : event.getParticipations()) {
				if (showConnectionWithObject(getParent(), eventLogic))
					connections.add(new ParticipateConnection(event, eventLogic));
			}
			return connections;
		}

		return connections;

	}

	@Override
	protected List<UIConnection> getModelTargetConnections() {

		List<UIConnection> connections = new ArrayList<UIConnection>();

		// An ObjEventExecutionUnit always gets one incoming generates connection from its
		// execution unit, with no visibility check.
		if (getModel() instanceof ObjEventExecutionUnit) {
			ObjEventExecutionUnit event = (ObjEventExecutionUnit) getModel();
			connections.add(new GeneratesConnection(event.getExecutionUnit(), event));
		}

		if (getModel() instanceof ObjExecutionUnit) {
			ObjExecutionUnit executionUnit = (ObjExecutionUnit) getModel();
			// At most one trigger connection is added, and only if a triggering event exists and
			// is visible.
			ObjEvent trigger = executionUnit.getTriggeredBy();
			if (trigger != null) {
				if (InstantiableEntryEditPart.showConnectionWithObject(getParent(), trigger)) {
					connections.add(new TriggerConnection(trigger, executionUnit));
				}
			}

		}

		if (getModel() instanceof ObjEventLogic) {

			ObjEventLogic eventLogic = (ObjEventLogic) getModel();
			// One participation connection is added for each visible participant event.
			for (ObjEvent event : eventLogic.getParticipants()) {
				if (showConnectionWithObject(getParent(), event))
					connections.add(new ParticipateConnection(event, eventLogic));
			}
			return connections;
		}

		return connections;

	}

	protected ConnectionAnchor getConnectionAnchor() {
		// The anchor is built on the figure at first request, so calling this forces figure
		// creation; later calls reuse the same anchor.
		if (anchor == null) {
			anchor = new ChopboxAnchor(getFigure());
		}

		return anchor;
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return getConnectionAnchor();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return getConnectionAnchor();
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return getConnectionAnchor();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return getConnectionAnchor();
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new DiagramObjectEditorPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new DiagramContainerEditPolicy());
	}

	@Override
	public void refreshVisuals() {
		// The model's stored position and size become this part's bounds constraint in the
		// parent's layout.
		Rectangle r = new Rectangle(getModel().getPositionX(), getModel().getPositionY(), getModel().getWidth(),
				getModel().getHeight());
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), r);
	}

	@Override
	public void activate() {
		super.activate();
		getModel().addPropertyChangeListener(this);
	}

	@Override
	public void deactivate() {
		getModel().removePropertyChangeListener(this);
		super.deactivate();

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Position changes are applied only when the event comes from this part's own model.
		if ("POSITION_CHANGE".equals(prop) && evt.getSource().equals(getModel())) {
			refreshVisuals();
		}

		// Source connections are refreshed before target connections.
		if ("refresh connections".equals(prop)) {
			refreshSourceConnections();
			refreshTargetConnections();
		}
	}

	@Override
	public void performRequest(Request req) {
		// On GEF's open request, the UI provider for the model's type opens its editor. Without a
		// provider the method returns before the superclass sees the request, while an editor
		// failure is shown in an error dialog and the request continues to the superclass.
		if (req.getType().equals("open")) {
			try {
				IUiProvider provider = UiPlugin.getUiProviderRegistry()
						.getUiProviderInstanceForTypeId(getModel().getObjType());
				if (provider == null)
					return;
				provider.openEditor(getModel(), null, null);
			} catch (AgileException e) {
				Util.showErrorWithException("Error", "Error editing an object", e, true);
			}
		}
		super.performRequest(req);
	}

	@Override
	protected IFigure createFigure() {
		InstantiableFigure f = getInstantiableFigure();
		// The basic container image is set first and is replaced below by the status-specific one
		// when status display is on.
		f.setContainerImage(getBasicContainerImage());
		f.setName(getModel().getName());
		f.setDecorationImage(getDecorationImage());

		boolean showStatus = UiPlugin.getDefault().getPreferenceStore()
				.getBoolean("com.zendenia.ui.diagram.exec_info");

		if (showStatus && statusDTO != null) {
			f.setContainerImage(getStateContainerImage(statusDTO.getStatus()));
			f.setInstanceStateImage(getStateImage(statusDTO.getStatus()));
			// Shows the end time once the run has ended, otherwise the start time.
			Date date = statusDTO.getEndDateTime() == null ? statusDTO.getStartDateTime() : statusDTO.getEndDateTime();
			f.setInstanceDate(CalendarUtil.formatDateyyyymmdd(date));
			f.setInstanceTime(CalendarUtil.formatTimeHHMM(date));
		}

		// Two equal-width columns with 2-pixel vertical spacing and margins arrange the figure's
		// contents.
		GridLayout layout = new GridLayout(2, true);
		layout.verticalSpacing = 2;
		layout.marginWidth = 2;
		f.setLayoutManager(layout);

		f.setToolTip(ToolTipUtil.buildToolTip(getModel(), statusDTO, showStatus, getModel().getPositionX(),
				getModel().getPositionY()));

		return f;
	}

	protected abstract InstantiableFigure getInstantiableFigure();

	protected abstract Image getBasicContainerImage();

	protected abstract Image getStateImage(EnmInstanceStatus status);

	protected abstract Image getStateContainerImage(EnmInstanceStatus status);

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class key) {
		// Only the property source is supplied here; all other adapters come from the superclass.
		if (key.equals(IPropertySource.class)) {
			return new ObjectProperties(getModel());
		}
		return super.getAdapter(key);
	}

	/**
	 * Questo metodo stabilisce se o meno mostrare una relazione tra due oggetti
	 * del modello
	 */
	public static boolean showConnectionWithObject(EditPart parentPart, ObjDE obj) {
		// Outside a DiagramRoot parent, every connection is shown. Within one, the object is shown
		// if the root contains it or any group in its chain of enclosing groups. Only execution
		// units and events have their group looked up, so other types need direct containment. For
		// a unit in group B, itself inside group A, on a root holding only A: B fails, A matches,
		// and the result is true.
		if (parentPart.getModel() instanceof DiagramRoot) {

			DiagramRoot root = (DiagramRoot) parentPart.getModel();

			if (root.contains(obj))
				return true;

			ObjGroup group = null;
			if (obj instanceof ObjExecutionUnit) {
				ObjExecutionUnit unit = (ObjExecutionUnit) obj;
				group = unit.getGroup();
			}
			if (obj instanceof ObjEvent) {
				ObjEvent event = (ObjEvent) obj;
				group = event.getGroup();
			}

			// Walks up through enclosing groups until it finds one the root contains or the chain
			// ends at null.
			for (; group != null; group = group.getGroup()) {
				if (root.contains(group))
					return true;
			}
			return false;
		} else {
			return true;
		}
	}

	public void setStatusDTO(StatusDTO statusDTO) {
		this.statusDTO = statusDTO;
	}

	public StatusDTO getStatusDTO() {
		return statusDTO;
	}

}
