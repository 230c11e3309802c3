/*
 * User-defined task implementation whose code is held as an ordered list of string chunks: setCode
 * passes the code to StringUtil.split with CHUNK_SIZE, and getCode joins the chunks back together.
 * Duplication, patching and diffing all go through the joined string, so chunk boundaries do not
 * matter to those operations. Adapting to IProcessor yields a TaskUDProcessor. That processor
 * evaluates the code as JavaScript, with injected connection objects and log builders, and maps a
 * true result to OK.
 */
package com.zendenia.taskud.bo;

import com.zendenia.base.core.IBaseVisitor;
import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.taskud.processor.TaskUDProcessor;
import com.zendenia.util.Assert;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;
import com.zendenia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * With PROPERTY access, JAXB binds getter and setter pairs, so the code travels as one string
 * through getCode and setCode, while XmlTransient keeps the chunk list out.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskUD extends TaskImplementation {
  // The code is stored as a list of chunks of this size.
  final static protected int CHUNK_SIZE = 2000;
  
  /**
   * Ordered chunks whose concatenation is the code; setCodeList can replace the list with null,
   * and setCode later repairs that.
   */
  private List<String> codeList;
  
//==========================================================================
// Constructors
//==========================================================================

  public TaskUD() {
    // Starting with an empty list makes getCode return an empty string for a new task.
    this.codeList = new ArrayList<>();
	}

  public TaskUD(IConnection repository) {
    this();
    setRepository(repository);
  }
  
//==========================================================================
// G/Setters
//==========================================================================

  public EnmType getObjType() {
    return Enms.TASK_USER_DEFINED;
  }



//==========================================================================
// Lifecycle
//==========================================================================

  public void duplicateFromTask(TaskImplementation source) throws AgileException {
    // Only the code is copied; any other implementation type is rejected with AgileException.
    if (source instanceof TaskUD) {
      final TaskUD sourceTask = (TaskUD) source;
      // Going through the joined string gives this task its own chunk list instead of sharing the
      // source's list.
      setCode(sourceTask.getCode());
    } else {
      throw new AgileException("Cannot duplicate argument. Invalid type.");
    }
  }

  @Override
  public <T extends TaskImplementation> T duplicate() throws AgileException {
    // The duplicate is built with the no-argument constructor, so no repository is set on it.
    final TaskUD dup = new TaskUD();
    dup.duplicateFromTask(this);
    return (T) dup;
  }

  @ExposedProperty(order = 0)
  public String getCode() {
    // Chunks are appended in list order: chunks "ab" and "cd" give "abcd", and an empty list gives
    // an empty string.
    StringBuilder result = new StringBuilder("");
    for (final String chunk : this.getCodeList()) {
      result.append(chunk);
    }
    return result.toString();
  }

  public void setCode(final String code) {
    // A null list, which setCodeList(null) can leave behind, is replaced before the list is
    // cleared.
    if (this.getCodeList() == null)
      this.setCodeList(new ArrayList<String>());

    this.getCodeList().clear();

    // A null code leaves the list empty, so getCode then returns an empty string rather than null.
    if (code != null) {
      this.getCodeList().addAll(StringUtil.split(code, CHUNK_SIZE));
    }
  }

  public void setCodeList(List<String> codeList) {
    this.codeList = codeList;
  }

  @XmlTransient
  @DiffExcluded
  public List<String> getCodeList() {
    return codeList;
  }
  
//==========================================================================
// Lifecycle
//==========================================================================

  /**
   * The clone gets its own chunks: setCode changes them in place.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    TaskUD clone = (TaskUD) super.clone();
    clone.codeList = codeList == null ? null : new ArrayList<String>(codeList);
    return clone;
  }

  @Override
  public void initialize() {
    super.initialize();
    getCodeList().size(); // Force loading of code list.
  }

  @Override
  public void accept(IVisitor visitor) throws AgileException {
    // An IBaseVisitor gets the dedicated visitTaskUD callback; other visitors fall back to the
    // inherited handling.
    if (visitor instanceof IBaseVisitor) {
      ((IBaseVisitor) visitor).visitTaskUD(this);
    } else {
       super.accept(visitor);
     }
  }
//==========================================================================
// IAdaptable Implementation
//==========================================================================

  @Override
  public Object getAdapter(final Class adapter) {
    // Adapter classes are compared by identity, and any other class, including a subclass, gets
    // null.
    if (adapter == PropertyWrapper.class) {
      return DefaultEntityProperties.newPropertyWrapper("Implementation", this);
    } else if (adapter == IProcessor.class) {
      // Each call creates a new processor bound to this task, and the processor reads the code
      // when it executes.
      return new TaskUDProcessor(this);
    }
    return null;
  }

//==========================================================================
// IValidation
//==========================================================================

  @Override
  public void validate() {
    // Only the list reference is checked, so a task whose code is empty still passes.
    Assert.isNotNull(this.codeList, "Code is required");
  }
  
//==========================================================================
// IDiff Implementation
//==========================================================================

  @Override
  public <T extends TaskImplementation> void diff(final T obj, final Set<String> diffOptions, final Map<String, Diff> result) {
    super.diff(obj, diffOptions, result);
    // The other object must be a TaskUD; any other type makes this cast throw ClassCastException.
    final TaskUD taskOther = (TaskUD)obj;
    // Comparing joined strings treats two tasks with equal code as equal, even when their chunk
    // lists are split differently.
    CoreDiffUtil.diff("code", diffOptions, result, taskOther.getCode(), this.getCode());
  }

  @Override
  public <T extends TaskImplementation> void patch(final T obj, final Map<String, Diff> diffMap) {
    super.patch(obj, diffMap);
    final TaskUD taskOther = (TaskUD)obj;
    // The code is copied only when the diff map holds an entry under "code", the key that diff
    // passes to CoreDiffUtil.
    if (diffMap.containsKey("code")) {
      setCode(taskOther.getCode());
    }
  }

}
