/*
 * Empty class with no fields or methods.
 */
package com.uc.browser2;

public class Placeholder {
}
