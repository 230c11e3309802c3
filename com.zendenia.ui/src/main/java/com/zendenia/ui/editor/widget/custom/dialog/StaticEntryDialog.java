/*
 * Builds the input form for a static variable, with a name, a value, an optional execution-unit
 * context and a permission table. Text edits are copied at once into the inherited state through
 * setName and setValue, and a combo choice is stored in the context field that getContext returns.
 * The context combo lists a blank entry followed by every execution unit from the repository. The
 * list is reloaded on each mouse press. If setPredefinedContext was called before the dialog area
 * is built, the combo instead shows only that unit, is preselected and locked.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.editor.widget.custom.ObjPermissionTable;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class StaticEntryDialog extends AbstractEntryDialog {

	/**
	 * Display.getCurrent() returns null off the UI thread, so an instance must be created on the
	 * SWT UI thread or this initializer throws a NullPointerException.
	 */
	final Color bgColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);

	private ObjExecutionUnit context;
	private IConnection connection;

	private CCombo contextCCombo;
	private ComboViewer contextViewer;

	/**
	 * Read once in createDialogArea, so it only takes effect when set before the dialog area is
	 * created.
	 */
	private ObjExecutionUnit predefinedContext;

	public StaticEntryDialog(Shell parent, IConnection connection) {
		super(parent);
		this.connection = connection;
		this.variableType = "Static Variable";
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
	    gridLayout.verticalSpacing = 0;
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		Label nameLabel = new Label(container, SWT.NONE);
		nameLabel.setText("Name");
		// A width hint of 90 pixels with -1 (SWT.DEFAULT) as the height keeps every label column
		// the same width.
		nameLabel.setLayoutData(new GridData(90, -1));
		nameBox = new Text(container, SWT.BORDER);
		nameBox.setLayoutData(new GridData(200, -1));
		if (name != null) {
		    nameBox.setText(name);
		}
		
        Label valueLabel = new Label(container, SWT.NONE);
        valueLabel.setText("Value");
        valueLabel.setLayoutData(new GridData(90, -1));
        valueBox = new Text(container, SWT.BORDER);
        valueBox.setLayoutData(new GridData(200, -1));
        if (value != null) {
            valueBox.setText(value);
        }
        
        // Each keystroke writes the current text into the inherited state, so the values are
        // current even if the widgets are disposed when the dialog closes.
        nameBox.addModifyListener(new ModifyListener() {
            
            public void modifyText(ModifyEvent e) {
                setName(nameBox.getText());
            }
        });
        valueBox.addModifyListener(new ModifyListener() {
            
            public void modifyText(ModifyEvent e) {
                setValue(valueBox.getText());
            }
        });
        
        Label contextLabel = new Label(container, SWT.NONE);
        contextLabel.setText("Context");
        contextLabel.setLayoutData(new GridData(90, -1));
        contextCCombo = new CCombo(container, SWT.BORDER);
        contextCCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        contextViewer = new ComboViewer(contextCCombo);
        contextViewer.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof Obj) {
                    return ((Obj) element).getName();
                } else {
                    return element.toString();
                }
            }
        });
        // Accepts a Collection or an Object[] as input and shows nothing for any other input.
        contextViewer.setContentProvider(new IStructuredContentProvider() {

            @Override
            public Object[] getElements(Object inputElement) {
                if (inputElement instanceof Collection) {
                    return ((Collection<?>) inputElement).toArray();
                } else if (inputElement instanceof Object[]) {
                    return (Object[]) inputElement;
                } else {
                    return new Object[0];
                }
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }
        });
        // Nulls sort first, then elements that are not execution units (such as the blank String
        // entry), then execution units by name ignoring case; for example "", "beta", "Alpha"
        // sorts to "", "Alpha", "beta".
        contextViewer.setSorter(new ViewerSorter() {

            @Override
            public int compare(Viewer viewer, Object o1, Object o2) {
                if (o1 == o2) {
                    return 0;
                }
                if (o1 == null) {
                    if (o2 == null) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
                if (o2 == null) {
                    return 1;
                }
                if (!(o1 instanceof ObjExecutionUnit)) {
                    if (!(o2 instanceof ObjExecutionUnit)) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (!(o2 instanceof ObjExecutionUnit)) {
                        return 1;
                    }
                }
                ObjExecutionUnit t1 = (ObjExecutionUnit) o1;
                ObjExecutionUnit t2 = (ObjExecutionUnit) o2;
                return t1.getName().compareToIgnoreCase(t2.getName());
            }
        });
        // Each press on the combo fetches the execution units again, so units added since the
        // dialog opened appear in the list.
        contextCCombo.addListener(SWT.MouseDown, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // The current choice is read before the input is replaced so that it can be
                // selected again in the fresh list.
                ObjExecutionUnit selection = getSelection();
                contextViewer.setInput(retrieveContextExecutionUnits());
                if (selection != null) {
                    contextViewer.setSelection(new StructuredSelection(selection), true);
                }
                contextViewer.refresh();
            }
            
        });
        contextCCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                ISelection selection = contextViewer.getSelection();
                if (selection instanceof StructuredSelection) {
                    // Choosing the blank String entry clears the context to null rather than
                    // leaving the previous unit in place.
                    if (((StructuredSelection) selection).getFirstElement() instanceof ObjExecutionUnit) {
                        ObjExecutionUnit context = (ObjExecutionUnit) ((StructuredSelection) selection).getFirstElement();
                        setContext(context);
                    } else {
                        setContext(null);
                    }
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
        // A predefined context replaces the repository list with a one-element array that has no
        // blank entry, so the context cannot be cleared.
        if (predefinedContext == null) {
            contextViewer.setInput(retrieveContextExecutionUnits());
        } else {
            Object[] contexts = { predefinedContext };
            contextViewer.setInput(contexts);
        }
        if (context != null) {
            contextViewer.setSelection(new StructuredSelection(context), true);
        }
        // This runs after the context selection above, so a predefined context overrides it.
        // setContext is called directly because a programmatic selection does not fire the combo's
        // selection listener.
        if (predefinedContext != null) {
            contextViewer.setSelection(new StructuredSelection(predefinedContext), true);
            contextCCombo.setEnabled(false);
            setContext(predefinedContext);
        }
        contextViewer.refresh();

	      // These empty labels only fill grid cells, leaving space before the permission table,
	      // which spans both columns.
	      new Label(container, SWT.NONE);
	      new Label(container, SWT.NONE);
	      new Label(container, SWT.NONE);
        // Table to show permissions and roles
        permissionTable = new ObjPermissionTable(container, 
                SWT.NONE, "Permission",
                SWT.MULTI | SWT.BORDER, "Role");

        permissionTable.setLayoutData( new GridData(GridData.FILL, SWT.CENTER, true, false, 2, 1 ) );
        
        // Set Column Names
        permissionTable.getColumnName().setText("Permissions");
        permissionTable.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
	    permissionTable.setBackgroundAll(bgColor);
        // Each inherited permission source is applied only when its getter returns non-null.
        if (getInitialPermissions() != null) {
            permissionTable.setContent(getInitialPermissions(), true);
        }
        if (getAllPermissions() != null) {
            permissionTable.setDialogContent(getAllPermissions());
        }
		
		return container;
	}

    /**
     * Returns a blank String followed by every execution unit found for the connection. For
     * example, two units in the repository give three elements, with "" at index 0. If the lookup
     * fails, an error dialog is shown and an empty array is returned, leaving the combo empty
     * instead of propagating the exception.
     */
    private Object[] retrieveContextExecutionUnits() {
        try {
            List<Object> contexts = new ArrayList<Object>();
            contexts.add(new String(""));
            contexts.addAll(App.getBusinessLogic().findByClass(connection, ObjExecutionUnit.class));
            return contexts.toArray();
        } catch (AgileException e) {
            Util.showErrorWithException("Error", "Unable to load collection", e, true);
            return new Object[0];
        }
    }

    public ObjExecutionUnit getContext() {
        return context;
    }

    /**
     * Set by the combo selection listener, by a predefined context, or by callers. Null means no
     * context.
     */
    public void setContext(ObjExecutionUnit context) {
        this.context = context;
    }

	public IConnection getConnection() {
		return connection;
	}

	public void setConnection(IConnection connection) {
		this.connection = connection;
	}

	public ObjExecutionUnit getPredefinedContext() {
		return predefinedContext;
	}

	public void setPredefinedContext(ObjExecutionUnit predefinedContext) {
		this.predefinedContext = predefinedContext;
	}
	public CCombo getContextCCombo() {
        return contextCCombo;
    }

	/**
	 * The size is fixed at 650 by 300 pixels and does not depend on the content.
	 */
	@Override
	protected Point getInitialSize() {
	    return new Point(650, 300);
	}


    public ObjExecutionUnit getSelection() {
        // the empty entry is a String, not an execution unit
        Object element = ((IStructuredSelection) contextViewer.getSelection()).getFirstElement();
        // Null is returned both when nothing is selected and when the blank entry is selected.
        return element instanceof ObjExecutionUnit ? (ObjExecutionUnit) element : null;
    }


}
