/*
 * Lists the options a file manipulation task may carry, as AgileEnumeration constants keyed from
 * IDBASE 5800: OVERWRITE is 5801 and RECURSIVE is 5802.
 */
package com.zendenia.transferfile.enumeration;

import com.zendenia.core.enumeration.AgileEnumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType( XmlAccessType.PROPERTY )
public class EnmOptionType extends AgileEnumeration {

  public static final int IDBASE = 5800;

  public static final EnmOptionType OVERWRITE = new EnmOptionType( IDBASE + 1, "Overwrite" );

  public static final EnmOptionType RECURSIVE = new EnmOptionType( IDBASE + 2, "Recursive" );

  public EnmOptionType() {
  }

  /**
   * Private, so the keyed constants are only made here.
   */
  private EnmOptionType( int key, String name ) {
    super( key, name );
  }
}
