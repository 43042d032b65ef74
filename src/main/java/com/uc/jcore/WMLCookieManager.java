/*
 * Keeps HTTP cookies in memory, filled from Set-Cookie response headers and sent back as a Cookie
 * request header on later requests. storeResponseCookies scans the response headers,
 * parseSetCookie turns each header into a WMLCookie array, and addCookies files those into the
 * nested domainCookies tables, replacing entries with the same name. applyCookies and
 * getCookieHeader walk from the host up through parent-domain keys, and from the request path up
 * to "/", collecting unexpired cookies. save and load keep cookies with a future deadline in a
 * file of fixed records through J2MEAdapter, and load merges them into the current tables.
 */
package com.uc.jcore;

import solterix.J2MEAdapter;
import solterix.javax.microedition.io.HttpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WMLCookieManager {
	/**
	 * Maps a port-free domain key (the host, or a parent domain with a leading dot) to a Hashtable
	 * from path to a Vector of WMLCookie; every lookup, store and persistence method uses this one
	 * structure.
	 */
	private Hashtable domainCookies = new Hashtable();
	/**
	 * Each record in this file is four UTF strings (domain, path, name, value) followed by two
	 * longs (expires, maxAge).
	 */
	private static final String cookieFileName = "uccookies.dat";

	/**
	 * 收集指定目录及其上级目录下未过期的cookie
	 * 
	 * @param domain
	 * @param dest
	 * @param cookies
	 * @param allCookies
	 */
	private void collectCookies(String domain, String dest, Vector cookies,
			Hashtable allCookies) {
		Vector current;
		boolean endWithSlash;

		// Only cookies stored under exactly this path key are added here; parent paths are handled
		// by the recursion below.
		if (allCookies.containsKey(dest)) {
			current = (Vector) allCookies.get(dest);
			for (int i = 0; i < current.size(); i++)

				if (isUnexpired((WMLCookie) current.elementAt(i))) {
					cookies.addElement(current.elementAt(i));
				}
		}

		/*
		 * 递归查找上一级目录
		 */
		if (!dest.equals("/") && dest.length() > 1) {
			// Walks one directory up per call, for example "/a/b/" to "/a/b", then "/a", then "/",
			// where recursion stops, so deeper paths are collected before shallower ones.
			endWithSlash = dest.endsWith("/");
			int slash = dest.lastIndexOf('/');
			if (slash != -1) {
				if (slash == 0 && endWithSlash) {
					dest = "/";
				} else {
					if (endWithSlash) {
						dest = dest.substring(0, slash);
					} else {
						if (slash == 0)
							dest = "/";
						else
							dest = dest.substring(0, slash);
					}
				}

				collectCookies(domain, dest, cookies, allCookies);
			}
		}
	}

	/**
	 * 判断cookie是否未过期
	 * 
	 * @param aCookie
	 * @return boolean
	 */
	private static boolean isUnexpired(WMLCookie aCookie) {
		// Both fields are absolute millisecond deadlines, and 0 means no limit; a maxAge of 1
		// comes from a zero or negative max-age and always fails here, because now minus 1 is
		// positive.
		long now = System.currentTimeMillis();
		if (aCookie.maxAge > 0){
			if ((now - aCookie.maxAge) > 0) {
				return false;
			}
		}
			
		
		if (aCookie.expires > 0)
			return ((now - aCookie.expires) <= 0);
		else
			return true;
	}

	/**
	 * 收集该域名及其上层域名的cookie列表
	 * 
	 * @param domain
	 * @param dest
	 * @param cookies
	 */
	private void collectDomainCookies(String domain, String dest,
			Vector cookies) {
		Hashtable allCookies;

		// An empty table ends the whole parent-domain walk at once.
		if (domainCookies.isEmpty())
			return;
		allCookies = (Hashtable) domainCookies.get(domain);
		if ((allCookies != null) && !allCookies.isEmpty()) {
			collectCookies(domain, dest, cookies, allCookies);
		}
		/*
		 * 上一层域名
		 */
		int firstdotpost = domain.indexOf('.',domain.length() > 0 && domain.charAt(0) == '.' ? 1 : 0);
		if (firstdotpost != -1) {
			collectDomainCookies(domain.substring(firstdotpost, domain
					.length()), dest, cookies);
		}
	}

	/**
	 * 去除domain后面的端口
	 * 
	 * @param domain
	 * @return String
	 */
	public String stripPort(String domain) {
		int maohao = domain.indexOf(':');
		if (maohao != -1)
			return domain.substring(0, maohao);
		return domain;
	}

	/**
	 * 将未过期的cookies保存到文件
	 */
	public void save() {

		if (domainCookies == null || domainCookies.isEmpty()){
			return;		
		}
		
		OutputStream ous =  J2MEAdapter.openOutputStream(cookieFileName, 0);
		DataOutputStream out =  new DataOutputStream(ous);
		try {
			for (Enumeration en = domainCookies.elements(); en.hasMoreElements();) {
				Hashtable allCookies = (Hashtable) en.nextElement();
				for (Enumeration elements = allCookies.elements(); elements
						.hasMoreElements();) {
					Vector vc = (Vector) elements.nextElement();
					for (int i = 0, n = vc.size(); i < n; i++) {
						WMLCookie cookie = (WMLCookie) vc.elementAt(i);
						// Cookies with neither a future expires date nor a future max-age deadline
						// are never written to the file.
						if(cookie.expires<System.currentTimeMillis() && cookie.maxAge<System.currentTimeMillis())
							continue;
						// The field order must match the read order in load, or every later record
						// is misread.
						out.writeUTF(cookie.domain == null ? "" : cookie.domain);
						out.writeUTF(cookie.path == null ? "" : cookie.path);
						out.writeUTF(cookie.name == null ? "" : cookie.name);
						out.writeUTF(cookie.value == null ? "" : cookie.value);
						out.writeLong(cookie.expires);
						out.writeLong(cookie.maxAge);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(ous!=null)
					ous.close();
				if(out!=null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}		
	}

	/**
	 * 删除指定域名下的cookie
	 * 
	 * @param domain
	 * @param path
	 */
	public void removeCookies(String domain,String path){
		local: {
			domain = stripPort(domain);
			
			// Only the exact port-free host key is removed, together with all its paths; cookies
			// stored under parent-domain keys such as ".example.com" stay.
			Object value = domainCookies.get(domain);
			
			if(value==null)
				break local;
			
			domainCookies.remove(domain);
		}
	}
	
	/**
	 * 从HttpConnection中获取cookies并保存
	 * 
	 * @param domain
	 * @param dest
	 * @param con
	 */
	public void storeResponseCookies(String domain, String dest, HttpConnection con) {
		Vector allCookies;

		allCookies = new Vector(); 

		try {
			int i=0;
			// Header indexes are scanned until no further key is returned; index 0 may be the
			// status line, which has none.
			for(;i==0 || con.getHeaderFieldKey(i)!=null;i++){
				String key = con.getHeaderFieldKey(i);
				
				if(key==null || key.length() == 0)
					continue;
	
				/*
				 * 如果是set-cookie列表
				 */
				if ("set-cookie".equals(key.toLowerCase())) {
					WMLCookie[] cookie = parseSetCookie(con.getHeaderField(i), domain, dest);
					if (cookie != null) {
						allCookies.addElement(cookie);
					}
				}
			}
			
			// All parsed arrays are stored at once; if reading the headers throws, nothing from
			// this response is stored, because every Throwable is caught and dropped.
			addCookies(domain, dest, allCookies);					
		}catch(Throwable t){
			
		}
	}

	/**
	 * 缓存cookie到内存
	 * 
	 * @param domain
	 * @param dest
	 * @param cookies
	 */
	public void addCookies(String domain, String dest, Vector cookies) {
		Hashtable allCookies;
		Vector acookies;

		if (cookies == null || cookies.size() == 0) {
			return;
		}

		for (int i = 0; i < cookies.size(); i++) {
			// Each element is a whole WMLCookie array from one Set-Cookie header, not a single
			// cookie.
			WMLCookie[] cookie = (WMLCookie[]) cookies.elementAt(i);
			for (int j = 0; j < cookie.length; j++) {
				WMLCookie aCookie = cookie[j];

				// The key is the domain that parseSetCookie set, so it has no port and may carry a
				// leading dot.
				if (domainCookies.containsKey(aCookie.domain)) {
					allCookies = (Hashtable) domainCookies.get(aCookie.domain);
				} else {
					allCookies = new Hashtable();
					domainCookies.put(aCookie.domain, allCookies);
				}

				if (allCookies == null){
					
					continue;
				}
					
				if (allCookies.isEmpty()
						|| !allCookies.containsKey(aCookie.path)) {
					acookies = new Vector();
					allCookies.put(aCookie.path, acookies);
				} else {
					acookies = (Vector) allCookies.get(aCookie.path);
				}
				
				/*
				 *  如果替换cookie
				 */
				for (int w = 0; w < acookies.size(); w++) {
					WMLCookie temp = (WMLCookie)acookies.elementAt(w);
					if (temp.name.equals(aCookie.name)) {						
						acookies.removeElementAt(w);
						break;
					}
				} 
				
				/*
				 * 如果有无效Cookie,则不保存
				 */
				if (!"deleted".equals(aCookie.value))
					acookies.addElement(aCookie);
			}
		}
	}	

	/**
	 * 解析set-cookie字段
	 * 
	 * @param s
	 * @param domain
	 * @param dest
	 * @return
	 */
	public WMLCookie[] parseSetCookie(String s, String domain, String dest) {
		WMLCookie[] cookie = null;
		WMLCookie common = null;

		if (!Common.isEmpty(s)) {
			common = new WMLCookie();
			String splitted[] = null;

			// Every ';'-separated part is either an attribute shared by all cookies of this header
			// or a name=value pair that becomes its own cookie.
			splitted = Common.split(s, ";");

			// 空格作为key不保存
			Vector key_list = new Vector(1);
			Vector value_list = new Vector(1);
			for (int i = 0; i < splitted.length; i++) {
				s = splitted[i];
				int mao = s.indexOf("=");
				if (mao != -1) {
					String key = s.substring(0, mao);
					String value = s.substring(mao + 1, s.length());
					if (key == null)
						key = "";
					else
						key = key.trim();
					
					if (value == null)
						value = "";
					else
						value = value.trim();

					/*
					 * 无效参数不予解析
					 */
					if (Common.isEmpty(key))
						continue;

					String attr = key.toLowerCase();

					if ("path".equals(attr))
						common.path = value;
					else if ("domain".equals(attr))
						common.domain = value;
					else if ("expires".equals(attr))
						common.expires = Common.parseDate(value);
					else if ("max-age".equals(attr)){
						// For example, max-age=3600 becomes the deadline now + 3,600,000 ms; a
						// product over int range cannot happen, because the multiplication is done
						// in long.
						int maxAge = Common.parseInt(value);
						if(maxAge>0)
							common.maxAge = System.currentTimeMillis()+maxAge*1000L;
						else if (value.startsWith("0") || value.startsWith("-"))
							common.maxAge = 1;
					}
						
					else if ("version".equals(attr) || "samesite".equals(attr) || "priority".equals(attr) || "comment".equals(attr))
						;
					else {						
						// Unrecognised pairs become cookies, so "a=1; b=2; path=/x" yields two
						// cookies that share path "/x".
						if(Common.isNotEmpty(key)){
							key_list.addElement(key);
							value_list.addElement(value);
						}						
					}
				}else{
					
					/*
					 * 如果key不为空白
					 */
					if(i == 0 && Common.isNotEmpty(s.trim())){
						// A bare token without '=' at the start of the header is kept as a cookie with an empty value.
						key_list.addElement(s.trim());
						value_list.addElement("");
					}						
				}
			}

			/*
			 * 如果domain或者path为空,使用默认的请求参数
			 */
			boolean domainGiven = !Common.isEmpty(common.domain);
			// Without a domain attribute the cookie is bound to the request host, with no leading
			// dot, so only that host key finds it.
			if (!domainGiven) {
				common.domain = domain;
			}
			
			/*
			 * 去除domain的port
			 */
			common.domain = stripPort(common.domain);

			/*
			 * domain属性必须与请求的主机匹配
			 */
			if (domainGiven && !domainMatches(domain == null ? null : stripPort(domain), common.domain)) {
				return null;
			}
			// A domain naming a parent of the host is kept with its leading dot, the key that
			// collectDomainCookies looks up for subdomains.
			if (domainGiven && common.domain.charAt(0) != '.' && !common.domain.equalsIgnoreCase(stripPort(domain))) {
				common.domain = "." + common.domain;
			}

			if (Common.isEmpty(common.path)) {
				// The default path is the request directory without the query: "/a/b/page?x=1"
				// gives "/a/b", and "/page" gives "/".
				String dir = dest == null || dest.indexOf('?') == -1 ? dest : dest.substring(0, dest.indexOf('?'));
				int slash = dir == null ? -1 : dir.lastIndexOf('/');
				common.path = slash > 0 ? dir.substring(0, slash) : "/";
			}
			
			// If the header held only attributes, the result is an empty array rather than null.
			cookie = new WMLCookie[key_list.size()];
			for(int i =0; i<key_list.size();i++){
				if(cookie[i]==null)
					cookie[i] = new WMLCookie();
				cookie[i].domain = common.domain;
				cookie[i].path = common.path;
				cookie[i].expires = common.expires;
				cookie[i].maxAge = common.maxAge;
				cookie[i].name = (String)key_list.elementAt(i);
				cookie[i].value = (String)value_list.elementAt(i);				
			}
			key_list.removeAllElements();
			value_list.removeAllElements();
		}

		return cookie;
	}

	/**
	 * 判断请求主机是否属于cookie的domain
	 * 
	 * @param host
	 * @param cookieDomain
	 * @return boolean
	 */
	private static boolean domainMatches(String host, String cookieDomain) {
		if (host == null || cookieDomain == null)
			return false;
		host = host.trim().toLowerCase();
		String d = cookieDomain.trim().toLowerCase();
		if (d.startsWith("."))
			d = d.substring(1);
		if (d.length() == 0 || host.length() == 0)
			return false;
		if (host.equals(d))
			return true;
		// A single-label domain such as "com" only matches a host with exactly that name, never a
		// subdomain of it.
		if (d.indexOf('.') == -1)
			return false;
		return host.endsWith("." + d);
	}

	/**
	 * 获取cookies头
	 * 
	 * @param domain
	 * @param dest
	 * @return String
	 */
	public String getCookieHeader(String domain, String dest) {

		Vector cookies = null;
		cookies = new Vector();
		// An empty path is treated as the root, so only cookies stored under "/" are sent.
		dest = Common.isEmpty(dest) ? "/" : dest;
		collectDomainCookies(stripPort(domain), dest, cookies);

		StringBuffer sb = new StringBuffer();
		// The order follows collectDomainCookies: host before parent domains, and deeper paths
		// before shallower ones within each domain.
		for (int i = 0; i < cookies.size(); i++) {
			WMLCookie cookie = (WMLCookie) cookies.elementAt(i);
			sb.append(cookie.toString());
		}

		if (sb.length() > 0) {
			// The last character of the joined toString output is dropped.
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();

	}

	/**
	 * 将cookies从文件读入内存
	 */
	public void load() {
		DataInputStream in = null;
		String domain = null;
		String path = null;
		Vector cookies = null;
		Hashtable allCookies = null;

		InputStream cookie_file =  J2MEAdapter.openInputStream(cookieFileName); 
		if (cookie_file == null)
			return;
		if (domainCookies == null)
			domainCookies = new Hashtable();
	
		in = new DataInputStream(cookie_file);
		try {
			// Records are read until the stream reports no more bytes; a truncated final record
			// ends the read through EOFException, and the cookies read before it are kept.
			while (in.available() > 0) {
				WMLCookie cookie = new WMLCookie();
				cookie.domain = in.readUTF();
				cookie.path = in.readUTF();
				cookie.name = in.readUTF();
				cookie.value = in.readUTF();
				cookie.expires = in.readLong();
				cookie.maxAge = in.readLong();

				/*
				 * 只读入未到过期时间的cookie
				 */
				if (cookie.expires >= System.currentTimeMillis() || cookie.maxAge >= System.currentTimeMillis()) {
					// The domain table is looked up again only when the domain changes from the
					// previous record.
					if (allCookies == null || !domain.equals(cookie.domain)) {
						domain = cookie.domain;

						allCookies = (Hashtable) domainCookies.get(domain);

						if (allCookies == null) {
							allCookies = new Hashtable();
							domainCookies.put(domain, allCookies);
						}

					}

					if (cookies == null || path != cookie.path) {
						path = cookie.path;

						cookies = (Vector) allCookies.get(path);

						if (cookies == null) {
							cookies = new Vector(1);
							allCookies.put(path, cookies);
						}
					}

					cookies.add(cookie);
				}
			}
		} catch (EOFException e) {

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in!=null)
					in.close();
				if(cookie_file!=null)
					cookie_file.close();				
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * 应用cookies
	 * 
	 * @param domain
	 * @param dest
	 * @param con
	 */
	public void applyCookies(String domain, String dest, HttpConnection con){
		try{
			// Every Throwable is swallowed, so a failure here just sends the request without a
			// Cookie header.
			String cookieString = getCookieHeader(domain, dest);
			if (Common.isNotEmpty(cookieString)) {
				con.setRequestProperty("Cookie", cookieString);
			}
		}catch(Throwable t){
			
		}
		
	}
	
	/**
	 * 清除所有保存的cookie
	 */
	public void clear(){		
		// Only memory is cleared; save returns early on an empty table, so the file keeps its
		// records and a later load restores them.
		domainCookies.clear();
	}
}
