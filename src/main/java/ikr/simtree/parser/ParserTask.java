package ikr.simtree.parser;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.EvalResults;
import ikr.simtree.eval.ResultFile;
import ikr.simtree.eval.ResultFiles;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.query.ParserHandlerConfig;
import ikr.simtree.query.ParserQueryHandler;
import ikr.simtree.query.ParserQueryHandlers;
import ikr.simtree.simpara.SimParaPath;

import java.io.File;

/**
 * ParserTask represent a task that is handed o the parser. To issue a stop
 * command, all fields except parserHandlerConfig must hold null values. It is
 * possible to ask for verbose and trace output (if supported by the
 * instantiating subclass)
 * 
 * 
 */
public class ParserTask {
	// list of input files to parse with
	protected final ResultFiles resultFiles;
	// simulation parameter that have been used to generate the result
	protected final SimParaPath simParaPath;
	// the evalResults field must refer to a common object for all parser
	// tasks, otherwise the evaluator thread will not know how many
	// results are needed!
	protected final EvalResults evalResults;

	// list of parser handlers, each associated with a host query
	// they are used to extracts the results from the input file
	protected final ParserQueryHandlers parserQueryHandlers;
	// parser handler configuration
	private final ParserHandlerConfig parserHandlerConfig;

	/**
	 * Constructs a parse task from the use result files objects. The
	 * parserQueryHandlers list will be empty and must be filled by addQuery
	 * calls. Use this constructor to create parse tasks that are issued in
	 * response to host queries.
	 * 
	 * @param resultFiles
	 *            list of result files which must be all parsed
	 * @param simParaPath
	 *            simulation parameters that have been used to generate the
	 *            result file(s)
	 * @param evalResults
	 *            this parsers result is added to evalResults, must be a shared
	 *            common object if the evaluator thread sorts and summarizes the
	 *            parser output!
	 * @param parserHandlerConfig
	 *            config object
	 */
	public ParserTask(ResultFiles resultFiles, SimParaPath simParaPath,
			EvalResults evalResults,
			ParserHandlerConfig parserHandlerConfig) {
		// A working task needs at least one result file. A null list is reserved for the stop task
		// built by the no-argument constructor, which ResultFilesParser tests for.
		assert resultFiles != null;
		assert resultFiles.size() != 0;
		this.resultFiles = resultFiles;
		this.simParaPath = simParaPath;
		this.evalResults = evalResults;
		// Each task gets its own empty handler list, which is shared by all of its result files so
		// their results land in one set.
		this.parserQueryHandlers = new ParserQueryHandlers();
		this.parserHandlerConfig = parserHandlerConfig;
	}

	/**
	 * Constructs a parse task from the use result file. The parserQueryHandlers
	 * list will be empty and must be filled by addQuery calls. Use this
	 * constructor to create test parser tasks.
	 * 
	 * @param resultFile
	 *            the result file which must be parsed
	 * @param simParaPath
	 *            simulation parameters which have been used to generate the
	 *            result file
	 * @param evalResults
	 *            the parsers result is added to evalResults, write to the same
	 *            evalResults if the evaluator thread sorts and summarizes the
	 *            parser output
	 * @param parserHandlerConfig
	 *            config object 
	 */
	public ParserTask(File resultFile, SimParaPath simParaPath,
			EvalResults evalResults,
			ParserHandlerConfig parserHandlerConfig) {
		// Wraps the single file in a one-element list, so the size assertion of the main
		// constructor holds.
		this(new ResultFiles(new ResultFile(resultFile)), simParaPath, evalResults,
				parserHandlerConfig);
	}

	/**
	 * Alternate constructor that builds a parser task that issues thread
	 * termination on receipt. Use this constructor to build the "last" parser
	 * task to terminate the parser waiting thread.
	 */
	public ParserTask() {
		// A null resultFiles is the stop marker: on taking this task, the parser thread counts
		// down its latch and exits. The other null fields must not be used.
		this.resultFiles = null;
		this.evalResults = null;
		this.simParaPath = null;
		this.parserQueryHandlers = null;
		// The stop task still gets a configuration object, so this field is never null.
		this.parserHandlerConfig = new ParserHandlerConfig (false, false);
		
	}

	/**
	 * Adds a new query to this parser, given the query node path to the search
	 * object and the search name to be searched for.
	 * 
	 * @param searchPath
	 *            the search path from host objects to and including search
	 * @param searchName
	 *            the full path name of the search
	 * @throws SimTreeException
	 */

	public void addQuery(PrintServerPath searchPath, String searchName)
			throws SimTreeException {
		// Call only on tasks from the other constructors, since on a stop task the handler list is
		// null. Every query shares this task's configuration.
		parserQueryHandlers.addQuery(new ParserQueryHandler (searchPath,
				searchName, this.parserHandlerConfig));
	}
}
