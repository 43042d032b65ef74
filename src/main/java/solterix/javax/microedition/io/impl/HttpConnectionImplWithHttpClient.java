/*
 * Declares a public class with no members of its own.
 */
package solterix.javax.microedition.io.impl;

public class HttpConnectionImplWithHttpClient {}
