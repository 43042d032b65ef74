/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.uc.browser2;

class Stub {
}
