package com.uc.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pages laid out into a DataCodec by CacheUtil.parseByType, as the loader hands them over. */
@RunWith(RobolectricTestRunner.class)
public class MarkupTest {
	private BrowserController controller;
	private BrowserWindow window;

	@Before
	public void setUp() {
		// as BrowserApp.initialize builds the controller
		controller = new BrowserController(new BrowserApp());
		BrowserApp.mainWindow = controller;
		window = new BrowserWindow(controller);
	}

	@After
	public void tearDown() {
		BrowserApp.mainWindow = null;
	}

	/** Lays out bytes as Bookmarks.runParser does; charset is the one of the reply's header. */
	private DataCodec layOut(byte[] body, int type, String charset) {
		DataCodec page = DataCodec.createDefault();
		page.setUrl("http://localhost/dir/a.html");
		Bookmarks loader = new Bookmarks(page);
		loader.start();
		loader.charset = charset;
		ByteArrayInputStream bytes = new ByteArrayInputStream(body);
		CacheUtil parser = new CacheUtil(controller, window, page, new DataInputStream(bytes),
				new CountingBufferedInputStream(bytes));
		parser.loader = loader;
		assertEquals(1, parser.parseByType(type));
		assertTrue("parse error", loader.parseSucceeded);
		return page;
	}

	private DataCodec layOut(String html) throws Exception {
		return layOut(html.getBytes("UTF-8"), Bookmarks.TYPE_HTML, null);
	}

	/** The addresses of the page's link records, in page order. */
	private static Vector links(ElementNode node, Vector found) {
		for (int i = 0; node != null && i < node.childCount; i++) {
			Object child = node.children[i];
			if (child instanceof ElementNode) {
				links((ElementNode) child, found);
			} else if (child instanceof byte[] && ((byte[]) child)[0] == 14) {
				found.addElement(ElementNode.readString((byte[]) child, DataCodec.LINK_OP, 0));
			}
		}
		return found;
	}

	@Test
	public void htmlPageGivesTitleTextAndLinks() throws Exception {
		DataCodec page = layOut("<html><head><title>Hello</title></head><body><p>One<br>two</p>"
				+ "<a href=\"b.html\">Next</a> <A href=/c.html>Up</A></body></html>");
		assertEquals("Hello", page.getTitle());
		assertEquals("OnetwoNext Up", page.getTextContent());
		assertEquals("[http://localhost/dir/b.html, http://localhost/c.html]", links(page.root, new Vector()).toString());
	}

	@Test
	public void brAndUnclosedTagsKeepTheRestOfThePage() throws Exception {
		DataCodec page = layOut("<html><body><p>a<br>b</p><p>c<hr>d<ul><li>x<li>y</ul>"
				+ "<b>bold<i>it</body></html>");
		assertEquals("abcd \u00b7 x \u00b7 yboldit", page.getTextContent());
	}

	@Test
	public void entitiesXmlAndHtml() throws Exception {
		DataCodec page = layOut("<html><body>a&lt;b&gt;&amp;&quot; &#20013;&#x6587;&nbsp;&copy;</body></html>");
		assertEquals("a<b>&\" \u4e2d\u6587\u00a0\u00a9", page.getTextContent());
	}

	@Test
	public void scriptWithLessThanHidesNothingAfterIt() throws Exception {
		DataCodec page = layOut("<html><body><script>if (a<b && c>d) go();</script>after"
				+ "<a href=x.html>link</a></body></html>");
		assertEquals("afterlink", page.getTextContent());
		assertEquals("[http://localhost/dir/x.html]", links(page.root, new Vector()).toString());
	}

	@Test
	public void charsetFromHeaderMetaOrDeclaration() throws Exception {
		String text = "\u4e2d\u6587";
		String body = "<html><head><title>" + text + "</title></head><body>" + text + "</body></html>";
		assertEquals(text, layOut(body.getBytes("GBK"), Bookmarks.TYPE_HTML, "GBK").getTextContent());
		String meta = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">"
				+ "<title>" + text + "</title></head><body>" + text + "</body></html>";
		DataCodec page = layOut(meta.getBytes("GB2312"), Bookmarks.TYPE_HTML, null);
		assertEquals(text, page.getTitle());
		assertEquals(text, page.getTextContent());
		String declared = "<?xml version=\"1.0\" encoding=\"gbk\"?><html><body>" + text + "</body></html>";
		assertEquals(text, layOut(declared.getBytes("GBK"), Bookmarks.TYPE_HTML, null).getTextContent());
	}

	@Test
	public void wmlDeckIsToldByItsFirstTag() throws Exception {
		String deck = "<?xml version=\"1.0\"?><!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" "
				+ "\"http://www.wapforum.org/DTD/wml_1.1.xml\"><wml><card id=\"c1\" title=\"Deck\">"
				+ "<p>Hello<br/>wml <a href=\"n.wml\">Go</a></p></card></wml>";
		DataCodec page = layOut(deck.getBytes("UTF-8"), Bookmarks.TYPE_HTML, null);
		assertEquals("Deck", page.getTitle());
		assertEquals("Hellowml Go", page.getTextContent());
		assertEquals("[http://localhost/dir/n.wml]", links(page.root, new Vector()).toString());
	}

	@Test
	public void wmlShowsTheFirstCardWithItsVariables() throws Exception {
		String deck = "<?xml version=\"1.0\"?><wml><card id=\"a\" title=\"T\"><onevent type=\"onenterforward\">"
				+ "<refresh><setvar name=\"n\" value=\"Ann\"/></refresh></onevent><p>Hi $(n) and $n! <a href=\"#b\">b</a></p>"
				+ "</card><card id=\"b\" title=\"Second\"><p>Two</p></card></wml>";
		DataCodec page = layOut(deck.getBytes("UTF-8"), Bookmarks.TYPE_WML, null);
		assertEquals("T", page.getTitle());
		assertEquals("Hi Ann and Ann! b", page.getTextContent());
		assertEquals("[http://localhost/dir/a.html#b]", links(page.root, new Vector()).toString());
	}

	@Test
	public void styleSheetRulesBySelector() {
		Hashtable rules = new Hashtable();
		StyleSheetParser sheet = new StyleSheetParser();
		sheet.setRuleTable(rules);
		sheet.setBaseUrl("http://localhost/dir/a.html");
		sheet.parse("p { color: #ff0000; font-weight: bold } /* note */ .note { color: red; font-size: 20px }"
				+ " h1, h2 { color: rgb(0,0,255) } #top { background-image: url(bg.gif) }");
		Object[] p = style(rules, "p");
		assertEquals(0xff0000, StyleSheetParser.getSingleColor(p[31]));
		assertEquals(1, StyleSheetParser.getFontWeightValue(p[27]));
		Object[] note = style(rules, ".note");
		assertEquals(0xff0000, StyleSheetParser.getSingleColor(note[31]));
		assertEquals(20.0f, StyleSheetParser.getLengthValue((MenuEntry) note[26], 16, new int[]{-1}), 0f);
		assertEquals(0x0000ff, StyleSheetParser.getSingleColor(style(rules, "h2")[31]));
		assertEquals("http://localhost/dir/bg.gif", StyleSheetParser.getUri(style(rules, "#top")[0]));
	}

	@Test
	public void rulesAfterAnAtRuleOrWithAnAttributeSelectorAreKept() {
		Hashtable rules = new Hashtable();
		StyleSheetParser sheet = new StyleSheetParser();
		sheet.setRuleTable(rules);
		sheet.parse("@media screen { p { color: red } } h1, input[type=text] { color: #0000ff } h2 { color: #00ff00 }");
		assertEquals(0x0000ff, StyleSheetParser.getSingleColor(style(rules, "h1")[31]));
		assertEquals(0x00ff00, StyleSheetParser.getSingleColor(style(rules, "h2")[31]));
	}

	private static Object[] style(Hashtable rules, String selector) {
		Object[] elements = new Object[60];
		StyleSheetParser.fillStyle(selector, rules, elements);
		return elements;
	}
}
