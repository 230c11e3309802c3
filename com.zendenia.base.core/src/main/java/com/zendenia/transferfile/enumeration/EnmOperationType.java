/*
 * Defines the file operations a file manipulation task can perform, as fixed AgileEnumeration
 * constants that JAXB binds through properties. Keys start from IDBASE 5700, so COPY to UNZIP take
 * 5701 to 5705.
 */
package com.zendenia.transferfile.enumeration;

import com.zendenia.core.enumeration.AgileEnumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType( XmlAccessType.PROPERTY )
public class EnmOperationType extends AgileEnumeration {

  public static final int IDBASE = 5700;

  public static final EnmOperationType COPY = new EnmOperationType( IDBASE + 1, "Copy" );

  public static final EnmOperationType MOVE = new EnmOperationType( IDBASE + 2, "Move" );

  public static final EnmOperationType DELETE = new EnmOperationType( IDBASE + 3, "Delete" );
  
  public static final EnmOperationType ZIP = new EnmOperationType( IDBASE + 4, "Zip" );
 
  public static final EnmOperationType UNZIP = new EnmOperationType( IDBASE + 5, "Unzip" );

  /**
   * JAXB needs this public no-argument constructor to create instances while reading XML.
   */
  public EnmOperationType() {
  }

  private EnmOperationType( int key, String name ) {
    super( key, name );
  }
}
