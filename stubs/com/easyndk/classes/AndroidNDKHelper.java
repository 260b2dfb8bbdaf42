package com.easyndk.classes;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the easyndk native bridge between the cocos2d-x game (C++, not part of this project) and
 * Java. The native game calls the receiver's public methods by name with a JSONObject (callFromNative, the
 * entry the bridge's JNI side would use); what Java sends to the native game through SendMessage is kept
 * in MESSAGES and printed, so a run can read it.
 */
public class AndroidNDKHelper {
	public static final List<String> MESSAGES = new CopyOnWriteArrayList<String>();
	private static Object receiver = null;

	public static void SetNDKReciever(Object reciever) {
		receiver = reciever;
	}

	public static void SendMessage(String message) {
		MESSAGES.add(message);
		System.out.println("[to native] " + message);
	}

	/** Calls the receiver's public method of that name; returns its result as a String, or null. */
	public static String callFromNative(String method, JSONObject args) throws Exception {
		Method m = receiver.getClass().getMethod(method, JSONObject.class);
		Object result = m.invoke(receiver, args);
		return result == null ? null : result.toString();
	}
}
