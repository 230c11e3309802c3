package com.zendenia.ui.util;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.IAgileEditor;
import com.zendenia.ui.editor.widget.custom.dialog.SaveResourceDialog;
import com.zendenia.ui.views.AgileViewPart;
import com.zendenia.util.Assert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

public class Util {

	public final static int OBJECT_AS_SOURCE = 1;
	public final static int OBJECT_AS_TARGET = 2;
	public final static String LABEL = "Label";
	public final static String NONE = "None";
	
	/**
	 * Length limit for exception messages appended in showErrorWithException; messages this long
	 * or longer are left out.
	 */
	public final static int MAX_MESS_SIZE = 300;

	private static Exception lastExceptionCaught = null;
	private static boolean trapMessages = true;
	
	/**
	 * Controls whether messages are shown in the user interface.
	 * When set to 'false', message dialogs are not opened and errors
	 * reported through {@link #showErrorWithException} are printed
	 * and rethrown as runtime exceptions instead.
	 * The default value is 'true'.
	 */
	public static boolean showErrorMessagesInUI = true;
	
	public static void checkExceptionCaught() throws Exception {
		if( lastExceptionCaught != null ){
			// The field is cleared before throwing, so each trapped exception is thrown at most
			// once and a second call returns normally.
			Exception e = lastExceptionCaught;
			lastExceptionCaught = null;
			throw e;
		}
	}

	public static boolean isTrapMessages() {
		return trapMessages;
	}

	public static void setTrapMessages(boolean trapMessages) {
		Util.trapMessages = trapMessages;
		// Changing the mode discards any pending exception, so it cannot surface after the switch.
		lastExceptionCaught = null;
	}

	// CONSTANTS
	public final static String INSTANCE = "instance";
	public final static String INSTANTIABLE = "instantiable";
	
	//FONTS
	public final static FontRegistry FONT_REGISTRY = new FontRegistry(Display.getCurrent());
	static {
		FONT_REGISTRY.put(INSTANCE, new FontData[]{new FontData("Arial", 7, SWT.ITALIC )});
		FONT_REGISTRY.put(INSTANTIABLE, new FontData[]{new FontData("Arial", 10, SWT.NORMAL)});
	}
	
	//COLORS
	public static Color BLUE = new Color(Display.getCurrent(), 79, 129, 189 );
	public static Color GREEN_LIGHT = new Color(Display.getCurrent(), 155, 187, 89  );
	/**
	 * Shared draw2d constant, not created by this class.
	 */
	public static Color GREEN_DARK = ColorConstants.darkGreen;
	public static Color RED = new Color(Display.getCurrent(), 192, 80, 77  );
	public static Color GRAY = new Color(Display.getCurrent(), 127, 127, 127 );
	
	
	public static void showMessage(String mess){
		if( showErrorMessagesInUI == false )
			return;
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();

		MessageDialog.openInformation(window.getShell(), "agileWORKFLOW", mess);
	}
	
	public static void showErrorMessage(String mess){
		
		showErrorMessage("agileWORKFLOW", mess);
	}
	
	public static void showErrorMessage(String title, String mess){
		if( showErrorMessagesInUI == false )
			return;
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();

		MessageDialog.openError(window.getShell(), title, mess);
	}
	
	public static boolean showQuestionMessage(String mess){
		
		// With the UI suppressed this answers yes, so callers go ahead as if the user had agreed.
		if( showErrorMessagesInUI == false )
			return true;
		
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();

		return MessageDialog.openQuestion(window.getShell(), "agileWORKFLOW", mess);
	}
	
	/**
	 * Unlike the methods above, this ignores showErrorMessagesInUI and always opens a dialog.
	 */
	public static boolean openConfirm(String prompt, String mess){
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();
		return MessageDialog.openConfirm(window.getShell(), prompt, mess );
		
	}
	
	/**
	 * Also ignores showErrorMessagesInUI.
	 */
	public static void showWarningMessage(String title, String mess){
		
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();

		MessageDialog.openWarning(window.getShell(), title, mess );
		
	}
	
	public static void showErrorWithException(String title, String prefix, Exception e, boolean showDirectReason ){
		showErrorWithException(title, prefix, e, showDirectReason, true );
	}
	
	/**
	 * With showErrorMessagesInUI false nothing is shown: the exception is printed and rethrown
	 * wrapped in AgileRuntimeException, so callers must expect a runtime throw. With trapMessages
	 * false no dialog opens either; the exception is only stored for checkExceptionCaught.
	 */
	public static void showErrorWithException(String title, String prefix, Exception e, boolean showDirectReason, boolean reportExceptionMessage ){
		
		if( showErrorMessagesInUI == false ){
			e.printStackTrace();
			throw new AgileRuntimeException(e);
		}
		
		if (trapMessages) {
			// take Exception cause, only if is present, don't want to see deeper
			// message
			Throwable ex = e; 
			if(e.getCause() != null)
				ex = e.getCause();

			// the exception to be reported could be the direct cause only if
			// exists
			Throwable reasonForException = e; 
			// The dialog shows e unless showDirectReason is true, in which case it shows the
			// direct cause when there is one.
			if (showDirectReason)
				reasonForException = ex;

			String messagePrefix = prefix;
			if (reportExceptionMessage) {
				// Messages that are null or 300 characters or longer are dropped. For example,
				// prefix "Error while exporting text content" with a 40-character message becomes
				// "Error while exporting text content: <message>"; with a 300-character message it
				// stays bare.
				if ((reasonForException.getMessage() != null)
						&& (reasonForException.getMessage().length() < MAX_MESS_SIZE))
					messagePrefix += ": " + reasonForException.getMessage();
			}

			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			ExceptionDetailsDialog dialog = new ExceptionDetailsDialog(window.getShell(), title, messagePrefix, reasonForException);
			dialog.open();
		} 
		else {
			// Only the latest exception is kept; a second trapped error before
			// checkExceptionCaught replaces the first.
			lastExceptionCaught = e;
		}
	}
	
	/**
	 * Just a centralized method for tree viewer refresh applying
	 * our strategy for keeping alive license validity.
	 * 
	 * @param viewer
	 */
	public static void refreshTreeViewer( TreeViewer viewer, IViewSite viewSite ){
		try {
			UiApp.getBusinessLogicUi().checkLicenseForAboutToExpire(viewer, viewSite );
		} catch (AgileException e) {
			// A failed license check is reported, but the refresh still goes ahead.
			Util.showErrorWithException("Error: ", "Error while checking key licenses for the product", e, true);
		}
		
		// Expanded elements are captured before refresh and restored afterwards, so the tree keeps
		// the user's expansion state.
		Object[] expandedObjects = viewer.getVisibleExpandedElements();
		viewer.refresh();
		viewer.setExpandedElements(expandedObjects);
		
	}	
	
	/**
	 * Helper method to populate a combo with the elements of a collection,
	 * selecting the element whose text matches the given selection
	 * 
	 * @return the widgets combo
	 */
	public static Combo populateWidgetsComboFromCollectionWithSelection(Combo widgetsCombo, Collection<?> list, Object selected ) {
		Iterator<?> iter = list.iterator();
		// select(i) counts from zero, so it points at the added item only when the combo starts
		// empty. setData is keyed by text, so elements with equal toString share one key and the
		// last one wins; with several matches the last one stays selected.
		int i = 0;
		while (iter.hasNext()) {
			Object element = iter.next();
			String widgetsListElement = element.toString();
			widgetsCombo.add(widgetsListElement);
			widgetsCombo.setData(widgetsListElement, element);
			if( selected != null && selected.toString().equals(widgetsListElement))
				widgetsCombo.select(i);
			i++;
		}
		return widgetsCombo;
	}
	
	
	public static Combo populateWidgetsComboFromCollectionWithSelection(Combo widgetsCombo, List<String> valuesText, List<? extends Object> values, Collection<IVariable> varsSelected, boolean readOnly ) {
		
		// valuesText and values are paired by position, and exactly one selected variable is
		// required.
		Assert.isEquals(valuesText.size(), values.size(), "Collections should have same size");
		Assert.isEquals(1, varsSelected.size(), "Only one selection is accepted" );
		
		int i = 0;
		Iterator<? extends Object> iter = values.iterator();
		while (iter.hasNext()) {
			Object value = iter.next();
			String widgetsListElement = valuesText.get(i);
			widgetsCombo.add(widgetsListElement);
			widgetsCombo.setData(widgetsListElement, value);
			if( varsSelected != null ){
				IVariable selected = varsSelected.iterator().next();
				if( value.equals(selected.getValue()))
					widgetsCombo.select(i);
			}
			i++;
		}
		
		// In an editable combo with no matching value, the variable's value is written as free
		// text; the cast requires the selected IVariable to be a Variable.
		if( readOnly == false && widgetsCombo.getSelectionIndex() == -1 ){
			if( varsSelected.size() == 1 ){
				IVariable selected = varsSelected.iterator().next();
				widgetsCombo.setText( ((Variable)selected).getValue() );
			}
		}
		
		return widgetsCombo;
	}
	

	/**
	 * Helper method to fill a SWT list
	 * 	 
	 */
	public static org.eclipse.swt.widgets.List fillList(org.eclipse.swt.widgets.List listWidget, Collection<? extends Obj> list, Collection<? extends Obj> selected) {
		Iterator<? extends Obj> iter = list.iterator();
		int i = 0;
		while (iter.hasNext()) {
			Obj element = iter.next();
			String widgetsListElement = element.getName();
			listWidget.add(widgetsListElement);
			listWidget.setData(widgetsListElement, element);
			// Selection uses equals on the element, while data is keyed by name, so two objects
			// with the same name share one data entry.
			if( selected.contains( element ))
				listWidget.select(i);
			i++;
		}
		
		return listWidget;
	}
	
	public static org.eclipse.swt.widgets.List selectInList(org.eclipse.swt.widgets.List listWidget, Collection<? extends Obj> list) {
		
		String itemsText[] = listWidget.getItems();
		// Matching here is by name only; items with no match are left in their current selection
		// state.
		for( int i=0; i < itemsText.length; i++ ){
			String presentItem = itemsText[i];
			Iterator<? extends Obj> iterElements = list.iterator();
			while( iterElements.hasNext() ){
				Obj element = iterElements.next();
				if( presentItem.equals(element.getName())){
					listWidget.select(i);
				}
			}
		}
		
		return listWidget;
	}
	
	
	public static org.eclipse.swt.widgets.List fillListWithEnumeration(org.eclipse.swt.widgets.List listWidget, Collection<? extends AgileEnumeration> list, Collection<? extends  AgileEnumeration > selected) {
		Iterator<? extends AgileEnumeration > iter = list.iterator();
		int i = 0;
		while (iter.hasNext()) {
			AgileEnumeration element = iter.next();
			String widgetsListElement = element.getName();
			listWidget.add(widgetsListElement);
			listWidget.setData(widgetsListElement, element);
			if( selected.contains( element ))
				listWidget.select(i);
			i++;
		}
		
		return listWidget;
	}
	
	public static org.eclipse.swt.widgets.List selectInListofEnumeration(org.eclipse.swt.widgets.List listWidget, Collection<? extends AgileEnumeration > list) {
		
		String itemsText[] = listWidget.getItems();
		for( int i=0; i < itemsText.length; i++ ){
			String presentItem = itemsText[i];
			Iterator<? extends AgileEnumeration> iterElements = list.iterator();
			while( iterElements.hasNext() ){
				AgileEnumeration element = iterElements.next();
				if( presentItem.equals(element.getName())){
					listWidget.select(i);
				}
			}
		}
		
		return listWidget;
	}

	/**
	 * This method consume the last exception so next calling to {@link Util#checkExceptionCaught()}
	 * will not throw any exception.
	 */
	public static void clearExceptionCaught() {
		lastExceptionCaught = null;
	}
	
	
	/**
	 * Helper method to load an icon from the given plugin. The method may return
	 * <code>null</code> if an icon can't be loaded from the path.
	 * 
	 * @param plugin
	 *            the plugin
	 * @param pathToPluginRelativeResource
	 *            the path (relative to the plugin directory) of the resource
	 * @return the image or <code>null</code>
	 * @see AbstractUIPlugin#imageDescriptorFromPlugin(String, String)
	 */
	public static Image getImageFromPlugin(AbstractUIPlugin plugin, String pathToPluginRelativeResource) {
		
		Assert.isNotNull(plugin);
		Assert.isNotNull(pathToPluginRelativeResource);
		
		Bundle bundle = plugin.getBundle();
		Assert.isTrue(bundle.getState() == Bundle.ACTIVE);
		
		ImageRegistry imageRegistry = plugin.getImageRegistry();
		// try to find existing image..
		Image img = imageRegistry.get(pathToPluginRelativeResource);
		// Images are cached in the plugin's ImageRegistry by path, so repeated calls return the
		// same Image. The registry owns it, and callers must not dispose it.
		if( img == null ) {
			
			// .. otherwise load it for later use..
			imageRegistry.put(pathToPluginRelativeResource, getImageDescriptorFromPlugin(plugin, pathToPluginRelativeResource));
			img = imageRegistry.get(pathToPluginRelativeResource);
		}
		return img;
	}
		
	
	/**
	 * Helper method to load an image descriptor from the given plugin. The
	 * method will return <code>null</code> if an ImageDescriptor can't be
	 * loaded from the path
	 * 
	 * @param plugin
	 *            the plugin
	 * @param pathToPluginRelativeResource
	 *            the path (relative to the plugin directory) of the resource
	 * @return the image descriptor or <code>null</code>
	 * @see AbstractUIPlugin#imageDescriptorFromPlugin(String, String)
	 */
	public static ImageDescriptor getImageDescriptorFromPlugin(AbstractUIPlugin plugin, String pathToPluginRelativeResource) {
		
		Assert.isNotNull(plugin);
		Assert.isNotNull(pathToPluginRelativeResource);
		
		Bundle bundle = plugin.getBundle();
		// The bundle must be active; the descriptor is resolved through its symbolic name.
		Assert.isTrue(bundle.getState() == Bundle.ACTIVE);
		
		ImageRegistry imageRegistry = plugin.getImageRegistry();
		// try to find existing image descriptor..
		ImageDescriptor imgDescr = imageRegistry.getDescriptor(pathToPluginRelativeResource);
		if( imgDescr == null ) {
			// .. otherwise load it for later use..
			imageRegistry.put(pathToPluginRelativeResource, 
					AbstractUIPlugin.imageDescriptorFromPlugin(bundle.getSymbolicName(), pathToPluginRelativeResource));
			imgDescr = imageRegistry.getDescriptor(pathToPluginRelativeResource);
		}
		
		return imgDescr;
		
	}
	
	public static boolean isEmptyOrNull(String string) {
		if(string == null)
			return true;
		else if(string.equalsIgnoreCase(""))
			return true;
		else
			return false;
	}
	
	/**
	 * Method to get the color for an agent state
	 * @param status
	 * @param alive
	 * @return
	 */
	public static Color getStatusColor(EnmAgentStatus status, boolean alive) {
		// A started agent that is not alive is red; any other status, null included, is black.
		if (EnmAgentStatus.STARTED.equals(status) && !alive )
			return RED;
		else if (EnmAgentStatus.STARTED.equals(status))
			return GREEN_DARK;
		return ColorConstants.black;
		
	}
	
	/**
	 * Method to get the color for a service state
	 * @param status
	 * @param alive
	 * @return
	 */
	public static Color getStatusColor(EnmServiceStatus status, boolean alive) {
		if (EnmServiceStatus.STARTED.equals(status) && !alive)
			return RED;
		else if (EnmServiceStatus.STARTED.equals(status))
			return GREEN_DARK;
		return ColorConstants.black;
	}
	
	/**
	 * Method to get the color for an instance state
	 * @param status
	 * @return
	 */
	public static Color getStatusColor(EnmInstanceStatus status) {
		// Statuses not listed, such as INITIALIZED or READY, fall through to black.
		if (EnmInstanceStatus.TRUE.equals(status) || EnmInstanceStatus.SUCCESS.equals(status) )
			return GREEN_LIGHT;
		else if ( EnmInstanceStatus.ABORTED.equals(status) || 
				  EnmInstanceStatus.CANCELLED.equals(status) ||
				  EnmInstanceStatus.FAILURE.equals(status) ||
				  EnmInstanceStatus.FALSE.equals(status))
			return RED;
		else if ( EnmInstanceStatus.RUNNING.equals(status))
			return BLUE;			
		else if ( EnmInstanceStatus.BYPASSED.equals(status))
			return GRAY;		
		return ColorConstants.black;
	}
	
	/**
	 * Method to export text content into a file
	 * @param shell
	 * @param exportFileName
	 * @param exportFileExtension
	 * @param text
	 */
	public static void exportTextContent(Shell shell, String exportFileName, String exportFileExtension, Text text) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(new String[] { exportFileExtension});
		dialog.setFileName(exportFileName);
		// open returns null when the user cancels.
		String path = dialog.open();
		if(path == null)
			return;
		File file = new File(path);
		FileOutputStream fop =null;
		try {
			fop = new FileOutputStream(file);
			// getBytes uses the platform default charset, so the file encoding depends on the
			// machine.
			byte[] contentInBytes = text.getText().getBytes();

			fop.write(contentInBytes);
		} catch (IOException e) {
			Util.showErrorWithException("Error: ", "Error while exporting text content", e, true);
		}finally{
			try {
				if(fop != null)
					fop.close();
			} catch (IOException e) {
				Util.showErrorWithException("Error: ", "Error while exporting text content", e, true);
			}
			
		}
	}
	
	/**
	 * Creating a dialog to suggest to create a configuration. The configuration is specified 
	 * 
	 * @param configurationType is the configuration is required
	 * @return
	 */
	public static Dialog createConfigurationSuggestionDialog(String configurationType) {
		// The dialog is only created here and the caller opens it; open returns 0 for "Yes", which
		// is the default button, and 1 for "No".
		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), "Create configuration ?", null,
   			    "To create this object a configuration " + configurationType + " is required.\nWould you like to create it now ?" , MessageDialog.QUESTION,
   			    new String[]{"Yes","No"}, 0); 
		return dialog;
	}
	
	/**
	 * Method to compute the SWT widget size according to the passed characters number
	 * @param control is the widget to be computed
	 * @param numChars is the number of characters of the widget
	 * @return
	 */
	public static Point computeSizeForControl(Control control, int numChars ) {
		 GC gc = new GC(control);
		 FontMetrics fm = gc.getFontMetrics();
		 // The GC holds a native resource and is disposed at once; the metrics already read stay
		 // usable.
		 gc.dispose();

		 // With an average character width of 7, 20 characters give a width of 140. computeSize
		 // then adds the control's trim.
		 int width = numChars * fm.getAverageCharWidth();
		 int height = fm.getHeight();

		 return control.computeSize(width, height);
	}
	
	/**
	 * Method to compute the Draw2D figure size according to the passed characters number
	 * @param figure is the figure to be computed
	 * @param numChars is the number of characters of the figure
	 * @param rows is the number of rows of the figure
	 * @return
	 */
	public static Dimension computeSizeForFigure(Figure figure, int numChars, int rows) {
		FontMetrics fm = FigureUtilities.getFontMetrics(figure.getFont());

		// No trim is added here: with a height of 15, 3 rows give 45.
		int width = numChars * fm.getAverageCharWidth();
		int height = rows * fm.getHeight();

		return new Dimension(width, height);
	}
	
	/**
	 * Method to get the image associated with a certain state instance.
	 * @param status
	 * @return
	 */
	public static Image getStatusImage(EnmInstanceStatus status) {
		if(status == null) 
			return null;
		String imageString = null; 
		// Statuses are compared by key, so an instance equal in key to a constant matches it.
		// RERUN reuses the running icon.
		if(  EnmInstanceStatus.SUCCESS.getKey().equals(status.getKey()) )
			imageString = "icons/state/success.png"; 
		else if(EnmInstanceStatus.FAILURE.getKey().equals(status.getKey()))
			imageString = "icons/state/failure.png";
		else if(EnmInstanceStatus.INITIALIZED.getKey().equals(status.getKey()))
			imageString = "icons/state/initialized.png";
		else if(EnmInstanceStatus.ABORTED.getKey().equals(status.getKey()))
			imageString = "icons/state/aborted.png";
		else if(EnmInstanceStatus.BYPASSED.getKey().equals(status.getKey()))
			imageString = "icons/state/bypassed.png";
		else if(EnmInstanceStatus.CANCELLED.getKey().equals(status.getKey()))
			imageString = "icons/state/canceled.png";
		else if(EnmInstanceStatus.DISPATCHED.getKey().equals(status.getKey()))
			imageString = "icons/state/dispatched.png";
		else if(EnmInstanceStatus.READY.getKey().equals(status.getKey()))
			imageString = "icons/state/ready.png";
		else if(EnmInstanceStatus.RUNNING.getKey().equals(status.getKey()))
			imageString = "icons/state/running.png";
		else if(EnmInstanceStatus.WAITING.getKey().equals(status.getKey()))
			imageString = "icons/state/waiting.png";
		else if(EnmInstanceStatus.PAUSED.getKey().equals(status.getKey()))
			imageString = "icons/state/paused.png";
		else if(EnmInstanceStatus.RECOVERED.getKey().equals(status.getKey()))
			imageString = "icons/state/recovered.png";
		else if(EnmInstanceStatus.RERUN.getKey().equals(status.getKey()))
			imageString = "icons/state/running.png";
		
		if(imageString == null)
			return null;
		return Util.getImageFromPlugin(UiPlugin.getDefault(), imageString);
	}
	
	
	/**
	 * The method check the opened editors. Editors opened with the given connection
	 * are closed; for dirty editors the user is asked whether to save them first.
	 * 
	 * @param connection
	 * @return <b>true</b> if disconnection is possible, <b>false</b> if there are editors opened with the connection, but user choose to not disconnect.
	 * @throws AgileException 
	 */
	public static boolean closeOpenedEditorsWithConnection(IConnection connection) throws AgileException {
		return closeOpenedEditorsWithConnectionAndName(connection, null);
	}
	
	/**
	 * 
	 * @param connection
	 * @param editorName if null all editors for that connection, if not null only the editor of the given name.
	 * @return
	 * @throws AgileException
	 */
	public static boolean closeOpenedEditorsWithConnectionAndName(IConnection connection, String editorName) throws AgileException {
		boolean canDisconnect = true;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		IEditorReference[] editorReferences = UiPlugin.getDefault().getActivePage().getEditorReferences();
		for (IEditorReference editorReference : editorReferences) {
			
			// editorName is compared with the part name shown on the tab, not with an object name.
			if(editorName != null && !editorName.equals(editorReference.getPartName())){
				//Given a specific editor to close, but this iteration is not
				//related to it
				continue;
			}
			boolean canClose = false;
			
			IEditorPart editorPart = editorReference.getEditor(false);
			if(editorPart == null)
				continue;
			IAgileEditor agileEditor = null;
			// Both branches store into an IAgileEditor; any other editor type aborts the whole
			// loop with an exception.
			if(editorPart instanceof AbstractObjEditor ) {
				agileEditor = (AbstractObjEditor)editorPart;
			} 
			else if(editorPart instanceof IAgileEditor){
				agileEditor = (IAgileEditor)editorPart;
			}
			else {
				//The editor is neither of AgileEditor or AbstractObjEditor Class!
				throw new AgileException("Wrong Editor instance");
			}
				
			
			if (agileEditor.getConnection() != null && agileEditor.getConnection().equals(connection)) {
				if (editorPart.isDirty()) {
					if( showErrorMessagesInUI ) {
						SaveResourceDialog saveResDialog = new SaveResourceDialog(window.getShell(), agileEditor.getTitle());
						// SaveResourceDialog codes: 2 saves, 1 cancels the whole operation, 3
						// discards changes.
						int decision = saveResDialog.open();
						// 2: save, 1: cancel, 3: close without saving
						if (decision == 2)
							editorPart.doSave(null);
						else if (decision == 1)
							return false;
						else if (decision == 3)
							canClose = true;
					}
					else
						canClose = true;
				}
				// isDirty is asked again after a save: a successful save closes the editor, one
				// that leaves it dirty keeps it open and blocks disconnection. Passing false means
				// closeEditor does not prompt again.
				if (!(editorPart.isDirty() && !canClose))
					UiPlugin.getDefault().getActivePage().closeEditor(editorPart, false);
				else
					//The editor will not be closed
					canDisconnect = false;
			}

		}
		return canDisconnect;
		
	}

	/**
	 * Close all views related to a certain connection
	 * @param connection
	 * @throws AgileException
	 */
	public static void closeOpenViewsWithConnection(IConnection connection) throws AgileException  {
		IViewReference[] viewReferences = UiPlugin.getDefault().getActivePage().getViewReferences();	
		for (IViewReference viewReference : viewReferences) {
			IViewPart viewPart = viewReference.getView(false);		
			if(viewPart instanceof AgileViewPart ) {
				AgileViewPart view = (AgileViewPart) viewPart;
				// Views with no connection are hidden whatever connection is passed.
				if( view.getConnection() == null ) {
					UiPlugin.getDefault().getActivePage().hideView((IViewPart)view);
				}
				else if (connection.equals(view.getConnection())) {
					UiPlugin.getDefault().getActivePage().hideView((IViewPart)view);
				}
			}
		}
		
	}

	/**
	 * All the views that are kept open but are related to not connected connections
	 * are closed.
	 */
	public static void closeOpenViewsWithNotConnectedConnection() {
		IViewReference[] viewReferences = UiPlugin.getDefault().getActivePage().getViewReferences();	
		for (IViewReference viewReference : viewReferences) {
			IViewPart viewPart = viewReference.getView(false);
			if(viewPart instanceof AgileViewPart ) {
				AgileViewPart view = (AgileViewPart) viewPart;
				// isConnected is only asked for views that have a connection.
				if( view.getConnection() == null ) {
					UiPlugin.getDefault().getActivePage().hideView((IViewPart)view);
				}
				else if( !App.getBusinessLogic().isConnected(view.getConnection()) ) {
					UiPlugin.getDefault().getActivePage().hideView((IViewPart)view);
				}
			}
		}
		
	}

	/**
	 * All the editors that are kept open but are related to not connected connections
	 * are closed.
	 */
	public static void closeOpenEditorsWithNotConnectedConnection() {
		IEditorReference[] editorReferences = UiPlugin.getDefault().getActivePage().getEditorReferences();
		for (IEditorReference editorReference : editorReferences) {
			IEditorPart editorPart = editorReference.getEditor(false);		
			if(editorPart == null)
				continue;
			IAgileEditor agileEditor = null;
			if(editorPart instanceof AbstractObjEditor ) {
				agileEditor = (AbstractObjEditor)editorPart;
			} 
			else if(editorPart instanceof IAgileEditor){
				agileEditor = (IAgileEditor)editorPart;
			}
			else {
				// The editor is neither of AgileEditor or AbstractObjEditor
				//Class!
				throw new AgileRuntimeException("Wrong Editor instance");
			}	
			
			if(agileEditor.getConnection() == null) {
				UiPlugin.getDefault().getActivePage().closeEditor(editorPart, false);
			}
			if(!App.getBusinessLogic().isConnected(agileEditor.getConnection())){
				UiPlugin.getDefault().getActivePage().closeEditor(editorPart, false);
				
			}
		}
	}



}
