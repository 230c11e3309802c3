/*
 * Builds and runs an editor section for a scheduled event time: start and end dates, an expiration
 * in seconds, a frequency combo, a calendar picker, and a sub-panel whose content depends on the
 * chosen frequency. getEntityBuilders only returns row builders; the widgets are created when each
 * row's buildContent runs, so refreshWidgetContent, fillObject, getListOfWidgets and the dispose
 * methods all require the rows to be built first. refreshWidgetContent copies an ObjEventTime and
 * its transfer object into the widgets, and fillObject copies the widget state back. A frequency
 * change, made through the combo listener or a refresh, disposes the current sub-panel and creates
 * one for the new type, held in activeEventTime.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.AbstractDynamicComposite;
import com.zendenia.ui.editor.widget.EventTimeDailyComposite;
import com.zendenia.ui.editor.widget.EventTimeMonthlyComposite;
import com.zendenia.ui.editor.widget.EventTimeOnceComposite;
import com.zendenia.ui.editor.widget.EventTimeWeeklyComposite;
import com.zendenia.ui.editor.widget.custom.BaseComboSorter;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventTimeBuilder extends SectionBuilder {
	
	private ComboViewer frequencyComboViewer;
	private Combo frequencyCombo;
	private CDateTime startDate;
	private CDateTime endDate;
	private Composite dynamicComposite;
	private EventTimeDailyComposite daily;
	private EventTimeWeeklyComposite weekly;
	private EventTimeMonthlyComposite monthly;
	/**
	 * The frequency-specific panel shown inside dynamicComposite, or null while none has been
	 * created; refreshWidgetContent treats null as a sign that the frequency list has not been
	 * loaded yet.
	 */
	private AbstractDynamicComposite activeEventTime = null;
	/**
	 * Layout data of dynamicComposite; its exclude flag keeps the panel area out of the grid
	 * layout. clearDynamicComposite sets it, and the daily, weekly and monthly create methods
	 * clear it.
	 */
	private GridData gridData;
	private Spinner expiration;
	private BaseComboViewer calendars;
	
	/**
	 * Shows Obj elements by their name and any other element by toString, with no image.
	 */
	class ComboLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof Obj) return ((Obj) element).getName();
			return element.toString();
		}

		@Override
		public Image getImage(Object element) {
			return null;
		}

	}
	
	/**
	 * Accepts a Set as viewer input and lists its elements; any other input, null included, gives
	 * an empty combo.
	 */
	class ComboContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			// The array order is the Set's iteration order; the viewer's sorter decides the order
			// shown.
			if (inputElement instanceof Set) return ((Set) inputElement).toArray();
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
	 * Returns five row builders in display order: start date, end date, expiration, frequency,
	 * calendar. Each buildContent assigns a field of this class. The transferObject is captured
	 * only for the frequency listener and may be null there.
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		final List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Start Date";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						startDate = new CDateTime(body, 3);
						startDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
						// Uses the same display format as the end date picker.
						startDate.setFormat(18874368);
						toolkit.adapt(startDate);
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "End Date";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						endDate = new CDateTime(body, 3);
						endDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
						endDate.setFormat(18874368);
						toolkit.adapt(endDate);
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Expiration Time";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// A two-column row keeps the spinner and its unit label side by side.
						final Composite row = toolkit.createComposite(body, SWT.NONE);
						final GridLayout layout = new GridLayout(2, false);
						layout.marginWidth = 0;
						row.setLayout(layout);
						row.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
						expiration = new Spinner(row, SWT.BORDER);
				    	toolkit.adapt(expiration, true, true);
				    	// Expiration ranges from 1 to Integer.MAX_VALUE seconds; an SWT Spinner
				    	// clamps a model value of 0 to 1 when refreshWidgetContent sets it.
				    	expiration.setMinimum(1);
				    	expiration.setMaximum(Integer.MAX_VALUE);
				    	expiration.setIncrement(1);
				    	expiration.setLayoutData(new GridData(50, SWT.DEFAULT));
				    	final Label secondsLabel = toolkit.createLabel(row, "seconds", SWT.NONE);
				    	secondsLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
					}
				});
				return rows;
			}				
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Frequency";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Read-only, so only the listed frequency types can be chosen.
						frequencyComboViewer = new ComboViewer(body, SWT.READ_ONLY);
						frequencyComboViewer.setSorter(new BaseComboSorter());
						frequencyComboViewer.setLabelProvider(new ComboLabelProvider());
						frequencyComboViewer.setContentProvider(new ComboContentProvider());
						frequencyCombo = frequencyComboViewer.getCombo();
						// Sizes the drop-down to show every event-time type without scrolling.
						frequencyCombo.setVisibleItemCount(EnmEventTimeType.getInstances().size());
						frequencyCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						// A user selection rebuilds the sub-panel and, when a transfer object was
						// supplied, loads its values into the new panel, which would otherwise
						// show only its own defaults.
						frequencyCombo.addSelectionListener(new SelectionListener() {
				
							@Override
							public void widgetSelected(SelectionEvent e) {
								refreshCompositeArea();
								if(transferObject != null && activeEventTime != null) {
									activeEventTime.refreshWidgetContent(transferObject);
								}
							}
				
							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
								widgetSelected(e);
							}
						});
						frequencyCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						toolkit.adapt(frequencyCombo, true, true);
						
						// Holds the frequency-specific panel below the combo. It starts out
						// excluded from the layout until a daily, weekly or monthly panel is
						// created.
						dynamicComposite = toolkit.createComposite(body, SWT.NONE);
						dynamicComposite.setRedraw(true);
						gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
						gridData.exclude = true;
						dynamicComposite.setLayoutData(gridData);
						final GridLayout dynamicCompositeLayout = new GridLayout();
						dynamicCompositeLayout.marginWidth = 0;
						dynamicCompositeLayout.horizontalSpacing = 0;
						dynamicCompositeLayout.numColumns = 1;
						dynamicComposite.setLayout(dynamicCompositeLayout);
					    toolkit.paintBordersFor(dynamicComposite);
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Calendar";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						calendars = new BaseComboViewer(body, SWT.NONE);
						calendars.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						toolkit.adapt(calendars);
					}
				});
				return rows;
			}
		});
		
		return builders;
	}


	
	/**
	 * Requires a non-null EventTimeTransferObj and built widgets. The frequency list is set as
	 * input only while activeEventTime is null, which normally means on the first refresh, because
	 * that refresh creates a panel for the model's frequency.
	 */
	@Override
	public void refreshWidgetContent(final IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		final EventTimeTransferObj<ObjEventTime> eventTimeTransferObj = (EventTimeTransferObj)transferObject;
		final ObjEventTime eventTime = eventTimeTransferObj.getObject();
		if (activeEventTime == null) {
			frequencyComboViewer.setInput(eventTimeTransferObj.getFrequencies().getAllObjects());
		}
		// A programmatic JFace selection does not fire the combo's SWT selection listener, so the
		// panel is rebuilt explicitly further down.
		frequencyComboViewer.setSelection(new StructuredSelection(eventTime.getFrequency()), true);
		startDate.setSelection(eventTime.getStartDate());
		endDate.setSelection(eventTime.getEndDate());
		calendars.setContent(eventTimeTransferObj.getCalendars().getAllObjects(), true);
		calendars.setCurrentSelection(eventTimeTransferObj.getCalendars().filterSelectedObjects());
		// The panel is recreated for the model's frequency and then filled from the same transfer
		// object, in that order, so the new panel shows the model's values.
		refreshCompositeArea();
		if(activeEventTime != null) {
			activeEventTime.refreshWidgetContent(transferObject);
		}
		expiration.setSelection(eventTime.getExpiration());
		// Comes after the panel rebuild, when getListOfWidgets already includes the new panel's
		// widgets.
		initDirtyWidgetListAdvisor();
	}
	
	/**
	 * Each create method disposes the previous panel before it builds a new one in
	 * dynamicComposite, so at most one panel is shown. Only the monthly panel also receives this
	 * builder.
	 */
	private void createMonthlyComposite() {
		clearDynamicComposite();
		gridData.exclude = false;
		monthly = new EventTimeMonthlyComposite(dynamicComposite, this, SWT.NONE);
		monthly.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		activeEventTime = monthly;
	}

	private void createWeeklyComposite() {
		clearDynamicComposite();
		gridData.exclude = false;
		weekly = new EventTimeWeeklyComposite(dynamicComposite, SWT.NONE);
		weekly.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		activeEventTime = weekly;
	}
	
	/**
	 * cycleText is the unit label given to the shared daily panel: Minutes, Hours or Days, as
	 * chosen in refreshCompositeArea.
	 */
	private void createDailyComposite(final String cycleText) {
		clearDynamicComposite();
		gridData.exclude = false;
		daily = new EventTimeDailyComposite(dynamicComposite, SWT.NONE, cycleText);
		daily.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		activeEventTime = daily;
	}
	
	/**
	 * Unlike the other create methods, this one leaves gridData.exclude true as
	 * clearDynamicComposite set it, so the once panel's area stays out of the grid layout.
	 */
	private void createOnceComposite() {
		clearDynamicComposite();
		activeEventTime = new EventTimeOnceComposite(dynamicComposite, SWT.NONE);
		activeEventTime.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
	}
	
	/**
	 * Disposes every child of dynamicComposite and excludes the area. activeEventTime is not reset
	 * here, so each caller assigns a new panel right after.
	 */
	private void clearDynamicComposite() {
		final Control[] controls = dynamicComposite.getChildren();
		for(final Control element : controls) {
			element.dispose();
	     }	
		gridData.exclude = true;
	}
	
	/**
	 * Maps the selected frequency to a panel: ONCE to the once panel, MINUTE, HOURLY and DAILY to
	 * the daily panel with a unit label, WEEKLY and MONTHLY to their own panels; any other type
	 * throws. For example, choosing HOURLY disposes the current panel and builds a daily panel
	 * labelled Hours. With no selection, nothing is rebuilt.
	 */
	void refreshCompositeArea() {
		if(!frequencyComboViewer.getSelection().isEmpty()) {
	    	final EnmEventTimeType type = (EnmEventTimeType)((IStructuredSelection)frequencyComboViewer.getSelection()).getFirstElement();

    		if (type.equals(EnmEventTimeType.ONCE)) {
    			createOnceComposite();
		     } else if (type.equals(EnmEventTimeType.MINUTE)) { 
	        	createDailyComposite("Minutes");
	        } else if (type.equals(EnmEventTimeType.HOURLY)) { 
	        	createDailyComposite("Hours");
	        } else if (type.equals(EnmEventTimeType.DAILY)) {
	        	createDailyComposite("Days");
	     	 } else if (type.equals(EnmEventTimeType.WEEKLY)) {
	     		createWeeklyComposite();
	         } else if (type.equals(EnmEventTimeType.MONTHLY)) { 
	        	createMonthlyComposite();
	         } else {
	            throw new AgileRuntimeException(
              "The event time type associated to this object is unsupported by this dialog" + type);
	         }
	     }
		 // Runs whether or not a panel was rebuilt.
		 reflow(dynamicComposite);
	 }

	/**
	 * Built fresh on each call from the fixed widgets plus the current panel's widgets, so the
	 * list follows panel changes; calendars is always added last.
	 */
	@Override
	protected List<Widget> getListOfWidgets() {
		final List<Widget> list = new ArrayList<Widget>();
		list.add(frequencyCombo);
		list.add(startDate);
		list.add(endDate);
		list.add(expiration);
		if(activeEventTime != null) {
			list.addAll(activeEventTime.getListOfWidgets());
		}
		list.add(calendars);
		return list;
	}
	
	
	 
	/**
	 * The panel saves its input first. The frequency is written only when one is selected, so an
	 * empty combo keeps the model's frequency. The dates, the expiration and the calendar
	 * selection are always overwritten.
	 */
	@Override
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		final EventTimeTransferObj<ObjEventTime> to = (EventTimeTransferObj)model;
		final ObjEventTime eventTime = to.getObject();
		if(activeEventTime != null) activeEventTime.saveInputToModel(to);
		if(!frequencyComboViewer.getSelection().isEmpty()) eventTime.setFrequency((EnmEventTimeType)((IStructuredSelection)frequencyComboViewer.getSelection()).getFirstElement());
		eventTime.setStartDate(startDate.getSelection());
		eventTime.setEndDate(endDate.getSelection());
		eventTime.setExpiration(expiration.getSelection());
		to.getCalendars().updateSelection(calendars.getCurrentSelection());
	}

	/**
	 * Returns true only when every widget listed by the current panel and all five fixed widgets
	 * are disposed; the first live panel widget ends the check with false.
	 */
	@Override
	public boolean isDisposed() {
		if (activeEventTime != null) {
			for(final Widget widget : activeEventTime.getListOfWidgets()) {
				if (!widget.isDisposed()) {
					return false;
				}
			}
		}
		if(frequencyCombo.isDisposed() && startDate.isDisposed()  && endDate.isDisposed() && expiration.isDisposed() && calendars.isDisposed()) return true;
		return false;
	}

	/**
	 * Disposes the current panel's listed widgets, then the five fixed widgets, which requires
	 * that the rows were built.
	 */
	@Override
	public void dispose() {
		if (activeEventTime != null) {
			for(final Widget widget : activeEventTime.getListOfWidgets()) {
				widget.dispose();		
			}
		}
		frequencyCombo.dispose();
		startDate.dispose();
		endDate.dispose();
		expiration.dispose();
		calendars.dispose();
	}
	
}
