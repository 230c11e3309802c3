/*
 * Another stateless AgileUiException subtype, told apart from its siblings only by its type; each
 * of the three constructors passes message and cause straight up.
 */
package com.zendenia.ui.exceptions;

public class ConnectionCancelledUiException extends AgileUiException {

    private static final long serialVersionUID = -4517897349041915318L;

    public ConnectionCancelledUiException( String msg ) {

        super(msg);
    }

    public ConnectionCancelledUiException( String msg, Throwable t ) {

        super(msg, t);
    }

    public ConnectionCancelledUiException( Throwable t ) {

        super(t);
    }
}
