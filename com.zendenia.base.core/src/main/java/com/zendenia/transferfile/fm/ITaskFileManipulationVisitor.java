/*
 * Visitor contract for file manipulation tasks; TaskFileManipulation.accept calls it only on
 * visitors implementing this interface.
 */
package com.zendenia.transferfile.fm;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;

public interface ITaskFileManipulationVisitor extends IVisitor {

  public void visitTaskFileManipulation( TaskFileManipulation confImplementation ) throws AgileException;

}
