package com.uc.browser2;

import android.text.Html;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * The pull parser of the page parsers (HtmlRenderer, WmlDeckParser), handed to the XmlPull
 * parser Android provides. Built as (true, 0): true turns on relaxed mode, so HTML is taken as it
 * comes (bare and unquoted attributes, unclosed or mismatched tags, unknown entities). Event types
 * are the XmlPullParser ones. Errors of the input or the markup reach the caller unchecked.
 */
public class XmlParser {
	private static final String FEATURE_RELAXED = "http://xmlpull.org/v1/doc/features.html#relaxed";

	private final XmlPullParser parser;

	/** The encoding given to setInput or declared by the document; null while there is none. */
	public String encoding;

	/** The reader the page bytes are decoded through; setEncodingOf changes its charset. */
	public PageReader encodingAttr;

	// Set by lineBreak: the parser stands on the start tag, the caller on its end tag.
	private boolean atSyntheticEnd;
	private String currentName;

	/** mode: 0 is the only mode the parsers use. */
	public XmlParser(boolean relaxed, int mode) {
		parser = Xml.newPullParser();
		try {
			parser.setFeature(FEATURE_RELAXED, relaxed);
		} catch (XmlPullParserException e) {
			throw XmlParser.<RuntimeException>sneakyThrow(e);
		}
	}

	public void setInput(InputStream in, String charset) throws UnsupportedEncodingException {
		encoding = charset;
		encodingAttr = new PageReader(in, charset == null ? "UTF-8" : charset);
		try {
			parser.setInput(encodingAttr);
		} catch (XmlPullParserException e) {
			throw XmlParser.<RuntimeException>sneakyThrow(e);
		}
	}

	/** Decodes the rest of the input in the given charset, from the bytes not yet decoded. */
	public void setEncodingOf(PageReader reader, String charset) throws UnsupportedEncodingException {
		reader.setCharset(charset);
		encoding = charset;
	}

	/** The current start tag (br) has no content: moves on to its end tag. */
	public void lineBreak() {
		if (getEventType() == XmlPullParser.START_TAG) {
			if (isEmptyElementTag()) {
				nextToken();
			} else {
				currentName = parser.getName();
				atSyntheticEnd = true;
			}
		}
	}

	public int nextToken() {
		try {
			boolean script = !atSyntheticEnd && parser.getEventType() == XmlPullParser.START_TAG
					&& "script".equalsIgnoreCase(parser.getName()) && !parser.isEmptyElementTag();
			atSyntheticEnd = false;
			int type = parser.nextToken();
			// A script's text may hold '<', which starts no tag there: what stands before its end
			// tag is passed over (the page parsers show no script text).
			while (script && type != XmlPullParser.END_DOCUMENT
					&& !(type == XmlPullParser.END_TAG && "script".equalsIgnoreCase(parser.getName()))) {
				type = parser.nextToken();
			}
			// The document's own declaration names the charset when setInput had none.
			if (encoding == null && parser.getInputEncoding() != null) {
				setEncodingOf(encodingAttr, parser.getInputEncoding());
			}
			return type;
		} catch (Exception e) {
			throw XmlParser.<RuntimeException>sneakyThrow(e);
		}
	}

	public void require(int type, String namespace, String name) {
		if (atSyntheticEnd) {
			if (type != XmlPullParser.END_TAG || (name != null && !name.equals(currentName))) {
				throw XmlParser.<RuntimeException>sneakyThrow(new XmlPullParserException("expected "
						+ XmlPullParser.TYPES[type] + " " + name + ", found end tag " + currentName, parser, null));
			}
			return;
		}
		try {
			// Without namespace processing every tag's namespace is ""; a relaxed end tag that closes
			// another element than the one open (as after a <br>) leaves it unset, so "" is not checked.
			parser.require(type, "".equals(namespace) ? null : namespace, name);
		} catch (Exception e) {
			throw XmlParser.<RuntimeException>sneakyThrow(e);
		}
	}

	public int getEventType() {
		if (atSyntheticEnd) {
			return XmlPullParser.END_TAG;
		}
		try {
			return parser.getEventType();
		} catch (XmlPullParserException e) {
			throw XmlParser.<RuntimeException>sneakyThrow(e);
		}
	}

	public String getName() {
		return atSyntheticEnd ? currentName : parser.getName();
	}

	/** An entity the parser does not know (an HTML one, such as nbsp) gives its HTML text. */
	public String getText() {
		if (atSyntheticEnd) {
			return null;
		}
		String text = parser.getText();
		if (text == null && getEventType() == XmlPullParser.ENTITY_REF && parser.getName() != null) {
			text = Html.fromHtml("&" + parser.getName() + ";").toString();
		}
		return text;
	}

	public boolean isEmptyElementTag() {
		try {
			return !atSyntheticEnd && parser.isEmptyElementTag();
		} catch (XmlPullParserException e) {
			throw XmlParser.<RuntimeException>sneakyThrow(e);
		}
	}

	public int getAttributeCount() {
		return atSyntheticEnd ? -1 : parser.getAttributeCount();
	}

	public String getAttributeName(int index) {
		return parser.getAttributeName(index);
	}

	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}

	public String getAttributeValue(String namespace, String name) {
		return parser.getAttributeValue(namespace, name);
	}

	/** The charset the input is decoded in. */
	public String getInputEncoding() {
		return encodingAttr == null ? encoding : encodingAttr.charset;
	}

	/** Lets go of the input. */
	public void clear() {
		atSyntheticEnd = false;
		encodingAttr = null;
		try {
			parser.setInput((Reader) null);
		} catch (XmlPullParserException e) {
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Decodes the page bytes for the parser a few at a time, so that a charset set while parsing
	 * applies from the next bytes on. A byte order mark at the start is dropped.
	 */
	public static final class PageReader extends Reader {
		private static final int CHUNK = 16;
		private final InputStream in;
		private final ByteBuffer bytes = ByteBuffer.allocate(CHUNK);
		private CharsetDecoder decoder;
		private boolean started;
		private boolean ended;
		String charset;

		PageReader(InputStream in, String charset) throws UnsupportedEncodingException {
			this.in = in;
			setCharset(charset);
		}

		void setCharset(String name) throws UnsupportedEncodingException {
			try {
				decoder = Charset.forName(name).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
						.onUnmappableCharacter(CodingErrorAction.REPLACE);
			} catch (Exception e) {
				throw new UnsupportedEncodingException(name);
			}
			charset = name;
		}

		public int read(char[] buf, int off, int len) throws IOException {
			CharBuffer out = CharBuffer.wrap(buf, off, Math.min(len, CHUNK));
			while (out.position() == off && !ended) {
				int count = in.read(bytes.array(), bytes.position(), bytes.remaining());
				ended = count == -1;
				if (!ended) {
					bytes.position(bytes.position() + count);
				}
				bytes.flip();
				decoder.decode(bytes, out, ended);
				if (ended) {
					decoder.flush(out);
				}
				bytes.compact();
				if (!started && out.position() > off) {
					started = true;
					if (buf[off] == '\uFEFF') {
						System.arraycopy(buf, off + 1, buf, off, out.position() - off - 1);
						out.position(out.position() - 1);
					}
				}
			}
			return out.position() == off ? -1 : out.position() - off;
		}

		public void close() throws IOException {
			in.close();
		}
	}
}
