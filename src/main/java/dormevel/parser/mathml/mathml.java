package dormevel.parser.mathml;

import java.io.StringReader;
import java.util.Stack;

import dormevel.constants.AttributeConstants;
import dormevel.constants.EntityNames;
import dormevel.parser.Parser;
import dormevel.schema.Box;
import dormevel.schema.ContentBox;
import dormevel.schema.MAction;
import dormevel.schema.MError;
import dormevel.schema.MFenced;
import dormevel.schema.MFrac;
import dormevel.schema.MI;
import dormevel.schema.MMultiscripts;
import dormevel.schema.MN;
import dormevel.schema.MO;
import dormevel.schema.MOver;
import dormevel.schema.MPadded;
import dormevel.schema.MPhantom;
import dormevel.schema.MRoot;
import dormevel.schema.MRow;
import dormevel.schema.MS;
import dormevel.schema.MSpace;
import dormevel.schema.MSqrt;
import dormevel.schema.MStyle;
import dormevel.schema.MSub;
import dormevel.schema.MSubsup;
import dormevel.schema.MSup;
import dormevel.schema.MTable;
import dormevel.schema.MTd;
import dormevel.schema.MText;
import dormevel.schema.MTr;
import dormevel.schema.MUnder;
import dormevel.schema.MUnderover;
import dormevel.util.ErrorHandler;

public class mathml extends Parser implements MathMLConstants, AttributeConstants {
  Tokenizer st = null;
  static final String copyright =
      "MathML parser: Copyright (c) 1997 Example Holder";

  private Stack start_tag_stack = new Stack();

  /**
   * Parse a string of data as a sequence of boxes, stored in e
   *
   * @param source Source of the data (UNUSED)
   */
  public void parse(String data, String source, Box e, ErrorHandler err) {
    // Each call starts with a new tokenizer and no open tags.
    st = new Tokenizer(new StringReader(data));
    start_tag_stack.removeAllElements();

    try {
      // Parse errors are reported to err and not rethrown, so callers get no exception.
      parseSequence(e);
    }
    catch (ParseException x) {
      x.printError(err);
    }
    catch (Exception x) {
      err.println("Unknown parsing problem...");
    }
  }

  /**
   * Parse a sequence of elements
   */
  public void parseSequence(Box pv) throws ParseException {
    int done = 0;
    String parsedData = "";

    while (done == 0) {
      Token t = st.nextTokenOrSep();
      int ttype = t.ttype;
      switch (ttype) {
        // text tokens are collected as data
        case TT_WORD:
        case TT_SEP:
          parsedData = parsedData + t.sval;
          break;

        // end of input
        case TT_EOF:
          // End of input is accepted only when every opened tag has been closed.
          if (!start_tag_stack.empty())
          {
            throw new ParseException("unexpected EOF: missing end tag ?", st);
          }
          done = 1;
          break;

        case '<':
          t = st.nextToken();
          // A comment must start with "<!--"; any other '!' construct is rejected.
          if (t.ttype == '!') {
            // possible comment

            Token t_prev;
            t = st.nextToken();
            if (!(t.sval.length() >= 2 && t.sval.substring(0, 2).equals("--"))) {
              throw new ParseException("malformed comment", st);
            }

            // skip ahead to a '>' whose preceding token ends in "--"
            t_prev = null;
            // done is reused here as a "closing not found" flag and reset to 0 once a '>' follows
            // a token ending in "--", so the outer loop keeps running after a comment.
            done = 1;

            while (t.ttype != TT_EOF) {
              t_prev = t;
              t = st.nextToken();
              if (t.ttype != '>')
                continue;

              String lastWords = t_prev.sval;
              if (lastWords.length() > 2) {
                lastWords = lastWords.substring(lastWords.length() - 2);
              }
              if (lastWords.equals("--")) {
                done = 0;
                break;
              }
            }
            if (done == 1) {
              throw new ParseException("unexpected EOF: runaway comment?", st);
            }
          }
          else if (t.ttype == '/') {
            // end-tag
            t = st.nextToken();
            // look for an xml prefix.
            if (st.nextToken().ttype == ':') {
              t = st.nextToken();
            }
            else {
              st.pushBack();
            }
            if (t.ttype != TT_WORD) {
              throw new ParseException("malformed end tag", st);
            }


            // An end tag with no open element makes pop throw EmptyStackException, which parse
            // reports only as an unknown parsing problem.
            String tag = (String) start_tag_stack.pop();
            if (!tag.equals(t.sval.toLowerCase())) {
              throw new ParseException("unexpected EOF: missing end tag for <" + tag +
                                       ">", st);
            }
            t = st.nextToken();
            if (t.ttype != '>') {
              throw new ParseException("missing '>'", st);
            }
            // At most one space is trimmed from each end, and only from text longer than one
            // character: "  x " becomes " x", while " " stays " ".
            if (parsedData.length() != 0) {
              // remove spaces at beginning ( for token mode )
              if (parsedData.length() > 1) {
                if (parsedData.charAt(0) == ' ') {
                  parsedData = parsedData.substring(1);
                }
              }
              // remove spaces at the end (for the token mode)
              if (parsedData.length() > 1) {
                if (parsedData.charAt(parsedData.length() - 1) == ' ') {
                  parsedData = parsedData.substring(0, parsedData.length() - 1);
                }
              }
              pv.addData(parsedData);
            }
            // The end tag of the enclosing element ends this call, so each nested parseSequence
            // consumes exactly its own closing tag.
            done = 1;
          }
          else {
            if (parsedData.length() != 0) {
              // remove spaces at beginning ( for token mode )
              if (parsedData.length() > 1) {
                if (parsedData.charAt(0) == ' ') {
                  parsedData = parsedData.substring(1);
                }
              }
              // remove spaces at the end (for the token mode)
              if (parsedData.length() > 1) {
                if (parsedData.charAt(parsedData.length() - 1) == ' ') {
                  parsedData = parsedData.substring(0, parsedData.length() - 1);
                }
              }
              pv.addData(parsedData);
              // Text added before a child must be cleared, or it would be added again when the end
              // tag is reached.
              parsedData = "";
            }
            // start tag: hand it over to parseTag
            st.pushBack();
            parseTag(pv);
          }
          break;

        default:
          parsedData = parsedData + t.sval;
          break;
      }

    }

  }

  /**
   * Parse the parameters of a tag
   *
   * @param pv box to associate the parameters with
   * @param tagname the name of the tag
   * @param v_single true if the element must be empty
   */
  public void parseParam(Box pv, String tagname, boolean v_single)
      throws ParseException {
    for (;;) {
      Token t;

      boolean ignore = false;

      t = st.nextToken();

      if (t.ttype == '>') {
        // Elements that must be empty have to be closed with "/>"; a plain '>' is rejected.
        if (v_single) {
          throw new ParseException("malformed empty element", st);
        }
        return;
      }
      else if (t.ttype == '/') {
        // A '/' means "/>": the loop is left to check the '>' and pop the tag, whether or not the
        // element was declared empty.
        break;
      }

      if (t.ttype != TT_WORD) {
        throw new ParseException("parameters to tags must start with words", st);
      }

      // parameter name

      if (t.sval.indexOf("xml") != -1) {
        ignore = true;
      }

      if (st.nextToken().ttype == ':') {
        ignore = true;
        t = st.nextToken();
      }
      else {
        st.pushBack();
      }

      String name = t.sval.toLowerCase();

      t = st.nextToken();

      if (t.ttype != '=') {
        throw new ParseException("missing '=' in parameter in " + tagname, st);
      }

      // parameter value.

      String v_value = "";

      t = st.nextToken();
      if (t.ttype != '\'' && t.ttype != '"') {
        // An unquoted value runs until '>', '/', end of input or a TT_SEP token; only a value
        // that is still empty when '>' or '/' is reached is an error.
        while (t.ttype != TT_EOF && t.ttype != TT_SEP) {
          if (t.ttype == '>' || t.ttype == '/') {
            if ("".equals(v_value)) {
              throw new ParseException("missing parameter value", st);
            }
            // The '>' or '/' goes back so the next loop turn sees it as the end of the tag.
            st.pushBack();
            break;
          }
          v_value = v_value + t.sval;
          t = st.nextTokenOrSep();
        }
      }
      else {
        // A quoted value ends only at the same quote character, so 'a"b' keeps its double quote.
        int type = t.ttype;
        t = st.nextTokenOrSep();
        while (t.ttype != TT_EOF && t.ttype != type) {
          v_value = v_value + t.sval;
          t = st.nextTokenOrSep();
        }
      }

      if (t.ttype == TT_EOF) {
        throw new ParseException("run away parameter value?", st);
      }

      if (!ignore) {
        if (!MathMLDictionary.AttributeTypes.containsKey(name)) {
          throw new ParseException(name + " is an invalid parameter name", st);
        }
        pv.setAttribute(MathMLDictionary.getAttribute(name), toUnicode(v_value));
      }
    }

    // an empty element is closed here, so its tag leaves the stack
    if (st.nextToken().ttype != '>') {
      throw new ParseException("malformed empty element", st);
    }
    start_tag_stack.pop();
  }

  /**
   * Parse a tag and add the element it opens to pv.
   *
   * @param pv the box receiving the new element
   */
  public void parseTag(Box pv) throws ParseException {

    Token t;
    String v_tagname;
    // extract tag-type

    t = st.nextToken();

    // look for an xml prefix
    if (st.nextToken().ttype == ':') {
      t = st.nextToken();
    }
    else {
      st.pushBack();
    }

    if (t.ttype != TT_WORD) {
      throw new ParseException("missing tag name", st);
    }

    v_tagname = t.sval.toLowerCase();
    // Every start tag is pushed here before dispatch, so each branch must end by reading either a
    // matching end tag (parseSequence pops) or a "/>" (parseParam pops); otherwise later end tags
    // are checked against the wrong name.
    start_tag_stack.push(v_tagname);

    int id = MathMLDictionary.getKeyword(v_tagname);

    switch (id) {

      // presentation elements

      case 1:
      case 12:
        process_pr(pv, new MRow(pv), v_tagname);
        break;

      case 2:
        process_pr(pv, new MI(pv), v_tagname);
        break;
      case 3:
        process_pr(pv, new MN(pv), v_tagname);
        break;
      case 4:
        process_pr(pv, new MO(pv), v_tagname);
        break;
      case 6:
        process_pr(pv, new MText(pv), v_tagname);
        break;
      case 7: { // this is a stand-alone element !!!
        // mspace is always empty, so it gets no parseSequence.
        MSpace space = new MSpace(pv);
        pv.addChild(space);
        parseParam(space, v_tagname, true);
        break;
      }
      case 8:
        process_pr(pv, new MS(pv), v_tagname);
        break;
      case 9:
        process_pr(pv, new MStyle(pv), v_tagname);
        break;
      case 10:
        process_pr(pv, new MError(pv), v_tagname);
        break;
      case 11:
        process_pr(pv, new MPhantom(pv), v_tagname);
        break;

      case 13:
        process_pr(pv, new MFrac(pv), v_tagname);
        break;
      case 14:
        process_pr(pv, new MSqrt(pv), v_tagname);
        break;
      case 15:
        process_pr(pv, new MRoot(pv), v_tagname);
        break;
      case 16:
        process_pr(pv, new MSub(pv), v_tagname);
        break;
      case 17:
        process_pr(pv, new MSup(pv), v_tagname);
        break;
      case 18:
        process_pr(pv, new MSubsup(pv), v_tagname);
        break;
      case 19:
        process_pr(pv, new MUnder(pv), v_tagname);
        break;
      case 20:
        process_pr(pv, new MOver(pv), v_tagname);
        break;
      case 21:
        process_pr(pv, new MUnderover(pv), v_tagname);
        break;
      case 22:
        process_pr(pv, new MMultiscripts(pv), v_tagname);
        break;
      case 23:
        Box mbox = new MTable(pv);
        process_pr(pv, mbox, v_tagname);
        // Rows are wrapped only after all children are parsed, so stray children of the table end
        // up in rows and cells.
        wrapMatrixRows(mbox);
        break;
      case 24:
        MTr mr = new MTr(pv);
        process_pr(pv, mr, v_tagname);
        wrapMatrixCells(mr);
        break;
      case 25:
        process_pr(pv, new MTd(pv), v_tagname);
        break;
      case 26:
        MAction act = new MAction(pv);
        process_pr(pv, act, v_tagname);
        act.init();
        break;
      case 27:
        process_pr(pv, new MFenced(pv), v_tagname);
        break;
      case 28:
        process_pr(pv, new MPadded(pv), v_tagname);
        break;
      case 70: {
        if (pv.getClass().getName().equals("dormevel.schema.MMultiscripts")) {
          // The placeholder is an empty MRow. The exact class name is compared, so a subclass of
          // MMultiscripts does not count as the environment.
          mbox = new MRow(pv);
          pv.addChild(mbox);
          parseParam(mbox, v_tagname, true);
        }
        else {
          throw new ParseException("<none/> encountered outside of  mmultiscripts environment",
                                   st);
        }
        break;
      }
      case 71:
        if (pv.getClass().getName().equals("dormevel.schema.MMultiscripts")) {
          ((MMultiscripts) pv).postscripts_done();
          Box dummy = new Box(pv);
          parseParam(dummy, v_tagname, true);
        }
        else {
          throw new ParseException("<mprescripts/> encountered outside of mmultiscripts environment",
                                   st);
        }
        break;
      case 72:
      case 73: {
        MRow row = new MRow(pv);
        pv.addChild(row);
        parseParam(row, v_tagname, true);
        break;
      }

      // content elements

      case 100:
      case 106:
      case 107:
      case 108:
      case 112:
        process_empty_ct(pv, new ContentBox(pv, id, 200), v_tagname);
        break;

      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
      case 109:
      case 110:
      case 111:
        process_empty_ct(pv, new ContentBox(pv, id, 201), v_tagname);
        break;

      case 113:
      case 115:
      case 116:
      case 128:
      case 137:
      case 138:
      case 139:
      case 140:
      case 141:
      case 142:
      case 143:
      case 144:
      case 145:
      case 146:
      case 147:
      case 148:
      case 149:
      case 150:
      case 151:
      case 159:
      case 160:
      case 161:
      case 192:
      case 193:
      case 195:
      case 196:
      case 197:
        process_empty_ct(pv, new ContentBox(pv, id, 203), v_tagname);
        break;

      case 114:
        process_sep(pv, new ContentBox(pv, id, 202), v_tagname);
        break;

      case 117:
      case 118:
      case 119:
      case 120:
      case 121:
      case 162:
      case 166:
      case 190:
        process_empty_ct(pv, new ContentBox(pv, id, 204), v_tagname);
        break;

      case 122:
      case 123:
      case 124:
      case 125:
      case 126:
      case 153:
      case 154:
      case 155:
      case 156:
      case 157:
      case 158:
      case 163:
      case 164:
      case 165:
      case 167:
      case 168:
      case 191:
        process_empty_ct(pv, new ContentBox(pv, id, 205), v_tagname);
        break;

      case 127:
      case 129:
      case 136:
      case 152:
        process_empty_ct(pv, new ContentBox(pv, id, 208), v_tagname);
        break;

      case 130:
      case 134:
      case 135:
        process_empty_ct(pv, new ContentBox(pv, id, 207), v_tagname);
        break;

      case 131:
      case 132:
      case 133:
        process_empty_ct(pv, new ContentBox(pv, id, 206), v_tagname);
        break;

      // content elements with children
      case 169:
      case 170:
      case 171:
      case 172:
      case 173:
      case 174:
      case 175:
      case 176:
      case 177:
      case 178:
      case 179:
      case 180:
      case 181:
      case 182:
      case 183:
      case 184:
      case 185:
      case 186:
      case 187:
      case 188:
      case 189:
      case 194:
        process_ct(pv, new ContentBox(pv, id, 0), v_tagname);
        break;

      default:
        throw new ParseException(v_tagname + " is not a valid MathML element", st);
    }
  }

  /**
   * Handle an ordinary presentation element
   *
   * @param pv the parent box
   * @param e the new element
   * @param name the tag name
   */
  private void process_pr(Box pv, Box e, String name) throws ParseException {

    pv.addChild(e);
    int open = start_tag_stack.size();
    parseParam(e, name, false);
    // An element written as "<tag/>" was closed by parseParam and has no children to parse.
    if (start_tag_stack.size() == open) {
      parseSequence(e);
    }
  }

  /**
   * Handle an empty content element
   *
   * @param pv the parent box
   * @param e the new element
   * @param name the tag name
   */
  private void process_empty_ct(Box pv, ContentBox e, String name)
      throws ParseException {

    // The name is set before makeEquiv, and a PeerException becomes a ParseException so parse can
    // report it through the error handler.
    e.name = name;
    pv.addChild(e);
    parseParam(e, name, true);
    try {
      PeerConverter.makeEquiv(e);
    }
    catch (PeerException x) {
      throw new ParseException(x.getMessage(), st);
    }
  }

  /**
   * Handle a content element with children
   *
   * @param pv the parent box
   * @param e the new element
   * @param name the tag name
   */
  private void process_ct(Box pv, ContentBox e, String name) throws ParseException {

    e.name = name;
    pv.addChild(e);
    int open = start_tag_stack.size();
    parseParam(e, name, false);
    // An element written as "<tag/>" was closed by parseParam and has no children to parse.
    if (start_tag_stack.size() == open) {
      parseSequence(e);
    }
    try {
      // The conversion runs only after the children have been parsed into e.
      PeerConverter.makeEquiv(e);
    }
    catch (PeerException x) {
      throw new ParseException(x.getMessage(), st);
    }
  }

  /**
   * Handle a separator element
   *
   * @param pv the parent box
   * @param e the separator element, used only for its parameters
   * @param name the tag name
   */
  private void process_sep(Box pv, ContentBox e, String name) throws ParseException {

    // the separator is recorded as data, not as a child box
    parseParam(e, name, true);
    pv.addData("<sep/>");
  }

  /**
   * Each child that is not exactly an MTr is replaced in place by a new MTr holding it, and that
   * row's cells are then wrapped. The index stays valid because removal and insertion use the same
   * position.
   */
  private void wrapMatrixRows(Box b) {
    MTr mr = null;
    for (int i = 0; i < b.getNumChildren(); i++) {
      if (!b.getChild(i).getClass().getName().equals("dormevel.schema.MTr")) {
        Box child = b.removeChildAt(i);
        mr = new MTr(b);
        child.setParent(mr);
        mr.addChild(child);
        wrapMatrixCells(mr);
        b.insertChildAt(mr, i);
      }
    }
  }

  /**
   * Each child that is not exactly an MTd is wrapped in place in a new MTd, so a row of N children
   * gives N cells.
   */
  private void wrapMatrixCells(Box b) {
    MTd md = null;
    for (int i = 0; i < b.getNumChildren(); i++) {
      if (!b.getChild(i).getClass().getName().equals("dormevel.schema.MTd")) {
        Box child = b.removeChildAt(i);
        md = new MTd(b);
        child.setParent(md);
        md.addChild(child);
        b.insertChildAt(md, i);
      }
    }
  }

  /**
   * Each "&name;" is replaced by EntityNames.get(name), and the index jumps to the ';'. For
   * example "a&x;b" gives "a", then the value for "x", then "b". An '&' with no ';' after it is
   * kept as it is.
   */
  private String toUnicode(String in) {
    StringBuffer ret = new StringBuffer();
    char c;
    int total = in.length();
    for (int i = 0; i < total; i++) {
      c = in.charAt(i);
      if (c == '&' && in.indexOf(';', i) > 0) {
        int k = in.indexOf(';', i);
        String name = EntityNames.get(in.substring(i + 1, k));
        ret.append(name);
        i = k;
      }
      else {
        ret.append(c);
      }
    }
    return ret.toString();
  }

}
