package io.connection;

/**
 * MIDP-style HTTP connection. Like the other connections of this package it declares no checked
 * exceptions; implementations report failures through getStatus() and unchecked IOExceptions.
 */
public interface HttpConnection extends StreamConnection {
  public short getStatus();
  public void applyProxy();
  public long getDate();
  public String getEncoding();
  public long getExpiration();
  public String getFile();
  public String getHeaderField(int n);
  public String getHeaderField(String name);
  public long getHeaderFieldDate(String name, long defaultValue);
  public int getHeaderFieldInt(String name, int defaultValue);
  public String getHeaderFieldKey(int n);
  public String getHost();
  public long getLastModified();
  public long getLength();
  public int getPort();
  public String getProtocol();
  public String getQuery();
  public String getRef();
  public String getRequestMethod();
  public String getRequestProperty(String key);
  public int getResponseCode();
  public String getResponseMessage();
  public String getType();
  public String getURL();
  public void setRequestMethod(String method);
  public void setRequestProperty(String name, String value);
}
