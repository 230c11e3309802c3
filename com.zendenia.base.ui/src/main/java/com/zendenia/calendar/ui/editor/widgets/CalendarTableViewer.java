/*
 * Composite that shows a calendar's excluded dates as a list of yyyy-MM-dd labels, with Add, Edit,
 * Remove and Undo links that change the list through one shared CalendarDialog. Every change
 * copies the current entries, applies the change to the copy and passes it to setContent.
 * setContent replaces the backing list, refreshes the viewer and selects the first entry. The
 * first setContent call is kept as the Undo snapshot. After each change, a property change event
 * named after the action goes to registered listeners; this is how the editor learns the content
 * changed.
 */
package com.zendenia.calendar.ui.editor.widgets;

import com.zendenia.calendar.ui.editor.dialog.CalendarDialog;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class CalendarTableViewer extends Composite {
	
	public static final String ADD_ELEMENT = "Add element"; //$NON-NLS-1$
	public static final String REMOVE_ELEMENT = "Remove element"; //$NON-NLS-1$
	public static final String RELOAD_ELEMENT = "Reload element"; //$NON-NLS-1$
	public static final String EDIT_ELEMENT = "Edit element"; //$NON-NLS-1$

	private ObjCalendar calendar;
	private CalendarDialog dialog;
	/**
	 * Backing list handed to the viewer as its input; it is cleared and refilled in place, never
	 * replaced, so the viewer keeps showing it.
	 */
	private final List<ObjDateCalendar> input = new ArrayList<ObjDateCalendar>();
	/**
	 * A separate copy taken once, so later changes to input leave it unchanged.
	 */
	private List<ObjDateCalendar> initialInput;
	private IConnection connection;
	private ListViewer calendarListViewer;
	
	protected Cursor cursorDefault=null;
	protected Cursor cursorWait=null;
	

	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 * @param dialogStyle 
	 */
	public CalendarTableViewer(Composite parent, int style, int dialogStyle) {
		super(parent, style);
		cursorDefault = getDisplay().getSystemCursor(-1); //default
		cursorWait = getDisplay().getSystemCursor(SWT.CURSOR_WAIT); //wait
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 1;
		gridLayout.marginRight = 2;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// One dialog is reused for Add and Edit; setConnection keeps its connection in step with
		// this viewer's.
		dialog = new CalendarDialog(getShell(), "Date", SWT.NONE, getConnection());
		
		// Adapts this composite with its own toolkit, independent of the toolkit passed to
		// createButtons.
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	    toolkit.adapt(this);
	    toolkit.paintBordersFor(this);
	    Composite tableComposite = toolkit.createComposite(this, SWT.NONE);
	    tableComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));

	    toolkit.paintBordersFor(tableComposite);
	    GridLayout gl_tableComposite = new GridLayout(4, false);
		gl_tableComposite.verticalSpacing = 1;
		gl_tableComposite.marginWidth = 1;
		gl_tableComposite.marginHeight = 1;
		gl_tableComposite.horizontalSpacing = 1;
	    tableComposite.setLayout(gl_tableComposite);
	    


	    calendarListViewer = new ListViewer(tableComposite, SWT.BORDER | SWT.V_SCROLL);
	    calendarListViewer.setLabelProvider(new CategoryLabelProvider());
	    calendarListViewer.setContentProvider(new CategoryContentProvider());

		org.eclipse.swt.widgets.List categoryList = calendarListViewer.getList();
		GridData gd_dateList = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_dateList.widthHint = 80;
		gd_dateList.heightHint = 300;
		categoryList.setLayoutData(gd_dateList);
		
	    // The viewer holds the input list itself, so changes to that list appear on the next
	    // refresh.
	    calendarListViewer.setInput(input);
	}

	/**
	 * Adds the four action links to the given margin composite. Edit and Remove act on the first
	 * selected entry and ignore clicks when nothing is selected; Undo needs no selection.
	 */
	public void createButtons(Composite body, FormToolkit toolkit) {
		ImageHyperlink add = toolkit.createImageHyperlink(body, SWT.NONE);
		add.addMouseListener(getAddAdapter(dialog));
		add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif")); //$NON-NLS-1$
		add.setText("Add");//$NON-NLS-1$
		add.setData("name", add.getText()); //$NON-NLS-1$

		
		
		ImageHyperlink edit = toolkit.createImageHyperlink(body, SWT.NONE);
		edit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(getCurrentSelection().size()==0) return;
				// Copied because getContent returns a read-only view.
				List<ObjDateCalendar> dates = new ArrayList<ObjDateCalendar>(getContent());
				ObjDateCalendar selection =  (ObjDateCalendar) getCurrentSelection().get(0);
				try {
					runEditAdapterBody(dialog, selection, dates);
					
				} catch (AgileException ae) {
					Util.showErrorWithException("Error", "Unable to get Categories", ae, true);  //$NON-NLS-1$ 
				}
			}
		});
		edit.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_edit.gif")); //$NON-NLS-1$
		edit.setText("Edit");//$NON-NLS-1$
		edit.setData("name", edit.getText()); //$NON-NLS-1$

		
		ImageHyperlink remove = toolkit.createImageHyperlink(body, SWT.NONE);
		remove.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(getCurrentSelection().size()==0) return;
				removeDate((ObjDateCalendar) getCurrentSelection().get(0));
			}
		});
		remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif")); //$NON-NLS-1$
		remove.setText("Remove");//$NON-NLS-1$
		remove.setData("name", remove.getText());//$NON-NLS-1$
		
		ImageHyperlink undo = toolkit.createImageHyperlink(body, SWT.NONE);
		undo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// setContent copies the snapshot into input, so the snapshot survives for further
				// undos; the RELOAD event carries no child value.
				setContent(initialInput);
				fireStructureChange(RELOAD_ELEMENT, null);
			}
		});
		undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif")); //$NON-NLS-1$
		undo.setText("Undo");//$NON-NLS-1$
		undo.setData("name", undo.getText()); //$NON-NLS-1$
	}
	
	@Override
	public void dispose(){
		super.dispose();
	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	@Override
	protected void checkSubclass() {
		
	}
	
	private List<?> getCurrentSelection() {
		return ((IStructuredSelection) calendarListViewer.getSelection()).toList();
	}
	
	private void removeDate(ObjDateCalendar date){
		List<ObjDateCalendar> dates = new ArrayList<ObjDateCalendar>(getContent());
		// Removes the first entry equal to the given one. If none matches, the list is set again
		// unchanged and the REMOVE event still fires.
		dates.remove(date);
		setContent(dates);
		fireStructureChange(REMOVE_ELEMENT, null);
	}
	
	public void setContent(Collection<ObjDateCalendar> inputSet) {
		Assert.isNotNull(inputSet);
		// Only the first call records the snapshot, whichever action made it.
		if(initialInput==null){
			initialInput = new ArrayList<ObjDateCalendar>(inputSet);
		}
		input.clear();
		input.addAll(inputSet);
		calendarListViewer.refresh();
		// After any change, the first entry, not the one the user had chosen, is selected for Edit
		// and Remove.
		if (input.size() > 0){ 
			calendarListViewer.setSelection(new StructuredSelection(input.get(0)));
		}
	}
	
	public void refresh(){
		calendarListViewer.refresh();
	}

	public List<ObjDateCalendar> getContent() {
		// A live read-only view of input; callers copy it before modifying.
		return Collections.unmodifiableList(input);
	}

	private MouseAdapter getAddAdapter(final CalendarDialog dialog) {
		return new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				dialog.setDialogCaptionAction("Add"); //$NON-NLS-1$
				// The new entry is made before the dialog opens and is simply dropped on cancel or
				// when no date is chosen.
				ObjDateCalendar date = new ObjDateCalendar(getConnection());
				date.setCalendar(calendar);
				if (dialog.open() == Window.OK) {
					Date selectedDate = dialog.getDate();
					if(selectedDate==null) return;
					date.setDate(selectedDate);
					List<ObjDateCalendar> dates = new ArrayList<ObjDateCalendar>(getContent());
					// A date already in the list leaves everything unchanged and fires no event.
					if(!dateAlreadyInSet(dates, date)){
						dates.add(date);
						setContent(dates);
						calendarListViewer.refresh();
						fireStructureChange(ADD_ELEMENT, date);
					}
				}
			}
		};
	}
	
	/**
	 * Returns true when some other entry carries an equal Date. The entry itself is skipped by
	 * equals, so it never matches itself. For example, checking B against [A, B] compares only A's
	 * date with B's.
	 */
	private boolean dateAlreadyInSet(List<ObjDateCalendar> dates, ObjDateCalendar date) {
		for (ObjDateCalendar inSetDate : dates) {
			if(inSetDate.equals(date)){
				continue; //same instance
			}else if(inSetDate.getDate().equals(date.getDate())){
				return true; //same date
			}
		}
		return false;
	}

	private void runEditAdapterBody(CalendarDialog dialog, ObjDateCalendar selection, List<ObjDateCalendar> dates) throws AgileException {
		    dialog.setDialogCaptionAction("Edit"); //$NON-NLS-1$
			dialog.setDate(selection.getDate());
			// As in Add, a cleared picker changes nothing.
			if(dialog.open() == Window.OK && dialog.getDate() != null) {
				// The new date goes into a new entry in place of the selection, so the Undo
				// snapshot keeps the old date.
				ObjDateCalendar edited = new ObjDateCalendar(getConnection());
				edited.setCalendar(calendar);
				edited.setDate(dialog.getDate());
				// indexOf finds the selection by equals, and the replacement keeps its position in
				// the list.
				dates.set(dates.indexOf(selection), edited);
				// Example: editing A to B's date turns the copy [A, B] into [E, B]. E matches B,
				// so removeDate(A) runs on the current content [A, B] and leaves just B.
				if(dateAlreadyInSet(dates, edited)){
					removeDate(selection); //already selected into list. remove current one
				}else{
					setContent(dates);
					fireStructureChange(EDIT_ELEMENT, null);
				}
		    }
	}
	
  private final transient PropertyChangeSupport listeners 
    = new PropertyChangeSupport(this);
  
  public void addPropertyChangeListener(PropertyChangeListener l) {
    listeners.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    listeners.removePropertyChangeListener(l);
  }

  protected void firePropertyChange(String prop, Object old, Object newValue) {
    listeners.firePropertyChange(prop, old, newValue);
  }
  
  public void fireStructureChange(String prop, Object child) {
	    // The old value is always null, so PropertyChangeSupport fires even when child is null.
	    listeners.firePropertyChange(prop, null, child);
	  }
  
	public ListViewer getTableViewer() {
		return calendarListViewer;
	}
  
  private class CategoryLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			if(element instanceof ObjDateCalendar){
				// Formats only the day; any time part of the stored Date is not shown.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
				return df.format(((ObjDateCalendar)element).getDate());		
			}
			return element.toString();
		}

		@Override
		public Image getImage(Object element) {
			return null;
		}
	}

	private class CategoryContentProvider implements IStructuredContentProvider {

		/**
		 * Any input that is not a List yields an empty list.
		 */
		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof List){
				return ((List)inputElement).toArray();
			}
			return new Object[0];
		}

		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
  
	// Getter and Setters
	public void setCalendar(ObjCalendar calendar) {
		this.calendar = calendar;
	}

	public IConnection getConnection() {
		return connection;
	}

	public void setConnection(IConnection connection) {
		this.connection = connection;
		// Forwarded to the shared dialog as well.
		dialog.setConnection(connection);
	}
}
