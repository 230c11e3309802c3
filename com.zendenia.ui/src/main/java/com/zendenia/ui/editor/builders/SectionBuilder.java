/*
 * Base class for editor section builders. A subclass supplies the section layout through
 * getEntityBuilders, loads widgets in refreshWidgetContent and may write them back in fillObject.
 * refreshSectionContent drives each refresh. It detaches the shared modify, selection and mouse
 * listeners from the tracked widgets and resolves the connection. It then lets the subclass load
 * values and reattaches the listeners, so programmatic loading does not reach them. The listener
 * setters must be called before the first refresh. reflow and computeHeight are layout helpers.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.VariableProtectedText;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public abstract class SectionBuilder {

	/**
	 * Replaced on each refresh whose model holds an AgileEntity; otherwise the previous connection
	 * stays.
	 */
	private IConnection connection;
	/**
	 * The same instances are used to add and to remove, and removal matches by identity, so
	 * replacing one between refreshes leaves the old one attached.
	 */
	public MouseListener mouseListener;
	public ModifyListener modifyListener;
	public SelectionListener selectionListener;
	/**
	 * Widgets whose edits are tracked; built lazily from getListOfWidgets on the first refresh
	 * unless supplied through the setter, then extended with dynamic widgets.
	 */
	private List<Widget> dirtyWidgetListAdvisor;

	public abstract List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject);

	public void setModifyListener(ModifyListener modifyListener) {
		this.modifyListener = modifyListener;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setMouseListener(MouseListener mouseListener) {
		this.mouseListener = mouseListener;
	}

	/**
	 * A list supplied here skips initDirtyWidgetListAdvisor, so getListOfWidgets is never
	 * consulted.
	 */
	public void setDirtyWidgetListAdvisor(List<Widget> dirtyWidgetListAdvisor) {
		this.dirtyWidgetListAdvisor = dirtyWidgetListAdvisor;
	}

	/**
	 * This is what gets called when a section needs to refresh.
	 * 
	 * @param model
	 *            the transfer object
	 */
	public void refreshSectionContent(IBaseTransferObj model) {
		// Done on the first refresh, after the subclass has created its widgets.
		if (dirtyWidgetListAdvisor == null) {
			dirtyWidgetListAdvisor = new ArrayList<Widget>();
			initDirtyWidgetListAdvisor();
		}
		// SWT Text and Combo fire modify events on programmatic changes, so the listeners are
		// detached before refreshWidgetContent sets values.
		removeListener(dirtyWidgetListAdvisor);
		if (model.getObject() instanceof AgileEntity) {
			setConnection(App.getConnectionMgr().getConnection((AgileEntity) model.getObject()));
		}
		refreshWidgetContent(model);
		// Dynamic widgets as they stand after loading are detached first, so any already carrying
		// the listeners are not registered twice by addListener below.
		removeListener(getDynamicListOfWidgets());
		// Only widgets not yet present are appended; earlier ones stay, and disposed ones are
		// skipped by the isDisposed checks.
		addDynamicWidgetsToDirtyWidgetListAdvisor();
		addListener(dirtyWidgetListAdvisor);
		// Every VariableText or VariableProtectedText receives the model's object, so the model
		// must hold an AgileEntity whenever such a widget is listed.
		injectConnection(model, dirtyWidgetListAdvisor);
	}

	/**
	 * Dependencies do not reflow themselves. This method is used to force
	 * recalculation of control dependencies, and eventually trigger automatic
	 * resizing of the scroll pane if its content is large enough so that
	 * scrolling is required.
	 * <p>
	 * Call this method when changing visibility or minimum size of some
	 * composites widgets contain.
	 * </p>
	 * 
	 * @param body the parent control to reflow.
	 */
	public void reflow(Composite body) {
		// The first pass turns off redraw on body and each ancestor below the first
		// SharedScrolledComposite or Shell. The second lays out the same chain and reflows that
		// scrolled composite; it stops only at one. The third re-enables redraw on the first
		// pass's set. Example: body inside A inside a scrolled composite lays out body and A, then
		// reflows the scrolled composite.
		Composite c = body;
		while (c != null) {
			c.setRedraw(false);
			c = c.getParent();

			if (c instanceof SharedScrolledComposite || c instanceof Shell) {
				break;
			}

		}
		c = body;
		while (c != null) {
			c.layout(true);
			c = c.getParent();
			if (c instanceof SharedScrolledComposite) {
				((SharedScrolledComposite) c).reflow(true);
				break;
			}
		}

		c = body;
		while (c != null) {
			c.setRedraw(true);
			c = c.getParent();
			if (c instanceof SharedScrolledComposite || c instanceof Shell) {
				break;
			}

		}
	}

	/**
	 * Subclasses list the widgets to track; the default is none.
	 */
	protected List<Widget> getListOfWidgets() {
		return Collections.emptyList();
	}

	/**
	 * Widgets that may be created or replaced between refreshes; re-read on every refresh.
	 */
	protected List<Widget> getDynamicListOfWidgets() {
		return Collections.emptyList();
	}

	protected void initDirtyWidgetListAdvisor() {
		// Cleared first so repeated initialisation cannot duplicate entries.
		dirtyWidgetListAdvisor.clear();
		dirtyWidgetListAdvisor.addAll(getListOfWidgets());
	}

	protected void addDynamicWidgetsToDirtyWidgetListAdvisor() {
		for (Widget widget : getDynamicListOfWidgets()) {
			if (!dirtyWidgetListAdvisor.contains(widget)) {
				dirtyWidgetListAdvisor.add(widget);
			}
		}
	}

	protected void injectConnection(IBaseTransferObj model, List<Widget> widgetList) {
		for (Widget widget : widgetList) {
			if (widget instanceof VariableText) {
				AgileEntity container = (AgileEntity) model.getObject();
				((VariableText) widget).setAgileEntity(container);
			}
			if (widget instanceof VariableProtectedText) {
				AgileEntity container = (AgileEntity) model.getObject();
				((VariableProtectedText) widget).setAgileEntity(container);
			}
		}
	}

	public abstract void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> to);

	/**
	 * Dispatch by widget type. The else-if chain applies only the first matching type, while Grid,
	 * Table, Spinner and ImageHyperlink are each checked on their own, so a widget can receive
	 * more than one listener.
	 */
	private void addListener(List<Widget> widgetList) {
		for (Widget widget : widgetList) {
			if (widget.isDisposed()) {
				continue;
			}
			if (widget instanceof Text) {
				((Text) widget).addModifyListener(modifyListener);
			} else if (widget instanceof Combo) {
				((Combo) widget).addModifyListener(modifyListener);
			} else if (widget instanceof CCombo) {
				((CCombo) widget).addModifyListener(modifyListener);
			} else if (widget instanceof BaseComboViewer) {
				((BaseComboViewer) widget).getCombo().addModifyListener(modifyListener);
			} else if (widget instanceof Button) {
				((Button) widget).addSelectionListener(selectionListener);
			} else if (widget instanceof org.eclipse.swt.widgets.List) {
				((org.eclipse.swt.widgets.List) widget).addSelectionListener(selectionListener);
			} else if (widget instanceof CDateTime) {
				((CDateTime) widget).addSelectionListener(selectionListener);
			} else if (widget instanceof VariableText) {
				((VariableText) widget).getText().addModifyListener(modifyListener);
				((VariableText) widget).setModifyListener(modifyListener);
			} else if (widget instanceof VariableProtectedText) {
				((VariableProtectedText) widget).getText().addModifyListener(modifyListener);
				((VariableProtectedText) widget).setModifyListener(modifyListener);
			}

			if (widget instanceof Grid) {
				((Grid) widget).addSelectionListener(selectionListener);
			}
			if (widget instanceof Table) {
				((Table) widget).addSelectionListener(selectionListener);
			}
			if (widget instanceof Spinner) {
				((Spinner) widget).addSelectionListener(selectionListener);
			}
			if (widget instanceof ImageHyperlink) {
				((ImageHyperlink) widget).addMouseListener(mouseListener);
			}

		}
	}

	/**
	 * Mirrors addListener and needs the same listener instances to detach them.
	 */
	private void removeListener(List<Widget> widgetList) {
		for (Widget widget : widgetList) {
			if (widget.isDisposed()) {
				continue;
			}
			if (widget instanceof Text) {
				((Text) widget).removeModifyListener(modifyListener);
			} else if (widget instanceof Combo) {
				((Combo) widget).removeModifyListener(modifyListener);
			} else if (widget instanceof CCombo) {
				((CCombo) widget).removeModifyListener(modifyListener);
			} else if (widget instanceof BaseComboViewer) {
				((BaseComboViewer) widget).getCombo().removeModifyListener(modifyListener);
			} else if (widget instanceof Button) {
				((Button) widget).removeSelectionListener(selectionListener);
			} else if (widget instanceof org.eclipse.swt.widgets.List) {
				((org.eclipse.swt.widgets.List) widget).removeSelectionListener(selectionListener);
			} else if (widget instanceof CDateTime) {
				((CDateTime) widget).removeSelectionListener(selectionListener);
			} else if (widget instanceof VariableText) {
				((VariableText) widget).getText().removeModifyListener(modifyListener);
			} else if (widget instanceof VariableProtectedText) {
				((VariableProtectedText) widget).getText().removeModifyListener(modifyListener);
			}
			if (widget instanceof Grid) {
				((Grid) widget).removeSelectionListener(selectionListener);
			}
			if (widget instanceof Table) {
				((Table) widget).removeSelectionListener(selectionListener);
			}
			if (widget instanceof Spinner) {
				((Spinner) widget).removeSelectionListener(selectionListener);
			}
			if (widget instanceof ImageHyperlink) {
				((ImageHyperlink) widget).removeMouseListener(mouseListener);
			}
		}
	}

	public abstract boolean isDisposed();

	public abstract void dispose();

	/**
	 * Subclasses copy widget values into the model here; the default does nothing.
	 */
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
	}

	public void setConnection(IConnection connection) {
		this.connection = connection;
	}

	public IConnection getConnection() {
		return connection;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
	}

	/**
	 * Multiplies numColumns by the font's line height; with 3 and a height of 15 it returns 45.
	 * The GC holds a native resource and is disposed before returning.
	 */
	protected static int computeHeight(int numColumns, Drawable drawable) {
		GC gc = new GC(drawable);
		FontMetrics fm = gc.getFontMetrics();
		int height = fm.getHeight() * numColumns;
		gc.dispose();
		return height;
	}
}
