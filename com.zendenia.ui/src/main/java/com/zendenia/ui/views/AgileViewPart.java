/*
 * Abstract base for workbench views that hold an IConnection: subclasses must supply the setter
 * and enablement toggle, while checkConnection queries the business logic about a connection.
 */
package com.zendenia.ui.views;

import com.zendenia.core.App;
import com.zendenia.core.repository.bo.IConnection;

import org.eclipse.ui.part.ViewPart;

public abstract class AgileViewPart extends ViewPart {

	protected IConnection connection;
	
	public IConnection getConnection() {
		return connection;
	}
	
	protected void checkConnection( IConnection aConn ){	
		App.getBusinessLogic().isConnected( aConn );
	}
	
	
	protected abstract void setConnection( IConnection aConn );
	
	public abstract void setEnabled( boolean enabled ); 
	
}
