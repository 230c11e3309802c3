/*
 * UI-layer exception extending the core AgileException; each of its three constructors hands the
 * given message, cause, or both to the superclass.
 */
package com.zendenia.ui.exceptions;

import com.zendenia.core.exceptions.AgileException;

public class AgileUiException extends AgileException {

    private static final long serialVersionUID = 7844032195433644442L;

    public AgileUiException( String msg ) {

        super(msg);
    }

    public AgileUiException( String msg, Throwable t ) {

        super(msg, t);
    }

    public AgileUiException( Throwable t ) {

        super(t);
    }

}
