/*
 * Parses a URL string into public component fields, resolving it against an optional base, and
 * offers static helpers for percent-encoding and decoding, query lookup, variable expansion, host
 * and resource splitting and download descriptors. The constructor trims the spec, detects a
 * supported scheme, copies the base's fields for a relative spec and cuts off the fragment. parse
 * then splits out the query, authority and path, resolves dot segments and stores the result
 * through set. format and toExternalForm rebuild a string from the fields, and resolve chains both
 * steps for plain strings.
 */
package com.uc.browser2;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * 一个URL
 * 
 */
public class UrlCodec {
    private static final String HTTPS = "https";

    public String authority = null;

    public String userInfo = null;

    public String host = null;

    /**
     * -1 means no port was given or parsed.
     */
    public int port = -1;

    public String path = null;

    public String query = null;

    public String fragment = null;

    /**
     * Holds the path alone when query is null, otherwise path, '?' and query.
     */
    public String pathAndQuery = null;

    public String protocol = null;
    
    /**
     * When true, parse percent-encodes the final path with the path-safe character set.
     */
    public boolean encodeFlag = false;
    
    public UrlCodec(String s) {
        this(null, s, false);
    }

    public UrlCodec(String s, boolean encodeFlag) {
        this(null, s, encodeFlag);
    }

    public UrlCodec(UrlCodec base, String url) {
        this(base, url, false);
    }
    
    public UrlCodec(UrlCodec base, String spec, boolean encodeFlag) {
    	this.encodeFlag = encodeFlag;
    	
          if (! StringUtil.isEmpty(spec)) {

            // Trim whitespace and control characters (<= 0x20) from the beginning and end.
            int cur = spec.length();
            while ((cur > 0) && (spec.charAt(cur - 1) <= '\u0020')) --cur;

            int start = 0;
            while ((start < cur) && (spec.charAt(start) <= '\u0020')) ++start;

            if (spec.regionMatches(true, start, "url:", 0, 4))
                start += 4;

            // A spec starting with '#' has no protocol
            boolean isRef = (start < spec.length()) && (spec.charAt(start) == '#');
            // Only look for a ':' before the first '/'
            int colon = start;
            // The scan stops at the first '/', so a ':' inside a path or query is never read as a
            // scheme separator.
            while (!isRef && (colon < cur) && (spec.charAt(colon) != '/')) {
                if (spec.charAt(colon) == ':') {
                    // Protocol!
                    protocol = spec.substring(start, colon).toLowerCase();
                    if(!isSupportedScheme(protocol)){
                    	protocol = null;
                    }else{
                    	start = colon + 1; // skip over the ':'
                    }
                    break;
                }
                colon++;
            }
            boolean relative = false;

            if ((base != null)
                    && ((protocol == null) || protocol.equals(base.protocol))
                    && ((protocol == null) || ((base.path != null) && base.path.startsWith("/")))) {
                // No protocol, or the same one as an absolute base path:
                // resolve against the base URL.
                relative = true;
                protocol = base.protocol;
                authority = base.authority;
                userInfo = base.userInfo;
                host = base.host;
                port = base.port;
                pathAndQuery = base.pathAndQuery;
                path = base.path;
            }

            // The fragment runs from the first '#' at or after start to the trimmed end. refPos
            // then serves as the limit, so parse never sees the fragment.
            int refPos = spec.indexOf('#', start);
            if (refPos >= 0) {
                fragment = spec.substring(refPos + 1, cur);

            } else {
                // Else no ref
                refPos = cur;
            }

            // Example: for spec "#top", start equals refPos, so the base query is kept and "top"
            // becomes the fragment.
            if (relative && (start == refPos)) {
                // Context, but no new path
                query = base.query;
                if (fragment == null) {
                    fragment = base.fragment;
                }
            }

            parse(this, spec, start, refPos);
        }

    }

    // Parses spec between start and limit against the fields already in temp
    // and stores the resolved URL in temp.
    private void parse( UrlCodec temp, String spec, int start, int limit){
        // Works on local copies of temp's fields and writes them back once, through set at the
        // end.
        String protocol = temp.protocol;
        String authority = temp.authority;
        String host = temp.host;
        String userInfo = temp.userInfo;
        String path = temp.path;
        String query = temp.query;
        String ref = temp.fragment;
        int port = temp.port;
        boolean queryOnly = false;
        // Split off the query
        if (start < limit) {
            // The query is the text after the first '?' in spec, passed through normalizeQuery.
            // limit and spec are then cut at that '?', so the authority and path parsing below
            // only see what comes before it. queryOnly marks a spec such as "?x=1".
            int queryStart = spec.indexOf('?');
            queryOnly = queryStart == start;
            if ((queryStart != -1) && (queryStart < limit)) {
                query = normalizeQuery(spec.substring(queryStart + 1, limit));
                if (limit > queryStart) {
                    limit = queryStart;
                }
                spec = spec.substring(0, queryStart);
            }
        }

        // if the substring currently starts with "//" then we're starting with
        // a server
        if (start <= (limit - 2) && (spec.charAt(start) == '/')
                && (spec.charAt(start + 1) == '/')) {
            // The authority ends at the next '/' before limit, otherwise at a '?', otherwise at
            // limit, and the path starts there.
            int hostStart = start + 2;
            start = spec.indexOf('/', hostStart);
            if (start < 0 || start > limit) {                
                start = spec.indexOf('?', hostStart);                
                if (start < 0 || start > limit) {
                    start = limit;
                }
            }
            
            authority = spec.substring(hostStart, start);
            
            int atsign = authority.indexOf('@');

            // The user info is whatever precedes the '@'
            if (atsign != -1) {
                userInfo = authority.substring(0,atsign);
                host = authority.substring(atsign+1);
            } else {
                userInfo = null;
                host = authority;
            }
            
            if (host != null) {
                // Port stays -1 when nothing follows the ':', so "h.com:" gives host "h.com". The
                // host is cut before the ':' unless the parsed port is 0, and a port below -1 is
                // rejected just below.
                int colon = host.indexOf(':');
                port = -1;
                if (colon >= 0) {
                    // Found port
                	if (host.length() > colon + 1)
                	    port = StringUtil.parseInt(host.substring(colon+1));
                	if (port != 0)
                	    host = host.substring(0, colon);
                }
            } else {
                host = "";
            }            
            if (port < -1) {
                throw new IllegalArgumentException();
            }
            // A non-empty authority clears any path inherited from the base. For "//b.com" the
            // path ends up empty, and format writes that as "/".
            if ((authority != null) && (authority.length() > 0)) {
                path = "";
            }
        }
        if (host == null) {
            host = "";
        }
        boolean relpath = false;
        // An absolute path replaces the inherited one. A relative path is appended after the last
        // '/' of the inherited path and marks relpath for dot-segment cleanup. With no inherited
        // path, a leading '/' is added only when an authority exists.
        if (start < limit) {
            if (spec.charAt(start) == '/') {
                path = spec.substring(start, limit);
            } else if ((path != null) && (path.length() > 0)) {
                relpath = true;
                int ind = path.lastIndexOf('/');
                String seperator = "";
                if ((ind == -1) && (authority != null)) {
                    seperator = "/";
                }
                path = path.substring(0, ind + 1) + seperator + spec.substring(start, limit);
            } else {
                String seperator = (authority != null) ? "/" : "";
                path = seperator + spec.substring(start, limit);
            }
        } else if (queryOnly && (path != null)) {
            int ind = path.lastIndexOf('/');
            if (ind < 0) {
                ind = 0;
            }
            path = path.substring(0, ind) + "/";
        }        
        if (path == null) {
            path = "";
        }
        // Example: "/a/b/../c" finds "/../" at index 4, cuts back to the '/' at index 2 and yields
        // "/a/c"; the search restarts at 0 after each removal. A "/../" at index 0 is not matched
        // here and is handled by the check further down.
        if (relpath) {
            // At this point we just have to 'make up' a properly resolved path.
            // Removing "/./"
            int pos = 0;
            while ((pos = path.indexOf("/./")) >= 0) {
            	StringBuffer buffer = new StringBuffer(path.substring(0, pos));
                buffer.append(path.substring(pos + 2));
                path = buffer.toString();
            }
            pos = 0;
             //Removing "/../"
            while ((pos = path.indexOf("/../", pos)) > 0) {
                int prevpos = path.lastIndexOf('/', pos - 1);
                if (prevpos >= 0) {
                    path = path.substring(0, prevpos) + path.substring(pos + 3);
                    pos = 0;
                } else {
                    pos = pos + 3;
                }
            }
            // Remove trailing /..
            while (path.endsWith("/..")) {
                int dots = path.indexOf("/..");
                int prevpos = path.lastIndexOf('/', dots - 1);
                if (prevpos >= 0) {
                    path = path.substring(0, prevpos + 1);
                } else {
                    break;
                }
            }
            if (path.startsWith("./") && path.length() > 2) {
                path = path.substring(2);
            }
            //Remove trailing .
            if (path.endsWith("/.")) {
                path = path.substring(0, path.length() - 1);
            }
        }
        // One leading "/.." is dropped, so "/../x" becomes "/x".
        if (path.startsWith("/../")) {
            path = path.substring(3, path.length());
        }
        
        if(encodeFlag && path != null)
        	path = encodeSafe(path);
        
        temp.set(temp.protocol, host, port, authority, userInfo, path, query, ref);

    }

    private boolean isSupportedScheme(String protocol) {
        return "http".equals(protocol) || "wtai".equals(protocol)
        		|| "https".equals(protocol) || "sms".equals(protocol)||"smsto".equals(protocol);
	}

    /**
     * Each '&'-separated parameter containing '=' has its key and value encoded with the path-safe
     * set, which keeps '%', '=' and '&', so existing escapes survive. Parameters without '=' are
     * copied unchanged. Example: "q=a b&x" becomes "q=a+b&x".
     */
    private String normalizeQuery(String query) {
        if (StringUtil.isEmpty(query))
            return query;
        StringBuffer sb = new StringBuffer();
        String[] params = StringUtil.split(query, "&");
        for (int i = 0; i < params.length; i++) {
            int index = params[i].indexOf('=');
            if (index != -1) {
                String key = params[i].substring(0, index);
                String value = params[i].substring(index + 1);
                sb.append(encodeSafe(key)).append('=').append(encodeSafe(value));
            } else {
                sb.append(params[i]);
            }
            if (i != params.length - 1)
                sb.append('&');
        }
        return sb.toString();
    }
    
    /**
     * Returns the input unchanged if encodePath throws.
     */
    private String encodeSafe(final String url) {
    	try {
			return encodePath(url);
		} catch (Exception e2) {
		}
		return url;

    }

    private void set(String protocol, String host, int port, String authority, String userInfo,
    		String path, String query, String fragment) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        pathAndQuery = query == null ? path : path + "?" + query;
        this.userInfo = userInfo;
        this.path = path;
        this.fragment = fragment;
        this.query = query;
        this.authority = authority;
    }

    // Replaces $name and $(name) references with values from the given tables;
    // a "prefix:" before the name is ignored and unknown names become empty.
    public static final String expandVariables(String s, Hashtable variables, Hashtable fallback) {
        // Example: "$(HOST)/x" with HOST="h" in variables gives "h/x": the '(' is skipped and
        // letters are collected until ')'. "$a:b" looks up "b", because text before a colon at
        // index 1 or later is dropped. A character that cannot belong to a name ends the name and
        // is reread as plain text. A '$' inside a name is written out literally. variables is
        // checked before fallback.
        char[] chars = s.toCharArray();
        int length = s.length();
        StringBuffer sb = new StringBuffer(length);
        int pos = 0;
        while (pos < length) {
            int c = chars[pos++];
            if (c == -1) {
                break;
            }
            if (c != '$') {
                sb.append((char) c);
                continue;
            }
            StringBuffer name = new StringBuffer();
            while (pos < length) {
                c = chars[pos++];
                if (c == ')' || c == -1) {
                    break;
                }
                if (c == '(') {
                    continue;
                }
                if (c == '$') {
                    sb.append((char) c);
                } else if (Character.isLetterOrDigit((char) c) || c == ':' || c == '_') {
                    name.append((char) c);
                } else {
                    // not part of the name, read it again as plain text
                    pos--;
                    break;
                }
            }
            String key = name.toString();
            int colon = key.indexOf(':');
            if (colon > 0) {
                key = key.substring(colon + 1, key.length());
            }
            String value;
            if (variables != null && variables.containsKey(key)) {
                value = (String) variables.get(key);
            } else if (fallback != null && fallback.containsKey(key)) {
                value = (String) fallback.get(key);
            } else {
                value = "";
            }
            if (value != null) {
                sb.append(value);
            }
        }
        return sb.toString();
    }
    
    public static String[] downloadInfo(String url,String method)
	{
    	return downloadInfo(url, method, "", "", "", "");
    }

    /**
     * A '+' becomes a space. Each run of consecutive %XX escapes is gathered into one byte array
     * and converted with enc, or the platform default charset when enc is null, so a multi-byte
     * character split across escapes decodes as a whole. Example: "a%20b+c" gives "a b c". A '%'
     * followed by fewer than two characters, or by non-hex digits, raises
     * IllegalArgumentException.
     */
    public static final String decode(String s, String enc)
	throws UnsupportedEncodingException 
	{
		boolean needToChange = false;
		StringBuffer sb = new StringBuffer();
		int numChars = s.length();
		int i = 0;
		
		while (i < numChars) {
		    char c = s.charAt(i);
		    switch (c) {
			case '+':
			    sb.append(' ');
			    i++;
			    needToChange = true;
			    break;
			case '%':
			    try {
					// A run of n escapes takes 3n characters, so (numChars - i) / 3 bytes is
					// enough.
					byte[] bytes = new byte[(numChars-i)/3];
					int pos = 0;
					
					while (((i+2) < numChars) && 
					       (c=='%')) {
					    bytes[pos++] =
						(byte)Integer.parseInt(s.substring(i+1,i+3),16);
					    i+= 3;
					    if (i < numChars)
						c = s.charAt(i);
					}
	
					if ((i < numChars) && (c=='%'))
					    throw new IllegalArgumentException(
						 "URLDecoder: Incomplete trailing escape (%) pattern");
					
					sb.append(enc != null ? new String(bytes, 0, pos, enc) : new String(bytes, 0, pos));
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException(
				    "URLDecoder: Illegal hex characters in escape (%) pattern - " + 
				    e.getMessage());
				}
				needToChange = true;
				break;
			default:
			    sb.append(c);
			    i++;
			    break;
		    }
		}
	
		// Input with neither '+' nor '%' is returned as the same object.
		return (needToChange? sb.toString() : s);
    }
    
    // Percent-encodes the bytes of s, leaving the characters in safe as they are
    public static final String encode(String s, final String safe) {
    	if(StringUtil.isEmpty(s)) return "";
    	String rs = null;
    	try{
	    	StringBuffer sb = new StringBuffer();
	    	byte[] bytes = StringUtil.toBytes(s);
	    	
	    	// ASCII letters, digits, ". - _ *" and any byte found in safe stay as they are. A
	    	// space becomes '+', a newline "%0A", and any other byte '%' plus two lowercase hex
	    	// digits. Bytes above 0x7F are negative, so toHexString gives eight digits and only
	    	// the last two are kept: "ffffffc3" becomes "%c3". These bytes never match safe.
	    	for (int i = 0; i < bytes.length; i++) {
	    	    byte c = bytes[i];
	    	    if (c == ' ') {
	    		sb.append("+");
	    	    } else if (c == '\n') {
	    	    	sb.append("%0A");
	    	    } else if (!((c >= '0' && c <= '9') || 
	    		       (c >= 'A' && c <= 'Z') ||
	    		       (c >= 'a' && c <= 'z') ||
	    		       c == '.' || c == '-' || c == '_' ||
	    		       c == '*' || 
	    		       safe != null && safe.indexOf(c) != -1)) {
	    		sb.append('%');
	    		String hex = Integer.toHexString(c);
	    		if (hex.length() < 2) {
	    		    sb.append('0');
	    		} else if (hex.length() > 2) {
	    		    hex = hex.substring(hex.length() - 2);
	    		}
	    		sb.append(hex);
	    	    } else
	    		sb.append((char)c);
	    	}
	    	
	    	rs = sb.toString();
    	}catch(Exception e){
    		rs = s;
    	}
	
    	return rs;
        }
    
    /**
     * Returns the raw text after the first "key=" up to the next '&' or the end. Example: key "b"
     * in "a=1&b=2&c" gives "2". Gives null when query is null or contains no "key=".
     */
    public static final String getParam(String key, String query){
    	String keyToken = key + "=";    	
    	if(query != null){
	    	int start = query.indexOf(keyToken);
	    	if(start != -1){
	    		query = query.substring(start + keyToken.length(), query.length());
	    		start = query.indexOf("&");
	    		return start == -1 ? query : query.substring(0, start);
	    	}
    	}
    	
    	return null;
    }
    
    public String format(UrlCodec u) {
	
        int len = (u.protocol == null? 0: u.protocol.length())
	    + 1;
	
        if (u.authority != null && u.authority.length() > 0)
            len += 2 + u.authority.length();
	
        if (u.path != null) {
            len += u.path.length();
        }
	
        if (u.query != null) {
            len += 1 + u.query.length();
        }
	
        if (u.fragment != null) {
            len += 1 + u.fragment.length();
        }

        StringBuffer result = new StringBuffer(len);
        if (u.protocol != null) {
            result.append(u.protocol);
            result.append(":");
        }
	
        if (u.authority != null && u.authority.length() > 0) {
            result.append("//");
            result.append(u.authority);
        }

        if (u.path != null) {
            result.append((u.path.length() == 0) ? ("/") : u.path);
        }

        if (u.query != null) {
            result.append('?');
            result.append(u.query);
        }
	
        if (u.fragment != null) {
            result.append("#");
            result.append(u.fragment);
        }
	
        return result.toString();
    }
    
    public String toExternalForm() {
        return format(this);
    }
    
    public static final String resolve(final String basePath, final String url) {
		if (StringUtil.isEmpty(url)) {
			return basePath;
		}
		String targetUrl = url.trim();
		String lowerUrl = targetUrl.toLowerCase();
		if (!(lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")
				|| lowerUrl.startsWith("ext:")
				|| lowerUrl.startsWith("tel:")
				|| lowerUrl.startsWith("rtsp:")
				|| lowerUrl.startsWith("thunder://")
				|| lowerUrl.startsWith("flashget://")
				|| lowerUrl.startsWith("ftp://")
				|| lowerUrl.startsWith("ed2k://"))) {
			String fullBasePath =
				(basePath.indexOf("://") == -1)
					&& (!basePath.startsWith("ext:")) ? "http://"
					+ basePath
					: basePath;
			UrlCodec baseCodec = new UrlCodec(fullBasePath);
			UrlCodec urlCodec = new UrlCodec(baseCodec, targetUrl);
			targetUrl = urlCodec.format(urlCodec);
		}
		return targetUrl;
	}
    private static final String down_lnk = "down:lnk";
    public static String[] downloadInfo(String url,String method, String cookie)
    {
    	return downloadInfo(url, method, cookie, "", "", "");
    }

    /**
     * Returns {url, method, cookie, name, "down:lnk", md5}. The name is title if non-empty, else
     * what BrowserInfo.parseFileName gives for mime if non-empty. Otherwise it comes from the URL:
     * the text after "filename=" up to the next '/', decoded as UTF-8, or else the last
     * '/'-separated piece before any '?', decoded with the default charset. A tag from
     * FileHandle.generateTempTag is used when decoding throws.
     */
    public static String[] downloadInfo(String url,String method, String cookie, String title, String mime, String md5)
    {
    	if(StringUtil.isNotEmpty(title))
    	{
    		return new String[]{url,method,cookie,title,down_lnk, md5};
    	}
    	if(StringUtil.isNotEmpty(mime))
    	{
    		String t = BrowserInfo.parseFileName(mime);
    		if(StringUtil.isNotEmpty(t))
    		{
    			return new String[]{url,method,cookie,t,down_lnk, md5};
    		}
    	}
    	String[] splitStrings = StringUtil.split(url, "/", false);
		String result;
		String fileName = FileHandle.generateTempTag();
		if(splitStrings.length == 1)
		    result = fileName;
		else
			result = splitStrings[splitStrings.length-1];
		try{
			 int nameIndex = url.indexOf("filename=");
			    if(nameIndex != -1)
			    {
			        String suburl = url.substring(nameIndex + "filename=".length(),
			        		url.length());
			        int nameEndIndex = suburl.indexOf((int)'/');
			        fileName = decode(nameEndIndex == -1 ? suburl : suburl.substring(0, nameEndIndex), "UTF-8");
			    }else{
			    	nameIndex = result.indexOf("?");
			    	fileName = decode(nameIndex > 0 ? result.substring(0, nameIndex) : result, null);
			    }
			    
		}catch(Exception e){}

		return new String[]{url,method,cookie,fileName,down_lnk, md5};
    }
    
    public static boolean isNotImage(String name){
    	return !"img".equals(name);
    }
    /**
     * Pairs are joined as "name=value" with '&' and the trailing '&' removed. paramValue needs at
     * least as many entries as paramName.
     */
    public static final String joinQuery(String[] paramName, String[] paramValue){
    	String s = "";
    	if(paramName != null && paramName.length != 0){
        	StringBuffer query = new StringBuffer();
        	
        	for(int i = 0, len = paramName.length; i < len; i++){
        		query.append(encode(paramName[i])).append("=")
        		.append(encode(paramValue[i])).append("&");
        	}
        	query.deleteCharAt(query.length() - 1);
            s = query.toString();
    	}
    	
    	return s;
    }
    
    public static final String encode(String s) {
    	return encode(s, null);
        }
    /**
     * Kept unescaped by encodePath, so URL delimiters and existing '%' escapes pass through.
     */
    private static final String safe = "/\\@#?%~!$^&*()_+-={}|[]:;,.";
    public static final String encodePath(final String path) {
    	return encode(path, safe);
    }
    
    public static final boolean isWapHost(final String host)
	{
	    return host.startsWith("wap.")
	    	|| host.startsWith("m.") || host.startsWith("3g.");
	}
    
	public static final String[] splitUrl(String url)
	{
	    String domain;
	    String resource;
		String hrp = "";
		int start = url.indexOf("://");
		int end = url.indexOf("/");
		
		if (start != -1 && end == start + 1) {
		    domain = url.substring(0, start);
		    if (domain.equalsIgnoreCase(HTTPS)) {
		    	hrp = HTTPS + "://";
		    }

		    domain = url.substring(start+3);
	    } else {
	    	domain = url;
	    }

	    end = domain.indexOf("/");
	    if(end > 0) {
	    	resource = domain.substring(end);
			domain = domain.substring(0, end);
			
		    if (resource == null || resource.length() == 0) {
		    	resource = "/";
		    }
	    } else {
	    	// With no '/', the resource starts at a '?', or is "/" when there is none, or "" for a
	    	// javascript: URL.
	    	end = domain.indexOf("?");
	    	if (end > 0) {
	    		resource = domain.substring(end);
		    	domain = domain.substring(0, end);
	    	} else {
	    		resource = "/";
	    		if (!domain.startsWith("javascript:")) {
	    		} else {
	    			resource = "";
	    		}
	    	}
	    }

	    if (domain != null && domain.endsWith(":")) {
	    	domain = domain.substring(0, domain.length()-1);
	    }
	    return new String[] { domain, resource, hrp };
	}
	
	/** An address a link or request can be opened with: any scheme (ext:, t:, http ...), not blank. */
	public static final boolean isValidUrl(final String url){
		return url != null && url.trim().length() > 0;
	}

	// A .wml or .xhtml resource also counts when it is followed by a '#'.
	public static final boolean isWapPage(final String url){
		// The URL is lowercased first, so host prefixes match in any case.
		String[] host = splitUrl(url.toLowerCase());
		
		if(isWapHost(host[0])) return true;
		
		return host[1] == null ? false : host[1].endsWith(".wml") || host[1].endsWith(".xhtml") 
			|| (host[1].contains(".wml") || host[1].contains(".xhtml")) && -1 != host[1].indexOf("#")	;
	}

}
