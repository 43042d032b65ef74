/*
 * Parses a URL string, optionally against a base URL, into public component fields and prints them
 * back with buildString. The static helpers around it percent-encode and decode text, build and
 * read query strings, split a URL into host, path and https prefix, expand $-variables and
 * assemble download argument arrays. The constructor trims the input, picks a supported scheme,
 * copies base components when the reference is relative, cuts off the fragment and hands the rest
 * to resolveInto. resolveInto splits query, authority and path, collapses dot segments and stores
 * everything through setComponents. resolve ties these steps together: it builds a base object,
 * resolves the target against it and prints the result.
 */
package com.uc.jcore;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class WMLSimpleURL {
    /**
     * Lowercased scheme; set only for http, wtai, https, sms or smsto, or copied from the base,
     * and null otherwise.
     */
    public String scheme;

    public String authority;

    public String userinfo;

    public String host;

    /**
     * Stays -1 when the authority gives no port; resolveInto rejects anything below -1.
     */
    public int port = -1;// 端口

    /**
     * Path followed by '?' and the query when a query exists, otherwise just the path;
     * setComponents keeps it in step with path and query.
     */
    public String pathQuery;

    public String path;

    public String query;

    public String fragment;

    /**
     * When true, resolveInto passes the final path through safeEncode, which escapes everything
     * except the reserved characters.
     */
    public boolean encodePath = false;

    /**
     * Parses a reference with no base and no path encoding.
     */
    public WMLSimpleURL(String spec) {
        this(null, spec);
    }

    public WMLSimpleURL(String spec, boolean encodePath) {
        this(null, spec, encodePath);
    }

    public WMLSimpleURL(WMLSimpleURL context, String spec) {
        this(context, spec, false);
    }

    public WMLSimpleURL(WMLSimpleURL context, String spec, boolean encodePath) {
        this.encodePath = encodePath;

        WMLSimpleURL url = this;

        // 去掉首尾控制符
        int limit = spec.length();

        // 删除结尾的控制字符
        while ((limit > 0) && (spec.charAt(limit - 1) <= ' ')) {
            limit--;
        }
        int start = 0;

        // 删除开头的控制字符
        while ((start < limit) && (spec.charAt(start) <= ' ')) {
            start++;
        }

        // 识别类似“url:foo.bar.com”这样的地址
        if (spec.regionMatches(true, start, "url:", 0, 4)) {
            start += 4;
        }

        // 解析方案
        boolean isRelative = false;
        // A leading '#' marks a fragment-only reference, so the scheme scan is not run.
        if ((start < spec.length()) && (spec.charAt(start) == '#'))
            isRelative = true;
        int colon = -1;
        int p = start;
        // A colon ends the scheme only if it comes before any '/', so in a/b:c the colon belongs
        // to the path.
        while ((!isRelative) && (p < limit)) {
            char c = spec.charAt(p);

            if (c == ':') {
                colon = p;
                break;
            }
            if (c == '/') {
                break;
            }
            p++;
        }

        String schemestring = null;
        if (colon >= 0) {
            schemestring = spec.substring(start, colon).toLowerCase();

            // A scheme outside the supported list leaves start unchanged, so the whole spec,
            // including that scheme text and its colon, is then treated as a path.
            if (isSupportedScheme(schemestring)) {
                start = colon + 1;
            } else {
                schemestring = null;
            }
        }
        url.scheme = schemestring;

        boolean isRelativePath = false;
        // A base is used only when the reference has no scheme or the same one; a different
        // supported scheme keeps the reference absolute.
        if ((context != null)
                && ((schemestring == null) || (schemestring.equals(context.scheme)))) {
            // 上下文为层次路径时，相同的方案按相对地址处理
            if ((context.path != null) && context.path.startsWith("/")) {
                schemestring = null;
            }
            if (schemestring == null) {
                // Query and fragment are not copied here; they come from the reference, or from
                // the base only in the empty-reference case below.
                url.scheme = context.scheme;

                url.authority = context.authority;
                url.userinfo = context.userinfo;
                url.host = context.host;
                url.port = context.port;
                url.pathQuery = context.pathQuery;
                url.path = context.path;
                isRelativePath = true;
            }
        }

        // Searched from start, so the '#' of a fragment-only spec is found too; everything after
        // it up to the trimmed end becomes the fragment and is left unencoded.
        int hashStart = spec.indexOf('#', start);
        int seperator = limit;
        if (hashStart >= 0) {
            seperator = hashStart;
            url.fragment = spec.substring(hashStart + 1, limit);
        } else {
            seperator = limit;
        }
        if ((isRelativePath) && (start == seperator)) {
            url.query = context.query;
            if (url.fragment == null) {
                url.fragment = context.fragment;
            }
        }

        // Only the part before '#' is resolved; resolveInto starts from the copied or default
        // components already stored on this object.
        resolveInto(url, spec, start, seperator);
    }

    /**
     * Decodes form-style text: '+' becomes a space and each run of %xy escapes is gathered into
     * bytes and turned into characters with enc, or the platform default charset when enc is null.
     * Example: a%20b+c gives 'a b c'. Returns s itself when nothing changed, and throws
     * IllegalArgumentException for a '%' too close to the end or followed by non-hex digits.
     */
    public final static String decode(String s, String enc)
            throws UnsupportedEncodingException {

        boolean needToChange = false;
        StringBuffer sb = new StringBuffer();
        int numChars = s.length();
        int i = 0;
        char c;

        while (i < numChars) {
            c = s.charAt(i);
            switch (c) {
                case '+':
                    sb.append(' ');
                    i++;
                    needToChange = true;
                    break;
                case '%':
                    /*
                     * Starting with this instance of %, process all
                     * consecutive substrings of the form %xy. Each
                     * substring %xy will yield a byte. Convert all
                     * consecutive  bytes obtained this way to whatever
                     * character(s) they represent in the provided
                     * encoding.
                     */

                    try {

                        // (numChars-i)/3 is an upper bound for the number
                        // of remaining bytes
                        byte[] bytes = new byte[(numChars - i) / 3];
                        int pos = 0;

                        // Collects consecutive escapes into one byte array so that a multi-byte
                        // sequence is decoded as a whole rather than byte by byte.
                        while (((i + 2) < numChars) &&
                                (c == '%')) {
                            bytes[pos++] =
                                    (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                            i += 3;
                            if (i < numChars) {
                                c = s.charAt(i);
                            }
                        }

                        // A trailing, incomplete byte encoding such as
                        // "%x" will cause an exception to be thrown

                        if ((i < numChars) && (c == '%')) {
                            throw new IllegalArgumentException(
                                    "URLDecoder: Incomplete trailing escape (%) pattern");
                        }

                        if (enc != null) {
                            sb.append(new String(bytes, 0, pos, enc));
                        } else {
                            sb.append(new String(bytes, 0, pos));
                        }
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException(
                                "URLDecoder: Illegal hex characters in escape (%) pattern - "
                                        + e.getMessage());
                    }
                    needToChange = true;
                    break;
                default:
                    sb.append(c);
                    i++;
                    break;
            }
        }

        return (needToChange ? sb.toString() : s);
    }

    /**
     * Replaces $name or $(name) references in s. Each name is looked up first in params, which
     * must not be null, then in the shared WapVariableRepo under the host and https prefix parsed
     * from s itself; a null value adds nothing. Example: a$(x)b with x mapped to 1 gives a1b.
     */
    public final static String expandVariables(String s, Hashtable params) {
        // 状态常量
        final int START = 1;
        final int TEMP_STR = 2;

        // 全部变量
        final char[] chars = s.toCharArray();
        final int len = s.length();
        int charCount = 0; // 当前指针偏移量
        int state = START; // 初始状态
        boolean hasNext = true; // 是否有下个字符
        char ch; // 当前字符
        final StringBuffer result = new StringBuffer(len); // 最终变量结果
        boolean inBewteen = false; // 是否同引号之间

        while (hasNext) {
            switch (state) {
                // 初始状态
                case START:
                    if (charCount < len) {
                        ch = chars[charCount++];
                        switch (ch) {
                            case ('$'): // 开始变量
                                state = TEMP_STR;
                                break;
                            default:
                                if (ch == -1) {
                                    hasNext = false;
                                } else {
                                    result.append(ch);
                                }
                        }
                    } else {
                        hasNext = false;
                    }
                    break;
                // 临时状态，处理变量
                case TEMP_STR:
                    // The name runs until ')' or a character outside letters, digits, ':' and '_';
                    // '(' is skipped, so $x and $(x) both work, and the stopping character is
                    // pushed back so the START state copies it.
                    StringBuffer var = new StringBuffer();
                    inBewteen = false;
                    while (charCount < len) {
                        ch = chars[charCount++];
                        switch (ch) {
                            case (')'): // 结束变量
                                inBewteen = true;
                                break;
                            case ('('): // 进入变量
                                inBewteen = false;
                                break;
                            case ('$'): // 非变量表达式则添加到结果字符串
                                result.append(ch);
                                break;
                            default:
                                if (ch == -1) {
                                    inBewteen = true;
                                } else if (Common.isAlphanumeric(ch) || ch == ':' || ch == '_') { // 变量中的字符
                                    var.append(ch);
                                } else {
                                    // 非变量字符，撤消一个读入的字符
                                    charCount--;
                                    inBewteen = true;
                                }
                        }
                        if (inBewteen) {
                            break;
                        }
                    }

                    // 变量判断
                    String key = var.toString();
                    // Only a colon after the first character splits the name, and the text after
                    // the first colon becomes the key; e.g. a:b looks up b, while :b looks up :b.
                    int findIndex = key.indexOf(':');
                    if (findIndex > 0) {
                        key = key.substring(findIndex + 1, key.length());
                    }
                    // 优先使用上下文传入的参数值
                    String val = (String) params.get(key);
                    if (val == null) {
                        WapVariableRepo repo = WapVariableRepo.getInstance();
                        // The whole input string s is passed as the href, so the repository bucket
                        // is chosen by the host that splitUrl finds at its start.
                        String origin = s;
                        VariableKey vk = repo.keyFor(origin, key);
                        val = repo.getValue(vk);
                    }
                    if (val != null) {
                        result.append(val);
                    }

                    // 进入初始状态
                    state = START;
                    break;
            }
        }

        return result.toString();
    }

    /**
     * 创建GET方式的query字符串.
     *
     * @param keys   键
     * @param values 值
     * @return query字符串
     */
    public final static String buildQuery(String[] keys, String[] values) {
        String query = "";
        if (keys == null || keys.length == 0) {
            return query;
        }

        StringBuffer buff = new StringBuffer();

        // parse
        for (int i = 0, size = keys.length; i < size; i++) {
            buff.append(encode(keys[i])).append("=").append(encode(values[i]))
                    .append("&");
        }

        // Drops the '&' added after the last pair; keys is non-empty here, so the buffer always
        // ends with one.
        buff.deleteCharAt(buff.length() - 1);
        query = buff.toString();

        return query;
    }

    /**
     * Works on copies of url's current fields (defaults or values copied from the base) and writes
     * them back in one setComponents call. start and limit index into spec, and limit already
     * excludes the fragment.
     */
    private void resolveInto(WMLSimpleURL url, String spec, int start, int limit) {
        String authority = url.authority;
        String userInfo = url.userinfo;
        String host = url.host;
        int port = url.port;
        String path = url.path;
        String query = url.query;

        String ref = url.fragment;
        boolean isRelPath = false;
        String file = null;
        boolean queryOnly = false;

        // 准备开始解析url
        int queryIndex = -1;

        // 是否包含query体
        if (start < limit) {
            // The '?' is searched from the start of spec, not from start; queryOnly marks a
            // reference such as ?x=1 that begins with the query.
            queryIndex = spec.indexOf('?');
            // 是否只包含query体
            queryOnly = queryIndex == start;
            if (queryIndex != -1 && queryIndex < limit) {
                // The query is re-encoded parameter by parameter; file is spec cut at the '?', so
                // it keeps spec's indices and start and limit still apply to it.
                String newquery = encodeQuery(spec.substring(queryIndex + 1, limit));
                query = newquery;
                if (limit > queryIndex) {
                    limit = queryIndex;
                }
                file = spec.substring(0, queryIndex);
            } else {
                file = spec;
            }

        }
        // 判断是否已经包含授权位
        if (start <= limit - 2 && ((file.charAt(start) == '/') && (file.charAt(start + 1) == '/'))) {
            start += 2;
            int slash = file.indexOf('/', start);
            if (slash < 0) {
                slash = file.indexOf('?', start);
                if (slash < 0) {
                    slash = limit;
                }
            }
            // 解析授权位
            authority = file.substring(start, slash);
            start = slash;

            int userIndex = authority.indexOf('@');
            if (userIndex != -1) {
                userInfo = authority.substring(0, userIndex);
                host = authority.substring(userIndex + 1);
            } else {
                userInfo = null;
                host = authority;
            }
            if (host != null) {
                int portIndex = host.indexOf(':');
                // Port resets to -1 for a new authority so the base port is not kept; a trailing
                // ':' with no digits leaves -1 and only trims the colon, while a parsed port of 0
                // leaves the colon text in host.
                port = -1;
                if (portIndex >= 0) {
                    if (host.length() > portIndex + 1) {
                        port = Common.parseInt(host.substring(portIndex + 1));
                    }
                    if (port != 0) {
                        host = host
                                .substring(0, portIndex);
                    }
                }
            } else {
                host = "";
            }
            if (port < -1) {
                throw new IllegalArgumentException();
            }
            if (authority != null) {
                if (authority.length() > 0) {
                    // A non-empty authority discards the base path, so the reference path below
                    // starts fresh instead of being appended.
                    path = "";
                }
            }
        }

        if (null == host) {
            host = "";
        }

        // An absolute path replaces the old one. A relative segment replaces everything after the
        // base path's last '/', so base /x/y.wml plus z gives /x/z. With no base path the segment
        // is used as it is, with a leading '/' when an authority exists.
        if (start < limit) {
            if (file.charAt(start) == '/') {
                isRelPath = false;
                path = file.substring(start, limit);
            } else if (path != null && path.length() > 0) {
                isRelPath = true;
                int ind = path.lastIndexOf('/');
                String separator = "";
                if (ind == -1 && authority != null) {
                    separator = "/";
                }
                // 相对路径
                path = path.substring(0, ind + 1) + separator
                        + file.substring(start, limit);
            } else {
                isRelPath = false;
                String separator = (authority != null) ? "/" : "";
                // 相对路径
                path = separator + file.substring(start, limit);
            }
        } else if (queryOnly && path != null) {
            int ind = path.lastIndexOf('/');
            if (ind < 0) {
                ind = 0;
            }
            path = path.substring(0, ind) + "/";
        }
        if (path == null) {
            path = "";
        }

        // 解析相对路径中的 . 和 ..
        if (isRelPath) {
            // 把“/./”替换为“/”
            int index = 0;
            // Dropping two characters of /./ leaves one slash: /a/./b becomes /a/b.
            while ((index = path.indexOf("/./")) >= 0) {
                path = new StringBuffer(path.substring(0, index)).append(
                        path.substring(index + 2)).toString();
            }

            // 将“/../”与前面的路径结合抵消
            index = 0;
            // Each /../ removes itself and the segment before it, then the scan restarts at 0 for
            // nested cases: /a/b/../c becomes /a/c. A /../ at index 0 is not matched because the
            // loop needs an index above 0.
            while ((index = path.indexOf("/../", index)) > 0) {
                int containingSlash = path
                        .lastIndexOf('/', index - 1);
                if (containingSlash >= 0) {
                    path = path.substring(0, containingSlash)
                            + path.substring(index + 3);
                    index = 0;
                } else {
                    index = index + 3;
                }
            }

            // 路径结尾是“/..”相结合
            while ((path != null) && path.endsWith("/..")) {
                index = path.indexOf("/..");
                if (index >= 0) {
                    // 以 '/' 结束
                    int containingSlash = path.lastIndexOf('/', index - 1);
                    if (containingSlash >= 0) {
                        path = path.substring(0, containingSlash + 1);
                    } else {
                        break;
                    }
                }
            }

            if (path.startsWith("./") && path.length() > 2) {
                path = path.substring(2);
            }
            // A trailing /. is cut to its slash: /a/. becomes /a/.
            if (path.endsWith("/.")) {
                path = path.substring(0, path.length() - 1);
            }
        }

        // This runs for every path, not only relative ones: one leading /../ is reduced to a
        // single '/', e.g. /../x becomes /x.
        if (path.startsWith("/../"))
            path = path.substring(3, path.length());
        if (encodePath && path != null) {
            path = safeEncode(path);
        }

        url.setComponents(url.scheme, host, port, authority, userInfo, path,
                query, ref);
    }

    /**
     * pathQuery is rebuilt from path and query so the three fields agree; e.g. path /a and query
     * b=1 give /a?b=1.
     */
    private void setComponents(String scheme, String host, int port, String authority,
                               String userInfo, String path, String query, String ref) {

        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.pathQuery = query == null ? path : path + '?' + query;
        this.userinfo = userInfo;
        this.path = path;
        this.fragment = ref;
        this.query = query;
        this.authority = authority;
    }

    /**
     * Returns six entries: url, name, link type, a file name, the fixed marker down:lnk, and
     * refer. The file name comes from fileName if given, else from the cookie text, else from the
     * URL.
     */
    public static String[] buildDownloadArgs(String url, String name,
            String linkType, String fileName, String cookie, String refer) {
        String[] link;

        if (Common.isNotEmpty(fileName)) {
            // 直接指定了文件名称
            link = new String[] { url, name, linkType, fileName,
                    "down:lnk", refer };

        } else if (Common.isNotEmpty(cookie)) {
            // 从Cookie字符串中读取文件名称
            fileName = ControlCenterDownload.extractFileName(cookie);
            link = new String[] { url, name, linkType, fileName,
                    "down:lnk", refer };

        } else {
            // 从地址中解析文件名称，失败时使用随机文件名称
            String[] names = Common.splitTokens(url, "/", false);
            String rdFileName = ZFileBase.randomPrefix();
            String downloadFn = names.length == 1 ? rdFileName
                    : names[names.length - 1];
            try {
                String flg = "filename=";
                int index = url.indexOf(flg);
                if (index != -1) {
                    String qstr = url.substring(index + flg.length(), url.length());
                    int i = qstr.indexOf('/');
                    rdFileName = decode(i != -1 ? qstr.substring(0, i) : qstr, "UTF-8");
                } else {
                    // A '?' cuts the query off only when it comes after the first character; the
                    // name is then decoded with the platform charset.
                    int paramIndex = downloadFn.indexOf("?");
                    String tmp = paramIndex > 0 ? downloadFn.substring(0,
                            paramIndex) : downloadFn;
                    rdFileName = WMLSimpleURL.decode(tmp, null);
                }
            } catch (Exception ex) {
                // 解码时出现错误
            }
            link = new String[] { url, name, linkType, rdFileName,
                    "down:lnk", refer };
        }
        return link;
    }


    /**
     * 在URL标准的基础上发展，它将空格编码成"+"号，同时将"+"编码成%2B,当接受到一个URL时，
     * 会先转换%,然后再将"+"号转为空格
     * 。另外URL.encode会将"\n"等不必要的字符也编码成%格式。URL中可以对中文进行编码也是对URI中文编码的扩展。
     *
     * @param text String
     * @return String
     */
    public final static String encode(String text) {
        return encodeExcept(text, null);
    }

    /**
     * 只编码非保留字符，不使用正则表达式。
     *
     * @param text String
     * @return String
     */
    public final static String encodeKeepingReserved(String text) {
        // The reserved set includes '%' and '+', so text that is already escaped passes through
        // without double encoding; spaces still become '+'.
        return encodeExcept(text, "/\\@#?%~!$^&*()_+-={}|[]:;,.");
    }

    /**
     * 除保留字符外，编码别的字符。
     *
     * @param text     String
     * @param reserved String
     * @return String
     */
    public final static String encodeExcept(String text, String reserved) {
        if (Common.isEmpty(text)) { // 参数为空
            return "";
        }

        String encodedText;
        try {
            StringBuffer buffer = new StringBuffer();
            // Works on the bytes from Common.getBytes, so a multi-byte character becomes one %HH
            // per byte.
            byte[] bytes = Common.getBytes(text);
            int byteCount = bytes.length;

            for (int idx = 0; idx < byteCount; idx++) {
                byte byteValue = bytes[idx];

                // Space becomes '+' and line feed becomes %0A before any other rule, so reserved
                // cannot keep either of them.
                if (byteValue == ' ') {
                    buffer.append("+");
                } else if (byteValue == '\n') {
                    buffer.append("%0A");
                } else if (((byteValue >= '0') && (byteValue <= '9')) ||
                        ((byteValue >= 'A') && (byteValue <= 'Z')) ||
                        ((byteValue >= 'a') && (byteValue <= 'z')) ||
                        (byteValue == '.') || (byteValue == '-') ||
                        (byteValue == '_') || (byteValue == '*')) {
                    buffer.append((char) byteValue);
                } else if ((reserved != null) && (reserved.indexOf(byteValue) != -1)) {
                    buffer.append((char) byteValue);
                } else { // 将剩下的字符编码成%HH格式
                    buffer.append('%');
                    // Integer.toHexString of a negative byte gives eight digits such as ffffffe4,
                    // so only the last two are kept; a single digit such as d is padded to 0d. Hex
                    // digits come out lowercase.
                    String s = Integer.toHexString(byteValue);
                    if (s.length() < 2) {
                        buffer.append('0');
                    } else if (s.length() > 2) {
                        s = s.substring(s.length() - 2);
                    }
                    buffer.append(s);
                }
            }
            encodedText = buffer.toString();
        } catch (Exception ex) {
            encodedText = text;
        }
        return encodedText;
    }

    /**
     * 判断url是否包含.wml或.xhtml后缀
     * 以wap.、m.、3g.开头的也认为是wml页面。
     *
     * @param url String
     * @return boolean
     */
    public static final boolean isWmlPage(String url) {
        // The host test wins. Otherwise the path from splitUrl must end in .wml or .xhtml, and
        // since that path includes any query, a.com/x.wml?y=1 does not match.
        String[] result = splitUrl(url.toLowerCase());
        return result[0].startsWith("wap.") || result[0].startsWith("m.") || result[0].startsWith("3g.") ? true : (
                result[1] != null
                        && (result[1].endsWith(".wml") || result[1]
                        .endsWith(".xhtml")));
    }

    /**
     * 创建下载信息数组，可包含有连接，下载引用等。
     *
     * @param url  String
     * @param name String
     * @return String[]
     */
    public static String[] buildLink(String url, String name) {
        String[] link = buildDownloadArgs(url, name, "", "", "", "");
        return link;
    }

    /**
     * 根据参数名称解析给定的查询字符串，并返回查询值。
     *
     * @param key   String
     * @param query String
     * @return String
     */
    public final static String getQueryParam(String key, String query) {
        // Matches the first occurrence of key= anywhere in query and returns the raw, undecoded
        // text up to the next '&' or the end; e.g. key id in a=1&id=7&b=2 gives 7. Returns null
        // when query is null or key= is absent.
        String flg = key + "=";
        if (query != null) {
            int index = query.indexOf(flg);
            if (index != -1) {
                String qstr = query.substring(index + flg.length(), query.length());
                int i = qstr.indexOf("&");
                return i == -1 ? qstr : qstr.substring(0, i);
            }
        }
        return null;
    }

    /**
     * 将url拆分成域名、路径和协议前缀三个部分。
     *
     * @param url String
     * @return String[]
     */
    public final static String[] splitUrl(String url) {
        // 计算位置:协议部分
        // 查找://,指定最多找6个字母,如HTTPS
        // 否则,协议前缀为空
        int strBegin = 0;
        String httpSymol = "";

        strBegin = url.indexOf("://");
        if (strBegin != -1 && strBegin < 6) {
            String SSLStr = url.substring(0, strBegin);
            if (SSLStr.equalsIgnoreCase("https")) {
                httpSymol = "https://";
            }
            url = url.substring(strBegin + 3);
        }

        String host;
        String controller;
        if ((strBegin = url.indexOf("/")) > 0) {
            host = url.substring(0, strBegin);
            controller = url.substring(strBegin);
            if (controller == null || controller.length() == 0) {
                controller = "/";
            }
        } else if ((strBegin = url.indexOf("?")) > 0) {
            host = url.substring(0, strBegin);
            controller = url.substring(strBegin);
        } else {
            host = url;
            controller = "/";
        }

        // A host such as a.com: with an empty port loses the colon.
        if (host != null && host.endsWith(":")) {
            host = host.substring(0, host.length() - 1);
        }
        // 存放url的domain及controller
        String[] result = { host, controller, httpSymol };
        return result;
    }

    public static final String resolve(String startUrl, String endUrl) {
        // 如果目标URL为空
        if (Common.isEmpty(endUrl)) {
            return startUrl;
        }

        endUrl = endUrl.trim();
        String endFlg = endUrl.toLowerCase();

        // 是否绝对路径
        if (endFlg.startsWith("http://") || endFlg.startsWith("ext:")
                || endFlg.startsWith("tel:") || endFlg.startsWith("rtsp:")) {
            return endUrl;
        } else {
            // 相对路径
            String url = startUrl;
            if (startUrl.indexOf("://") == -1 && !startUrl.startsWith("ext:")) {
                url = "http://" + startUrl;
            }
            WMLSimpleURL base = new WMLSimpleURL(url);
            WMLSimpleURL abs = new WMLSimpleURL(base, endUrl);
            return abs.buildString(abs);
        }
    }

    public static boolean isNotImg(String img) {
        return !"img".equals(img);
    }

    /**
     * The comparison is exact, so the constructor lowercases the scheme before calling.
     */
    private boolean isSupportedScheme(final String s) {
        // 支持的协议列表
        return ("http".equals(s) || "wtai".equals(s) || "https".equals(s) || "sms".equals(s) || "smsto".equals(s));
    }

    /**
     * Splits on '&' and encodes the name and value of each pair separately with safeEncode,
     * splitting at the first '=' only; a parameter without '=' is copied unencoded. An empty query
     * is returned as given.
     */
    private String encodeQuery(String query) {
        if (Common.isEmpty(query)) { // query为空
            return query;
        }

        StringBuffer buffer = new StringBuffer();
        // 对Query字符串进行编码
        String[] params = Common.split(query, "&");
        int elem_count = params.length;
        String param;

        for (int i = 0; i < elem_count; i++) {
            param = params[i];
            int index = param.indexOf('=');
            if (index != -1) { // 对参数名称和值分别编码
                String key = param.substring(0, index);
                String value = param.substring(index + 1);
                buffer.append(safeEncode(key));
                buffer.append('=');
                buffer.append(safeEncode(value));
            } else {
                buffer.append(param);
            }
            if (i != elem_count - 1) {
                buffer.append('&');
            }
        }
        return buffer.toString();
    }

    /**
     * Falls back to the original string if encoding throws.
     */
    private String safeEncode(String original) {
        String value;
        try {
            value = WMLSimpleURL.encodeKeepingReserved(original);
        } catch (Exception ex) {
            value = original;
        }
        return value;
    }

    public String toFullString() {
        return buildString(this);
    }

    public String buildString(WMLSimpleURL url) {
        int len = (url.scheme == null ? 0 : url.scheme.length()) + 1 + (
                (url.authority == null || url.authority
                        .length() <= 0) ? 0 : ((url.authority.length()) + 2))
                + (url.path == null ? 0 : (url.path.length()))
                + (url.query == null ? 0 : (1 + url.query.length()))
                + (url.fragment == null ? 0 : (1 + url.fragment.length()));
        StringBuffer result = new StringBuffer(len);

        if (null != url.scheme) {
            result.append(url.scheme);
            result.append(":");
        }
        if ((null != url.authority) && (url.authority.length() > 0)) {
            result.append("//");
            result.append(url.authority);
        }
        if (url.path != null) {
            result.append(url.path.length() != 0 ? url.path : "/");
        }
        if (url.query != null) {
            result.append('?');
            result.append(url.query);
        }
        if (null != url.fragment) {
            result.append("#");
            result.append(url.fragment);
        }

        String newUrlString = result.toString();
        return newUrlString;
    }
}
