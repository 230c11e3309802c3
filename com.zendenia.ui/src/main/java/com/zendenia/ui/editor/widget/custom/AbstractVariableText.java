/*
 * Composite base for inputs that yield an IVariable: subclasses implement clearText and
 * getVariable, and getVariable may throw AgileException.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.variable.IVariable;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractVariableText extends Composite
{
  public AbstractVariableText(Composite parent, int style)
  {
    super(parent, style);
  }

  public abstract void clearText();

  public abstract IVariable getVariable() throws AgileException;
}
