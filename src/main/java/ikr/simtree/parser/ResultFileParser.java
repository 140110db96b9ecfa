package ikr.simtree.parser;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.ResultFile;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.query.ParserQueryHandler;
import ikr.simtree.query.ParserQueryHandlers;
import ikr.simtree.vfs.StudyRootVFS;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Analyzes a single SimulationResult file. Extracts the elements which have
 * been registered at construction and returns them as a result hierarchy.
 * 
 * 
 */
public class ResultFileParser extends DefaultHandler {
	// holds the current level in the tag file
	// -1 means outside of the document
	// 0 means inside SimulationResults
	private int level;

	// handles all queries
	private final ParserQueryHandlers parserQueryHandlers;
	
	// currently used file name
	private final String currentFileName;
	
	// the current result file version or negative, if not known that means not
	// running withing document
	private int fileVersion = -1;
	
	private final SimTreeContext sc;

	/**
	 * Constructs a new parser. The get handles the handover of the list of
	 * parser query handlers. See the constructor handling a single query
	 * handler
	 * 
	 * @param resultFile
	 *            the resultFile object which holds the result file name
	 * @param parserQueryHandlers
	 *            handles all queries that must be searched for in the input file
	 * @param sc the SimTree context object
	 */

	protected ResultFileParser(ResultFile resultFile,
			ParserQueryHandlers parserQueryHandlers, SimTreeContext sc) {
		// One parser instance serves one file, so fileVersion is set once and never reset. The
		// handler list may be shared by all files of a task, so each parser sets its own file's
		// result definition before parsing.
		this.currentFileName = resultFile.getName();
		this.sc = sc;
		this.parserQueryHandlers = parserQueryHandlers;
		// handover data to the sorter so he now what to sort for
		parserQueryHandlers.setResultDef(resultFile.singleRunResultDef);
		if (sc.isVerbose())
			Message.notice("Parsing " + StudyRootVFS.reduceName(currentFileName),
					sc);
	}

	/**
	 * Constructs a new parser. handles the handover of the single query
	 * handler. See the constructor handling a list of query handlers.
	 * 
	 * @param resultFile
	 *            the resultFile object which holds the result file name
	 * @param parserQueryHandler
	 *            the parser query object which holds specs for query and sort
	 *            actions of the query
	 *
	 * @param sc the SimTreeContext object
	 */

	public ResultFileParser(ResultFile resultFile,
			ParserQueryHandler parserQueryHandler, SimTreeContext sc) {
		this.currentFileName = resultFile.getName();
		this.sc = sc;
		ParserQueryHandlers pqh = new ParserQueryHandlers();
		// Wraps the single handler in a fresh list, so nothing is shared with other parsers.
		pqh.addQuery(parserQueryHandler);
		this.parserQueryHandlers = pqh;
		// handover data to the sorter so he now what to sort for
		parserQueryHandlers.setResultDef(resultFile.singleRunResultDef);
		if (sc.isVerbose())
			Message.notice("Parsing " + StudyRootVFS.reduceName(currentFileName),
					sc);
	}

	/**
	 * Handles hard error by passing the exception to the caller.
	 * 
	 * @param msg
	 *            the error message
	 * @throws SimTreeException
	 */
	private void handleFatalError(String msg) throws SimTreeException {
		// This always throws. The SAX callbacks catch the exception and pass its message to
		// Message.fatal.
		throw new SimTreeException("Fatal error while parsing "
				+ currentFileName + ": " + msg);
	}

	/**
	 * Handles parser warning by emitting the message to the user and
	 * invalidating all results
	 * 
	 * @param msg
	 *            the warning message to be emitted to the user
	 */
	private void handleParserWarning(String msg) {
		Message.warning("Parse error in " + currentFileName + ": " + msg
				+ " (results deleted)", sc);
		// This does not stop the parse; it only marks every query's results invalid, and parsing
		// continues.
		parserQueryHandlers.setResultsAreInvalid();
	}

	/**
	 * Handles unknown tag error
	 * 
	 * @param str
	 *            the unknown tag
	 * @throws SimTreeException
	 */
	private void handleUnknownTagError(String str) throws SimTreeException {
		handleFatalError("Unknown tag " + str);
	}

	/**
	 * Handles the start of a new element in the SAX parser
	 * 
	 * @param uri
	 *            URI - not used
	 * @param localName
	 *            local name - not used
	 * @param qName
	 *            the name of the tag which is currently started
	 * @param attributes
	 *            list of attributes in the current tag
	 * @throws SAXException
	 *             - thrown to the SAX parser in case of termination of the parse
	 */
	// Handle start tag
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// NOT allowed: unchecked exceptions
		try {
			// Attributes that are absent stay null and are passed on as null.
			String attName = null, attType = null, attValue = null, attIndex = null;

			/**
			 * First of all, collect all the collect attributes from the tag
			 */
			for (int i = 0; i < attributes.getLength(); i++) {
				// Only name, type, value and index are collected; other attributes are ignored.
				// Values are trimmed, so surrounding blanks do not affect matching.
				String qname = attributes.getQName(i);
				String attr = attributes.getValue(i).trim();
				if (qname.equals("name")) {
					attName = attr;
				} else if (qname.equals("type")) {
					attType = attr;
				} else if (qname.equals("value")) {
					attValue = attr;
				} else if (qname.equals("index")) {
					attIndex = attr;
				}
			}

			// Result file version 1
			if (fileVersion == 1) {
				/**
				 * Handle tags that have been collected and set up, if found in
				 * the Result query lists
				 */
				if (qName.equals("ResultNode")) {
					if (attType != null) {

						// An index attribute takes precedence over name, and the node is then
						// recorded as an array item with type "index".
						if (attIndex != null) {
							// In version 1, ResultNode tags can indicate the
							// start of an Array Item if an index attribute is
							// present
							parserQueryHandlers.addResultDep(level, attIndex,
									"index", attIndex);
						} else {
							// ResultNode so add level and name
							parserQueryHandlers.addResultDep(level, attName,
									attType, attName);
						}

					} else
						handleParserWarning("Missing type attribute");

				} else if (qName.equals("Result")) {
					// A Result without a value attribute stands for an array and is recorded with
					// type "Array".
					if (attValue != null)
						parserQueryHandlers.addResultDep(level, attName,
								attName, attValue, attType);
					else {
						// array dependency
						parserQueryHandlers.addResultDep(level, attName,
								"Array", attName);
					}
				} else {
					handleUnknownTagError(qName);
				}
			}

			// Result file version 2
			else if (fileVersion == 2) {
				/**
				 * Handle tags that have been collected and set up, if found in
				 * the Result query lists
				 */
				if (qName.equals("Node")) {
					// ResultNode so add level and name
					parserQueryHandlers.addResultDep(level, attName, attType,
							attName);

				} else if (qName.equals("Result")) {
					// Version 2 makes no presence checks, so missing attributes are passed on as
					// null.
					parserQueryHandlers.addResultDep(level, attName, attName,
							attValue, attType);

				} else if (qName.equals("Array")) {
					// array dependency
					parserQueryHandlers.addResultDep(level, attName, "Array",
							attName);
				} else if (qName.equals("ArrayItem")) {
					// Array items are keyed by their index and get type "ArrayIndex".
					parserQueryHandlers.addResultDep(level, attIndex,
							"ArrayIndex", attIndex);
				} else {
					handleUnknownTagError(qName);
				}
			}

			else {
				// we did not know the file version so this can happen good
				// enough at the first tag which must be <SimulationResults>
				if (qName.equals("SimulationResults")) {
					// SimulationResults must be the first element, because level is -1 only before
					// the root opens. Each accepted start tag raises the level, so the root's
					// children start at 0.
					if (level != -1)
						handleFatalError("Tag SimulationResults is not on top level");
					if (fileVersion != -1)
						handleFatalError("Invalid file structure");

					String attVersion = null;
					for (int i = 0; i < attributes.getLength(); i++) {
						if (attributes.getQName(i).equals("version")) {
							attVersion = attributes.getValue(i).trim();
							break;
						}
					}

					// Since && binds tighter than ||, this rejects null and anything other than
					// exactly "1" or "2", so the conversion below cannot fail.
					if (attVersion == null || !attVersion.equals("1")
							&& !attVersion.equals("2"))
						handleFatalError("Wrong XML File version "
								+ attVersion);
					fileVersion = new Integer(attVersion);

				} else {
					handleUnknownTagError(qName);
				}
			}
			// Both paths come to the common exit point
			level++;

		} catch (SimTreeException e) {
			// SimTreeException cannot pass through the SAX interface, so it is reported via
			// Message.fatal. The level increment is skipped in that case.
			Message.fatal(e.getMessage(), sc);
		}
	}

	/**
	 * Handles the end of element tag from the SAX parser. Resets the matches
	 * of the current level and decrements the level.
	 * 
	 * @param uri
	 *            URI - not used
	 * @param localName
	 *            local name - not used
	 * @param qName
	 *            the name of the tag which is currently ended
	 * @throws SAXException
	 *             - thrown to the SAX parser in case of termination of the
	 *             parse
	 */
	// Handle an end element
	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		// This only warns; the level is still decremented.
		if (level < 0)
			handleParserWarning("Structure error, reaching negative level");
		// After the decrement, level equals the value startElement used for this element. Example:
		// the root opens at -1 and moves to 0, a child opens at 0 and moves to 1, and closing the
		// child returns to 0 and resets matches at 0. Closing the root reaches -1, where no reset
		// is done.
		level--;

		// reset the list-match-flag identifying the current and higher level
		// list elements as no longer matching
		if (level >= 0)
			parserQueryHandlers.resetMatch(level);
	}

	/**
	 * Handles the start document event, resets the level counter
	 * 
	 * @throws SAXException
	 *             thrown to the SAX parser in case of termination of the parse
	 */
	// Handle the start of the document
	@Override
	public final void startDocument() throws SAXException {
		// init depth to -1
		// indicating that we are outside of the doc
		level = -1;
	}

	/**
	 * Handles the end document event. Sanity check, sets the results into the
	 * result node tree
	 * 
	 * @throws SAXException
	 *             thrown to the SAX parser in case of termination of the parse
	 */
	// Handle the end of the document
	@Override
	public final void endDocument() throws SAXException {
		// A balanced document ends at -1, the value set by startDocument. parseIsComplete is
		// called even when warnings have invalidated the results.
		if (level != -1)
			handleParserWarning("End of Document reached but current depth != 0");
		// insert results into results list
		parserQueryHandlers.parseIsComplete();
	}

	/**
	 * Handles the warning event from the SAX parser by invalidating the results
	 * 
	 * @param e
	 *            exception from the SAX parser
	 * @throws SAXException
	 */
	// Handle warnings
	@Override
	public final void warning(SAXParseException e) throws SAXException {
		handleParserWarning("XML Parser warning: " + e.getMessage());
	}

	/**
	 * Handles the error event from the SAX parser by invalidating the results
	 * 
	 * @param e
	 *            exception from the SAX parser
	 * @throws SAXException
	 */
	// Handle errors
	@Override
	public final void error(SAXParseException e) throws SAXException {
		handleParserWarning("XML Parser error: " + e.getMessage());
	}

	/**
	 * Handles the fatal error event from the SAX parser by invalidating the
	 * results
	 * 
	 * @param e
	 *            exception from the SAX parser
	 * @throws SAXException
	 */
	// Handle fatal errors
	@Override
	public final void fatalError(SAXParseException e) throws SAXException {
		// A fatal SAX error is also only downgraded to a warning here; the results become invalid
		// and nothing is rethrown.
		handleParserWarning("XML Parser fatal error: " + e.getMessage());
	}
}
