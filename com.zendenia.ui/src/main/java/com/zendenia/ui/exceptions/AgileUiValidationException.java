/*
 * Subtype of AgileUiException with no state of its own, so handlers can catch it apart from other
 * UI errors; each constructor forwards message and cause.
 */
package com.zendenia.ui.exceptions;

public class AgileUiValidationException extends AgileUiException {

    private static final long serialVersionUID = -5335783261260684282L;

    public AgileUiValidationException( String msg ) {

        super(msg);
    }

    public AgileUiValidationException( String msg, Throwable t ) {

        super(msg, t);
    }

    public AgileUiValidationException( Throwable t ) {

        super(t);
    }
}
