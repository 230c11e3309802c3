// Stand-in for the JNA 3 example class com.sun.jna.examples.win32.Kernel32 (not on Maven Central), on JNA 5: only the members this project calls; Windows only.
package com.sun.jna.examples.win32;

/** kernel32.dll functions, mapped by JNA through Native.load. */
public interface Kernel32 extends W32API {

	int GetLastError();

	/** Returns WAIT_OBJECT_0 (0), WAIT_TIMEOUT (0x102) or WAIT_FAILED (-1). */
	int WaitForSingleObject(HANDLE handle, int milliseconds);

	boolean CloseHandle(HANDLE handle);
}
