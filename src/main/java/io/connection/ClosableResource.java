/*
 * Declares one close method, the base of the connection interfaces here.
 */
package io.connection;

public interface ClosableResource {
  void close();
}
