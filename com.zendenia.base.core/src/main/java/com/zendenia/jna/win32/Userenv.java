/*
 * JNA binding to the Windows Userenv library, used with a logon token to build and free a user's
 * environment block and to load or locate that user's profile.
 */
package com.zendenia.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

public interface Userenv extends StdCallLibrary {
    Userenv INSTANCE = Native.loadLibrary("Userenv", Userenv.class);

	/**
	 * On success the block address is written into lpEnvironment; release it with
	 * DestroyEnvironmentBlock.
	 */
	public boolean CreateEnvironmentBlock(PointerByReference lpEnvironment, Pointer hToken, boolean bInherit);
	
	public boolean DestroyEnvironmentBlock(Pointer lpEnvironment);
	
	public boolean GetUserProfileDirectoryA(Pointer hToken, Pointer lpProfileDir, Pointer lpcchSize);
	
	public boolean LoadUserProfileA(Pointer hToken, LPPROFILEINFO lpProfileInfo);

	/**
	 * Passed to LoadUserProfileA, which fills hProfile on success.
	 */
	public static class LPPROFILEINFO extends Structure {
	    public int dwSize;
	    public int dwFlags;
	    public String lpUserName;
	    public String lpProfilePath;
	    public String lpDefaultPath;
	    public String lpServerName;
	    public String lpPolicyPath;
	    public Pointer hProfile;
	}
}
