/*
 * Reads a WML byte stream with a pull parser and turns each element into calls on the
 * LayoutEngine, building cards, text, links, images, inputs, selects and tasks for one page.
 * loadPage (or parseDocument in download mode) sets the context, parse starts the parser once, and
 * parseLoop walks the event stream recursively, collecting text and sending each start and end tag
 * through startTag and endTag to a handler for that tag name. Handlers share state through fields:
 * cardId is -1 outside a rendered card, and most handlers then do nothing; elementIndex names the
 * open task element; linkId names the open link; the select and option fields hold one select at a
 * time. Start and end handlers therefore rely on being called in matched pairs, in document order.
 * Images and ad scripts go through a second, lazily started NetworkEngine, and an ad request
 * blocks the parsing thread in wait() on this object.
 */
package com.uc.jcore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

public class WMLLocate {
    /**
     * Receives all rendered output; set to null by release, so no handler may run after release.
     */
    private LayoutEngine layout;
    private WebCanvas canvas;
    /**
     * Second engine for images, style sheets and ad requests, created and started on first use by
     * loadResource and cancelled by stop.
     */
    public NetworkEngine loader;
    /**
     * Created on the first parse call and then reused, so a later parse call continues the same
     * stream.
     */
    public WMLParser parser;
    private String baseUrl;
    /**
     * iname to ivalue defaults recorded by handleSelect, passed with variables into variable
     * expansion.
     */
    private Hashtable defaultValues;
    private boolean finished;
    /**
     * Non-null only between the start and end of a template element; handlers that accept template
     * content test it in place of cardId.
     */
    private Object formMarker;
    /**
     * Field name to initial value for each input and select of the rendered card.
     */
    public Hashtable inputValues;
    /**
     * When set, only the card whose id attribute equals it is rendered; when null the first card
     * is rendered.
     */
    private String targetId;
    /**
     * Link id from beginLink while inside an a element, -1 otherwise; text added while it is set
     * belongs to that link.
     */
    private int linkId;
    /**
     * Id from layout.newCard for the card being rendered, -1 before it and again after it ends.
     */
    private int cardId;
    private boolean inSelect;
    private String selectName;
    private String selectValue;
    private String selectIName;
    private String selectIValue;
    private boolean multiple;
    /**
     * Position in options of the option whose value equals selectValue, used only for
     * single-choice selects; reset to 0 by endSelect.
     */
    private byte defaultIndex;
    /**
     * Options of the open select, one Object[] per option: text, value bytes, onpick URL and the
     * option's onevent, in document order.
     */
    private Vector options;
    private boolean inOptionItem;
    private String optionValue;
    private String optionPick;
    private String optionText;
    private WMLEvent optionEvent;

    public NetworkEngine network;
    /**
     * True until the content first grows taller than the screen, which forces one immediate
     * repaint.
     */
    private boolean firstRedraw;
    /**
     * Counts the calls to refreshIfNeeded that are made after the one-second gap has passed.
     */
    private int throttleCount;
    private boolean inDo;
    /**
     * Card timer value divided by 10, or -1 when no timer element was read.
     */
    public long timerValue;
    /**
     * Card-level events (ontimer, onenter*, onevent) gathered by addEvent while a card is
     * rendered.
     */
    public Vector pendingEvents;
    /**
     * Variable table supplied to loadPage and used by expandVariables.
     */
    private Hashtable variables;
    /**
     * Index into page.forms of the task opened by the current anchor, do or onevent, -1 when none;
     * go, prev, postfield and setvar write into that entry.
     */
    private int elementIndex;
    private String doLabel;
    private boolean inAnchor;
    private String anchorText;
    /**
     * Smallest number found so far in numbered link text; it starts at 999, so only numbers up to
     * 999 can set focusPos.
     */
    public int minPriority;
    /**
     * Page offset at which the link text holding minPriority was added, -1 if none.
     */
    public int focusPos;
    /**
     * Counts ad comments that passed the prefix test; at most WebCanvas.csiMaxAd of them are
     * handled.
     */
    private byte scriptCount;
    // 1 while reading a download descriptor through parseDocument
    private int parseState;
    /**
     * Name of the open element in download mode; handleText stores text under it.
     */
    String pendingTag;
    private PageData page;
    DownloadInfo document;
    /**
     * 1 inside a p element with align="center", otherwise 0; passed with text and images to the
     * layout.
     */
    public int alignment;
    /**
     * Collects consecutive text and entity events so that one run of text is handled as a single
     * string.
     */
    private StringBuffer textBuffer;
    /**
     * Event being built between the start and end of an onevent element; setvar and refresh write
     * into it.
     */
    private WMLEvent pendingEvent;
    private WebWindow window;
    /**
     * Source of values for options that have no value attribute; reset to 0 by endSelect.
     */
    private int optionCounter;
    private boolean enabled;

    public static final String WML_ANCHOR_SCHEME = "wml:anchor";
    public static final int CLASS_ID = 260985;

    /**
     * Sets every handle and marker to its empty state (-1, null or false) before storing the
     * collaborators, so parsing starts outside any card, link, task or select.
     */
    public WMLLocate(WebCanvas webCanvas, WebWindow webWindow, NetworkEngine networkEngine, LayoutEngine layoutEngine, PageData pageData) {
        parser = null;
        cardId = -1;
        linkId = -1;
        focusPos = -1;
        pendingEvent = null;
        network = null;
        minPriority = 999;
        firstRedraw = true;
        throttleCount = 0;
        formMarker = null;
        page = null;
        elementIndex = -1;
        inDo = false;
        doLabel = null;
        timerValue = -1L;
        pendingEvents = null;
        inAnchor = false;
        anchorText = null;
        enabled = true;
        inSelect = false;
        selectName = null;
        selectValue = null;
        selectIName = null;
        selectIValue = null;
        multiple = false;
        defaultIndex = 0;
        options = null;
        inOptionItem = false;
        optionValue = null;
        optionPick = null;
        optionText = null;
        optionEvent = null;
        targetId = null;
        finished = false;
        scriptCount = 0;
        document = null;
        pendingTag = null;
        alignment = 0;
        textBuffer = new StringBuffer(128);
        inputValues = null;
        variables = null;
        defaultValues = null;
        parseState = 0;
        canvas = webCanvas;
        network = networkEngine;
        page = pageData;
        window = webWindow;
        layout = layoutEngine;
    }

    /**
     * Handles a go element: reads href (resolved against baseUrl), method, accept-charset, enctype
     * and sendreferer, then sets the action of the task at elementIndex. It acts only inside a
     * card, template or anchor, and only when the element has attributes, and it relies on the
     * enclosing anchor, do or onevent having opened that task.
     */
    private void submitForm() {
        String string2 = "";
        String string3 = "";
        String string4 = "";
        String string5 = "";
        boolean b = false;
        if (cardId != -1 || formMarker != null || inAnchor) {
            final int g = parser.getAttributeCount();
            if (g > 0) {
                for (int i = 0; i < g; ++i) {
                    final String a = parser.getAttributeName(i);
                    if ("href".equals(a)) {
                        string4 = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
                    }
                    else if ("method".equals(a)) {
                        string5 = parser.getAttributeValue(i);
                    }
                    else if ("accept-charset".equals(a)) {
                        string2 = parser.getAttributeValue(i);
                    }
                    else if ("enctype".equals(a)) {
                        string3 = parser.getAttributeValue(i);
                    }
                    // This test is separate from the chain above; any value other than exactly
                    // "true" leaves the referer flag off.
                    if ("sendreferer".equals(a)) {
                        if ("true".equals(parser.getAttributeValue(i))) {
                            b = true;
                            continue;
                        }
                        continue;
                    }
                }
                // A missing or empty accept-charset falls back to the document encoding reported
                // by the parser.
                if (string2 == null || string2.length() == 0) {
                    string2 = parser.getEncoding();
                }
                // Method code: "POST" or "post" gives 1; "get", or no method attribute (the empty
                // default), gives 0.
                final byte b2 = (byte)("post".equals(string5.toLowerCase()) ? 1 : 0);
                final FormElement element = (FormElement)page.forms.elementAt(elementIndex);
                if (element != null) {
                    layout.setFormAction(element, Common.toBytes(string4), Common.toBytes(string3), Common.toBytes(string2), b2, page.formMode, (byte)(b ? 1 : 0));
                }
            }
        }
    }

    /**
     * go needs no closing work, because its action is set completely by submitForm at the start
     * tag.
     */
    private void finishGo() {}

    /**
     * Handles prev: the action points back to the current request URL, or to "ext:back" when there
     * is no such URL or it uses the ext: scheme. It is written only while an onevent, anchor or do
     * has opened a task at elementIndex.
     */
    private void handlePrev() {
        if (cardId == -1 && formMarker == null) {
            return;
        }
        String a = null;
        if (network != null && network.currentRequest != null && network.currentRequest.url != null && !network.currentRequest.url.startsWith("ext:")) {
            a = network.currentRequest.url;
        }
        if (!Common.notEmpty(a)) {
            a = "ext:back";
        }
        if (pendingEvent != null || inAnchor || inDo) {
            FormElement element = (FormElement)page.forms.elementAt(elementIndex);
            if (element != null) {
                layout.setFormAction(element, Common.toBytes(a), null, null, (byte)0, (byte)1, (byte)1);
            }
        }
    }

    private void endPrev() {
        if (cardId == -1 || pendingEvent != null || !inDo) {}
    }

    /**
     * Inside an onevent, refresh only marks the pending event with action 1; it writes nothing to
     * the layout.
     */
    private void handleRefresh() {
        if (cardId == -1 && formMarker == null) {
            return;
        }
        if (pendingEvent != null) {
            pendingEvent.action = 1;
        }
    }

    private void endRefresh() {
        if (cardId == -1 && formMarker == null && inDo) {}
    }

    /**
     * Handles the card timer: a value of 50 gives timerValue 5. A missing, empty or non-numeric
     * value leaves the earlier timerValue as it was.
     */
    private void handleTimer() {
        if (cardId == -1) {
            return;
        }
        String a = null;
        a = parser.getNamedAttribute(a, "value");
        if (a != null && a.length() != 0) {
            try {
                timerValue = Long.parseLong(a) / 10L;
            }
            catch (NumberFormatException ex) {}
        }
    }

    private void handleUcf() {}

    private void handleBig() {}

    private void endBig() {}

    private void handleSmall() {}

    private void endSmall() {}

    /**
     * Bold, italic and underline push style codes 1, 2 and 4, and every end tag pops the top
     * style, so these tags must be nested correctly for styles to match.
     */
    private void handleBold() {
        layout.pushStyle(1);
    }

    private void endBold() {
        layout.popStyle();
    }

    private void handleItalic() {
        layout.pushStyle(2);
    }

    private void endItalic() {
        layout.popStyle();
    }

    private void handleUnderline() {
        layout.pushStyle(4);
    }

    private void endUnderline() {
        layout.popStyle();
    }

    /**
     * Called after each piece of text or image is added. It updates the title bar and repaints
     * only now and then, so a long page does not repaint on every element; nothing happens while
     * the network engine is paused.
     */
    private void refreshIfNeeded() {
        if (network != null && network.isPaused()) {
            return;
        }
        if (window.getTitleBar() != null) {
            window.getTitleBar().update();
        }
        // Repaint on every 32nd call once a second has passed, or as soon as the content first overflows the screen
        if ((System.currentTimeMillis() - WebCanvas.lastRepaintTime > 1000L && ++throttleCount % 32 == 0) || (firstRedraw && layout.contentHeight > page.screenHeight)) {
            if (true == firstRedraw && layout.contentHeight > page.screenHeight) {
                firstRedraw = false;
            }
            // Once the first overflow has cleared firstRedraw, every repaint stamps
            // lastRepaintTime; before that, a timed repaint leaves the timestamp unchanged.
            if (firstRedraw == false) {
                WebCanvas.lastRepaintTime = System.currentTimeMillis();
            }
            window.repaintPage();
        }
    }

    /**
     * Builds a WML error card as a stream from WebClient.wmlErrorMessages: links for back, refresh
     * and a network check, the error code line, a detail line, and a prefilled text field whose
     * value the anchor's go posts through $() substitution. n above 100 shows message 2 alone; n =
     * 5 shows message 1 followed by "5". When s is empty, messages 3 and 4 are shown in its place;
     * s2 becomes the field value.
     */
    public static InputStream buildErrorPage(final int n, final String s, final String s2) {
        final StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">");
        sb.append("<wml>");
        sb.append("<card id =\"error\" title=\"");
        sb.append(WebClient.wmlErrorMessages[0]);
        sb.append("\">");
        sb.append(WebClient.wmlErrorMessages[5]);
        sb.append("<br />");
        sb.append("<a href=\"ext:back\">");
        sb.append(WebClient.wmlErrorMessages[6]);
        sb.append("</a>");
        sb.append(" <a href=\"ext:refresh\">");
        sb.append(WebClient.wmlErrorMessages[7]);
        sb.append("</a>");
        sb.append(" <a href=\"ext:check_network\">");
        sb.append(WebClient.wmlErrorMessages[8]);
        sb.append("</a>");
        sb.append("<br/>");
        if (n > 100) {
            sb.append(WebClient.wmlErrorMessages[2]);
        }
        else {
            sb.append(WebClient.wmlErrorMessages[1] + n);
        }
        sb.append("<br/>");
        if (s != null && s.length() != 0) {
            sb.append(s + " <br />");
        }
        else {
            sb.append(WebClient.wmlErrorMessages[3] + "<br/>");
            sb.append(WebClient.wmlErrorMessages[4] + "<br/>");
        }
        sb.append("<input name=\"q121627710611069\" type=\"text\" value=\"");
        sb.append(s2);
        sb.append("\" size=\"10\" maxlength=\"500\" ");
        sb.append("emptyok=\"true\"/>");
        sb.append("<anchor>");
        sb.append(WebClient.wmlErrorMessages[9]);
        sb.append("<go href=\"http://search.example/s?e=g\" method=\"get\">");
        sb.append("<postfield name=\"q\" value=\"$(q121627710611069)\"/>");
        sb.append("<postfield name=\"e\" value=\"g\"/>");
        sb.append("<postfield name=\"UA\" value=\"browser\"/>");
        sb.append("<postfield name=\"e\" value=\"g\"/>");
        sb.append("</go>");
        sb.append("</anchor>");
        sb.append("</card>");
        sb.append("</wml>");
        return new ByteArrayInputStream(Common.toBytes(sb.toString()));
    }

    /**
     * Events are kept only while a card is rendered; the list is created on first use.
     */
    private void addEvent(final WMLEvent wmlEvent) {
        if (cardId == -1) {
            return;
        }
        if (pendingEvents == null) {
            pendingEvents = new Vector();
        }
        pendingEvents.addElement(wmlEvent);
    }

    /**
     * Sets up the network engine and layout on the first call in page mode, creates the parser
     * once, checks that the stream starts a document, and runs parseLoop. Any throwable clears
     * network.parsing. UnsupportedEncodingException and runtime exceptions are passed on to the
     * caller; other errors end parsing quietly with whatever was laid out so far.
     */
    private void parse(InputStream inputStream) {
        try {
            if (network != null && document == null) {
                network.beginParse();
                layout.prepare(4096, 4);
                layout.beginPage();
            }
            if (parser == null) {
                parser = new WMLParser(true, 0);
                parser.setInput(inputStream, network.charset);
                parser.require(0, null, null);
                parser.next();
            }
            parseLoop();
        }
        catch (Throwable exception) {
            if (network != null) {
                network.parsing = false;
            }
            if (exception instanceof UnsupportedEncodingException) {
                // sneakyThrow passes on the checked exception without a throws clause here.
                throw sneakyThrow(exception);
            }
            if (exception instanceof RuntimeException) {
                throw (RuntimeException)exception;
            }
        }
    }

    /**
     * In download mode a start tag is only remembered, so that handleText can file the following
     * text under it. Otherwise the tag name picks one handler, and names with no match are
     * ignored.
     */
    private void startTag(String a) {
        if (parseState == 1) {
            pendingTag = a;
            return;
        }
        if ("a".equals(a)) {
            handleLink();
        }
        else if ("anchor".equals(a)) {
            startAnchor();
        }
        else if ("go".equals(a)) {
            submitForm();
        }
        else if ("br".equals(a)) {
            handleBreak();
        }
        else if ("postfield".equals(a)) {
            handlePostField();
        }
        else if ("setvar".equals(a)) {
            handleSetVar();
        }
        else if ("onevent".equals(a)) {
            startOnEvent();
        }
        else if ("img".equals(a)) {
            handleImage();
        }
        else if ("input".equals(a)) {
            handleInput();
        }
        else if ("prev".equals(a)) {
            handlePrev();
        }
        else if ("refresh".equals(a)) {
            handleRefresh();
        }
        else if ("timer".equals(a)) {
            handleTimer();
        }
        else if ("select".equals(a)) {
            handleSelect();
        }
        else if ("option".equals(a)) {
            handleOption(a);
        }
        else if ("big".equals(a)) {
            handleBig();
        }
        else if ("small".equals(a)) {
            handleSmall();
        }
        else if ("b".equals(a) || "strong".equals(a)) {
            handleBold();
        }
        else if ("i".equals(a) || "em".equals(a)) {
            handleItalic();
        }
        else if ("u".equals(a)) {
            handleUnderline();
        }
        else if ("do".equals(a)) {
            startDo();
        }
        else if ("template".equals(a)) {
            startTemplate();
        }
        else if ("ucf".equals(a)) {
            handleUcf();
        }
        else if ("card".equals(a)) {
            handleCard();
        }
        else if ("p".equals(a)) {
            startParagraph();
        }
    }

    /**
     * Values are recorded only for the rendered card; the table is created on first use.
     */
    private void putInputValue(final String s, final String s2) {
        if (cardId == -1) {
            return;
        }
        if (inputValues == null) {
            inputValues = new Hashtable();
        }
        inputValues.put(s, s2);
    }

    /**
     * Mirrors startTag for end tags; in download mode it just forgets the open tag name.
     */
    private void endTag(String s) {
        if (parseState == 1) {
            pendingTag = null;
            return;
        }
        if ("a".equals(s)) {
            endLink();
        }
        else if ("anchor".equals(s)) {
            endAnchor();
        }
        else if ("go".equals(s)) {
            finishGo();
        }
        else if ("onevent".equals(s)) {
            endOnEvent();
        }
        else if ("refresh".equals(s)) {
            endRefresh();
        }
        else if ("select".equals(s)) {
            endSelect();
        }
        else if ("option".equals(s)) {
            endOption();
        }
        else if ("p".equals(s)) {
            endParagraph();
        }
        else if ("big".equals(s)) {
            endBig();
        }
        else if ("small".equals(s)) {
            endSmall();
        }
        else if ("b".equals(s) || "strong".equals(s)) {
            endBold();
        }
        else if ("i".equals(s) || "em".equals(s)) {
            endItalic();
        }
        else if ("u".equals(s)) {
            endUnderline();
        }
        else if ("prev".equals(s)) {
            endPrev();
        }
        else if ("do".equals(s)) {
            endDo();
        }
        else if ("template".equals(s)) {
            endTemplate();
        }
        else if ("card".equals(s)) {
            endCard();
        }
    }

    private void loadResource(final String s, final int n) {
        if (Common.isEmpty(s)) {
            return;
        }
        if (n == 1 && RMSDataManager.showImages == 0) {
            return;
        }
        if (loader == null) {
            (loader = new NetworkEngine(page, layout)).start();
        }
        if ((n == 2 | n == 3) && loader.listener == null) {
            loader.listener = this;
        }
        String s2 = null;
        switch (n) {
            case 1: {
                // Image loads also publish the loader on the page's network engine as its
                // resourceLoader.
                network.resourceLoader = loader;
                s2 = s;
                break;
            }
            case 2: {
                s2 = "ext:css:" + s;
                break;
            }
            case 3: {
                s2 = "ucad://" + s;
                break;
            }
            default: {
                s2 = s;
                break;
            }
        }
        loader.request(s2, n == 2 || n == 3);
    }

    /**
     * Same rules as putInputValue, for the iname defaults used in variable expansion.
     */
    private void putDefaultValue(final String s, final String s2) {
        if (cardId == -1) {
            return;
        }
        if (defaultValues == null) {
            defaultValues = new Hashtable();
        }
        defaultValues.put(s, s2);
    }

    /**
     * Handles one run of text. In download mode it becomes a DownloadInfo field named after the
     * open tag; otherwise, inside a rendered card, $ variables are expanded and the text goes to
     * the open option, to the open anchor label, or to the layout. Inside a select or anchor each
     * run replaces the previous one, so only the last run is kept.
     */
    private void handleText(final String original) {
        if (parseState == 1 && pendingTag != null && document != null) {
            ControlCenterDownload.setItemInfoField(pendingTag.toLowerCase(), original, document);
            return;
        }
        if (cardId == -1) {
            return;
        }
        if (original == null || original.length() == 0) {
            return;
        }
        final String substituteVars = substituteVars(original);
        if (inSelect) {
            optionText = substituteVars;
            return;
        }
        if (inAnchor) {
            anchorText = substituteVars;
            return;
        }
        layout.addText(substituteVars.toCharArray(), linkId, alignment);
        // Numbered link text competes for initial focus: with link texts numbered 5 and then 2,
        // minPriority goes from 999 to 5 to 2 and focusPos moves to the second link. Because the
        // test is <=, an equal number later in the page also takes the focus.
        if (linkId != -1 && Common.isNumbered(substituteVars)) {
            final int g = Common.getNumber(substituteVars);
            if (g <= minPriority) {
                minPriority = g;
                focusPos = page.currentOffset;
            }
        }
        refreshIfNeeded();
    }

    /**
     * Handles comments of the form "UCAD[key=value;...]" when an ad prefix is configured and the
     * ad limit has not been reached. For "UCAD[v=1;ad=7]" the inner text "v=1;ad=7" gives v "1"
     * and ad "7", so loadAndWait("1;7") runs. A part without '=' throws inside the loop, is caught
     * and cancels the load, and so does any v other than "1".
     */
    private void handleAdTag(final String s) {
        boolean b = false;
        String s2 = null;
        String substring = null;
        if (s.startsWith("UCAD[") && Common.notEmpty(WebCanvas.csiPrefix) && scriptCount++ < WebCanvas.csiMaxAd && s.length() >= 7) {
            final String trim = s.substring(5, s.length() - 1).trim();
            try {
                final String[] d = Common.split(trim, ";");
                for (int i = 0; i < d.length; ++i) {
                    final int index = d[i].indexOf(61);
                    if ("v".equals(d[i].substring(0, index).toLowerCase())) {
                        substring = d[i].substring(index + 1, d[i].length());
                    }
                    if ("ad".equals(d[i].substring(0, index).toLowerCase())) {
                        s2 = d[i].substring(index + 1, d[i].length());
                    }
                }
                b = "1".equals(substring);
            }
            catch (Exception ex) {
                b = false;
            }
            if (b) {
                loadAndWait(substring + ";" + s2);
            }
        }
    }

    /**
     * Walks the events of one nesting level and returns at that level's end tag, at the end of the
     * document, when finished is set, or when the network engine stops. Each child element is
     * handled in order: buffered text is flushed, startTag runs, a non-empty child is walked by a
     * recursive call, endTag runs, and the parser moves past the child's end tag. Recursion depth
     * therefore equals element nesting depth.
     */
    private void parseLoop() {
        int i = 0;
        StringBuffer sb = textBuffer;
        sb.setLength(0);
        do {
            try {
                if (network != null && !network.isRunning()) {
                    return;
                }
                final int h = parser.getEventType();
                switch (h) {
                    case 1: {
                        i = 1;
                        finished = true;
                        break;
                    }
                    case 2: {
                        if (sb != null && sb.length() > 0) {
                            handleText(sb.toString());
                            sb.setLength(0);
                        }
                        final String e = parser.getName();
                        startTag(e);
                        if (parser.isEmptyElementTag()) {
                            parser.next();
                        }
                        else {
                            parser.next();
                            parseLoop();
                        }
                        // After a rendered card's children are walked, cardId is reset and
                        // finished is set, so parsing stops after the first rendered card and
                        // endTag is skipped for it. A card that was not rendered gets its end tag
                        // and parsing moves on to the next card.
                        if ("card".equals(e)) {
                            if (cardId != -1) {
                                cardId = -1;
                                finished = true;
                                break;
                            }
                            endTag(e);
                        }
                        else {
                            endTag(e);
                        }
                        if (!finished) {
                            // Checks that the parser now sits on the end tag of the child just
                            // handled; after an empty tag, the single next() above reaches it.
                            parser.require(3, "", null);
                            parser.next();
                        }
                        break;
                    }
                    case 3: {
                        if (sb != null && sb.length() > 0) {
                            handleText(sb.toString());
                            sb.setLength(0);
                        }
                        i = 1;
                        break;
                    }
                    default: {
                        final String d = parser.getText();
                        if (d != null && d.length() > 0) {
                            // Event 4, and event 6 when it has a name, add to the text buffer;
                            // event 9 (a comment) goes to the ad handler; other events are
                            // skipped.
                            if (h == 4 || (h == 6 && parser.getName() != null)) {
                                if (sb == null) {
                                    sb = new StringBuffer();
                                }
                                sb.append(d);
                            }
                            else if (h == 9) {
                                handleAdTag(d);
                            }
                        }
                        parser.next();
                        break;
                    }
                }
            }
            catch (OutOfMemoryError error) {
                // On running out of memory the canvas is told and the loop carries on with the
                // next iteration.
                if (canvas != null) {
                    canvas.handleOutOfMemory();
                }
            }
        } while (i == 0 && !finished);
    }

    /**
     * Requests an ad (kind 3) and blocks the parsing thread on this object's monitor until it is
     * notified; loadResource has made this object the loader's listener. Interruption and other
     * exceptions are ignored and parsing goes on.
     */
    private void loadAndWait(final String s) {
        try {
            synchronized (this) {
                loadResource(s, 3);
                this.wait();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Handles a card. Each of ontimer, onenterforward and onenterbackward adds a card task with
     * method 0 for its resolved URL and an event that holds that task's index. The card is
     * rendered (cardId set) when no target id was given or its id matches. The title goes to the
     * layout and title bar even for a card that is not rendered, while the events are kept only
     * for a rendered card, since addEvent ignores them otherwise.
     */
    private void handleCard() {
        final WMLEvent[] array = new WMLEvent[3];
        int id = -1;
        String id2 = null;
        String title = null;
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            final String a = parser.getAttributeName(i);
            if ("ontimer".equals(a)) {
                array[0] = new WMLEvent("ontimer");
                final String e = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
                id = layout.addCardTask(Common.toBytes(e), null, Common.toBytes(parser.getEncoding()), (byte)0, page.formMode);
                array[0].taskIndex = id;
            }
            else if ("onenterforward".equals(a)) {
                array[1] = new WMLEvent("onenterforward");
                final String e2 = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
                id = layout.addCardTask(Common.toBytes(e2), null, Common.toBytes(parser.getEncoding()), (byte)0, page.formMode);
                array[1].taskIndex = id;
            }
            else if ("onenterbackward".equals(a)) {
                array[2] = new WMLEvent("onenterbackward");
                final String e3 = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
                id = layout.addCardTask(Common.toBytes(e3), null, Common.toBytes(parser.getEncoding()), (byte)0, page.formMode);
                array[2].taskIndex = id;
            }
            else if ("id".equals(a)) {
                id2 = parser.getAttributeValue(i);
            }
            else if ("title".equals(a)) {
                title = parser.getAttributeValue(i);
            }
        }
        if (targetId != null) {
            if (targetId.equals(id2)) {
                cardId = layout.newCard();
            }
        }
        else {
            cardId = layout.newCard();
        }

        layout.setCardTitle(title);
        if (window != null && window.getTitleBar() != null && title != null) {
            window.getTitleBar().setTitle(title);
        }

        for (int j = 0; j < array.length; ++j) {
            final WMLEvent wmlEvent = array[j];
            if (wmlEvent != null) {
                addEvent(wmlEvent);
            }
            array[j] = null;
        }
    }

    /**
     * Handles an option: reads onpick (resolved) and value, expands variables, and stores them
     * only inside a select. A missing or empty value takes the next counter value, so two options
     * without values become "1" and "2".
     */
    private void handleOption(final String s) {
        String a = "";
        String s2 = "";
        if (cardId == -1) {
            return;
        }
        final int g = parser.getAttributeCount();
        for (int i = 0; i < g; ++i) {
            final String a2 = parser.getAttributeName(i);
            if ("onpick".equals(a2)) {
                s2 = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
            }
            else if ("value".equals(a2)) {
                a = parser.getAttributeValue(i);
            }
        }
        if (Common.isEmpty(a)) {
            ++optionCounter;
            a = String.valueOf(optionCounter);
        }
        final String substituteVars = substituteVars(a);
        if (inSelect) {
            inOptionItem = true;
            optionValue = substituteVars;
            optionPick = s2;
        }
    }

    /**
     * Expands $ variables in mode 1 and skips the call when no '$' is present.
     */
    private String substituteVars(final String s) {
        String expandVariables = s;
        if (s.indexOf('$') != -1) {
            expandVariables = expandVariables(s, 1);
        }
        return expandVariables;
    }

    private void endCard() {}

    /**
     * Same as substituteVars but mode 2; used for postfield values.
     */
    private String substituteVarsEncoded(final String s) {
        String expandVariables = s;
        if (s.indexOf('$') != -1) {
            expandVariables = expandVariables(s, 2);
        }
        return expandVariables;
    }

    /**
     * Marks template content so that do, go, prev, refresh, setvar and postfield are accepted
     * outside a card.
     */
    private void startTemplate() {
        formMarker = new Object();
    }

    private void endTemplate() {
        layout.closeTemplate();
        formMarker = null;
    }

    /**
     * Opens a select: records name, value, iname, ivalue and multiple ("true" in any case),
     * expands variables in value and ivalue, and starts an empty option list. It registers the
     * name with an empty input value and, when iname is set, the ivalue (or "") as that name's
     * default. A null name falls back to iname.
     */
    private void handleSelect() {
        String a = "";
        String a2 = "";
        String s = "";
        String a3 = "";
        boolean b = false;
        if (cardId == -1) {
            return;
        }
        final int g = parser.getAttributeCount();
        inSelect = true;
        for (int i = 0; i < g; ++i) {
            final String a4 = parser.getAttributeName(i);
            if ("name".equals(a4)) {
                a = parser.getAttributeValue(i);
            }
            else if ("value".equals(a4)) {
                a2 = parser.getAttributeValue(i);
            }
            else if ("iname".equals(a4)) {
                s = parser.getAttributeValue(i);
            }
            else if ("ivalue".equals(a4)) {
                a3 = parser.getAttributeValue(i);
            }
            else {
                if (!"multiple".equals(a4)) {
                    continue;
                }
                final String b2 = parser.getAttributeValue(i);
                if (b2 == null) {
                    continue;
                }
                if (!"true".equals(b2.toLowerCase())) {
                    continue;
                }
                b = true;
            }
        }
        final String substituteVars = substituteVars(a2);
        final String substituteVars2 = substituteVars(a3);
        if (a == null) {
            if (s != null) {
                a = s;
            }
            else {
                a = "";
            }
        }
        selectName = a;
        selectValue = substituteVars;
        selectIName = s;
        selectIValue = substituteVars2;
        multiple = b;
        if (options != null) {
            options.removeAllElements();
            options = null;
        }
        options = new Vector();
        putInputValue(a, "");
        if (s != null && s.length() > 0) {
            String key = "";
            if (substituteVars2 != null && substituteVars2.length() != 0) {
                key = substituteVars2;
            }
            putDefaultValue(s, key);
        }
    }

    /**
     * Sends the collected select to the layout with half the screen width, then resets all select
     * and option state, the counter and the default index for the next select.
     */
    private void endSelect() {
        if (cardId == -1) {
            return;
        }
        layout.addSelect(Common.toBytes(selectName), Common.toBytes(selectValue), Common.toBytes(selectIName), Common.toBytes(selectIValue), multiple, cardId, elementIndex, defaultIndex, options, page.screenWidth >> 1);
        inOptionItem = false;
        inSelect = false;
        options = null;
        selectName = null;
        selectValue = null;
        selectIName = null;
        selectIValue = null;
        optionCounter = 0;
        defaultIndex = 0;
    }

    /**
     * Appends the current option when one is open and clears the per-option fields. For a
     * single-choice select, an option whose value equals the select's value becomes the default
     * index: with value "b" and options a, b, c, defaultIndex is 1.
     */
    private void endOption() {
        if (cardId == -1) {
            return;
        }
        if (optionText == null) {
            optionText = "";
        }
        if (inOptionItem) {
            if (!multiple && optionValue != null && optionValue.equals(selectValue)) {
                defaultIndex = (byte)options.size();
            }
            options.addElement(new Object[] { optionText, Common.toBytes(optionValue), optionPick, optionEvent });
            inOptionItem = false;
        }
        optionText = null;
        optionValue = null;
        optionPick = null;
        optionEvent = null;
    }

    /**
     * Handles an input with attributes: maxlength defaults to 8192; a format containing the
     * character N sets flag bit 2 except on platform 3; type "password" sets the password flag.
     * The name bytes serve as both name and id, the expanded value is both shown and recorded in
     * inputValues, and disabled is honoured only for the exact value "true".
     */
    private void handleInput() {
        String a = "";
        if (cardId == -1) {
            return;
        }
        final int g = parser.getAttributeCount();
        if (g > 0) {
            int b2 = 0;
            int int1 = 8192;
            boolean b = false;
            String type = "";
            String name = "";
            for (int i = 0; i < g; ++i) {
                final String a2 = parser.getAttributeName(i);
                if ("name".equals(a2)) {
                    name = parser.getAttributeValue(i);
                }
                else if ("value".equals(a2)) {
                    a = parser.getAttributeValue(i);
                }
                else if ("type".equals(a2)) {
                    type = parser.getAttributeValue(i);
                }
                else if ("disabled".equals(a2)) {
                    if ("true".equals(parser.getAttributeValue(i))) {
                        b = true;
                    }
                }
                else if ("maxlength".equals(a2)) {
                    int1 = Common.parseInt(parser.getAttributeValue(i));
                }
                else if ("format".equals(a2)) {
                    final String b4 = parser.getAttributeValue(i);
                    if (Common.platform != 3 && Common.notEmpty(b4) && b4.indexOf(78) != -1) {
                        b2 |= 2;
                    }
                }
            }
            final String value = substituteVars(a);
            final int password = "password".equals(type) ? 1 : 0;
            final byte[] i2 = Common.toBytes(name);
            layout.addInput(i2, value, i2, 1, -1, int1, password, elementIndex, cardId, false, false, b, b2);
            putInputValue(name, value);
        }
    }

    /**
     * A line break first writes any pending anchor label, so that the button appears before the
     * break.
     */
    private void handleBreak() {
        if (cardId == -1) {
            return;
        }
        if (elementIndex != -1) {
            flushAnchor();
        }
        layout.newLine();
    }

    /**
     * Handles an img with a src: the URL is resolved and the alt text expanded. The image becomes
     * a button on the open task, part of the open link, or a separate image link of its own, and
     * it is requested only while images are turned on.
     */
    private void handleImage() {
        String a = "";
        int n = 0;
        int k = 0;
        if (cardId == -1) {
            return;
        }
        final int g = parser.getAttributeCount();
        if (g <= 0) {
            return;
        }
        String s = "";
        for (int i = 0; i < g; ++i) {
            final String a2 = parser.getAttributeName(i);
            if ("src".equals(a2)) {
                a = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
            }
            else if ("width".equals(a2)) {
                n = Common.parseInt(parser.getAttributeValue(i));
            }
            else if ("height".equals(a2)) {
                k = Common.parseInt(parser.getAttributeValue(i));
            }
            else {
                if (!"alt".equals(a2)) {
                    continue;
                }
                s = parser.getAttributeValue(i);
            }
        }
        if (a == null || a.length() == 0) {
            return;
        }
        String s2 = substituteVars(s);
        int n2 = n;
        int n3 = k;
        // Images are not loaded: size a placeholder from the font and the alt text
        if (RMSDataManager.showImages == 0) {
            // Example: alt text 40 pixels wide gives 44; on a screen 40 pixels wide it is capped
            // to 38. With no alt text the width is one wide character plus 2, and the height is
            // always the font height.
            n2 = Common.charWidth(canvas.font, '\u7f2c') + 2;
            n3 = Common.fontHeight(canvas.font);
            if (Common.notEmpty(s2)) {
                n2 = Common.stringWidth(canvas.font, s2) + 4;
            }
            if (n2 > page.screenWidth - 2) {
                n2 = page.screenWidth - 2;
            }
        }
        // Both sizes are passed to the layout negated.
        int a3 = n2 * -1;
        final int b = n3 * -1;
        final boolean b2 = alignment == 1;
        if (elementIndex != -1) {
            final byte[] array = new byte[1];
            layout.addImageButton(elementIndex, array, array, Common.toBytes(a), Common.toBytes(s2), a3, b, b2);
        }
        else if (linkId != -1) {
            layout.addImage(Common.toBytes(a), a3, b, b2, linkId, Common.toBytes(s2));
        }
        else {
            // An image outside any link gets its own link opened and closed around it, so linkId
            // is back at -1 afterwards.
            linkId = layout.beginImageLink(cardId, false, true, (byte)1, Common.toBytes("img"));
            layout.addImage(Common.toBytes(a), a3, b, b2, linkId, Common.toBytes(s2));
            linkId = -1;
        }
        if (RMSDataManager.showImages != 0 && a != null && a.length() != 0) {
            loadResource(a, 1);
        }
        refreshIfNeeded();
    }

    /**
     * Opens a link from a non-empty href resolved against baseUrl; the flag tells beginLink
     * whether the URL still contains $ variables. The link is linked to the open task at
     * elementIndex, if any.
     */
    private void handleLink() {
        if (cardId == -1 || parser.getAttributeCount() <= 0) {
            return;
        }
        String a = null;
        a = parser.getNamedAttribute(a, "href");
        if (a == null || a.length() == 0) {
            return;
        }
        String e = WMLSimpleURL.resolve(baseUrl, a);
        final boolean b = e.indexOf('$') != -1;
        final byte[] i = Common.toBytes(e);
        linkId = layout.beginLink(cardId, elementIndex, false, b, page.formMode, i);
    }

    /**
     * Closing the link stops following text from becoming link text.
     */
    private void endLink() {
        if (cardId == -1) {
            return;
        }
        if (linkId == -1) {
            return;
        }
        linkId = -1;
    }

    /**
     * Opens an anchor as an "ext:" task; a go or prev inside it then sets the real action, and its
     * text becomes the label.
     */
    private void startAnchor() {
        if (cardId == -1) {
            return;
        }
        inAnchor = true;
        elementIndex = layout.addTask(Common.toBytes("ext:"), null, null, (byte)0, page.formMode, (byte)0);
    }

    /**
     * Writes the label button and closes the task, so go, postfield and setvar after this point no
     * longer affect it.
     */
    private void endAnchor() {
        if (cardId == -1) {
            return;
        }
        if (!inAnchor) {
            return;
        }
        flushAnchor();
        inAnchor = false;
        elementIndex = -1;
    }

    /**
     * Turns collected anchor text into a "wml:anchor" button of kind 4 on the open task; it does
     * nothing without text and clears the text once used.
     */
    private void flushAnchor() {
        if (inAnchor && Common.notEmpty(anchorText)) {
            final byte[] i = Common.toBytes("wml:anchor");
            layout.addButton(i, Common.toBytes(anchorText), null, elementIndex, 4, null, i);
            anchorText = null;
        }
    }

    /**
     * Opens a do element that has attributes as an "ext:" task; its label is the label attribute,
     * or the type when the label is empty. A do without attributes leaves inDo false, so endDo
     * adds no button for it.
     */
    private void startDo() {
        String a = "";
        if (cardId != -1 || formMarker != null) {
            final int g = parser.getAttributeCount();
            if (g > 0) {
                String s = "";
                String a2 = "";
                for (int i = 0; i < g; ++i) {
                    final String a3 = parser.getAttributeName(i);
                    if ("type".equals(a3)) {
                        a = parser.getAttributeValue(i);
                    }
                    else if ("label".equals(a3)) {
                        s = parser.getAttributeValue(i);
                    }
                }
                if (s == null || s.length() == 0) {
                    a2 = a;
                }
                else {
                    a2 = s;
                }
                inDo = true;
                doLabel = a2;
                elementIndex = layout.addTask(Common.toBytes("ext:"), null, null, (byte)0, page.formMode, (byte)0);
            }
        }
    }

    /**
     * Adds the labelled button only if startDo opened a task, and always closes elementIndex.
     */
    private void endDo() {
        if (cardId == -1 && formMarker == null) {
            return;
        }
        if (inDo) {
            final byte[] i = Common.toBytes("wml:do");
            layout.addButton(i, Common.toBytes(doLabel), null, elementIndex, 4, null, i);
        }
        inDo = false;
        elementIndex = -1;
    }

    /**
     * Records a setvar name and value, unexpanded, into the pending onevent's variables when one
     * is open, otherwise into the variables of the form element at elementIndex; with neither open
     * the pair is dropped.
     */
    private void handleSetVar() {
        String a = "";
        if (cardId == -1 && formMarker == null) {
            return;
        }
        final int g = parser.getAttributeCount();
        if (g <= 0) {
            return;
        }
        String s = "";
        for (int i = 0; i < g; ++i) {
            final String a2 = parser.getAttributeName(i);
            if ("name".equals(a2)) {
                s = parser.getAttributeValue(i);
            }
            else {
                if (!"value".equals(a2)) {
                    continue;
                }
                a = parser.getAttributeValue(i);
            }
        }
        if (pendingEvent != null) {
            if (pendingEvent.variables == null) {
                pendingEvent.variables = new Hashtable();
            }
            if (pendingEvent.variables instanceof Hashtable) {
                ((Hashtable)pendingEvent.variables).put(s, a);
            }
        }
        else if (elementIndex != -1) {
            ((FormElement)page.forms.elementAt(elementIndex)).variables.put(s, a);
        }
    }

    /**
     * Opens an onevent with a non-empty type: a new "ext:" task and an event of that type, which
     * the go, prev, refresh and setvar inside it fill in.
     */
    private void startOnEvent() {
        if (cardId == -1) {
            return;
        }
        final String a = parser.getNamedAttribute(null, "type");
        if (a == null || a.length() == 0) {
            return;
        }
        elementIndex = layout.addTask(Common.toBytes("ext:"), null, null, (byte)0, page.formMode, (byte)0);
        pendingEvent = new WMLEvent(a);
    }

    /**
     * Inside an open option the event is attached to that option; otherwise it becomes a card
     * event holding the task index, and elementIndex is closed.
     */
    private void endOnEvent() {
        if (cardId == -1) {
            return;
        }
        if (pendingEvent == null) {
            return;
        }
        if (inOptionItem) {
            pendingEvent.taskIndex = elementIndex;
            optionEvent = pendingEvent;
        }
        else if (elementIndex != -1) {
            pendingEvent.taskIndex = elementIndex;
            elementIndex = -1;
            addEvent(pendingEvent);
        }
        pendingEvent = null;
    }

    /**
     * Adds a postfield to the open task with its value expanded in mode 2; without an open task it
     * is dropped.
     */
    private void handlePostField() {
        String a = "";
        String a2 = "";
        if (cardId == -1 && formMarker == null) {
            return;
        }
        final int g = parser.getAttributeCount();
        if (g <= 0) {
            return;
        }
        for (int i = 0; i < g; ++i) {
            final String a3 = parser.getAttributeName(i);
            if ("name".equals(a3)) {
                a = parser.getAttributeValue(i);
            }
            else {
                if (!"value".equals(a3)) {
                    continue;
                }
                a2 = parser.getAttributeValue(i);
            }
        }
        final String substituteVarsEncoded = substituteVarsEncoded(a2);
        if (elementIndex != -1) {
            layout.addPostField(Common.toBytes(a), Common.toBytes(substituteVarsEncoded), elementIndex, null);
        }
    }

    /**
     * Parses a download descriptor: with parseState 1 the tags and text fill the given
     * DownloadInfo (a new one when null) and nothing is laid out.
     */
    public DownloadInfo parseDocument(final InputStream inputStream, DownloadInfo document) {
        if (document == null) {
            document = new DownloadInfo();
        }
        this.document = document;
        parseState = 1;
        parse(inputStream);
        return this.document;
    }

    /**
     * Expansion uses baseUrl, the loadPage variables and the select defaults.
     */
    public String expandVariables(final String s, final int n) {
        return Common.expandVariables(baseUrl, s, n, variables, defaultValues);
    }

    /**
     * Cancels pending resource loads and sets finished, which ends parseLoop at its next loop
     * test.
     */
    public final void stop() {
        if (loader != null) {
            loader.cancel();
        }
        finished = true;
    }

    /**
     * Renders a page: stores the base URL, target card id and variables that the handlers read,
     * parses the stream, then completes the layout.
     */
    public void loadPage(final InputStream inputStream, final String baseUrl, final String s, final Hashtable variables, final String targetId) {
        this.baseUrl = baseUrl;
        this.targetId = targetId;
        this.variables = variables;
        parse(inputStream);
        layout.finishPage();
    }

    /**
     * Closes the parser, clears the tables and drops all references, releasing the layout as well;
     * the object cannot parse again afterwards.
     */
    public void release() {
        if (parser != null) {
            parser.close();
        }
        textBuffer = null;
        if (inputValues != null) {
            inputValues.clear();
        }
        inputValues = null;
        if (variables != null) {
            variables.clear();
        }
        variables = null;
        if (defaultValues != null) {
            defaultValues.clear();
        }
        defaultValues = null;
        pendingEvents = null;
        pendingEvent = null;
        window = null;
        canvas = null;
        formMarker = null;
        if (layout != null) {
            layout.release();
            layout = null;
        }
        selectValue = null;
        selectName = null;
        selectIValue = null;
        selectIName = null;
        optionValue = null;
        optionText = null;
        optionPick = null;
        network = null;
        targetId = null;
        doLabel = null;
        baseUrl = null;
        anchorText = null;
        document = null;
        pendingTag = null;
        Common.collectGarbage();
    }

    /**
     * A paragraph starts on a new line; only align="center", exactly, centres it.
     */
    public void startParagraph() {
        handleBreak();
        final int g = parser.getAttributeCount();
        for (int i = 0; i < g; ++i) {
            final String a = parser.getAttributeName(i);
            final String b = parser.getAttributeValue(i);
            if ("align".equals(a) && "center".equals(b)) {
                alignment = 1;
                break;
            }
        }
    }

    /**
     * Alignment is reset before the closing line break, so the break itself is not centred.
     */
    public void endParagraph() {
        alignment = 0;
        handleBreak();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast lets a checked
        // throwable pass on; the RuntimeException return type lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
