package com.zendenia.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Win32 bindings using the stdcall convention. The A functions take ANSI strings, and
 * CreateProcessWithLogonW takes wide strings through WString.
 */
public interface Advapi32 extends StdCallLibrary {
    /**
     * Loaded once, when the interface is initialized. Where the library cannot be loaded, the
     * first use fails.
     */
    Advapi32 INSTANCE = Native.loadLibrary("Advapi32", Advapi32.class);

	/**
	 * Bit flags for dwCreationFlags; they may be combined with bitwise or.
	 */
	public static final int CREATE_SUSPENDED = 0x00000004;
	public static final int CREATE_NEW_CONSOLE = 0x00000010;
	public static final int CREATE_NEW_PROCESS_GROUP = 0x00000200;
	public static final int CREATE_UNICODE_ENVIRONMENT = 0x00000400;
	public static final int CREATE_SEPARATE_WOW_VDM = 0x00000800;
	public static final int CREATE_DEFAULT_ERROR_MODE = 0x04000000;

	/**
	 * Values for the logonFlags of CreateProcessWithLogonW.
	 */
	public static final int LOGON_WITH_PROFILE = 0x00000001;
	public static final int LOGON_NETCREDENTIALS_ONLY = 0x00000002;
	
    /**
     * Values for the dwLogonType of LogonUserA.
     */
    public static final int LOGON32_LOGON_INTERACTIVE = 2;
    public static final int LOGON32_LOGON_NETWORK = 3;
    public static final int LOGON32_LOGON_BATCH = 4;
    public static final int LOGON32_LOGON_SERVICE = 5;
    public static final int LOGON32_LOGON_UNLOCK = 7;
    public static final int LOGON32_LOGON_NETWORK_CLEARTEXT = 8;
    public static final int LOGON32_LOGON_NEW_CREDENTIALS = 9;
    
    /*
     * Native structure layouts
     * 
     * typedef struct _PROCESS_INFORMATION {
HANDLE hProcess;
HANDLE hThread;
DWORD dwProcessId;
DWORD dwThreadId;
} PROCESS_INFORMATION, *PPROCESS_INFORMATION, *LPPROCESS_INFORMATION;

     * 
     * STARTUPINFO
     * {
  DWORD cb;
  LPTSTR lpReserved;
  LPTSTR lpDesktop;
  LPTSTR lpTitle;
  DWORD  dwX;
  DWORD  dwY;
  DWORD  dwXSize;
  DWORD  dwYSize;
  DWORD  dwXCountChars;
  DWORD  dwYCountChars;
  DWORD  dwFillAttribute;
  DWORD  dwFlags;
  WORD   wShowWindow;
  WORD   cbReserved2;
  LPBYTE lpReserved2;
  HANDLE hStdInput;
  HANDLE hStdOutput;
  HANDLE hStdError;
}
     */
    
    public static class PROCESS_INFORMATION extends Structure {
        /**
         * Fields must keep the native declaration order, because the structure is laid out from
         * them.
         */
        public Pointer hProcess;
        public Pointer hThread;
        public int dwProcessId;
        public int dwThreadId;
    }

    public static class STARTUPINFO extends Structure {
        /**
         * cb must be set to the structure size before the structure is passed.
         */
        public int cb;
        public String lpReserved; // LPTSTR (String)
        public String lpDesktop; // LPTSTR (String)
        public String lpTitle; // LPTSTR (String)
        public int dwX; // DWORD
        public int dwY; // DWORD
        public int dwXSize; // DWORD
        public int dwYSize; // DWORD
        public int dwXCountChars; // DWORD
        public int dwYCountChars; // DWORD
        public int dwFillAttribute; // DWORD
        public int dwFlags; // DWORD
        public short wShowWindow; // WORD
        public short cbReserved2; // WORD
        public Pointer lpReserved2; // LPBYTE
        public Pointer hStdInput; // HANDLE
        public Pointer hStdOutput; // HANDLE
        public Pointer hStdError; // HANDLE
    }
    
	/**
	 * Structures are passed as Pointers, so their fields must be written to native memory before
	 * the call and read back after it.
	 */
	public boolean CreateProcessAsUserA(Pointer hToken, String lpApplicationName, String lpCommandLine, Pointer lpProcessAttributes,
			Pointer lpThreadAttributes, boolean bInheritHandles, int dwCreationFlags, Pointer lpEnvironment,
			String lpCurrentDirectory, Pointer lpStartupInfo, Pointer lpProcessInformation);
	
	public boolean LogonUserA(String lpszUsername, String lpszDomain, String lpszPassword, int dwLogonType, int dwLogonProvider, PointerByReference phToken);
	
	public boolean CreateProcessWithLogonW(WString username, WString domain, WString password, int logonFlags, WString applicationName, WString commandLine,
			int creationFlags, Pointer environment, WString currentDirectory, Pointer startupinfo, Pointer processInfo);
	
	/**
	 * Impersonation stays on the calling thread until RevertToSelf is called.
	 */
	public boolean ImpersonateLoggedOnUser(Pointer hToken);
	
	public boolean RevertToSelf();
}
