/*
 * JSON session that both writes and reads. Writing goes through writeToken, which checks each
 * token against the current scope state and keeps a stack of open objects and arrays. Text is sent
 * through emit to an output file or stream, or else to an in-memory builder. Reading hands a file,
 * a stream or rawText to the Lexer. Named settings are read or changed through execute, and names
 * it does not know go to the superclass. Call reset between documents to clear the paths, text and
 * scope stack.
 */
package app.text;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class JsonStreamer extends ClientSession implements ReportListener {


	public void setBuildTree(boolean build) {
			 // parse refuses to run when this is true while the lexer's parseFlag is non-zero.
			 lexer.buildTree = build;
		 }

		 public final void emit(String text) {
			 // The listener is cast to ReportHandler here, so a listener that is only a
			 // ReportListener makes this cast fail.
			 if (listener != null)
				 ((ReportHandler) listener).noteBanner(text);
			 if (outputStream != null) {
				 try {
						// When encodingName is null, an empty name is passed to
						// HexUtil.getBytesCharset, which makes the choice. Write failures are
						// rethrown with code 305 and name outputPath.
						String enc = (settings.encodingName != null) ? settings.encodingName : "";
						outputStream.write(HexUtil.getBytesCharset(text, enc));
					} catch (IOException e) {
						String msg = IntFormatter4.packThree(1084, 19, 119) + outputPath
								+ IntFormatter4.packThree(1103, 3, 25) + CodecException
								.messageOf(e);
						throw new CodecException(305, msg);
					}
			 } else
				 output.append(text);
		 }

		 public String getOutput() {
			 // Holds text only for documents written while no output stream was open.
			 return output.toString();
		 }

		 public JsonStreamer(Object sourceObj, Object sessionState) {
			 super(sessionState);
			 // The listener is kept only when the source object implements ReportListener.
			 if (sourceObj instanceof ReportListener) {
				 listener = (ReportListener) sourceObj;
				}
			 lexer = new Lexer(this, lock);
			 settings.setEncoding(IntFormatter4.packThree(0, 5, 4));
			 // Any CodecException from the initial reset is ignored.
			 try {
					reset();
				} catch (CodecException e) {
				}
		 }

		 public void reset() throws CodecException {
			 // Streams and option flags such as indent and the close flags are not touched here;
			 // only per-document text, paths and the writer's scope state are cleared.
			 errorToken = "";
			 rawText = "";
			 output = new StringBuilder();
			 inputPath = "";
			 outputPath = "";
			 closeInputOnEnd = false;
			 closeOutputOnEnd = false;
			 lexer.clear();
			 scopeStack.stack.clear();
			 scopeStack.current = null;
			 scopeStack.defaultState = 0;
		 }

		 public boolean hasName(String name) {
			 return lexer.matchesName(name);
		 }

		 public void flush() throws CodecException {
			 lexer.validateEnd();
			 // True only when nothing has been written since reset: the stack is empty, there is
			 // no current scope and the default state is 0.
			 boolean ss2 = scopeStack.current == null && scopeStack.stack.size() == 0 && scopeStack.defaultState == 0;
			 // Otherwise the document must be finished (state 4), or flush fails with 10232.
			 if (!ss2 && (scopeStack.getState() != 4))
				 throw new CodecException(10232, IntFormatter4.packThree(132, 70, 26));
			 if (outputStream != null) {
				 try {
						outputStream.flush();
					} catch (IOException e) {
						throw new CodecException(304, CodecException.messageOf(e));
					}
			 }
		 }
		     /**
		      * Parsed by parse when neither inputPath nor inputStream is set.
		      */
		     public String rawText = "";
		     /**
		      * Collects emitted text when no output stream is open; it is cleared when each new
		      * document starts.
		      */
		     public StringBuilder output = new StringBuilder();
		     /**
		      * When non-empty, parse opens this file in place of inputStream and always closes it
		      * afterwards.
		      */
		     public String inputPath = "";
		     /**
		      * When non-empty, the first token of each document opens a new file at this path.
		      */
		     public String outputPath = "";
		     public boolean closeInputOnEnd = false;
		     public boolean closeOutputOnEnd = false;
		     public InputStream inputStream = null;
		     public OutputStream outputStream = null;
		     /**
		      * Decides whether a caller-supplied inputStream is closed after parse; outputs follow
		      * closeOutputFlag the same way.
		      */
		     public boolean closeInputFlag = true;
		     public boolean closeOutputFlag = true;
		     public boolean indent = false;
		     /**
		      * When non-empty, parse checks this token after reading and throws the lexer's error
		      * message if it matches.
		      */
		     public String errorToken = "";
		     public boolean escapeNonAscii = true;
		     public boolean escapeSolidus = true;
		     /**
		      * The writer's nesting: one entry per open object or array, each with a state and a
		      * member count in primary.
		      */
		     public StateStack scopeStack = new StateStack();
		     public ReportListener listener = null;
		     public Lexer lexer;
		     /** The text's encodings: the charset text is read in, the encoding the writer emits in. */
		     public TextCodec settings = new TextCodec(false);

		 /** Applies one "name=value" setting, as execute takes it. */
		 public void setContext(String setting) throws CodecException {
			 execute(new ConfigLine(setting));
		 }


		 public String getCurrentName() {
			 // With useLineText set, this returns the line text; otherwise it returns the current
			 // node's name, or "" when there is none.
			 return lexer.useLineText ? lexer.lineText : (lexer.currentNode == null ? "" : lexer.currentNode.name);
		 }

		 public String getTokenText() {
			 return lexer.tokenText;
		 }

		 public void endArray() throws CodecException {
			 writeToken("]", 3);
		 }

		 public void checkEnd() throws CodecException {
			 lexer.validateEnd();
		 }

		 public void setName(String name) throws CodecException {
			 lexer.setToken(name);
		 }

		 public void writeNamedValue(String name, String value, int type) throws CodecException {
			 writeToken(name, 4);
			 writeValue(value, type);
		 }

		 public void setLevel(int levelFlag) {
			 lexer.setMode(levelFlag);
		 }

		 public String getScopeName(int index) {
			 // index is expected to be below getScopeDepth.
			 return lexer.nesting.names[index];
		 }

		 public void parse() throws CodecException {
			 if (lexer.parseFlag != 0) {
				 if (lexer.buildTree)
					 throw new CodecException(202, IntFormatter4.packThree(45, 67, 1));
			 }
			 // inputPath wins over inputStream. With neither set, rawText is parsed.
			 if ((inputStream != null) || ((inputPath.length() > 0))) {
				 try {
						lexer.clear();
						if (inputPath.length() > 0) {
							FileInputStream fis = new FileInputStream(inputPath);
							inputStream = fis;
							closeInputOnEnd = true;
						} else {
							closeInputOnEnd = closeInputFlag;
						}
						int rc = 0;
						char[] buf = new char[1024 * 128];
						InputStream is = inputStream;
						// An unsupported charset name falls back to the platform default reader.
						String enc = settings.getCharsetName();
						InputStreamReader rd;
						try {
							rd = new InputStreamReader(is, enc);
						} catch (UnsupportedEncodingException e) {
							rd = new InputStreamReader(is);
						}
						BufferedReader br = new BufferedReader(rd);
						// Reads up to 131072 chars per read call until the reader reports end of
						// input.
						while ((rc = br.read(buf, 0, 1024 * 128)) > 0) {
							// skip a leading byte order mark
							if (buf[0] == '\ufeff') {
								lexer.feed(buf, 1, rc - 1);
							} else {
								lexer.feed(buf, 0, rc);
							}
						}
					} catch (IOException e) {
						String msg = IntFormatter4.packThree(112, 17, 21) + inputPath
								+ IntFormatter4.packThree(129, 3, 89) + CodecException
								.messageOf(e);
						throw new CodecException(305, msg);
					} finally {
						if (closeInputOnEnd) {
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException e) {
								}
								inputStream = null;
							}
						}
					}
			 } else {
				 lexer.parseText(rawText);
			 }
			 if (errorToken.length() > 0) {
				 // The lexer is positioned on the error token before its message is taken, and the
				 // exception carries code 0.
				 if (lexer.isErrorToken(errorToken)) {
						lexer.setToken(errorToken);
						throw new CodecException(0, lexer.getErrorMessage());
					}
			 }
		 }

		 public String getErrorText() {
			 return lexer.getErrorMessage();
		 }

		 public int getPosition() {
			 return lexer.getPosition();
		 }

		 public void setStrict(boolean mode) {
			 lexer.strict = mode;
		 }

		 public int getScopeDepth() {
			 return lexer.nesting.depth;
		 }

		 public void beginObject() throws CodecException {
			 writeToken("{", 0);
		 }

		 public void endObject() throws CodecException {
			 writeToken("}", 1);
		 }

		 public void beginArray() throws CodecException {
			 writeToken("[", 2);
		 }

		 // Token kinds: 0 '{', 1 '}', 2 '[', 3 ']', 4 name, 5..9 values.
		 // States: 0 start, 1 object, 2 after a name, 3 array, 4 done.
		 public final void writeToken(String text, int tokType) {
			 // Token kinds 5 to 9 are values.
			 int tk = tokType;
			 boolean vt = tk >= 5 && tk <= 9;
			 int state = scopeStack.getState();
			 // Rejects tokens the state does not allow, all with code 10232. An object (1) takes
			 // only a name or '}'. An array (3) rejects '}' and names. After a name (2), or at the
			 // start (0), a '}', ']' or name is rejected. A finished document (4) rejects every
			 // token.
			 switch (state) {
			 case 0:
				 if (tk == 1 || tk == 3 || tk == 4) {
					 throw new CodecException(10232, IntFormatter4.packThree(651, 99, 0));
				 }
				 break;
			 case 1:
				 if (tk != 4 && tk != 1) {
					 throw new CodecException(10232, IntFormatter4.packThree(750, 68, 107));
				 }
				 break;
			 case 2:
				 if (tk == 1 || tk == 3 || tk == 4) {
					 throw new CodecException(10232, IntFormatter4.packThree(818, 97, 25));
				 }
				 break;
			 case 3:
				 if (tk == 1 || tk == 4) {
					 throw new CodecException(10232, IntFormatter4.packThree(915, 87, 49));
				 }
				 break;
			 case 4:
				 throw new CodecException(10232, IntFormatter4.packThree(1002, 60, 72));
				 
			 }
			 // The first token of a document opens the output. outputPath creates a new file that
			 // is always closed at the end. A caller's stream is closed only if closeOutputFlag is
			 // set. Without either, the builder is emptied so getOutput shows just this document.
			 if (state == 0) {
				 if (outputStream != null || outputPath.length() > 0) {
					 try {
							if (outputPath.length() > 0) {
								FileOutputStream fos = new FileOutputStream(outputPath);
								outputStream = fos;
								closeOutputOnEnd = true;
							} else {
								closeOutputOnEnd = closeOutputFlag;
							}
						} catch (IOException e) {
							String msg = IntFormatter4.packThree(1062, 19, 13) + outputPath
									+ IntFormatter4.packThree(1081, 3, 99) + CodecException
									.messageOf(e);
							throw new CodecException(305, msg);
						}
				 } else {
					 output.setLength(0);
				 }
			 }
			 boolean preSep = false;
			 // A comma goes before a member when the scope already counts one. For example, after
			 // {"a":1 the count is 1, so writing name "b" emits "," first. Names themselves are
			 // never counted.
			 if (state == 1 && tk == 4 && scopeStack.current.primary > 0)
				 preSep = true;
			 if (state == 3 && (vt || tk == 0 || tk == 2) && scopeStack.current.primary > 0)
				 preSep = true;
			 if (preSep)
				 emit(",");
			 String text2 = text;
			 switch (tk) {
			 case 1:
			 case 3:
				 // The scope is popped before indentation is computed, so a closer is indented at
				 // its parent's depth.
				 scopeStack.pop();
				 break;
			 case 0:
				 // An opened object or array counts as one member of the enclosing scope before
				 // the new scope is pushed.
				 if (scopeStack.hasCurrent())
					 scopeStack.incrementCount();
				 scopeStack.push(0);
				 scopeStack.setState(1);
				 break;
			 case 2:
				 if (scopeStack.hasCurrent())
					 scopeStack.incrementCount();
				 scopeStack.push(1);
				 // Unlike '{', no state is set here after the push.
				 break;
			 case 4:
				 // Names are escaped, quoted and followed by a colon. Kind 5 strings are escaped
				 // and quoted. Kind 6 goes through quoteRaw. Kind 9 is written verbatim.
				 text2 = StringBuilders.newBuilder("\"").append(Lexer
						.escape(text, escapeNonAscii, escapeSolidus)).append("\":").toString();
				 break;
			 case 5:
				 text2 = StringBuilders.newBuilder("\"").append(Lexer
						.escape(text, escapeNonAscii, escapeSolidus)).append("\"").toString();
				 break;
			 case 6:
				 text2 = Lexer.quoteRaw(text);
				 break;
			 case 7:
				 // Kind 7 accepts only two fixed literals and otherwise throws 10232; kind 8
				 // always writes one fixed literal, whatever text was given.
				 if (text.equals(IntFormatter4.packThree(593, 4, 34)) || text.equals(IntFormatter4.packThree(597, 5, 122))) {
					}
					else {
						throw new CodecException(10232, IntFormatter4.packThree(602, 45, 57));
					}
				 break;
			 case 8:
				 text2 = IntFormatter4.packThree(647, 4, 69);
				 break;
				 
			 }
			 if (indent) {
				 String ind = "";
				 // Each open scope adds two spaces, less one for an opener that was already
				 // pushed. For example, name "a" directly inside a top-level object becomes CRLF,
				 // two spaces, then "a": in quotes.
				 if (state != 2) {
					 int d = scopeStack.stack.size();
					 if (tk == 0 || tk == 2)
						 d--;
					 for (int i = 0; i < d; i++) {
							ind = StringBuilders.concat(ind, "  ");
						}
					ind = StringBuilders.concat(ind, text2);
				 } else {
					 // After a name, only a space is added, so the value stays on the name's line.
					 ind = StringBuilders.concat(" ", text2);
				 }
				 // A CRLF precedes every token except the document's first and a value that
				 // follows a name.
				 if (state != 0 && state != 2) {
					 ind = StringBuilders.concat("\r\n", ind);
				 }
				 text2 = ind;
			 }
			 emit(text2);
			 if (vt || tk == 1 || tk == 3) {
				 // After a value or closer, an empty stack marks the document done (4). A parent
				 // waiting after a name (2) returns to object state (1).
				 if (!scopeStack.hasCurrent()) {
					 scopeStack.setState(4);
				 } else if (scopeStack.getState() == 2) {
					 scopeStack.setState(1);
				 }
			 }
			 if (tk == 4) {
				 scopeStack.setState(2);
			 }
			 if (scopeStack.hasCurrent() && vt) {
				 scopeStack.incrementCount();
			 }
			 // On completion the stream is flushed and, if marked, closed and nulled, so the next
			 // document goes to the builder unless outputPath is set. Errors here are ignored.
			 if (scopeStack.getState() == 4) {
				 if (outputStream != null) {
					 try {
							outputStream.flush();
						} catch (IOException e) {
						}
				 }
				 if (closeOutputOnEnd) {
					 if (outputStream != null) {
						 try {
								outputStream.close();
							} catch (IOException e) {
							}
						outputStream = null;
					}
				}
			}
		}

		 public void writeName(String name) throws CodecException {
			 writeToken(name, 4);
		 }

		 public void writeValue(String text, int type) throws CodecException {
			 // Types map to kinds: 2 string (5), 3 raw (6), 4 literal (7, lowercased and trimmed),
			 // 5 fixed literal (8). Any other type is written verbatim (9).
			 int tk = 9;
			 switch (type) {
			 case 2:
				 tk = 5;
				 break;
			 case 3:
				 tk = 6;
				 break;
			 case 4:
				 tk = 7;
				 text = text.toLowerCase().trim();
				 break;
			 case 5:
				 tk = 8;
				 break;
				 
			 }
			 writeToken(text, tk);
		 }

		 @Override
		 public String execute(ConfigLine cfg) throws CodecException {
			 // Each branch matches one setting name. A valueless line returns the current value as
			 // text; a line with a value sets the value and returns "".
			 String val = "";
			 if (cfg.matchesName(IntFormatter4.packThree(222, 12, 21))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.pendingDone).toString();
				 } else {
					  lexer.pendingDone = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(234, 15, 126))) {
				 if (cfg.valueless) {
					 // This setting is inverted against mode: true sets mode 0, false sets mode 3,
					 // and reading reports whether mode is not 3.
					 val = StringBuilders.newBuilder("").append(lexer.mode != 3).toString();
				 } else {
					 lexer.setMode(!cfg.asBoolean() ? 3 : 0);
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(249, 16, 114))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.noteText).toString();
				 } else {
					 lexer.noteText = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(265, 20, 46))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.prefixText).toString();
				 } else {
					 lexer.prefixText = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(285, 14, 46))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.tagName).toString();
				 } else {
					 lexer.tagName = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(299, 21, 76))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.headerText).toString();
				 } else {
					 lexer.headerText = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(320, 31, 13))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.bodyText).toString();
				 } else {
					 lexer.bodyText = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(351, 23, 44))) {
					 if (cfg.valueless) {
						val = StringBuilders.newBuilder("").append(lexer.mode).toString();
					} else {
						setLevel(cfg.asInt());
					}
				}
			else if (cfg.matchesName(IntFormatter4.packThree(374, 13, 35))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.lineFlag).toString();
				 } else {
					 lexer.lineFlag = cfg.asInt();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(387, 28, 65))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(closeInputFlag).toString();
				 } else {
					 closeInputFlag = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(415, 29, 126))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(closeOutputFlag).toString();
				 } else {
					 closeOutputFlag = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(444, 15, 85))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(escapeNonAscii).toString();
				 } else {
					 escapeNonAscii = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(459, 26, 120))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(lexer.strict).toString();
				 } else {
					 lexer.strict = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(485, 20, 98))) {
				 if (cfg.valueless) {
					 val = lexer.prefix;
				 } else {
					 lexer.prefix = cfg.value;
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(505, 18, 34))) {
				 if (cfg.valueless) {
					 val = lexer.suffix;
				 } else {
					 lexer.suffix = cfg.value;
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(523, 11, 122))) {
					 if (cfg.valueless) {
						val = StringBuilders.newBuilder("").append(lexer.parseFlag).toString();
					} else {
						lexer.setParseFlag(cfg.asInt());
					}
				}
			else if (cfg.matchesName(IntFormatter4.packThree(534, 11, 42))) {
					 if (cfg.valueless) {
						val = StringBuilders.newBuilder("").append(indent).toString();
					} else {
						indent = cfg.asBoolean();
					}
				}
			else if (cfg.matchesName(IntFormatter4.packThree(545, 20, 12))) {
				 if (cfg.valueless) {
					 val = StringBuilders.newBuilder("").append(escapeSolidus).toString();
				 } else {
					 escapeSolidus = cfg.asBoolean();
				}
			}
			else if (cfg.matchesName(IntFormatter4.packThree(565, 12, 55)) && cfg.valueless) {
				 String out = "";
				 if (!lexer.buildTree) {
					 for (int i = 0; i < lexer.nesting.depth; i++) {
							if (lexer.nesting.names[i].length() > 0)
								out = StringBuilders.concatBuilder(out, "/").append(lexer.nesting.names[i]).toString();
							else
								out = StringBuilders.appendTwo(StringBuilders.concatBuilder(out,
										"/["), String.valueOf(lexer.nesting.positions[i]), "]");
						}
					}
				 val = out;
			} else if (cfg.matchesName(IntFormatter4.packThree(577, 16, 123))) {
					if (cfg.valueless) {
						val = StringBuilders.newBuilder("").append(lexer.useLineText).toString();
					} else {
						// Setting this one value updates both prefixText and useLineText.
						lexer.prefixText = cfg.asBoolean();
						lexer.useLineText = cfg.asBoolean();
					}
				} else {
					return super.execute(cfg);
				}
			return val;
		}

		 @Override
		 public void setInError(boolean x) {
			 // The lexer is finished before the superclass records the error state.
			 if (lexer != null)
				 lexer.finish();
			 super.setInError(x);
		 }

		 @Override
		 public void setError(int code, String msg) {
			 // Errors are forwarded only to the listener; nothing is recorded here when there is
			 // none.
			 if (listener != null)
				 listener.setError(code, msg);
		 }
}
