/*
 * Stand-in for the Java 8 desugaring runtime's ThrowableExtension, under the shortened name
 * that the code imports (com.google.a.a.a.a.a.a). Only a(Throwable), its printStackTrace.
 */
package com.google.a.a.a.a.a;

public class a {

	public static void a(Throwable throwable) {
		throwable.printStackTrace();
	}
}
