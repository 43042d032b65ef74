package com.uc.browser2;

import android.content.Context;

import app.storage.AppFiles;
import io.connection.HttpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * In-memory cookie store with a file copy. The outer key is the host or Domain value and the inner
 * key is the cookie path.
 */
public class CookieStore2 {
	// hashtable<path, hashtable<domain, vector<cookie>>>
	private Hashtable cookies;
	// cookie file name
	private static final String COOKIE_FILE_NAME = "uccookies.dat";
	
	public CookieStore2(){
		cookies = new Hashtable();
	}	
	/**
	 * Get a list of un-expired cookies stored under the specified path
	 * and its parent paths
	 * @param cookieUri current cookie domain
	 * @param urlpath  path to look up
	 * @param cookies Vector to hold the cookies
	 * @param ht the hashtable that has stored the cookies 
	 */
	private void collectCookies(String cookieUri, String urlpath,
			Vector cookies, Hashtable ht) {
		
		// update cookies vector list
		if (ht.containsKey(urlpath)) {
			Vector cks = (Vector) ht.get(urlpath);

			// Ensure this cookie list is fresh
			for (int i = 0; i < cks.size(); i++) {
				if (CookieStore2.isUnexpired((Cookie2) cks.elementAt(i))) {
					cookies.addElement(cks.elementAt(i));
				}
			}
		}

		// update path with the next parent path
		if (!urlpath.equals("/") && urlpath.length() > 1) {
			// Walks up the path, collecting at each level: "/a/b/c", "/a/b", "/a", "/". It stops
			// at "/", or after a path with no '/'.
			int index = urlpath.lastIndexOf('/');

			// Check for the next parent path in the CookieUri
			if (index != -1) {
				collectCookies(cookieUri, index == 0 ? "/" : urlpath
						.substring(0, index), cookies, ht);
			}
		}
	}
	
	/**
	 * Return true if the cookie is not expired.
	 */
	private static boolean isUnexpired(Cookie2 c) {
		// Expired at some point in the past
		long now = System.currentTimeMillis();
		// A cookie is dropped if expires or created is a positive time already past; zero or below
		// in both means no limit. created holds the parsed Expires date.
		return !((c.expires > 0) && (now - c.expires > 0))
				&& !((c.created > 0) && (now - c.created > 0));
		// Hasn't expired or doesn't have an expiration date.
	}

	/**
	 * Recursively shoots up the domain tree looking for a matching parent
	 * domain and checks the specified path for un-expired cookies to return to
	 * the caller
	 * 
	 * @param domain - current domain of the cookie
	 * @param path	 - path of the cookie URI
	 * @param cookies - Vector to hold the un-expired cookies to use for this request
	 */
	private void resolveCookies(String domain, String path, Vector cookies) {

		if (this.cookies.isEmpty()) {
			return;
		}

		Hashtable ht = (Hashtable) this.cookies.get(domain);
		if (ht != null && !ht.isEmpty()) {
			collectCookies(domain, path, cookies, ht);
		}

		// A cookie whose Domain is the host itself is stored under the dotted form
		if (!domain.startsWith(".")) {
			ht = (Hashtable) this.cookies.get("." + domain);
			if (ht != null && !ht.isEmpty()) {
				collectCookies("." + domain, path, cookies, ht);
			}
		}

		// Update domain with the next parent domain
		int index = domain.indexOf('.',
				domain.length() > 0 && domain.charAt(0) == '.' ? 1 : 0);

		// Check for higher up the stream
		if (index != -1) {
			resolveCookies(domain.substring(index, domain.length()), path,
					cookies);
		}
	}

	/**
	 * Stores all of the cookies (there may be more than one in the Set-Cookie) from the
	 * connection. It also deletes cookies that should be deleted.
	 *
	 * @param host the host to which a connection has been made.
	 * @param path the path to which a connection has been made.
	 * @param connection the HttpConnection object associated wtih the response.
	 */
	public void storeResponseCookies(String host, String path, HttpConnection connection) {
		
		try {
			// Store all Set-Cookies
			Vector setCookies = new Vector();
			// Every header field is scanned until no further field is returned.
			for (int i = 0; connection.getHeaderFieldKey(i) != null; i++)
			{
				// Get the key for the header field
				String key = connection.getHeaderFieldKey(i);

				if (key != null && key.length() != 0) {
					if ("set-cookie".equals(key.toLowerCase())) {
						// Store the Set-Cookies
						Cookie2[] s = parseSetCookie(connection.getHeaderField(i), host, path);

						if (s != null) {
							setCookies.addElement(s);
						}
					}
				}
			}

			// Any throw above drops every cookie of this response, including ones already parsed.
			storeCookies(host, path, setCookies);
		}
		catch (Throwable pe) {
		}
	}

	/**
	 * Store the received cookies
	 * @param hostPrefix current host name
	 * @param path  current path domain
	 * @param setCookies cookies saved in this vector list
	 */
	public void storeCookies(String hostPrefix, 
			String path, final Vector setCookies) {

		if (setCookies == null || setCookies.size() == 0) {
			return;
		}

		// hashtable<path, hashtable<domain, vector<cookie>>>
		// save the cookie on the single domain
		for (int i = 0; i < setCookies.size(); i++) {
			Cookie2[] cs = (Cookie2[]) setCookies.elementAt(i);
			for (int c = 0; c < cs.length; c++) {
				Cookie2 cookie = cs[c];
				Hashtable m = null;
				if (cookies.containsKey(cookie.path)) {
					m = (Hashtable) cookies.get(cookie.path);
				} else {
					m = new Hashtable();
					cookies.put(cookie.path, m);
				}

				if (m != null) {
					Vector list = null;
					if ((!m.isEmpty()) && m.containsKey(cookie.domain)) {
						list = (Vector) m.get(cookie.domain);
					} else {
						list = new Vector();
						m.put(cookie.domain, list);
					}

					// remove the old cookie
					for (int n = 0; n < list.size(); n++) {
						if (((Cookie2) list.elementAt(n)).name
								.equals(cookie.name)) {
							list.removeElementAt(n);
							break;
						}
					}

					if (!"deleted".equals(cookie.value)) {
						list.addElement(cookie);
					}
				}
			}
		}
	}

	/**
	 * This breaks a Set-Cookie header field value into an array of Cookies.
	 * If the field is empty then this returns null.
	 *
	 * @param header the Set-Cookie header field to parse.
	 * @return an array of Cookie objects representing the Set-Cookie field or null if it is empty.
	 */
	public Cookie2[] parseSetCookie(String header, String host, String path) {
		
		if (StringUtil.isEmpty(header)) {
			return null;
		}
		
		Cookie2 cookie = new Cookie2();
		// Path, Domain, Expires and Max-Age apply to every cookie in the header. Other name=value
		// tokens except Version, SameSite, Priority and Comment become cookies, as do bare tokens
		// other than HttpOnly and Secure, with an empty value.
		String tokens[] = StringUtil.split(header, ";"); 
		
		Vector cookieNames = new Vector(1);
		Vector cookieValues = new Vector(1);
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			int equalsIndex = token.indexOf("=");
			if (equalsIndex != -1) {
				String key = token.substring(0, equalsIndex);
				String value = token.substring(equalsIndex + 1, token.length());		

				key = key == null ? "" : key.trim();
				value = value == null ? "" : value.trim();

				if (!StringUtil.isEmpty(key)) {
					String lowerKey = key.toLowerCase();
					
					if ("path".equals(lowerKey)) {
						// Path is held in the domain field and Domain in the path field;
						// storeCookies and resolveCookies key on the fields the same way.
						cookie.domain = value;
					} else if ("domain".equals(lowerKey)) {
						cookie.path = value;
					} else if ("expires".equals(lowerKey)) {
						cookie.created = StringUtil.parseDate(value);
					} else if ("max-age".equals(lowerKey)) {
						int age = StringUtil.parseInt(value);
						if (age > 0) {
							// Seconds become an absolute time: 3600 gives now + 3,600,000 ms.
							// 1000L avoids int overflow, and an age of zero or below expires the cookie.
							cookie.expires = System.currentTimeMillis() + age * 1000L; 
						} else if (value.startsWith("0") || value.startsWith("-")) {
							cookie.expires = 1;
						}
					} else if ("version".equals(lowerKey) || "samesite".equals(lowerKey) || "priority".equals(lowerKey) || "comment".equals(lowerKey)) {
						// ignore
					} else {
						if (StringUtil.isNotEmpty(key)) {
							cookieNames.addElement(key);
							cookieValues.addElement(value);
						}
					}
				}
			} else {
				if (StringUtil.isNotEmpty(token)) {
					if (!token.trim().equalsIgnoreCase("httponly")
							&& !token.trim().equalsIgnoreCase("secure")) { // ignore HttpOnly and Secure flags
						cookieNames.addElement(token);
						cookieValues.addElement("");
					}
				}
			}
		}

		if (StringUtil.isEmpty(cookie.path)) {
			cookie.path = host;
		} else if (!domainMatches(host, stripPort(cookie.path))) {
			return null;
		} else if (!cookie.path.startsWith(".")) {
			// A Domain value is kept with its leading dot, as resolveCookies looks it up
			cookie.path = "." + cookie.path;
		}
		cookie.path = stripPort(cookie.path);
		if (StringUtil.isEmpty(cookie.domain)) {
			// Without a Path the cookie belongs to the folder of the request path.
			String dir = path == null || path.indexOf('?') == -1 ? path : path.substring(0, path.indexOf('?'));
			int slash = dir == null ? -1 : dir.lastIndexOf('/');
			cookie.domain = slash > 0 ? dir.substring(0, slash) : "/";
		}

		Cookie2[] cookies = new Cookie2[cookieNames.size()];
		for (int i = 0; i < cookieNames.size(); i++) {
			if (cookies[i] == null) {
				cookies[i] = new Cookie2();
			}
			cookies[i].path = cookie.path;
			cookies[i].domain = cookie.domain;
			cookies[i].created = cookie.created;
			cookies[i].expires = cookie.expires;
			cookies[i].name = (String) cookieNames.elementAt(i);
			cookies[i].value = (String) cookieValues.elementAt(i);
		}
		
		cookieNames.removeAllElements();
		cookieValues.removeAllElements();

		return cookies;
	}


	/**
	 * Returns true if the host lies within the given cookie domain.
	 */
	private boolean domainMatches(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		String h = stripPort(host).toLowerCase();
		String d = domain.toLowerCase();
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		if (d.length() == 0) {
			return false;
		}
		return h.equals(d) || h.endsWith("." + d);
	}

	/**
	 * Strips off the port number; if any.
	 */
	public String stripPort(final String domain) {
		// "host:8080" gives "host". The argument must not be null.
		int colonIndex = domain.indexOf(':');
		return colonIndex != -1 ? domain.substring(0, colonIndex) : domain;
	}
	
	/** 
	 * Add the cookies to the header
	 * @param host
	 * @param path
	 * @param conn
	 */
	public void attachCookies(String host, String path, HttpConnection conn) {
		
		try {
			// Get all the non-expired cookies
			String cookies = buildCookieHeader(host, path);
			// if Cookies exist then add them to the HTTP Request
			if (StringUtil.isNotEmpty(cookies)) {
				conn.setRequestProperty("Cookie", cookies);
			}
		} catch (Throwable e) {
		}
		
	}
	
	
	/**
	 * Save current cookies into the file.
	 */
	public void saveCookies() {
		
		if(cookies == null || cookies.isEmpty()){
			AppFiles.deleteFile(COOKIE_FILE_NAME);
			return;
		}
		
		// An empty store deletes the file above; otherwise the file is rewritten here.
		OutputStream os = AppFiles.openFileOutput(COOKIE_FILE_NAME, Context.MODE_PRIVATE);
		
		DataOutputStream dos = new DataOutputStream(os);
		
		Enumeration level1 = cookies.elements();
		try{
			while(level1.hasMoreElements()){
				Hashtable pathHt = (Hashtable) level1.nextElement();
				Enumeration level2 = pathHt.elements();
				while(level2.hasMoreElements()){
					Vector domainVec = (Vector) level2.nextElement();
					Enumeration level3 = domainVec.elements();
					while(level3.hasMoreElements()){
						Cookie2 ck = (Cookie2) level3.nextElement();
						// Only unexpired cookies with an Expires or Max-Age time are written, so
						// a session cookie without either is not kept.
						if(!isUnexpired(ck) || (ck.created <= 0 && ck.expires <= 0)){
							continue;
						}
						dos.writeUTF(ck.path == null ? "" : ck.path);
						dos.writeUTF(ck.domain == null ? "" : ck.domain);
						dos.writeUTF(ck.name == null ? "" : ck.name);
						dos.writeUTF(ck.value == null ? "" : ck.value);
						dos.writeLong(ck.created);
						dos.writeLong(ck.expires);
					}
				}
			}
		}catch(Throwable t){
		}finally{
			try {
				if(os != null){
					os.close();
				}
				if(dos != null){
					dos.close();
				}
			} catch (Throwable e) {
				// No need to do
			}
		}
		
	}
	
	/**
	 * Load the cookies from file and filter out the expired ones.
	 */
	public void loadCookies() {
		// read input stream from file
		InputStream is = AppFiles.openFileInputIfExists(COOKIE_FILE_NAME);
		if(is == null){
			return;
		}
		
		if(cookies == null){
			cookies = new Hashtable();
		}
		
		DataInputStream dis = new DataInputStream(is);
		String path = null, lDomain = null;
		Hashtable domainHt = null;
		Vector cookieVec = null;
		try{
			// Records mirror saveCookies: four UTF strings, then two longs. A truncated record
			// ends the load with EOFException and keeps the earlier ones.
			while (dis.available() > 0) {
				Cookie2 ck = new Cookie2();
				ck.path = dis.readUTF();
				ck.domain = dis.readUTF();
				ck.name = dis.readUTF();
				ck.value = dis.readUTF();
				ck.created = dis.readLong();
				ck.expires = dis.readLong();
				if (!isUnexpired(ck) || (ck.created <= 0 && ck.expires <= 0)) {
					continue;
				}
				if (domainHt == null || !path.equals(ck.path)) {
					path = ck.path;
					domainHt = (Hashtable) cookies.get(path);
					if (domainHt == null) {
						domainHt = new Hashtable();
						cookies.put(path, domainHt);
					}
				}

				// Compared by reference, and readUTF gives new strings, so this nearly always
				// looks up again in the current domainHt. That keeps cookieVec tied to the right
				// path table.
				if (cookieVec == null || lDomain != ck.domain) {
					lDomain = ck.domain;
					cookieVec = (Vector) domainHt.get(lDomain);
					if (cookieVec == null) {
						cookieVec = new Vector(1);
						domainHt.put(lDomain, cookieVec);
					}
				}
				cookieVec.add(ck);
			}
		}catch(EOFException e){
			// do nothing
		}
		catch(IOException ioe){
			// do nothing
		}finally{
			try {
				if (dis != null) {
					dis.close();
				}
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				// do nothing
			}
		}
	}
	
	/**
	 * Empty current cookies.
	 */
	public void clearCookies(){
		this.cookies.clear();
		AppFiles.deleteFile(COOKIE_FILE_NAME);
	}
	
	public void removeCookies(String host, String domain) {
		host = stripPort(host);
		// Drops every cookie stored under the port-stripped host key, across all paths.
		cookies.remove(host);
	}
	
	/**
	 * Attempts to convert a host and path into a set of matching cookies and then
	 * proceeds to convert it into a string that can be inserted into the
	 * header of the HTTP request.
	 * 
	 * @param host The host to be connected to.
	 * @param domain the request path
	 * @return Cookies a list of cookies from the cookie database that are valid
	 * to be sent to the specified host and path. 
	 */
	public String buildCookieHeader(String host, String domain){

		Vector cookies = new Vector();
		// An empty request path is treated as "/".
		if(StringUtil.isEmpty(domain)){
			domain = "/";
		}

		host = stripPort(host);
		resolveCookies(host, domain, cookies);

		StringBuffer cookieList = new StringBuffer();
		for(int i = 0; i < cookies.size(); i++){
			Cookie2 cookie = (Cookie2) cookies.elementAt(i);

			// convert to string
			cookieList.append(cookie.toString());
		}
		if(cookieList.length() > 0){
			cookieList.deleteCharAt(cookieList.length() - 1);
		}
		return cookieList.toString();
	}
	
}
