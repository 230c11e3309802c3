/*
 * Base composite for editor sections that keeps a list of input widgets and wires shared modify,
 * selection and mouse listeners to them around each content refresh. refreshSectionContent drives
 * the work in order. It detaches the listeners, resolves the connection for the page's entity and
 * lets the subclass fill its widgets through refreshWidgetContent. It then rebuilds the dynamic
 * part of the widget list, reattaches the listeners and hands the entity to variable text widgets.
 * Subclasses supply widgets through getListOfWidgets and getDynamicListOfWidgets and copy values
 * back in fillObject, while the listener setters must be called before the first refresh of any
 * section whose widgets use them.
 */
package com.zendenia.ui.editor.sections;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.pages.AbstractFormPage;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.VariableProtectedText;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public abstract class AbstractSection extends Composite {

	/**
	 * Set during refresh when the page object is an AgileEntity; otherwise it keeps whatever value
	 * was set last.
	 */
	private IConnection connection;
	private MouseListener mouseListener;
	private ModifyListener modifyListener;
	private SelectionListener selectionListener;
	/**
	 * Widgets that carry the shared listeners: the static widgets, gathered once, followed by the
	 * latest dynamic widgets. It stays null until the first refresh unless a caller supplies a
	 * list, in which case initDirtyWidgetListAdvisor is skipped and the given list is used as it
	 * is.
	 */
	private List<Widget> dirtyWidgetListAdvisor;
	
	public AbstractSection(Composite parent, int style) {
		super(parent, style);
	}

	public void setModifyListener(ModifyListener listener) {
		this.modifyListener = listener;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setMouseListener(MouseListener mouseListener) {
		this.mouseListener = mouseListener;
	}

	public void setDirtyWidgetListAdvisor(List<Widget> dirtyWidgetListAdvisor) {
		this.dirtyWidgetListAdvisor = dirtyWidgetListAdvisor;
	}

	public void refreshSectionContent(final AbstractFormPage page) {		
		
		// Lazy setup on the first refresh only, so getListOfWidgets is queried once and must
		// already return the created widgets at that point.
		if (dirtyWidgetListAdvisor == null){
			dirtyWidgetListAdvisor = new ArrayList<Widget>();
			initDirtyWidgetListAdvisor();
		}
		// Listeners come off before the widgets are filled, so programmatic text changes in
		// refreshWidgetContent, which fire SWT modify events, don't reach the shared listeners as
		// if the user had typed.
		removeListener(dirtyWidgetListAdvisor);
		if (page.getBaseTransferObject().getObject() instanceof AgileEntity){
 			setConnection(App.getConnectionMgr().getConnection((AgileEntity) page.getBaseTransferObject().getObject()));
		}
		
		refreshWidgetContent(page.getBaseTransferObject());
		// Calling setExpanded with its own current value re-applies each expandable child's state
		// after the content changed.
		for (final Control child : getChildren()) {
			if (child instanceof ExpandableComposite) {
				final ExpandableComposite ec = (ExpandableComposite) child;
				ec.setExpanded(ec.isExpanded());

			}
		}
		
		// The dynamic widgets are asked for again after refreshWidgetContent, so widgets the
		// subclass rebuilt during the refresh are reported here. They are removed from the list
		// and appended afterwards, so a widget returned again appears only once.
		removeListener(getDynamicListOfWidgets());
		dirtyWidgetListAdvisor.removeAll(getDynamicListOfWidgets());
		addDynamicWidgetsToDirtyWidgetListAdvisor();
		addListener(dirtyWidgetListAdvisor);
		injectConnection(page, dirtyWidgetListAdvisor);
	}
	
	protected abstract void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model);
	
	/**
	 * Default is empty, so a section that doesn't override it tracks no static widgets and gets no
	 * listeners on them.
	 */
	protected List<Widget> getListOfWidgets() {
		return Collections.emptyList();
	}
	
	protected List<Widget> getDynamicListOfWidgets() {
		return Collections.emptyList();
	}
	
	/**
	 * Resets the list to the static widgets; refreshSectionContent calls it only right after
	 * creating the list.
	 */
	protected void initDirtyWidgetListAdvisor() {
		dirtyWidgetListAdvisor.clear();
		dirtyWidgetListAdvisor.addAll(getListOfWidgets());
	}
	
	protected void addDynamicWidgetsToDirtyWidgetListAdvisor() {
		dirtyWidgetListAdvisor.addAll(getDynamicListOfWidgets());
	}
	
	/**
	 * Despite its name, this passes the page's entity, not the connection, to each VariableText
	 * and VariableProtectedText in the list.
	 */
	private void injectConnection(AbstractFormPage page,List<Widget> widgetList) {
		for (Widget widget : widgetList) {
			if (widget instanceof VariableText) {
				AgileEntity agileEntity = (AgileEntity) page.getBaseTransferObject().getObject();
				((VariableText) widget).setAgileEntity(agileEntity);
			}
			if (widget instanceof VariableProtectedText) {
				AgileEntity agileEntity = (AgileEntity) page.getBaseTransferObject().getObject();
				((VariableProtectedText) widget).setAgileEntity(agileEntity);
			}
		}
	}

	/**
	 * Dispatches on the first matching type in order, so a widget that matches an earlier branch
	 * gets only that branch's listener. Grid, Table, Spinner and ImageHyperlink are checked
	 * independently in the last branch. Disposed widgets are skipped because SWT throws on calls
	 * to them. A VariableText gets the modify listener on its inner text and also through
	 * setModifyListener.
	 */
	private void addListener(List<Widget> widgetList) {
		for (Widget widget : widgetList) {
			if (widget.isDisposed()) {
				continue;
			}
			if (widget instanceof Text) {
				((Text) widget).addModifyListener(modifyListener);
			}else if (widget instanceof Combo) {
				((Combo) widget).addModifyListener(modifyListener);
			}else if (widget instanceof CCombo) {
				((CCombo)widget).addModifyListener(modifyListener);
			}else if (widget instanceof BaseComboViewer) {
				((BaseComboViewer)widget).getCombo().addModifyListener(modifyListener);
			} else if (widget instanceof Button) {
				((Button) widget).addSelectionListener(selectionListener);
			} else if (widget instanceof org.eclipse.swt.widgets.List) {
				((org.eclipse.swt.widgets.List) widget)
						.addSelectionListener(selectionListener);
			}else if (widget instanceof CDateTime) {
				((CDateTime)widget).addSelectionListener(selectionListener);
			}else if (widget instanceof VariableText){
				((VariableText)widget).getText().addModifyListener(modifyListener);
				((VariableText)widget).setModifyListener(modifyListener);
			}else if (widget instanceof VariableProtectedText){
				((VariableProtectedText)widget).getText().addModifyListener(modifyListener);
				((VariableProtectedText)widget).setModifyListener(modifyListener);
			}else {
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
	}
	
	/**
	 * Mirrors addListener type by type. For VariableText and VariableProtectedText, only the
	 * listener on the inner text is removed.
	 */
	private void removeListener(List<Widget> widgetList) {
		for (Widget widget : widgetList) {
			if (widget.isDisposed()) {
				continue;
			}
			if (widget instanceof Text) {
				((Text) widget).removeModifyListener(modifyListener);
			}else if (widget instanceof Combo) {
				((Combo) widget).removeModifyListener(modifyListener);
			}else if (widget instanceof CCombo) {
				((CCombo)widget).removeModifyListener(modifyListener);
			}else if (widget instanceof BaseComboViewer){
				((BaseComboViewer)widget).getCombo().removeModifyListener(modifyListener);
			}else if (widget instanceof Button) {
				((Button) widget).removeSelectionListener(selectionListener);
			} else if (widget instanceof org.eclipse.swt.widgets.List) {
				((org.eclipse.swt.widgets.List) widget).removeSelectionListener(selectionListener);
			}else if (widget instanceof CDateTime) {
				((CDateTime)widget).removeSelectionListener(selectionListener);
			}else if (widget instanceof VariableText){
				((VariableText)widget).getText().removeModifyListener(modifyListener);
			}else if (widget instanceof VariableProtectedText){
				((VariableProtectedText)widget).getText().removeModifyListener(modifyListener);
			} else {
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
	}

	/**
	 * Default does nothing; a section overrides it to write its widget values back into the model.
	 */
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		
	}

	/**
	 * Returns the pixel height of numColumns lines in the drawable's current font. For example, a
	 * font height of 15 with numColumns 3 gives 45. The GC is disposed because it holds a native
	 * graphics resource.
	 */
	protected static int computeHeight(final int numColumns, final Drawable drawable) {

		final GC gc = new GC(drawable);
		final FontMetrics fm = gc.getFontMetrics();
		final int height = fm.getHeight() * numColumns;
		gc.dispose();
		return height;
	}
	
	/**
	 * refreshSectionContent also calls this, so a connection set from outside is overwritten when
	 * the page holds an AgileEntity.
	 */
	public void setConnection(IConnection connection) {
		this.connection = connection;
	}
	
	public IConnection getConnection() {
		return connection;
	}
}
