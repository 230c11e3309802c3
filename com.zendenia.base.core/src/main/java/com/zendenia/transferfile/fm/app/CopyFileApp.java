/*
 * Looks up the registered IValidationFMMgr implementation through App on every call.
 */
package com.zendenia.transferfile.fm.app;

import com.zendenia.core.App;
import com.zendenia.transferfile.fm.validation.IValidationFMMgr;

public class CopyFileApp {

  public static IValidationFMMgr getValidationCopyFileMgr() {
    return App.getMgrImplementationFromInterface( IValidationFMMgr.class );
  }

 
}
