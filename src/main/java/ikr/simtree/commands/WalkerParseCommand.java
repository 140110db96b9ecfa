/*
 * Parses the result files of each selected parameter path on a pool of background threads and
 * gathers the parsed values into one shared EvalResults. doItStarter collects the result
 * definitions and queried result paths, then starts the parser threads. handleWorkItem builds one
 * ParserTask per path and queues it. doItFinal queues one empty ParserTask per thread as an exit
 * signal, waits on the latch until every thread has counted down, then sorts the results.
 * doItStarter must run before any work item, because it creates the queue and the latch.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.EvalResults;
import ikr.simtree.eval.ResultFiles;
import ikr.simtree.graphwriter.ResultPath;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.ColumnDefinitionOption;
import ikr.simtree.options.Option;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.ResultDefOption;
import ikr.simtree.options.ResultPathOption;
import ikr.simtree.parser.ParserTask;
import ikr.simtree.parser.ResultFilesParser;
import ikr.simtree.query.ParserHandlerConfig;
import ikr.simtree.resultdef.ResultDef;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.workingset.WorkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class WalkerParseCommand extends WalkerCommand {
	/**
	 * These are the queries added to every ParserTask: the result paths given directly, plus those
	 * from column definitions of the result-path kind.
	 */
	protected final List<ResultPath> resultPathes = new ArrayList<ResultPath>();
	protected ResultDefs resultDefs; // may be null
	/**
	 * Every ParserTask is given this same object, so the parser threads share it. It is sorted
	 * only after all threads have counted down.
	 */
	protected EvalResults evalResults;
	private final ParserHandlerConfig parserHandlerConfig;
	private LinkedBlockingQueue<ParserTask> parserTaskQueue;
	private CountDownLatch countDownLatch;
	private int numThreads;
	protected WalkerParseCommand(	CommandDesc commandDesc, Options optionList, SimTreeContext sc,
									ParserHandlerConfig parserHandlerConfig) {
		super(commandDesc,optionList,sc,true);
		this.parserHandlerConfig = parserHandlerConfig;
	}
	@Override
	protected void doItStarter() throws SimTreeException {
		super.doItStarter();
		ResultDefOption resultDefOption = getCheckedResultDefOption();
		if (resultDefOption != null) { // may be null
			resultDefs = resultDefOption.getResultDefs();
		}
		Options options = getOptions(OptionEnum.RESULT_PATH);
		for (Option option : options) {
			resultPathes.add( ((ResultPathOption)option).getResultSource() );
		}
		options = getOptions(OptionEnum.COLUMN_DEFINITION);
		for (Option option : options) {
			ColumnDefinitionOption cdo = (ColumnDefinitionOption) option;
			if (cdo.getColKind() == ColumnDefinitionOption.ColKindEnum.RESULT_PATH) {
				resultPathes.add( cdo.getResultSource() );
			}
		}
		evalResults = new EvalResults();

		// A count of zero or less stops the command before any thread is started or any task is
		// queued.
		numThreads = Props.getInt("st.i.num_parser_threads.1");
		if (numThreads <= 0) {
			throw new SimTreeException("Invalid number of parser threads, must be > 0");
		}
		// The latch starts at the thread count, each ResultFilesParser gets it, and doItFinal
		// waits for it to reach zero.
		countDownLatch = new CountDownLatch(numThreads); // counts down to 0
		parserTaskQueue = new LinkedBlockingQueue<ParserTask>();
		for (int i = 0; i < numThreads; i++) {
			Thread t = new Thread(	new ResultFilesParser(parserTaskQueue,countDownLatch, sc));
			t.setPriority(Thread.MIN_PRIORITY);
			t.start(); // those threads will die after processing queue
		}
	}
	@Override
	protected void doItFinal() throws SimTreeException {
		super.doItFinal();
		try {
			// These exit tasks go in after every real task has been queued, and there is one per
			// thread, so each thread gets its own signal.
			for (int i = 0; i < numThreads; i++) { // put exit tasks into queue -> let subthreads die
				parserTaskQueue.put(new ParserTask());
			}
			countDownLatch.await(); // wait until all parser threads died
		} catch (InterruptedException e) {
			// ignore
		}
		// Threads finish tasks in no fixed order, so sorting gives the same output order on every
		// run.
		Collections.sort(evalResults); // guaranteed output sequence
	}
	private ParserTask createParserTask(SimParaPath currentPath) throws SimTreeException {
		ParserTask parserTask = null;
		ResultNodeVFS vfs = new ResultNodeVFS(currentPath,sc);
		String currentPathString = currentPath.toFormattedString();
		// With result definitions, a lock on any one of them skips the whole path. A path is
		// parsed only if at least one of its result files exists.
		if (resultDefs != null) {
			for (ResultDef rd : resultDefs) {
				if (vfs.isLocked(rd) ) {
					Message.warning(	"At least one result directory for path " +
										currentPathString + " is locked, skipping path",sc);
					return null;
				}
			}
			ResultFiles resultFiles = vfs.getExistingResultFiles(resultDefs);
			if (resultFiles.size() != 0) {
				parserTask = new ParserTask(resultFiles,currentPath,
						evalResults,parserHandlerConfig);
			} else {
				Message.warning("No result files for " + currentPathString + " found",sc);
				return null;
			}
		} else { // no given result def
			// Without result definitions, only the final results file of the path is parsed, after
			// the path-level lock is checked.
			if (vfs.isLocked(null) ) {
				Message.warning("Directory for path " + currentPathString + " is locked, skipping",sc);
				return null;
			}
			File resultFile = vfs.getFinalResultsFile();
			if ( (resultFile == null) || !resultFile.exists()) {
				Message.warning(	"FinalResults for path " + currentPathString +
									" not found, skipping",sc);
				return null;
			}
			parserTask = new ParserTask(resultFile,currentPath,
					evalResults,parserHandlerConfig);
		}
		assert parserTask != null;
		// Every task gets the same queries, with each result path expanded before it is added.
		for (ResultPath rs : resultPathes ) {
			parserTask.addQuery(rs.getExpandedPath(), rs.getResultName() );
		}
		return parserTask;
	}
	@Override
	void handleWorkItem(WorkItem workItem) throws SimTreeException {
		// Parse work items carry no result definition; the definitions are applied per path inside
		// createParserTask.
		assert (workItem.workDesc.resultDef == null);
		ParserTask parserTask = createParserTask(workItem.workDesc.simParaPath);
		if (parserTask != null) { // create task
			try {
				parserTaskQueue.put(parserTask); // push task into queue until consumed
			} catch (InterruptedException e) {
				// ignore
			}
			// This counts queued paths only; a path skipped for a lock or for missing files is not
			// counted.
			actionCount++;
		}
		workItem.fromRunningToFinished(); // with or without work but finished
	}
}
