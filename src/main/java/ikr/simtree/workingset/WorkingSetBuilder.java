package ikr.simtree.workingset;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Option;
import ikr.simtree.options.Options;
import ikr.simtree.options.SimulationParameterOption;
import ikr.simtree.options.SimulationParameterPathOption;
import ikr.simtree.resultdef.ResultDef;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaNameAndType;
import ikr.simtree.simpara.SimParaOptions;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.simpara.SimParaPathList;
import ikr.simtree.vfs.results.tree.ResultsTreeState;

import java.util.Collections;
import java.util.Iterator;

/**
 * This class uses the command option objects from the command line and builds all WorkItems using
 * the CommandEnum for deciding what it has to do.
 */
public class WorkingSetBuilder
{
	private final Options spOptions; // -sp Options
	private final SimulationParameterPathOption sppOption; //path option -spp
	private final ResultDefs resultDefs; // result definitions (partial, full, many)
	private final CommandEnum commandEnum;
	private final boolean useCurrentValuesWhenOptionNotGiven;
	
	public WorkingSetBuilder(
			final Options spOptions,
			final SimulationParameterPathOption sppOption,
			final ResultDefs resultDefs,
			final CommandEnum commandEnum,
			final boolean useCurrentValuesWhenOptionNotGiven
			)
	{
		this.spOptions=spOptions;
		this.sppOption=sppOption;
		this.commandEnum=commandEnum;
		this.useCurrentValuesWhenOptionNotGiven=useCurrentValuesWhenOptionNotGiven;
		this.resultDefs=resultDefs;
	}

	/*
	 * Use the command line options to build the new working set. Also take the current
	 * results tree content into account.
	 */
	public WorkingSet getWorkingSet(final SimTreeContext sc) throws SimTreeException
	{
		final WorkingSet workingSet=new WorkingSet();
		// The tree is checked before its content is read, since all later depth handling uses that
		// content.
		ResultsTreeState.checkTreeConsistency(sc);
		SimParaPathList simParaPathesInCurrentTree=ResultsTreeState.getCurrentTreeContent(sc);// constraint
		// Existing depths are 0..size-1 of this path; options are sorted into its parameter order.
		final SimParaPath longestPathInTree=simParaPathesInCurrentTree.getLongestPath();
		SimParaOptions simParaOptions=getSimParaOptionsFromCommandline(longestPathInTree);
		assert(simParaOptions.size()>=longestPathInTree.size()); // at least as much as there are simpara in the tree, maybe more
		// make sure that all depths are equal for constraint selection and old runs:
		if (commandEnum!=CommandEnum.ADD && commandEnum!=CommandEnum.REMOVE && commandEnum!=CommandEnum.LIST &&
				longestPathInTree.size()!=simParaPathesInCurrentTree.getShortestPath().size())
			throw new SimTreeException("Results tree is inconsistent, ensure that all pathes have the same depth");
		
		// now add if some more values for the same existing parameters are selected
		// with duplication of other simPara:
		if (commandEnum==CommandEnum.ADD)
		{
			// The list grows between depths, so values combine. With a=1,b=1, "-sp a=2" then "-sp
			// b=3" adds a=2,b=1, then a=1,b=3 and a=2,b=3.
			for (int depth=0;depth<longestPathInTree.size();++depth)
			{
				// add values when an option is given and the '!' selection is not activated
				if (simParaOptions.get(depth)!=null)
				{
					if (!simParaOptions.get(depth).getValuePatterns().useValuesNotInList)
					{
						for (final String value : simParaOptions.get(depth).getValuePatterns().getRawValues())
						{
							// for each string in the value list:
							// get a temporary copy of all existing pathes
							// and replace the matching entries
							final SimParaPathList addList=new SimParaPathList();
							// Clones go into addList first, so the list being iterated is not
							// modified during the loop.
							for (final SimParaPath existingPath : simParaPathesInCurrentTree)
							{
								final SimParaPath pathClone=existingPath.clonePath();
								// The new parameter takes its name and type from the longest path
								// at this depth.
								final SimPara paraOld=longestPathInTree.get(depth);
								final SimPara paraNew=new SimPara(
										new SimParaNameAndType(
												paraOld.getParaName(),
												paraOld.getParaType()),
												value);
								// A shorter path gets the value appended only when it ends exactly
								// at this depth.
								if (depth<pathClone.size())
									pathClone.set(depth, paraNew);
								else if (depth==pathClone.size())
									pathClone.add(paraNew);
								else
									throw new SimTreeException("Cannot handle holes in the simulation parameters when adding values, fill holes first");
								
								addList.add(pathClone);
							}

							// now add this new path list to the total simParaPath list:
							for (final SimParaPath simParaPath : addList)
								simParaPathesInCurrentTree.addWhenUnique(simParaPath);
						}					
					}
				}
			}
		}
		
		// now check all depths for values which can be removed:
		for (int depth=0;depth<longestPathInTree.size();++depth) // ignore all which are deeper than the existing depth, as they later added anyway
		{
			// A path is removed when matchesConstraint returns true at any existing depth. A path
			// shorter than the depth is checked with a null value.
			Iterator<SimParaPath> iter=simParaPathesInCurrentTree.iterator();
			while(iter.hasNext())
			{
				final SimParaPath path=iter.next();
				// path at this depth is the constraint -sp or -spp
				if (matchesConstraint((depth<path.size() ? path.get(depth) : null),simParaOptions.get(depth)))
				{
					iter.remove();
				}
			}
		}
		
		// now we need to add all new parameters which are given in the options but not in the results tree:
		if (commandEnum==CommandEnum.ADD)
		{
			// Each new depth multiplies the paths: 2 paths with 3 values give 6.
			for (int depth=longestPathInTree.size();depth<simParaOptions.size();++depth)
			{
				final SimulationParameterOption spOption=simParaOptions.get(depth);
				if (spOption.getValuePatterns().useValuesNotInList) // no '!' allowed for new parameter
					throw new SimTreeException("Cannot handle ! operator for new simulation parameter");
				if (spOption.getValuePatterns().getRawValues().size()==0)
					throw new SimTreeException("Need at least one value for new simulation parameter");
				if (spOption.getParaType()==null)
					throw new SimTreeException("Type required for new simulation parameter");
				// now, based on the existing long path(es?) we need to copy each of them for the given selection 
				if (simParaPathesInCurrentTree.size()==0) // there are no path yet, create the root node
					simParaPathesInCurrentTree.add(new SimParaPath());
				
				// This starts from an empty list, so after the loop only extended paths remain;
				// the old shorter ones are replaced.
				final SimParaPathList newList=new SimParaPathList();
				for (final SimParaPath simParaPath : simParaPathesInCurrentTree)
				{
					// A path at this depth already ends exactly here, since every earlier new
					// depth extended all paths.
					if (simParaPath.size()<depth) // would create a hole:
						throw new SimTreeException("Cannot add new simulation parameter when existing paths are not of equal length");
					
					for (final String newValue : spOption.getValuePatterns().getRawValues())
					{
						final SimParaPath pathClone=simParaPath.clonePath();
						pathClone.add(new SimPara(
							new SimParaNameAndType(
								spOption.getParaName(),
								spOption.getParaType()),
							newValue));
						newList.add(pathClone);
					}
				}
				simParaPathesInCurrentTree=newList;
			}
		}
		
		// Sorting fixes the order: ADD appends clones after the paths they were copied from.
		Collections.sort(simParaPathesInCurrentTree); // otherwise not ascending per depth

		// Now for all pathes, create a work item. WorkDesc as (simParaPath, resultDef) contents:
		
		for (final SimParaPath simParaPath : simParaPathesInCurrentTree)
		{
			// With no result defs, each path gives one item with a null resultDef. Otherwise each
			// path gives one item per result def, kept in resultDefs order.
			if (resultDefs==null)
			{
				workingSet.addToWaiting(new WorkItem(workingSet,new WorkDesc(simParaPath)));
			}
			else 
			{
				for (final ResultDef resultDef : resultDefs)
				{
					workingSet.addToWaiting(new WorkItem(workingSet,new WorkDesc(simParaPath,resultDef)));
				}
			}
		}		
		return workingSet;
	}

	// get all simulation parameter options from commandline and return a (filtered,sorted) SimParaOptions
	// instance with all option attached which are valid exactly for the existing ResultsTree
	// or the name pattern used for new parameters
	private SimParaOptions getSimParaOptionsFromCommandline(final SimParaPath currentResultsTreeSimParaPath) throws SimTreeException
	{
		// -spp options come first, then -sp options; this order remains for the extra ones
		// appended under ADD.
		final SimParaOptions unsorted;
		if (sppOption!=null)
			unsorted=sppOption.getSimParaOptionList(currentResultsTreeSimParaPath);
		else
			unsorted=new SimParaOptions(); //empty
		if (spOptions!=null)
		{
			for (final Option spOpt : spOptions)
				unsorted.add((SimulationParameterOption)spOpt);
		}

		// now bring the unsorted list in the order of the current results tree, adding null options when
		// the option is not yet set:
		final SimParaOptions sorted=new SimParaOptions();
		// The result holds one slot per tree depth, with null where no option names that
		// parameter.
		for (final SimPara simPara : currentResultsTreeSimParaPath)
		{
			boolean found=false;
			for (final Iterator<SimulationParameterOption> iter=unsorted.iterator();iter.hasNext();)
			{
				final SimulationParameterOption spo=iter.next();
				if (spo.getParaName().equals(simPara.getParaName())) // hit: name already exists
				{
					// check type: When -spt is not set, spo.getParaType is null, use type from the tree then
					if (spo.getParaType()!=null && spo.getParaType()!=simPara.getParaType())
					{
						throw new SimTreeException("Invalid type in option for simulation parameter "+spo.getParaName());
					}
					// copying all from SimParaPath to Option part would be wrong
					found=true;
					sorted.add(spo);
					// Removing the matched option means leftovers in unsorted are exactly the
					// names not in the tree.
					iter.remove(); // add only once
					break; // inner loop
				}
			}
			if (!found) // no option yet
				sorted.add(null);
		}
		assert(sorted.size()==currentResultsTreeSimParaPath.size());
		
		// now add the remaining existing items to the end of the selection list
		if (commandEnum==CommandEnum.ADD)
		{
			// Only ADD may name parameters not in the tree; they become depths beyond the tree's
			// length.
			sorted.addAll(unsorted);
		}
		else if (unsorted.size()!=0)
			throw new SimTreeException("Simulation parameter "+unsorted.get(0).getParaName()+" not in tree");

		// Check that there is no option now more than once:
		for (int i=0;i<sorted.size();++i)
			for (int j=0;j<sorted.size();++j)
				if (i!=j && sorted.get(i)!=null && sorted.get(j)!=null)
					if (sorted.get(i).getParaName().equals(sorted.get(j).getParaName()))
						throw new SimTreeException("Duplicate option for simulation parameter name "+sorted.get(i).getParaName());
				
		// check for the type is already done at this point, so no more to do here.

		// Now update the name+type structure in the options: when no type is given
		// on the command line, take the type from the current tree
		for (int i=0;i<currentResultsTreeSimParaPath.size();++i)
		{
			// setType changes the option objects themselves, so the callers see the tree's type.
			assert(currentResultsTreeSimParaPath.get(i).getParaType()!=null);
			if (sorted.get(i)!=null)
			{
				assert(sorted.get(i).getValuePatterns()!=null);
				if (sorted.get(i).getParaType()==null) // not yet set by command line
					sorted.get(i).setType(currentResultsTreeSimParaPath.get(i).getParaType()); // write type from current tree
				else if (sorted.get(i).getParaType()!=currentResultsTreeSimParaPath.get(i).getParaType())
					throw new SimTreeException("Inconsistent simulation parameter type on depth "+i);
			}
		}
		return sorted;
	}
		
	// This is called with ONE value at ONE depth. If it returns true, the path is removed:
	private boolean matchesConstraint(final SimPara simPara, final SimulationParameterOption simParaOption) throws SimTreeException
	{
		// No selection at this depth removes the path unless current values are to be kept.
		if (simParaOption==null || simParaOption.getValuePatterns().size()==0) // nothing selected
			return !useCurrentValuesWhenOptionNotGiven;
		if (simPara==null) // there is no value in the path so we throw it away at this depth already
			return true;
		// may be true when both -sp and -spp are given:
		return simParaOption.getValuePatterns().matches(simPara);
	}
}
