/*
 * Builds an editor section with one "Slots" row that holds a PropertyTableViewer of resource
 * slots, each pairing a resource with a percentage for a task. buildContent creates the viewer,
 * and buildMargin adds the viewer's buttons and attaches their mouse listeners, so the viewer
 * field exists only after the row is built. refreshWidgetContent loads the initial slots, the
 * resources offered in the dialogs and the task from an ExecutionUnitTransferObj. The add, edit,
 * remove and undo buttons change the viewer content and fire a structure change named by one of
 * the public constants. fillObject hands the viewer content to the slot categorizer of a
 * TaskDefinitionTransferObj.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.PropertyTableViewer;
import com.zendenia.ui.editor.widget.custom.dialog.PropertyDialog;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.transferobj.ExecutionUnitTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ResourceSlotBuilder extends SectionBuilder {

    /**
     * Task from the last refresh, assigned to every new slot. It is null until
     * refreshWidgetContent runs.
     */
    private ObjTaskDefinition<?> task;
    private PropertyTableViewer viewer;
    /**
     * Resources offered in the combo of the add and edit dialogs.
     */
    private Collection<? extends Obj> dialogContents;

    @Override
    public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
        final List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

        builders.add(new IEntityBuilder() {
            @Override
            public String getTitle() {
                return "Slots";
            }

            @Override
            public List<IEntityBuilderRow> getRows() {
                final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
                rows.add(new IEntityBuilderRow() {

                    // Reads the viewer field set by buildContent. createListeners must run after
                    // createButtons because it attaches to the buttons that call creates.
                    @Override
                    public void buildMargin(final Composite body, final FormToolkit toolkit) {
                        ResourceSlotBuilder.this.viewer.createButtons(toolkit, body);
                        createListeners();

                    }

                    @Override
                    public void buildContent(final Composite body, final FormToolkit toolkit) {

                        ResourceSlotBuilder.this.viewer = new PropertyTableViewer(body, SWT.NONE, SWT.BORDER
                                | SWT.MULTI, new TableLabelProvider());
                        ResourceSlotBuilder.this.viewer.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
                        toolkit.adapt(ResourceSlotBuilder.this.viewer);
                    }
                });
                return rows;
            }
        });

        return builders;
    }

    /**
     * Event names passed to fireStructureChange, so listeners can tell which button changed the
     * content.
     */
    public static final String ADD_ELEMENT = "Add element";
    public static final String EDIT_ELEMENT = "Edit element";
    public static final String REMOVE_ELEMENT = "Remove element";
    public static final String RELOAD_ELEMENT = "Reload element";

    /**
     * The listeners react to mouseDown, not to widget selection, so activating a button from the
     * keyboard triggers none of them.
     */
    private void createListeners() {
        this.viewer.getAdd().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(final MouseEvent e) {
                final PropertyDialog dialog = new PropertyDialog(ResourceSlotBuilder.this.viewer.getShell(),
                        "Add Resource Slot", "Resource", SWT.NONE);
                // create builds the dialog's controls, so it must come before the combo contents
                // are set.
                dialog.create();
                dialog.setComboContents(ResourceSlotBuilder.this.dialogContents);
                if (dialog.open() == Window.OK) {
                    final ResourceSlot slot = new ResourceSlot();
                    slot.setTask(ResourceSlotBuilder.this.task);
                    // A percentage that does not parse as an int, for example "50%", ends the add
                    // silently. An empty combo selection does the same. In both cases nothing is
                    // added to the viewer.
                    try {
                        slot.setPercentage(Integer.parseInt(dialog.getPropertyText()));
                    } catch (final NumberFormatException e1) {
                        return;
                    }
                    if (dialog.getComboSelection() == null) {
                        return;
                    }
                    slot.setResource((ObjResource) dialog.getComboSelection());
                    IConnection connection;
                    // The slot's repository is the connection that the connection manager returns
                    // for the task.
                    connection = App.getConnectionMgr().getConnection(ResourceSlotBuilder.this.task);
                    slot.setRepository(connection);
                    ResourceSlotBuilder.this.viewer.addToContent(slot);
                    // Listeners receive the new slot with ADD_ELEMENT after it is in the viewer.
                    ResourceSlotBuilder.this.viewer.fireStructureChange(ADD_ELEMENT, slot);
                }
            }
        });

        this.viewer.getEdit().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(final MouseEvent e) {
                // With no selection the button does nothing. With several selected rows only the
                // first one is edited.
                if (ResourceSlotBuilder.this.viewer.getCurrentSelection().size() <= 0) {
                    return;
                }
                final PropertyDialog dialog = new PropertyDialog(ResourceSlotBuilder.this.viewer.getShell(),
                        "Edit Resource Slot", "Resource", SWT.NONE);
                dialog.create();
                final ResourceSlot slot = (ResourceSlot) ResourceSlotBuilder.this.viewer.getCurrentSelection().get(0);
                // The dialog is prefilled with the slot's current values; for example, a
                // percentage of 25 appears as the text "25".
                dialog.setPropertyText(Integer.toString(slot.getPercentage()));
                dialog.setComboContents(ResourceSlotBuilder.this.dialogContents);
                dialog.setComboSelection(slot.getResource());
                if (dialog.open() == Window.OK) {
                    try {
                        slot.setPercentage(Integer.parseInt(dialog.getPropertyText()));
                    } catch (final NumberFormatException e1) {
                        return;
                    }
                    if (dialog.getComboSelection() == null) {
                        return;
                    }
                    slot.setResource((ObjResource) dialog.getComboSelection());
                    // The slot object is changed in place, so refresh redraws its row without
                    // adding it again.
                    ResourceSlotBuilder.this.viewer.refresh(slot);
                    ResourceSlotBuilder.this.viewer.fireStructureChange(EDIT_ELEMENT, slot);
                }
            }

        });

        this.viewer.getRemove().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(final MouseEvent e) {
                // Removes only the first selected slot, even when several rows are selected.
                // Listeners receive null as the element.
                if (ResourceSlotBuilder.this.viewer.getCurrentSelection().size() <= 0) {
                    return;
                }
                final ResourceSlot slot = (ResourceSlot) ResourceSlotBuilder.this.viewer.getCurrentSelection().get(0);
                ResourceSlotBuilder.this.viewer.removeFromContent(slot);
                ResourceSlotBuilder.this.viewer.fireStructureChange(REMOVE_ELEMENT, null);
            }
        });

        this.viewer.getUndo().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(final MouseEvent e) {
                // resetContent reports whether the content was reset. Only then are listeners
                // notified with RELOAD_ELEMENT.
                if (ResourceSlotBuilder.this.viewer.resetContent()) {
                    ResourceSlotBuilder.this.viewer.fireStructureChange(RELOAD_ELEMENT, null);
                }
            }
        });
    }

    /**
     * Column 0 shows only an icon, column 1 the resource name and column 2 the percentage; for
     * example, 40 becomes "40 %". Any other column index gets null text.
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

        @Override
        public String getColumnText(final Object element, final int columnIndex) {
            final ResourceSlot slot = (ResourceSlot) element;
            switch (columnIndex) {
            case 0:
                break;
            case 1:
                return slot.getResource().getName();
            case 2:
                return Integer.toString(slot.getPercentage()) + " %";
            }
            return null;
        }

        @Override
        public Image getColumnImage(final Object element, final int columnIndex) {
            // The icon comes from the UI provider registered for the object type of the slot's
            // task. When no provider is registered, there is no icon.
            if (columnIndex != 0) {
                return null;
            }
            final ResourceSlot slot = (ResourceSlot) element;
            final IUiProvider uiProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(
                    slot.getTask().getObjType());
            if (uiProvider == null) {
                return null;
            }
            return uiProvider.getImage(slot, false);
        }

    }

    /**
     * Casts to ExecutionUnitTransferObj without checking the type. It must run after the row is
     * built, because it writes into the viewer.
     */
    @Override
    @SuppressWarnings({ "rawtypes" })
    public void refreshWidgetContent(final IBaseTransferObj transferObject) {

        Assert.isNotNull(transferObject);
        final ExecutionUnitTransferObj<?> executionTransferObj = (ExecutionUnitTransferObj) transferObject;
        this.viewer.setContent(executionTransferObj.getSlotCategorizer().getInitial());
        this.dialogContents = executionTransferObj.getResources();
        this.task = (ObjTaskDefinition) executionTransferObj.getObject();
    }

    @Override
    protected List<Widget> getListOfWidgets() {
        final List<Widget> list = new ArrayList<Widget>();
        list.add(this.viewer);
        return list;
    }

    /**
     * Hands the viewer's current slots to the model's slot categorizer. The casts are unchecked,
     * so the model must be a TaskDefinitionTransferObj and the content must hold ResourceSlot
     * objects, which is what every add creates.
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
        final TaskDefinitionTransferObj<?> tt = (TaskDefinitionTransferObj) model;
        tt.getSlotCategorizer().categorize((Collection<ResourceSlot>) this.viewer.getContent());
    }

    public PropertyTableViewer getSlotViewer() {
        return this.viewer;
    }

    /**
     * Both the disposal state and dispose delegate to the viewer, so they need the row built.
     */
    @Override
    public boolean isDisposed() {
        return this.viewer.isDisposed();
    }

    @Override
    public void dispose() {
        this.viewer.dispose();
    }

    /**
     * Listeners are registered on the viewer itself, the same object on which the button listeners
     * call fireStructureChange.
     */
    @Override
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        getSlotViewer().addPropertyChangeListener(listener);
    }

}
