package ikr.simtree.parser;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.EvalResult;
import ikr.simtree.eval.ResultFile;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.results.node.ResultFileName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ResultFilesParser runs as a separate thread handling a queue of parse tasks
 * (ParserTask class). It is able to handle packed and unpacked result files.
 * The compressed formats are chosen by file extension.
 * 
 * 
 */
public class ResultFilesParser implements Runnable {
	// the parsers input tasks
	private final LinkedBlockingQueue<ParserTask> parserTaskQueue;
	// the latch connected to the parsers count down latch
	// to handover the thread termination to the calling thread
	private final CountDownLatch countDownLatch;

	// the context
	private final SimTreeContext sc;

	/**
	 * Constructs the parser engine using the queue parserTaskQueue, and a count
	 * down latch to let the calling thread know when the parser thread ends
	 * 
	 * @param parserTaskQueue
	 *            the queue which is served by the issuer
	 * @param countDownLatch
	 *            the count down latch (->calling thread must wait on this
	 *            object)
	 * @param sc
	 *            the SimTree context object
	 */

	public ResultFilesParser(LinkedBlockingQueue<ParserTask> parserTaskQueue,
			CountDownLatch countDownLatch, SimTreeContext sc) {
		this.parserTaskQueue = parserTaskQueue;
		this.countDownLatch = countDownLatch;
		this.sc = sc;
	}

	/**
	 * Static method that parses the given file from a ResultFile definition.
	 * 
	 * @param file
	 *            the result file to be parsed
	 * @param docHandler
	 *            the document handler (the worker that gets called from SAX
	 *            when it analyzes the input file)
	 * @throws SimTreeException
	 *             on any io error or if no suitable decompressor was found
	 */

	public static void parseResultFile(File file, DefaultHandler docHandler)
			throws SimTreeException {

		// The format is chosen from the file name extension alone. Only BZIP2FileSource inspects
		// the content.
		String fPath = file.getPath();
		ResultFileName resultFileName = new ResultFileName (fPath);
		InputSource source = null;
		FileInputStream fstream = null;
		FileSource fileSource;

		// try open the input file
		try {
			fstream = new FileInputStream(file);
			fileSource = null;
		} catch (FileNotFoundException e) {
			throw new SimTreeException("Invalid or non-existing result path "
					+ fPath + " (" + e.getMessage() + ")");
		}
		
		// Extensions are tested in this order. A name matching none is rejected before any data is
		// read.
		try {
			// Construct the right input source, depending on the file extension
			if (resultFileName.isGZPacked()) 
				// GZ packed file
				fileSource = new GZIPFileSource ();
			else if (resultFileName.isBZ2Packed())
				// BZ2 packed file
				fileSource = new BZIP2FileSource ();
			else if (resultFileName.isLZMAPacked())
				// LZMA packed file
				fileSource = new LZMAFileSource ();
			else if (resultFileName.isUnPacked())
				// uncompressed file
				fileSource = new UnpackeFileSource ();
			else
				throw new SimTreeException("Invalid file extension, cannot parse file " + fPath);
			assert fileSource != null;
			// Null comes only from BZIP2FileSource on a header mismatch; GZIP fails with
			// IOException instead.
			source = fileSource.getSource(fstream);
		} catch (IOException e) {
			throw new SimTreeException("Parse error while parsing " + fPath 
				+ " (" + e.getMessage() + ")");
		}
		if (source == null)
			throw new SimTreeException("Cannot handle file " + fPath);

		// Parse the input file
		try {
			// External general and parameter entities are not resolved, so parsing reads nothing
			// beyond the given file.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			// All SAX callbacks go to docHandler. Errors the parser raises as SAXException are
			// rethrown below as SimTreeException.
			saxParser.parse(source, docHandler);

		} catch (IOException e) {
			throw new SimTreeException("IO error while parsing " + fPath);
		} catch (ParserConfigurationException e) {
			throw new SimTreeException("Parser configuration error " +
					e.getMessage());
		} catch (SAXException e) {
			throw new SimTreeException("SAX exception " + e.getMessage());
		}

		// finally, close input stream
		try {
			assert fstream != null;
			// The file stream is closed first and then the wrapping stream, which closes the file
			// stream again. A second close of a FileInputStream has no effect.
			fstream.close();
			assert fileSource != null;
			fileSource.closeInputStream();
		} catch (IOException e) {
			throw new SimTreeException("Error closing stream");
		}
	}

	/**
	 * Main thread loop. Performs the following:
	 * 
	 * Waits for the next parse task
	 * 
	 */
	@Override
	public void run() {
		ParserTask parserTask = null;

		try {
			// Each task yields exactly one EvalResult that combines all of its result files,
			// because they share one handler list.
			for (;;) {
				// blocking wait for queue element
				// continue looping if we catch an interrupt
				try {
					// An interrupt is ignored and the wait resumes; only the stop task ends this
					// loop.
					parserTask = parserTaskQueue.take();
				} catch (InterruptedException e) {
					continue;
				}

				// handle the stop signal that tells the thread to exit
				if (parserTask.resultFiles == null) {
					// this element says we have finished
					countDownLatch.countDown();
					// The latch is counted down before leaving, which releases the thread waiting
					// for the parser to finish.
					break;
				}

				// parse the result files associated with the current
				// parser task and add result to the evaluator queue
				for (ResultFile resultFile : parserTask.resultFiles) {
					// handover the result file and the parser query handlers
					// to the document handler
					ResultFileParser docHandler = new ResultFileParser(
							resultFile, parserTask.parserQueryHandlers, sc);

					// parse each result file
					parseResultFile(resultFile.file, docHandler);
				}

				// NOTE: if the evalResults object is also used by an EvalThread
				// we must be sure that the evalThread sorts and summarizes
				// the results

				parserTask.evalResults.addResult(new EvalResult(
						parserTask.simParaPath,
						parserTask.parserQueryHandlers.getResults()));
			}
		} catch (SimTreeException e) {
			// Any file or parse error leaves the loop and is reported through Message.fatal.
			Message.fatal(e.getMessage(), sc);
		}
	}
}
