// Stand-in for the JNA 3 example class com.sun.jna.examples.win32.W32API (not on Maven Central), on JNA 5: only the members this project calls; Windows only.
package com.sun.jna.examples.win32;

import com.sun.jna.PointerType;
import com.sun.jna.win32.StdCallLibrary;

public interface W32API extends StdCallLibrary {

	/** A Win32 HANDLE: an opaque pointer. */
	class HANDLE extends PointerType {
	}
}
