/*
 * Holds a file manipulation task: one operation (COPY by default), a list of options, and source
 * and destination variables, which JAXB serializes through the getters. A copy can be made with
 * clone, with duplicate (a fresh task filled by duplicateFromTask), or field by field with diff
 * and patch, keyed by destination, operation, options and source. getAdapter hands out a property
 * wrapper or a FileManipulationProcessor built on this task.
 */
package com.zendenia.transferfile.fm.bo;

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
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.transferfile.enumeration.EnmOperationType;
import com.zendenia.transferfile.enumeration.EnmOptionType;
import com.zendenia.transferfile.fm.ITaskFileManipulationVisitor;
import com.zendenia.transferfile.processor.FileManipulationProcessor;
import com.zendenia.util.ExposedProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType( XmlAccessType.PROPERTY )
public class TaskFileManipulation extends TaskImplementation {

  private EnmOperationType operation;

  /**
   * Starts empty rather than null, so addOption and initialize work on a new task; setOptions can
   * replace it.
   */
  private Collection<EnmOptionType> options = new ArrayList<EnmOptionType>();

  private IVariable source;

  private IVariable destination;

  public TaskFileManipulation() {
    // New tasks default to COPY; duplicate relies on this constructor and then overwrites the
    // operation.
    this.setOperation( EnmOperationType.COPY );
  }

  public TaskFileManipulation(IConnection repository) {
    this();
    setRepository( repository );
  }

  public EnmType getObjType() {
    return Enms.TASK_FILE_MANIPULATION;
  }

 

  public void setOptions( Collection<EnmOptionType> options ) {
    this.options = options;
  }

  @ExposedProperty( order = 2 )
  @XmlElementWrapper
  @XmlElement( name = "option" )
  public Collection<EnmOptionType> getOptions() {
    return options;
  }

  

  public void addOption( EnmOptionType op ) {
    this.getOptions().add( op );
  }

  public void setOperation( EnmOperationType operation ) {
    this.operation = operation;
  }

  @ExposedProperty( order = 1 )
  public EnmOperationType getOperation() {
    return operation;
  }

  /**
   * The clone gets its own list of options: the editor changes the list in place.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Only the options list is replaced below; source and destination keep whatever super.clone
    // gives them.
    TaskFileManipulation clone = (TaskFileManipulation) super.clone();
    clone.options = new ArrayList<EnmOptionType>( options );
    return clone;
  }

  @Override
  public void initialize() {
    super.initialize();
    // Reads the size and discards it, so the call only touches the options collection after the
    // base initialization.
    this.getOptions().size();
  }

  public void duplicateFromTask( TaskImplementation source ) throws AgileException {
    if ( source instanceof TaskFileManipulation ) {
      TaskFileManipulation sourcecopy = (TaskFileManipulation) source;
      this.setOperation( sourcecopy.getOperation() );
      // Appends to the options already held instead of replacing them; duplicate calls this on a
      // fresh task whose list is empty, so there the result equals the source's list.
      this.getOptions().addAll( sourcecopy.getOptions() );
      // The same variable objects are assigned, not copied, so both tasks refer to them.
      this.setDestination( sourcecopy.getDestination() );
      this.setSource( sourcecopy.getSource() );
    }
    else {
      // Any other task type, and null, ends up here.
      throw new AgileException( "Cannot duplicate argument. Invalid type." );
    }
  }

  @Override
  public <T extends TaskImplementation> T duplicate() throws AgileException {
    // duplicateFromTask copies only the fields declared in this class.
    TaskFileManipulation dup = new TaskFileManipulation();
    dup.duplicateFromTask( this );
    return (T) dup;
  }

  
  /**
   * The property is declared as IVariable, so JAXB is told to bind the concrete Variable class.
   */
  @XmlElement( type = Variable.class )
  @ExposedProperty( order = 5 )
  public IVariable getDestination() {
    return destination;
  }

  public void setDestination( IVariable destination ) {
    this.destination = destination;
  }

  @XmlElement( type = Variable.class )
  @ExposedProperty( order = 4 )
  public IVariable getSource() {
    return source;
  }

  public void setSource( IVariable source ) {
    this.source = source;
  }

  
  @Override
  public List<IVariable> retrieveAllVariables() {
    List<IVariable> variables = super.retrieveAllVariables();
    // Source and destination are appended as they are, so an unset one adds a null entry.
    variables.add( source );
    variables.add( destination );
    return variables;
  }

  @Override
  public void accept( IVisitor visitor ) throws AgileException {
    // Visitors of any other kind are ignored without error.
    if ( visitor instanceof ITaskFileManipulationVisitor ) {
      ( (ITaskFileManipulationVisitor) visitor ).visitTaskFileManipulation( this );
    }
  }

  /**
   * Each IProcessor request builds a new FileManipulationProcessor; any other adapter class gets
   * null.
   */
  public Object getAdapter( Class adapter ) {
    if ( adapter == PropertyWrapper.class ) {
      return DefaultEntityProperties.newPropertyWrapper( "Implementation", this );
    }
    if ( adapter == IProcessor.class ) {
      return new FileManipulationProcessor( this );
    }
    return null;
  }

  @Override
  public <T extends TaskImplementation> void diff( T entity, Set<String> properties, Map<String, Diff> map ) {
    super.diff( entity, properties, map );
    // The other entity must be a TaskFileManipulation or the cast throws ClassCastException; its
    // values are passed before this task's.
    TaskFileManipulation source = (TaskFileManipulation) entity;
    // These keys must match the ones patch checks, or recorded changes are not applied.
    CoreDiffUtil.diff( "destination", properties, map, source.getDestination(), this.getDestination() );
    CoreDiffUtil.diff( "operation", properties, map, source.getOperation(), this.getOperation() );
    CoreDiffUtil.diff( "options", properties, map, source.getOptions(), this.getOptions() );
    CoreDiffUtil.diff( "source", properties, map, source.getSource(), this.getSource() );
  }

  @Override
  public <T extends TaskImplementation> void patch( T entity, Map<String, Diff> diffs ) {
    super.patch( entity, diffs );
    // Only fields whose key appears in diffs are copied from entity; for example, a map holding
    // just operation changes the operation and leaves options, source and destination alone.
    TaskFileManipulation source = (TaskFileManipulation) entity;
    if ( diffs.containsKey( "destination" ) ) {
      this.setDestination( source.getDestination() );
    }
    if ( diffs.containsKey( "operation" ) ) {
      this.setOperation( source.getOperation() );
    }
    if ( diffs.containsKey( "options" ) ) {
      // A copy is taken so that the two tasks do not share one options list.
      this.setOptions( new ArrayList<EnmOptionType>( source.getOptions() ) );
    }
    if ( diffs.containsKey( "source" ) ) {
      this.setSource( source.getSource() );
    }
  }

 

}
