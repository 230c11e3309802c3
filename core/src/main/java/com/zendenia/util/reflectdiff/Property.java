package com.zendenia.util.reflectdiff;

import java.lang.reflect.Method;

/**
 * One property of an object as the reflective comparison read it: the getter, the bean name made
 * from it ("getServerPort" gives "serverPort") and the value it returned.
 */
public class Property {

	private final Object object;
	private final Method getter;
	private final String name;
	private final Object returnValue;

	public Property(Object object, Method getter, String name, Object returnValue) {
		this.object = object;
		this.getter = getter;
		this.name = name;
		this.returnValue = returnValue;
	}

	/**
	 * The object the value was read from.
	 */
	public Object getObject() {
		return object;
	}

	public Method getGetter() {
		return getter;
	}

	public String getName() {
		return name;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	@Override
	public String toString() {
		return name + "=" + returnValue;
	}
}
