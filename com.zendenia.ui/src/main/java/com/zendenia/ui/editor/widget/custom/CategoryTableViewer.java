/*
 * A composite for editing a list of categories and the workflow objects each one holds. The left
 * list shows the live input list; selecting a category rebuilds the checkbox tree from the
 * connection's base workflow and checks the objects that category holds. Checking or unchecking
 * nodes links or unlinks objects and the selected category on both sides. The Add, Edit, Remove,
 * Undo and Refresh links replace the list through setContent, and each change fires a property
 * change event named by one of the constants. setConnection must be called before these actions
 * reach the repository.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.widget.custom.dialog.CategoryDialog;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractAgileEntityTreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.NodeUtil;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.views.part.TreeLabelProvider;
import com.zendenia.ui.views.part.TreeSorter;
import com.zendenia.ui.wizard.importexport.model.Input;
import com.zendenia.ui.wizard.importexport.model.SourceTreeContentProvider;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * category table viewer
 */
public class CategoryTableViewer extends Composite {
    /**
     * Property names passed to fireStructureChange; listeners added through
     * addPropertyChangeListener receive them as the event name, always with a null old value, and
     * with the new category as new value only for Add.
     */
    public static final String ADD_ELEMENT = "Add element";
    public static final String REMOVE_ELEMENT = "Remove element";
    public static final String RELOAD_ELEMENT = "Reload element";
    public static final String EDIT_ELEMENT = "Edit element";

    private CategoryDialog dialog;
    /**
     * The list viewer's own input, so setContent clears and refills it in place instead of
     * replacing it, and getContent hands out only a read-only view of it.
     */
    private final List<ObjCategory> input = new ArrayList<ObjCategory>();
    /**
     * Set by the first setContent call only and never changed afterwards, so Undo always goes back
     * to the categories as first loaded; it is null until setContent has run once.
     */
    private List<ObjCategory> initialInput;
    /**
     * Permissions the last confirmed Edit took away from its category; each confirmed Edit
     * replaces the whole set.
     */
    private Set<Permission> permissionsToDelete = new HashSet<Permission>();
    private IConnection connection;
    private ListViewer categoryListViewer;
    private Composite group_button;
    private Button selectAll;
    private Button deselectAll;
    private Button expandAll;
    private Button collapseAll;
    private Tree objectsTree;
    private CheckboxTreeViewer objectsTreeViewer;
    /**
     * The single object-linking listener added by navigateTreeItems, kept so it can be removed
     * before a replacement is registered.
     */
    private ICheckStateListener objectsCheckStateListener;
    private SourceTreeContentProvider treeContentProvider;
    /**
     * System cursors owned by the display; the linking listener shows cursorWait while it walks
     * the checked subtree.
     */
    protected Cursor cursorDefault = null;
    protected Cursor cursorWait = null;

    /**
     * Create the composite.
     * 
     * @param parent
     * @param style
     * @param dialogStyle
     */
    public CategoryTableViewer(Composite parent, int style, int dialogStyle) {

        super(parent, style);
        cursorDefault = getDisplay().getSystemCursor(SWT.DEFAULT);
        cursorWait = getDisplay().getSystemCursor(SWT.CURSOR_WAIT);

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 1;
        gridLayout.marginRight = 2;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // One dialog is built here and reused by Add and Edit. The connection field is still null
        // at this point; setConnection later passes the real connection on to the dialog.
        dialog = new CategoryDialog(getShell(), "Categories", SWT.NONE, getConnection());
        FormToolkit toolkit = new FormToolkit(Display.getCurrent());
        toolkit.adapt(this);
        toolkit.paintBordersFor(this);

        Composite tableComposite = toolkit.createComposite(this, SWT.NONE);
        tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        toolkit.paintBordersFor(tableComposite);
        GridLayout gl_tableComposite = new GridLayout(4, false);
        gl_tableComposite.verticalSpacing = 1;
        gl_tableComposite.marginWidth = 1;
        gl_tableComposite.marginHeight = 1;
        gl_tableComposite.horizontalSpacing = 1;

        tableComposite.setLayout(gl_tableComposite);
        categoryListViewer = new ListViewer(tableComposite, 2560);
        categoryListViewer.setLabelProvider(new CategoryLabelProvider());
        categoryListViewer.setContentProvider(new CategoryContentProvider());
        org.eclipse.swt.widgets.List categoryList = categoryListViewer.getList();
        GridData gd_categoryList = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gd_categoryList.widthHint = 80;
        gd_categoryList.heightHint = 300;
        categoryList.setLayoutData(gd_categoryList);
        // An empty selection yields a null first element, which rebuilds the tree with nothing
        // checked.
        categoryListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                showObjTree((ObjCategory)((IStructuredSelection)event.getSelection()).getFirstElement(), false);
            }
        });

        Composite composite = toolkit.createComposite(tableComposite, SWT.NONE);
        toolkit.adapt(composite);
        toolkit.paintBordersFor(composite);
        composite.setLayout(new GridLayout(1, false));

        ImageHyperlink add = toolkit.createImageHyperlink(composite, SWT.NONE);
        add.addMouseListener(getAddAdapter(dialog));
        add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif"));
        add.setText("Add");
        add.setData("name", add.getText());

        ImageHyperlink edit = toolkit.createImageHyperlink(composite, SWT.NONE);
        edit.addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent e) {
                // Edit acts on the first selected category only and does nothing when the list has
                // no selection.
                if (getCurrentSelection().size() == 0) {
                    return;
                }
                // The category is edited in place, so this copy already holds the changed object
                // when setContent receives it after OK.
                List<ObjCategory> categories = new ArrayList<ObjCategory>(getContent());
                final ObjCategory selection = (ObjCategory)getCurrentSelection().get(0);
                try {
                    runEditAdapterBody(dialog, selection, categories);
                } catch (AgileException ae) {
                    Util.showErrorWithException("Error", "Unable to get Categories", ae, true);
                }
            }
        });

        edit.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_edit.gif"));
        edit.setText("Edit");
        edit.setData("name", edit.getText());

        ImageHyperlink remove = toolkit.createImageHyperlink(composite, SWT.NONE);
        remove.addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent e) {
                // Only the categories that getRemovableCategories returns are taken out. For
                // example, if two categories are selected and validation rejects one, only the
                // other is removed and the warning is shown.
                final List<?> selection = getCurrentSelection();
                if (selection.isEmpty()) {
                    return;
                } else {
                    List<ObjCategory> categories = new ArrayList<ObjCategory>(getContent());
                    categories.removeAll(getRemovableCategories(selection));
                    setContent(categories);
                    fireStructureChange(REMOVE_ELEMENT, null);
                }
            }
        });
        remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif"));
        remove.setText("Remove");
        remove.setData("name", remove.getText());

        ImageHyperlink undo = toolkit.createImageHyperlink(composite, SWT.NONE);
        undo.addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent e) {
                // setContent copies the snapshot into input, so the snapshot stays intact and Undo
                // can be used again later.
                setContent(initialInput);
                fireStructureChange(RELOAD_ELEMENT, null);

            }
        });

        undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif"));
        undo.setText("Undo");
        undo.setData("name", undo.getText());

        ImageHyperlink refresh = toolkit.createImageHyperlink(composite, SWT.NONE);
        refresh.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                try {
                    // Reloads the connection's categories from the business logic and replaces the
                    // list with them; on error the list is left as it was.
                    Collection<ObjCategory> categories = App.getBusinessLogic().findByClass(
                            CategoryTableViewer.this.connection, ObjCategory.class, true);
                    setContent(categories);
                    categoryListViewer.refresh();
                    objectsTreeViewer.refresh();

                    fireStructureChange(RELOAD_ELEMENT, null);
                } catch (AgileException ae) {
                    Util.showErrorWithException("Form Page Error", "Error", ae, true);

                }

            }
        });
        refresh.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/refresh_in_circle.gif"));
        refresh.setText("Refresh");
        refresh.setData("name", refresh.getText());

        // The object tree; showObjTree gives it an Input built from the connection, and
        // SourceTreeContentProvider turns that into nodes.
        objectsTreeViewer = new CheckboxTreeViewer(tableComposite, SWT.BORDER);

        objectsTreeViewer.setUseHashlookup(true);
        treeContentProvider = new SourceTreeContentProvider();
        objectsTreeViewer.setLabelProvider(new TreeLabelProvider());
        objectsTreeViewer.setContentProvider(treeContentProvider);
        objectsTreeViewer.setSorter(new TreeSorter());
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = 450;
        gd.widthHint = 500;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;

        objectsTree = objectsTreeViewer.getTree();
        objectsTree.setLayoutData(gd);

        group_button = toolkit.createComposite(tableComposite, SWT.NONE);
        group_button.setLayout(new GridLayout(1, false));
        group_button.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        selectAll = toolkit.createButton(group_button, "Select all", SWT.NONE);
        selectAll.setLayoutData(new GridData(GridData.FILL_BOTH));

        deselectAll = toolkit.createButton(group_button, "Deselect all", SWT.NONE);
        deselectAll.setLayoutData(new GridData(GridData.FILL_BOTH));

        expandAll = toolkit.createButton(group_button, "Expand all", SWT.NONE);
        expandAll.setLayoutData(new GridData(GridData.FILL_BOTH));

        collapseAll = toolkit.createButton(group_button, "Collapse all", SWT.NONE);
        collapseAll.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Listeners are wired only after every button exists, because addListeners uses all of
        // them.
        addListeners();

        // Because the input is the live field, a refresh alone shows later changes made to it.
        categoryListViewer.setInput(input);
    }

    /**
     * Wires the four buttons and a check listener that keeps the tree consistent. The
     * object-linking listener is a separate one, added later by navigateTreeItems.
     */
    private void addListeners() {
        /**
         * "Select All" Button Click Listener
         */
        selectAll.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // The subtree under every top-level item is checked, and its objects join the
                // selected category.
                for (TreeItem item : objectsTree.getItems())
                    objectsTreeViewer.setSubtreeChecked(item.getData(), true);
                setCheckedObjectsInCategory(true);
                fireStructureChange(EDIT_ELEMENT, null);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        /**
         * "Deselect All" Button Click Listener
         */
        deselectAll.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                // Objects are unlinked before the checks are cleared; once cleared,
                // getCheckedElements would return nothing to unlink.
                setCheckedObjectsInCategory(false);
                objectsTreeViewer.setCheckedElements(new Object[] {});
                fireStructureChange(EDIT_ELEMENT, null);
            }

            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
        /**
         * Node Click Listener
         */
        objectsTreeViewer.addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(CheckStateChangedEvent event) {
                // Checking a node checks its whole subtree and all its parents.
                if (event.getChecked()) {
                    objectsTreeViewer.setSubtreeChecked(event.getElement(), true);
                    NodeUtil.checkNodes(objectsTreeViewer,
                            NodeUtil.getParents((AbstractTreeNode)event.getElement()), true);
                }

                // Unchecking clears only the subtree, so parents stay checked.
                if (!event.getChecked()) {
                    objectsTreeViewer.setSubtreeChecked(event.getElement(), false);
                }
            }
        });
        /**
         * "Expand All" button Click Listener
         */
        expandAll.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                objectsTreeViewer.expandAll();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        /**
         * "Collapse All" button Click Listener
         */
        collapseAll.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                objectsTreeViewer.collapseAll();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * What the tree's check listener does for a check by the user, for every checked object at
     * once: Select all and Deselect all set the checks from code, which fires no check listener.
     */
    private void setCheckedObjectsInCategory(boolean checked) {
        // Acts on the first selected category, so a category must be selected; the tree and
        // buttons are hidden when the list is empty.
        ObjCategory selectedCategory = (ObjCategory)getCurrentSelection().get(0);
        for (Object element : objectsTreeViewer.getCheckedElements()) {
            if (element instanceof AbstractAgileEntityTreeNode
                    && ((AbstractAgileEntityTreeNode)element).getNodeObject() instanceof Obj) {
                Obj obj = (Obj)((AbstractAgileEntityTreeNode)element).getNodeObject();
                if (checked) {
                    selectedCategory.addObject(obj);
                    obj.addCategory(selectedCategory);
                } else {
                    selectedCategory.removeObject(obj);
                    obj.removeCategory(selectedCategory);
                }
            }
        }
    }

    public void dispose() {
        super.dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.widgets.Widget#checkSubclass()
     */
    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
        //
    }

    /**
     * The list every action reads; its first element is the category that Edit, the buttons and
     * the linking listener work on.
     */
    private List<?> getCurrentSelection() {
        return ((IStructuredSelection)categoryListViewer.getSelection()).toList();
    }

    /**
     * @param inputSet
     */
    public void setContent(final Collection<ObjCategory> inputSet) {
        // A null collection is rejected before anything changes.
        Assert.isNotNull(inputSet);
        if (initialInput == null) {
            initialInput = new ArrayList<ObjCategory>(inputSet);
        }
        // Refilled in place, since the list viewer holds this same list as its input.
        input.clear();
        input.addAll(inputSet);
        // The tree is first rebuilt with nothing checked. Selecting the first category then fires
        // the list's selection listener, which rebuilds the tree again with that category's
        // objects checked.
        showObjTree(null, true);
        this.categoryListViewer.refresh();

        // With no categories the tree and its buttons are hidden, so Select all and Deselect all,
        // which need a selected category, cannot be pressed.
        if (input.size() > 0) {
            categoryListViewer.setSelection(new StructuredSelection(input.get(0)));
            objectsTree.setVisible(true);
            group_button.setVisible(true);

        } else {
            objectsTree.setVisible(false);
            group_button.setVisible(false);
        }
    }

    /**
     * Builds a fresh Input from the connection and its base workflow each time. The tree is fully
     * expanded first so every item exists for navigateTreeItems to check; it is then collapsed and
     * opened to three levels for display. On any exception an error dialog is shown.
     */
    private void showObjTree(ObjCategory category, boolean isLoadFromDb) {
        Input input;
        try {
            input = new Input(getConnection());

            Workflow sourceWorkflow = App.getBusinessLogic().loadBaseWorkflow(getConnection());
            input.setWorkflow(sourceWorkflow);
            objectsTreeViewer.setInput(input);
            objectsTreeViewer.expandAll();
            if (category != null) {
                navigateTreeItems(objectsTreeViewer, objectsTreeViewer.getTree().getItems(), category);
            }
            objectsTreeViewer.collapseAll();
            objectsTreeViewer.expandToLevel(3);
        } catch (Exception e) {

            Util.showErrorWithException("Error: ", "Error getting all objects from specified source repository", e,
                    true);
        }

    }

    /**
     * @param treeViewer
     * @param treeItems
     * @param category
     */
    private void navigateTreeItems(CheckboxTreeViewer treeViewer, TreeItem[] treeItems, ObjCategory category) {
        // Walks the items recursively. A node whose object is an Obj held by the category is
        // checked along with its parents, and children are visited whether or not their parent
        // matched.
        for (TreeItem item : treeItems) {

            if (item.getData() instanceof AbstractAgileEntityTreeNode) {
                AbstractAgileEntityTreeNode node = (AbstractAgileEntityTreeNode)item.getData();
                if (node.getNodeObject() instanceof Obj) {
                    Obj obj = (Obj)node.getNodeObject();
                    if (category != null && category.getObjects() != null && category.getObjects().contains(obj)) {
                        NodeUtil.checkNodeAndItsParents(treeViewer, node, true);
                    }
                    // On each check change, the category selected in the list and the objects
                    // under the changed node are linked or unlinked on both sides. One listener
                    // serves every row, so the one from the last rebuild is replaced.
                    if (objectsCheckStateListener != null) {
                        treeViewer.removeCheckStateListener(objectsCheckStateListener);
                    }
                    // It reads the list selection when each event arrives, not the category passed
                    // in, and updates the clicked node and all its descendants. A null Obj or a
                    // missing selected category is skipped.
                    objectsCheckStateListener = new ICheckStateListener() {

                        public void checkStateChanged(CheckStateChangedEvent event) {
                            // The edit event fires before any links change, so listeners see the
                            // category's old objects.
                            fireStructureChange(EDIT_ELEMENT, null);
                            ObjCategory selectedCategory = (ObjCategory)getCurrentSelection().get(0);
                            // The finally block restores the default cursor even when linking
                            // throws.
                            getShell().setCursor(cursorWait);
                            try {
                                List<ITreeNode> selectedItems = NodeUtil.getSelectedAndChildrenNodes(event.getElement());

                                for (ITreeNode selectedItem : selectedItems) {

                                    if (selectedItem instanceof AbstractAgileEntityTreeNode) {
                                        AbstractAgileEntityTreeNode node = (AbstractAgileEntityTreeNode)selectedItem;
                                        if (node.getNodeObject() instanceof Obj) {
                                            Obj selectedObj = (Obj)node.getNodeObject();
                                            if (event.getChecked()) {
                                                if (selectedObj != null && selectedCategory != null) {

                                                    selectedCategory.addObject(selectedObj);
                                                    selectedObj.addCategory(selectedCategory);
                                                }
                                            } else {
                                                if (selectedObj != null && selectedCategory != null) {

                                                    selectedCategory.removeObject(selectedObj);
                                                    selectedObj.removeCategory(selectedCategory);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (AgileException e) {
                                Util.showErrorWithException("Error", "Error pre-selecting Categories", e, true);

                            } finally {
                                getShell().setCursor(cursorDefault);
                            }
                        }
                    };
                    treeViewer.addCheckStateListener(objectsCheckStateListener);

                }
            }
            navigateTreeItems(treeViewer, item.getItems(), category);
        }
    }

    /**
     * Refreshes only the category list; the object tree keeps its current items.
     */
    public void refresh() {
        this.categoryListViewer.refresh();
    }

    public List<ObjCategory> getContent() {
        // A read-only view of the live list that reflects later setContent calls; Add, Edit and
        // Remove copy it before changing anything.
        return Collections.unmodifiableList(input);
    }

    public Set<Permission> getPermissionsToDelete() {
        // Returns the live set, so the next confirmed Edit changes what callers hold.
        return permissionsToDelete;
    }

    /**
     * The new category is created before the dialog opens so its permission choices can be loaded.
     * If loading them fails, the error is shown and the dialog still opens. On Cancel nothing else
     * changes.
     */
    private MouseAdapter getAddAdapter(final CategoryDialog dialog) {
        return new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                dialog.setDialogCaptionAction("Add Category");
                // The name box starts empty, not with the name the dialog last held.
                dialog.setName("");
                ObjCategory newCategory = ObjFactory.createCategory("Category", connection);
                try {
                    Map<String, Collection<Permission>> perms = UiApp.getBusinessLogicUi().changeSetPermissionsForObj(
                            newCategory);
                    // Only the "All Permissions" entry of the returned map is used, and a new
                    // category starts with no permissions selected.
                    dialog.setAllPermissions(perms.get("All Permissions"));
                    dialog.setInitialPermissions(new HashSet<Permission>());
                } catch (AgileException ae) {
                    Util.showErrorWithException("Error setting permission", "Error", ae, true);
                }
                if (dialog.open() == Window.OK) {
                    // The typed name is trimmed before it is stored.
                    newCategory.setName(dialog.getName().trim());
                    newCategory.setPermissions(dialog.getPermissionTable().getContent());
                    List<ObjCategory> categories = new ArrayList<ObjCategory>(getContent());
                    categories.add(newCategory);
                    // setContent selects the first category in the list, not the newly added one.
                    setContent(categories);
                    categoryListViewer.refresh();
                    fireStructureChange(ADD_ELEMENT, newCategory);
                } else {
                    newCategory = null;
                }
            }
        };
    }

    /**
     * Prefills the shared dialog from the category and, on OK, writes the name and permissions
     * back into it. Permission lookup errors go to the caller, which shows them.
     */
    private void runEditAdapterBody(CategoryDialog dialog, final ObjCategory selection, List<ObjCategory> categories)
            throws AgileException {
        dialog.setDialogCaptionAction("Edit Category");
        // The category's name must not be null, since it is trimmed here.
        dialog.setName(selection.getName().trim());
        dialog.setContent(selection.getObjects());
        Map<String, Collection<Permission>> perms = UiApp.getBusinessLogicUi().changeSetPermissionsForObj(selection);
        dialog.setAllPermissions(perms.get("All Permissions"));
        dialog.setInitialPermissions(selection.getPermissions());
        if (dialog.open() == Window.OK) {
            selection.setName(dialog.getName());
            selection.setPermissions(dialog.getPermissionTable().getContent());
            // For example, if the dialog reports {A, B} as initial and the category holds {B, C}
            // after OK, the set becomes {A}.
            permissionsToDelete.clear();
            permissionsToDelete.addAll(dialog.getInitialPermissions());
            permissionsToDelete.removeAll(selection.getPermissions());
            setContent(categories);
            fireStructureChange(EDIT_ELEMENT, null);
        }
    }

    /**
     * Events are fired with this composite as their source.
     */
    private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        listeners.removePropertyChangeListener(l);
    }

    /**
     * Convenience method to fire an event.
     */
    protected void firePropertyChange(String prop, Object old, Object newValue) {
        // PropertyChangeSupport skips the event when old and new values are equal and both
        // non-null.
        listeners.firePropertyChange(prop, old, newValue);
    }

    /**
     * Since the old value is always null, the event is delivered even when child is null too.
     */
    public void fireStructureChange(String prop, Object child) {
        listeners.firePropertyChange(prop, null, child);
    }

    public ListViewer getTableViewer() {
        return this.categoryListViewer;
    }

    public IConnection getConnection() {
        return connection;
    }

    /**
     * The connection is also passed to the dialog built in the constructor, which received null.
     */
    public void setConnection(IConnection connection) {
        this.connection = connection;
        dialog.setConnection(connection);
    }

    private class CategoryLabelProvider extends LabelProvider {

        @Override
        public String getText(Object element) {
            if (element instanceof ObjCategory) {
                return ((ObjCategory)element).getName();
            }
            // Anything that is not a category falls back to toString.
            return element.toString();
        }

        @Override
        public Image getImage(Object element) {
            return null;

        }

    }

    private class CategoryContentProvider implements IStructuredContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            // Accepts any List input, here the input field; any other input shows an empty list.
            if (inputElement instanceof List) {
                return ((List)inputElement).toArray();
            }
            return new Object[0];
        }

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

    }

    /**
     * @param list
     * @return
     */
    private List<ObjCategory> getRemovableCategories(List<?> list) {

        List<ObjCategory> entries = (List<ObjCategory>)list;
        List<ObjCategory> removableEntries = new ArrayList<ObjCategory>();
        try {
            // validateDeletedCategories receives the empty removableEntries list to fill in, and
            // returns warning text, which must not be null.
            String warnings = UiApp.getBusinessLogicUi().validateDeletedCategories(connection, entries,
                    removableEntries);

            if (!warnings.isEmpty()) {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                MessageBox warningDialog = new MessageBox(window.getShell());
                warningDialog.setMessage(warnings);
                warningDialog.open();
            }

        } catch (AgileException e) {
            // On failure the error is shown and removableEntries is returned as it stands, so
            // Remove takes out only the entries it holds.
            Util.showErrorWithException("Form Page Error", "Error", e, true);
        }
        return removableEntries;

    }

}
