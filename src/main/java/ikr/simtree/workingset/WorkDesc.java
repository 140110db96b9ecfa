package ikr.simtree.workingset;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.resultdef.ResultDef;
import ikr.simtree.resultdef.SeedDef;
import ikr.simtree.simpara.SimParaPath;

/**
 * This class is an immutable container for a simulation parameter path and a result definition.
 */
public class WorkDesc
{
	public final SimParaPath simParaPath;
	/**
	 * Only the single-argument constructor leaves this null; the two-argument one asserts it is
	 * set.
	 */
	public final ResultDef resultDef; // null when no results are useful
	
	public WorkDesc(final SimParaPath simParaPath, final ResultDef resultDef)
	{
		assert(simParaPath!=null);
		assert(resultDef!=null);
		this.simParaPath=simParaPath;
		this.resultDef=resultDef;
	}

	public WorkDesc(final SimParaPath simParaPath)
	{
		assert(simParaPath!=null);
		this.simParaPath=simParaPath;
		resultDef=null;
	}
	
	public String toFormattedString()
	{
		return simParaPath.toFormattedString()+
				" "+(resultDef!=null ? resultDef.getFullDisplayStringWithBrackets() : "");
	}

	/**
	 * Both descs must have the same path. Both result defs null gives true. Old null and new set
	 * throws. Old set and new null returns handleRemove. When both are set, an option mismatch
	 * throws; otherwise they match only on equal seed def and part/test numbers.
	 */
	public boolean matches(final WorkDesc newWorkDesc, final boolean handleRemove) throws SimTreeException
	{
		if (!simParaPath.equals(newWorkDesc.simParaPath))
			return false;
		final ResultDef newResultDef=newWorkDesc.resultDef;
		if (resultDef==null && newResultDef==null)
			return true;// because of equal simparapath
		if (resultDef==null && newResultDef!=null)
			throw new SimTreeException("Result Definition not allowed");
		if (resultDef!=null && newResultDef==null)
			return handleRemove; // to be removed?
		if (resultDef!=null && newResultDef!=null)
		{
			if (resultDef.getOptionEnum()!=newResultDef.getOptionEnum())
				throw new SimTreeException("Result Definitions not compatible");
			assert(resultDef.getOptionEnum()!=null);
			// just check seed and test/part nums at the moment; default batches have no seed
			final SeedDef seedDef=resultDef.getSeedDef();
			final SeedDef newSeedDef=newResultDef.getSeedDef();
			if (seedDef==null ? newSeedDef!=null : (newSeedDef==null || !seedDef.equals(newSeedDef)))
				return false;
			if (!resultDef.getPartTestNums().equals(newResultDef.getPartTestNums()))
				return false;
			return true;
		}
		return false;
	}

}
