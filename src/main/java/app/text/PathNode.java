/*
 * Tree node for path lookups, linked to its parent, its first and last children and both siblings,
 * with a name, text and position. appendChild builds the child lists, and childCount counts every
 * append. select and selectFrom resolve a path one segment per recursive call: parseSegment splits
 * each segment into a name and a bracket predicate, and the predicate chooses a child by index or
 * by counting back from the end. describePath and describeFullPath walk up the parent chain to
 * rebuild a path string. Each lookup writes the resolved index into the chosen node's position,
 * which the describe methods then print for unnamed nodes.
 */
package app.text;

import java.util.StringTokenizer;
import java.util.Vector;

public class PathNode extends Base {
  public String name = "";
  public PathNode parent;
  public PathNode firstChild;
  public PathNode lastChild;
  public PathNode previous;
  public PathNode nextSibling;
  public int position = 0;
  public int matchCount = 0;
  public StringBuffer text = new StringBuffer();
  public boolean visited = false;
  public int originalIndex;
  public int currentIndex;
  public int childCount = 0;
  public int depth;

  public PathNode() {
  }

  public Object clone() throws CloneNotSupportedException {
    Object o = super.clone();
    return o;
  }

  /**
   * Recurses to the root first, so segments come out root to leaf; a root named "a" with an
   * unnamed child at position 2 gives "/a/[2]".
   */
  public String describePath() {
    String result = "";
    String separator = "/";
    if (this.parent != null) result = this.parent.describePath(); 
    result = result + separator;
    if (this.name.length() > 0) { result = result + this.name; } else { result = result + "[" + this.position + "]"; }
    return result;
  }

  public String getName() {
    return this.name;
  }

  public String getText() {
    return this.text.toString();
  }

  /**
   * The copies get no parent and no links; only the name, originalIndex and text are carried over,
   * so the result is a detached list rather than a subtree.
   */
  public Vector copyChildren() {
    Vector nodes = new Vector(this.childCount);
    for (PathNode nextChild = this.firstChild; nextChild != null; nextChild = nextChild.nextSibling) {
      PathNode node = new PathNode(null, nextChild.name, nextChild.originalIndex);
      String str = nextChild.getText();
      node.text.setLength(0);
      node.text.append(str);
      nodes.add(node);
    }
    return nodes;
  }

  public PathNode(PathNode paramXPathNodeIndex, int paramInt)
  {
    this(paramXPathNodeIndex, "", paramInt);
  }

  /**
   * An empty string counts as numeric, so callers check the length before this test.
   */
  public static boolean isNumeric(String str)
  {
    boolean numeric = true;
    int len = str.length();
    for (int i = 0; i < len; i++)
      if (!Character.isDigit(str.charAt(i))) {
        numeric = false;
        break;
      }
    return numeric;
  }

  public PathNode(PathNode aParent, String aName, int index)
  {
    this.name = aName;
    this.parent = aParent;
    this.originalIndex = index;
    this.currentIndex = index;
  }

  /**
   * Accumulates decimal digits left to right, for example "042" gives 0, 4, 42; the empty string
   * gives 0.
   */
  public static int parseIndex(String numStr)
  {
    int num = 0;
    for (int i = 0; i < numStr.length(); i++)
      num = num * 10 + (numStr.charAt(i) - '0');
    return num;
  }

  /**
   * An empty target or "*" matches any node; otherwise names compare without regard to case.
   */
  public boolean matchesName(String targetName) {
    boolean match = false;
    if ((targetName.length() == 0) || (targetName.equals("*"))) match = true;
    else match = this.name.equalsIgnoreCase(targetName);
    return match;
  }

  /**
   * Returns the name part and stores the first bracket's contents in parts[0]. With backslashes
   * present, "\[", "\]" and "\\" become literal characters, and scanning stops at the first
   * unescaped '[' that has a later ']'. For example, "a\[b[3]" gives segment "a[b" with parts[0]
   * "3".
   */
  public static String parseSegment(String entry, String[] parts) {
    String segment = "";
    if (entry.contains("\\")) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < entry.length(); i++) {
        char c = entry.charAt(i);
        if ((c == '\\') && (i + 1 < entry.length())) {
          char nextChar = entry.charAt(i + 1);
          if ((nextChar == '[') || (nextChar == ']') || (nextChar == '\\')) {
            sb.append(entry.charAt(i + 1));
            i++;
            continue;
          }
        }
        if (c == '[') {
          int end = entry.indexOf("]", i);
          if (end > i) {
            int k = i + 1;
            parts[0] = entry.substring(k, end);
            break;
          }
        }
        sb.append(c);
      }
      segment = sb.toString();
    } else if (entry.contains("[")) {
      int start = entry.indexOf("[");
      int end = entry.indexOf("]", start);
      if (end > start) {
        parts[0] = entry.substring(start + 1, end);
        segment = entry.substring(0, start);
      } else {
        segment = entry;
      }
    } else {
      segment = entry;
    }
    return segment; }

  /**
   * Every branch increments childCount and sets the parent, even though the child is never
   * detached from any earlier list.
   */
  public void appendChild(PathNode child) {
    child.parent = this;
    PathNode targetNode = this.lastChild;
    this.childCount += 1;
    // With a non-empty list, the child is spliced in after lastChild, and it becomes lastChild
    // when nothing followed it.
    if ((this.firstChild != null) && (targetNode != null)) {
      PathNode newNode = targetNode.nextSibling;
      if (targetNode != null) {
        targetNode.nextSibling = child;
      }
      child.previous = targetNode;
      child.nextSibling = newNode;
      if (newNode == null) {
        this.lastChild = child;
      }
    }
    else if (this.firstChild == null) {
      this.lastChild = child;
      this.firstChild = child;
      child.nextSibling = null;
      child.previous = null;
    } else {
      child.nextSibling = this.firstChild;
      this.firstChild.previous = child;
      this.firstChild = child;
    }
  }

  /**
   * Consumes one token per call: "." stays on this node and ".." moves to the parent. Further
   * tokens are resolved from the result with isSingle false.
   */
  public PathNode select(StringTokenizer tokenizer, boolean isSingle, boolean isZeroPadded)
  {
    PathNode result = null;
    String entry = tokenizer.nextToken();
    if (entry.equals(".")) {
      result = this;
    } else if (entry.equals("..")) {
      result = this.parent;
    } else {
      String[] parts = { "" };
      entry = parseSegment(entry, parts);
      String predicateStr = parts[0];
      if ((predicateStr.length() > 0) && (this.firstChild != null)) {
        if (isNumeric(predicateStr))
        {
          // The predicate is 1-based, or 0-based when isZeroPadded adds 1; the bound is the full
          // childCount, not just the children that match the name.
          int n = parseIndex(predicateStr);
          if (isZeroPadded) n++;
          if ((n >= 1) && (n <= this.childCount)) {
            if (!isSingle)
              for (result = this.firstChild; result != null; result = result.nextSibling) {
                if (result.matchesName(entry)) n--;
                if (n == 0) break;
              }
            else if (n != 1)
              return null;
            if (result != null) {
              // The stored position is the raw predicate number, without the zero-padding
              // adjustment.
              result.position = parseIndex(predicateStr);
            }
          }
          else {
            return null;
          }

        }
        else if (predicateStr.startsWith(StringTable.formatIntTripleAlt(4, 6, 105))) {
          // An optional "-k" suffix skips k matching children while walking backward from
          // lastChild; position is set to childCount minus k.
          int distance = 0;
          int index = predicateStr.indexOf('-');
          if (index > -1) {
            predicateStr = predicateStr.substring(index + 1).trim();
            if (isNumeric(predicateStr))
              distance = parseIndex(predicateStr);
            else {
              return null;
            }
          }
          result = this.lastChild;
          int n = result.parent.childCount;
          n -= distance;
          for (; result != null; result = result.previous) {
            if (!result.matchesName(entry)) continue;
            if (distance == 0) {
              break;
            }

            distance--;
          }

          if (result != null) {
            result.position = n;
          }
        }
        else
        {
          return null;
        }
      }
      else if (!isSingle) {
        // With no predicate, the first child whose name matches is chosen, and an empty name picks
        // the first child.
        for (result = this.firstChild; result != null; result = result.nextSibling)
          if (result.matchesName(entry))
            break;
      }
    }
    // Single mode replaces any result with this node whenever its own name matches the segment.
    if ((isSingle) && 
      (matchesName(entry))) { result = this;
    }

    if ((tokenizer.hasMoreTokens()) && (result != null)) {
      result = result.select(tokenizer, false, isZeroPadded);
    }
    return result;
  }

  /**
   * Cursor variant: "@" and "$" select this node, ".." yields null, and a numeric predicate is
   * 0-based here.
   */
  public PathNode selectFrom(TokenCursor cursor)
  {
    String entry = null;
    if (cursor.tokens != null) {
      if (cursor.hasMore())
        entry = cursor.tokens.get(cursor.index++);
    }
    if (entry == null) return null;
    PathNode result;
    if ((entry.equals("@")) || (entry.equals("$")))
      result = this;
    else if (entry.equals(".."))
      result = null;
    else {
      String[] parts = { "" };
      entry = parseSegment(entry, parts);
      String predicateStr = parts[0];
      if ((predicateStr.length() > 0) && (this.firstChild != null)) {
        if (isNumeric(predicateStr))
        {
          int n = parseIndex(predicateStr);
          if ((n >= 0) && (n < this.childCount)) {
            // Stops once n drops below zero; with children a, b, a and "a[1]", the count reaches
            // -1 at the third child.
            for (result = this.firstChild; result != null; result = result.nextSibling) {
              if (result.matchesName(entry)) n--;
              if (n < 0) break;
            }
            if (result != null) {
              result.position = parseIndex(predicateStr);
            }
          }
          else {
            result = null;
          }

        }
        else if (predicateStr.startsWith(StringTable.formatIntTripleAlt(10, 6, 114))) {
          int k = 0;
          int index = predicateStr.indexOf("-");
          if (index > -1) {
            predicateStr = predicateStr.substring(index + 1).trim();
            if (isNumeric(predicateStr))
              k = parseIndex(predicateStr);
            else
              return null;
          }
          result = this.lastChild;
          int n = result.parent.childCount;
          n -= k;
          for (; result != null; result = result.previous) {
            if (!result.matchesName(entry)) continue;
            if (k == 0) {
              break;
            }

            k--;
          }

          if (result != null) {
            result.position = n;
          }
        }
        else
        {
          return null;
        }
      }
      else for (result = this.firstChild; result != null; result = result.nextSibling)
          if (result.matchesName(entry)) {
            break;
          }
    }
    if ((cursor.hasMore()) && (result != null)) {
      result = result.selectFrom(cursor);
    }
    return result;
  }

  /**
   * Renders bracket notation with no separators: ['name'] for named nodes, [position] for unnamed
   * ones, and "$" for a name equal to the StringTable string.
   */
  public String describeFullPath() {
    String result = "";
    if (this.parent != null) result = this.parent.describeFullPath(); 
    if (this.name.length() > 0)
      result = result + ((this.name.equals(StringTable.formatIntTripleAlt(0, 4, 15))) ? "$" : new StringBuilder().append("['").append(this.name).append("']").toString());
    else {
      result = result + "[" + this.position + "]";
    }
    return result;
  }
}
