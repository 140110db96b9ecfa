/*
 * Walks the result tree and lists every simulation parameter value set it visits. doItStarter
 * reports the parameters on the longest path and reads the print format. handleWorkItem then
 * builds one ListLine per work item from that node's result content. In plain mode each line is
 * printed at once. In VISUAL mode the lines are kept, and doItFinal turns them into a Swing tree
 * grouped by parameter value at each depth, shown in a list-tree tab. printFormat is set in the
 * starter, so it must run before any work item.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.gui.TabTypeEnum;
import ikr.simtree.gui.tree.ValueInTreeForList;
import ikr.simtree.gui.tree.ValueTree;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.PrintFormatOption;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.StudyRootVFS;
import ikr.simtree.vfs.results.node.ResultNodeContent;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.vfs.results.tree.ResultsTreeState;
import ikr.simtree.vfs.results.tree.ResultsTreeVFS;
import ikr.simtree.workingset.WorkItem;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class ListCommand extends WalkerCommand {

	/**
	 * Null until doItStarter runs; every ListLine created in handleWorkItem copies it.
	 */
	private String printFormat;
	/**
	 * Filled only in VISUAL mode; plain mode prints each line instead of storing it.
	 */
	private final ListLines listLines;

	protected ListCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc, true);
		this.listLines = new ListLines();

	}

	@Override
	protected void doItStarter() throws SimTreeException {
		super.doItStarter();
		// The PRINT_FORMAT option is required here; the cast assumes its concrete type.
		PrintFormatOption pfo = (PrintFormatOption) getOption(OptionEnum.PRINT_FORMAT);
		assert (pfo != null);
		// The longest path in the current tree content carries every parameter level, so its size
		// is the parameter count reported.
		SimParaPath longestSimParaPath = ResultsTreeState.getCurrentTreeContent(sc).getLongestPath();
		Message.notice("Result tree contains " + longestSimParaPath.size() + " parameters", sc);
		for (SimPara sp : longestSimParaPath) {
			Message.notice(SHelpers.indent(1) + "Parameter " + sp.getParaName() + ", Type " + sp.getTypeName(), sc);
		}
		printFormat = pfo.getFormatString();
		// In VISUAL mode the symbol legend is printed after the tree is shown, in doItFinal,
		// rather than here.
		if (!hasCommandVariant(CommandVariantEnum.VISUAL)) {
			Strings header = ListLine.getHeader(printFormat);
			for (String line : header) {
				Message.notice(line, sc);
			}
		}
		if (!hasCommandVariant(CommandVariantEnum.VISUAL)) {
			Message.notice("Content of Study root", sc);
		}
	}

	/**
	 * Splits the lines into consecutive runs that share the value of the parameter at
	 * currentDepth, compared against the first line of the current run. Lines whose path has no
	 * entry at that depth are dropped. Runs are not merged: depth values a, a, b, a give three
	 * blocks [a,a], [b], [a].
	 */
	private static ArrayList<ListLines> extractLineBlocks(ListLines fullListLines, int currentDepth) throws SimTreeException {
		ArrayList<ListLines> ret = new ArrayList<ListLines>();
		String value = null;
		ListLines currentBlock = new ListLines();
		for (int index = 0; index < fullListLines.size(); index++) {
			ListLine listLine = fullListLines.get(index);
			SimParaPath simParaPath = listLine.simParaPath;
			if (simParaPath.size() > currentDepth) {
				SimPara simPara = simParaPath.get(currentDepth);
				if (value == null) {
					value = simPara.getStringValue();
					currentBlock.add(listLine);
				} else {
					if (simPara.isValueEqual(value)) {
						currentBlock.add(listLine);
					} else {
						value = simPara.getStringValue();
						assert (currentBlock.size() != 0);
						ret.add(currentBlock);
						currentBlock = new ListLines();
						currentBlock.add(listLine);
					}
				}
			}
		}
		if (currentBlock.size() != 0) {
			ret.add(currentBlock);
		}
		return ret;
	}

	/**
	 * Builds the tree one depth at a time. In each value block, lines whose path ends at this
	 * depth become leaves holding the full rendered line and result names. If any line goes
	 * deeper, one inner node labelled with the block's value is added. The whole block is then
	 * recursed one level down, where extractLineBlocks drops the lines that already became leaves.
	 */
	private void createSubTree(DefaultMutableTreeNode currentNode, ListLines ll, int currentDepth) throws SimTreeException {
		ArrayList<ListLines> subBlocks = extractLineBlocks(ll, currentDepth);
		for (ListLines localLL : subBlocks) {
			int added = 0;
			// get node name
			SimPara simPara = localLL.get(0).simParaPath.get(currentDepth);

			for (ListLine listLine : localLL) {
				if (listLine.simParaPath.size() == currentDepth + 1) {
					currentNode.add(new DefaultMutableTreeNode(new ValueInTreeForList(listLine.getStringForJTreeView(), listLine.getLines(), listLine.simParaPath, listLine.resultNodeContent.finalResultFileExist,
							listLine.getResultNamesForVisualView(), sc)));
					added++;
				}
			}
			// deeper paths remain: add an inner node for this value and recurse
			if (added < localLL.size()) {
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new ValueInTreeForList(ListLine.getStringForJTreeView(simPara), null, null, false, null, sc));
				currentNode.add(newNode);
				createSubTree(newNode, localLL, currentDepth + 1);
			}
		}
	}

	@Override
	protected void doItFinal() throws SimTreeException {
		super.doItFinal();
		if (hasCommandVariant(CommandVariantEnum.VISUAL)) {
			// The root node is labelled with the study root and carries no lines, path or results.
			DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(new ValueInTreeForList(StudyRootVFS.getStudyRoot(), null, null, false, null, sc));
			createSubTree(topNode, listLines, 0);
			ValueTree valueTree = new ValueTree(topNode, sc);
			valueTree.createView(TabTypeEnum.LIST_TREE, StudyRootVFS.getStudyRoot(), true);
			Strings header = ListLine.getHeader(printFormat);
			for (String line : header) {
				Message.notice(line, sc);
			}
			// Skips the count message, which only the plain listing prints.
			return;
		}
		// actionCount was raised once per handled work item.
		Message.notice(actionCount + " simulation parameter value sets listed", sc);
	}

	@Override
	void handleWorkItem(WorkItem workItem) throws SimTreeException {
		ListLine listLine = new ListLine(printFormat, sc);
		ResultsTreeVFS vfs = new ResultsTreeVFS(workItem.workDesc.simParaPath);
		SimParaPath simParaPath = vfs.getPathClone(); // hard copy
		assert (simParaPath.size() > 0);
		listLine.simParaPath = simParaPath;
		// Counted here so both modes see the same total; the total is reported only in plain mode.
		actionCount++;
		// Reads the node's stored results, which fill the content flags and result-name lists of
		// the line.
		ResultNodeVFS resultNodeVFS = new ResultNodeVFS(simParaPath, sc);
		ResultNodeContent resultNodeContent = resultNodeVFS.getResultNodeContent();
		listLine.setResultNodeContent(resultNodeContent);
		if (hasCommandVariant(CommandVariantEnum.VISUAL)) {
			listLines.add(listLine);
		} else {
			listLine.commit();
		}
		// Marks the item finished whether the line was printed or kept for the tree.
		workItem.fromRunningToFinished();
	}
}
