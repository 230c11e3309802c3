/*
 * JNA binding that loads the Windows Kernel32 library and adds process-creation entry points to
 * the inherited Kernel32 interface; startup and process-information structures travel as raw
 * Pointers.
 */
package com.zendenia.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.examples.win32.Kernel32;

public interface Kernel32ZendeNia  extends Kernel32  {
    Kernel32ZendeNia INSTANCE = Native.loadLibrary("Kernel32", Kernel32ZendeNia.class);

public boolean CreateProcessA(String applicationName, String commandLine, Pointer processAttributes,
		Pointer threadAttributes, boolean inheritHandles, int creationFlags, Pointer environment,
		String currentDirectory, Pointer startupInfo, Pointer processInformation);

/**
 * WString arguments reach the native side as wide UTF-16 strings, whereas CreateProcessA gets
 * String arguments as narrow char strings.
 */
public boolean CreateProcessW(WString applicationName, WString commandLine, Pointer processAttributes,
		Pointer threadAttributes, boolean inheritHandles, int creationFlags, Pointer environment,
		WString currentDirectory, Pointer startupInfo, Pointer processInformation);
	 
}
