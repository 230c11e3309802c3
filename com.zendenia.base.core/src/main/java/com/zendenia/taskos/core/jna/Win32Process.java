/*
 * Runs a command line as another Windows account through native calls. The account is first logged
 * on to get a token, which is used to build that user's environment block, and the process is then
 * started with CreateProcessWithLogonW using the same credentials. executeWin32Process is the only
 * entry point and calls the private helpers in the order they need. Its finally block releases the
 * environment block and the token whatever happens after a successful logon.
 */
package com.zendenia.taskos.core.jna;

import com.zendenia.jna.win32.Advapi32;
import com.zendenia.jna.win32.Kernel32ZendeNia;
import com.zendenia.jna.win32.Userenv;
import com.sun.jna.WString;
import com.sun.jna.examples.win32.W32API;
import com.sun.jna.ptr.PointerByReference;

/**
 * This class encapsulates the process of logging onto the system and executing a
 * command line as the specified user.
 *
 */
public class Win32Process
{
	
	/**
	 * The native bindings are singletons reached through INSTANCE; the object holds no per-call
	 * state beyond them.
	 */
	private Advapi32 advapi32 = Advapi32.INSTANCE;
	private Userenv userenv;
	private Kernel32ZendeNia kernel32 = Kernel32ZendeNia.INSTANCE;

	public Win32Process()
	{
		userenv = Userenv.INSTANCE;
		}

	/**
     * This method executes the command line as specified user.
     * 
	 * @param username User the command will be executed as.
	 * @param password The password of the user.
	 * @param domain The domain (if UPN username is specified, this should be empty)
	 * @param cmdLine The command line, i.e. cmd.exe etc..
	 */
	public int executeWin32Process(String username, String password, String domain, String cmdLine)
	{
		// Logon runs before the try block, so a failed logon throws IllegalStateException while
		// there is nothing yet to release.
		PointerByReference logonUser = logonUser(username, password, domain);
		
		PointerByReference lpEnvironment = new PointerByReference();
		// A failed environment block is not fatal; the flag only stops the finally block from
		// destroying a block that was never created.
		boolean environmentBlockCreated = createEnvironmentBlock(logonUser, lpEnvironment);
		
		int returnErrorCode;
        
		try
		{
			Advapi32.PROCESS_INFORMATION pi = new Advapi32.PROCESS_INFORMATION();
	        Advapi32.STARTUPINFO si = new Advapi32.STARTUPINFO();
	        // STARTUPINFO must carry its own size in cb before it is handed to the native call.
	        si.cb = si.size();
	        
	        boolean returnValueCreateProcessWithLogonW = advapi32.CreateProcessWithLogonW(new WString(username),
																	        	    	  domain == null ? null : new WString(domain),
																	        			 new WString(password),
																	        			 Advapi32.LOGON_WITH_PROFILE,
																	        			 null,
																	        			 new WString(cmdLine),
																	        			 Advapi32.CREATE_DEFAULT_ERROR_MODE,
																	        			 null,
																	        			 null,
																	        			 si.getPointer(),
																	        			 pi.getPointer()
	        				); 	
	        
	        // The code is read straight after the call, so the method returns the thread's
	        // last-error value at that moment rather than the exit code of the started process.
	        returnErrorCode = kernel32.GetLastError();
	        if(!returnValueCreateProcessWithLogonW)
	        {
	        	throw new IllegalStateException("Error executing Win32 process: " + kernel32.GetLastError());
			}
	        
	        // Wait up to 10 seconds for the process, then release its handles.
	        W32API.HANDLE hp = new W32API.HANDLE();
	        hp.setPointer(pi.hProcess);

	        W32API.HANDLE ht = new W32API.HANDLE();
	        ht.setPointer(pi.hThread);
	        
	        // Waits at most 10000 ms; if the process is still running, the handles are closed
	        // anyway and the process keeps running on its own.
	        kernel32.WaitForSingleObject(hp, 10000);
	        
	        kernel32.CloseHandle(hp);
	        kernel32.CloseHandle(ht);
		}
		finally
		{
			if (environmentBlockCreated)
			{
				destroyEnvironmentBlock(lpEnvironment);
			}
			
			// The logon token is closed here in every outcome that follows a successful logon.
			W32API.HANDLE hToken = new W32API.HANDLE();
			hToken.setPointer(logonUser.getValue());
			kernel32.CloseHandle(hToken);
			
			// An exception thrown here replaces any exception already propagating from the try
			// block.
			boolean returnValueRevertToSelf = advapi32.RevertToSelf();
			if(!returnValueRevertToSelf)
			{
				throw new IllegalStateException("RevertToSelf error: " + kernel32.GetLastError());
			}
		}
		
		return returnErrorCode;
	}

	private PointerByReference logonUser(String username, String password, String domain)
	{
		PointerByReference ptrHandler = new PointerByReference();
		
		// Uses a network logon; the handle written into ptrHandler is the user's token, which the
		// caller must close.
		boolean returnCodeLogonUser = advapi32.LogonUserA(username, 
				             								domain, 
				        									password, 
				        									Advapi32.LOGON32_LOGON_NETWORK, 
				        									0, 
				        									ptrHandler
        									);
		
		if (!returnCodeLogonUser)
		{
			throw new IllegalStateException("LogonUserA error: " + kernel32.GetLastError());
		}
		
		return ptrHandler;
	}
	
	private void destroyEnvironmentBlock(PointerByReference lpEnvironment)
	{
		userenv.DestroyEnvironmentBlock(lpEnvironment.getValue());
	}

	private boolean createEnvironmentBlock(PointerByReference logonUser, PointerByReference lpEnvironment)
	{
		// The token makes the block hold that user's variables, and false means the current
		// process environment is not inherited into it.
		boolean returnValueCreateEnvironmentBlock = userenv.CreateEnvironmentBlock(lpEnvironment, logonUser.getValue(), false);
		if (!returnValueCreateEnvironmentBlock)
		{
			return false;
		}
		return true;
	}
}
