/*
 * Builds a form section with username, password and CMS text fields plus a button that tries to
 * open a server session with the typed values. getEntityBuilders only returns four builders; the
 * three Text fields are assigned later, when the section calls each row's buildContent.
 * refreshWidgetContent, fillObject, the getters, dispose and isDisposed all read those fields, so
 * they work only after the rows are built and fail with a NullPointerException before that. The
 * password is decrypted when copied into its field and encrypted when copied back into the
 * configuration.
 */
package com.zendenia.bobjxi31.ui.editor.builders;

import com.zendenia.bobjxi31.Boxi31Context;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.exceptions.BobjXi31ServerException;
import com.zendenia.bobjxi31.processor.BoxiServer;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.DataEncrypter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ConfigurationBobjXi31Builder extends SectionBuilder 
{
	/**
	 * These three fields are null until the matching row's buildContent runs; building a row again
	 * replaces the reference with the new Text.
	 */
	private Text passwordText;
	private Text usernameText;
	private Text cmsText;

	@SuppressWarnings("unchecked")
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) 
	{
		// The builders are added in the order username, password, CMS, test button, and the same
		// three fields are filled by the rows of the first three.
		List list=new ArrayList();
	    list.add(new IEntityBuilder() {

	        @SuppressWarnings("unchecked")
			public String getTitle() {
	            return "Username *";
	        }

	        @SuppressWarnings("unchecked")
			public List<IEntityBuilderRow> getRows() {
	            List<IEntityBuilderRow> rows = new ArrayList();

	            rows.add(new IEntityBuilderRow() {
	                public void buildMargin(Composite body, FormToolkit toolkit) {
	                    //noop
	                }

	                public void buildContent(Composite body, FormToolkit toolkit) {
	                	usernameText = toolkit.createText(body, null, SWT.BORDER);
	                    // The two true flags ask the toolkit to track focus and keyboard on the
	                    // field, as for the other two fields.
	                    toolkit.adapt(usernameText, true, true);
	                    // Fills its cell and takes spare horizontal space but not vertical space.
	                    usernameText.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
	                    }

	                });
	            return rows;
	        }
	    });
	    list.add(new IEntityBuilder() {

	        public String getTitle() {
	            return "Password";
	        }

	        @SuppressWarnings("unchecked")
	        public List<IEntityBuilderRow> getRows() {
	            List<IEntityBuilderRow> rows = new ArrayList();

	            rows.add(new IEntityBuilderRow() {
	                public void buildMargin(Composite body, FormToolkit toolkit) {
	                    //noop
	                }

	                public void buildContent(Composite body, FormToolkit toolkit) {
	                	// SWT.PASSWORD masks the typed characters; getPassword still returns the
	                	// plain text.
	                	passwordText = toolkit.createText(body, null, SWT.PASSWORD | SWT.BORDER);
	                    toolkit.adapt(passwordText, true, true);
	                    passwordText.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
	                    }

	                });
	            return rows;
	        }
	    });
	    list.add(new IEntityBuilder() {

	        public String getTitle() {
	            return "CMS *";
	        }

	        @SuppressWarnings("unchecked")
	        public List<IEntityBuilderRow> getRows() {
	            List<IEntityBuilderRow> rows = new ArrayList();

	            rows.add(new IEntityBuilderRow() {
	                public void buildMargin(Composite body, FormToolkit toolkit) {
	                    //noop
	                }

	                public void buildContent(Composite body, FormToolkit toolkit) {
	                	cmsText = toolkit.createText(body, null, SWT.BORDER);
	                    toolkit.adapt(cmsText, true, true);
	                    cmsText.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
	                    }

	                });
	            return rows;
	        }
	    });
	    list.add(new IEntityBuilder() {

	        public String getTitle() {
	            return "Test Configuration";
	        }

	        @SuppressWarnings("unchecked")
	        public List<IEntityBuilderRow> getRows() {
	            List<IEntityBuilderRow> rows = new ArrayList();

	            rows.add(new IEntityBuilderRow() {
	                public void buildMargin(Composite body, FormToolkit toolkit) {
	                    //noop
	                }

	                public void buildContent(final Composite body, FormToolkit toolkit) {
	                	
	                	// System cursors belong to the display, so they are shared and are not
	                	// disposed here.
	                	final Cursor cursorDefault = body.getDisplay().getSystemCursor(SWT.DEFAULT);
	                	final Cursor cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
	                	final Shell shell = body.getShell();
	                	
	                	final Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
	                	testConfigurationButton.addSelectionListener(new SelectionAdapter() {
	                        

							@Override
	                        public void widgetSelected(SelectionEvent e) 
	                        {
								// Stays null when opening the session throws, and the finally
								// block passes whatever it holds to the close call.
								Boxi31Context serverWrapper=null;
								
								// The session is opened synchronously inside the listener, so the
								// wait cursor shows while that call blocks.
								shell.setCursor(cursorWait);
								
								try 
	                            {
									// check the connection
									serverWrapper=BoxiServer.openSessionWithWrapper(getUsername(), getPassword(), getCms());
									// The connection is correct
	                            	Util.showMessage("succesfully connected to SAP Business Objects XI 3.1 server");
	                            } 
	                            catch (Exception ex) 
	                            {
	                               // Catches every Exception, runtime ones included, and reports
	                               // it in a dialog instead of letting it reach the event loop.
	                               Util.showErrorWithException("Error: ","Failed to connect to SAP Business Objects XI 3.1 server", ex, true);
	                            }
	                            finally
	                            {
	                            	// Restoring the cursor in finally keeps the wait cursor from
	                            	// staying after a failed connection.
	                            	shell.setCursor(cursorDefault);
	                            	
	                            	try 
	                            	{
										// Errors from closing are dropped, so the user sees only
										// the single success or failure message.
										BoxiServer.closeSessionWithWrapper(serverWrapper);
									} 
	                            	catch (BobjXi31ServerException e1) 
									{
										// Do nothing
									}
	                            }
	                        }
	                    });
	                    // Puts the button at the bottom right of its cell and lets the cell take
	                    // spare vertical space.
	                    testConfigurationButton.setLayoutData(new GridData(GridData.END,GridData.END,false,true));
	                }
	            });
	            return rows;
	        }
	    });
	    return list;
	}
	  
	@SuppressWarnings("unchecked")
	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj) 
	{
		// The cast requires the transfer object to hold an ObjConfigurationBobjXi31; any other
		// type throws ClassCastException.
		ObjConfigurationBobjXi31 configuration =(ObjConfigurationBobjXi31) transferObj.getObject();
		// A null value leaves the field unchanged, so text from an earlier refresh stays visible.
		if(configuration.getUsername()!=null)
			usernameText.setText(configuration.getUsername());
		if(configuration.getPassword()!=null) 
		{
			try {
				// The stored password is encrypted; if decryption fails, an error dialog appears
				// and the field keeps its old text.
				passwordText.setText(DataEncrypter.getInstance().decryptString(configuration.getPassword()));
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "An error occured at password decription", e, true);
			}
		}
		if(configuration.getCmsName()!=null)
			cmsText.setText(configuration.getCmsName());
	}

	@Override
	protected List<Widget> getListOfWidgets() 
	{
		@SuppressWarnings("unchecked")
		List<Widget> list = new ArrayList();
		// Returns the three fields in the same order as the form, or nulls if the rows were never
		// built.
		list.add(usernameText);
		list.add(passwordText);
		list.add(cmsText);
			
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException 
	{
		// Initialization
		ConfigurationBobjXi31TransferObj<ObjConfigurationBobjXi31> configurationTransferObj= (ConfigurationBobjXi31TransferObj)model;
		
		// Collect data from the Wrapper and Set it on the BObject
		ObjConfigurationBobjXi31 configuration =configurationTransferObj.getObject();
		// The username is set first; if encryptString throws AgileException, it propagates with
		// the username already updated and the password and CMS unchanged. Text.getText never
		// returns null, so empty fields are stored as empty strings.
		configuration.setUsername(getUsername());
		
		// The password is always stored encrypted
		configuration.setPassword(DataEncrypter.getInstance().encryptString(getPassword()));
		configuration.setCmsName(getCms());

	}

	@Override
	public boolean isDisposed() 
	{
		// Reports disposed only when all three fields are disposed; if only one or two are, it
		// returns false.
		if (this.usernameText.isDisposed() && this.passwordText.isDisposed() && this.cmsText.isDisposed())
			return true;
		
		return false;
	}

	@Override
	public void dispose() 
	{
		// Disposes only the three text fields; this throws NullPointerException if the rows were
		// never built.
		this.usernameText.dispose();
		this.passwordText.dispose();
		this.cmsText.dispose();
	}
	
	/**
	 * These getters read the live widgets, so SWT requires them to be called on the UI thread
	 * while the fields are not disposed.
	 */
	public String getPassword()
	{
		return passwordText.getText();
	}

	public String getUsername()
	{
		return usernameText.getText();
	}

	public String getCms()
	{
		return cmsText.getText();
	}
}
