/*
 * Assembles the complete SimTree manual as one list of help paragraphs and prints it as HTML or
 * plain text. doItStatic builds the sections in a fixed order: intro, then the command overview
 * and per-group command help, then the option overview and per-group option help. The advanced and
 * spec topics follow, and last the control overview, the control reference and each control
 * object. Every heading goes through addHeadLine, which also records it in the static headLines
 * list, and nums is advanced at level 1, 2 or 3 before each heading to number it. At the end a
 * title and a table of contents built from headLines are placed in front.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.control.ControlObjectEnum;
import ikr.simtree.help.HTMLFormatter;
import ikr.simtree.help.HeadLine;
import ikr.simtree.help.HelpPara;
import ikr.simtree.help.HelpParaTypeEnum;
import ikr.simtree.help.HelpParas;
import ikr.simtree.help.HelpTextExtractor;
import ikr.simtree.help.NumberGenerator;
import ikr.simtree.help.SimpleHelpPara;
import ikr.simtree.help.TextFormatter;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.OptionGroupEnum;
import ikr.simtree.options.Options;

/** Full help command class: display full help */
public class FullHelpCommand extends Command
{
	/**
	 * Only appended to, through addHeadLine; it collects the headings for the table of contents
	 * built at the end of doItStatic.
	 */
	private static final HelpParas headLines = new HelpParas();

	/**
	 * The constructor is private and doIt only asserts, so the help is produced through the static
	 * doItStatic without an instance.
	 */
	private FullHelpCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc)
	{
		super(commandDesc,optionList,sc);
	}
    
	@Override
    public void doIt()
    {
        assert false; // NOTE: This should not be called here
    }
    
	private static void addHeadLine(HelpParas helpParas, HelpPara headLine)
	{
		helpParas.add(headLine);
		headLines.add(headLine);
	}
    
    /**
     * The first paragraph of the section, expected to be a single line, becomes the heading and
     * the rest follows it; subtopic "main" yields an H1 heading, any other an H2.
     */
    private static HelpParas getIntroAndSpecHelpParas(String topic, String subTopic, NumberGenerator nums) throws SimTreeException
    {
    	HelpParas ret = new HelpParas();
        HelpParas sub = HelpTextExtractor.getHelpSectionParas(0,null,topic,subTopic,null);
        Strings headline = sub.get(0).getContent();
        sub.remove(0);
        assert headline.size() == 1;
       	addHeadLine(ret,new HeadLine(subTopic.equals("main") ? HelpParaTypeEnum.H1 : HelpParaTypeEnum.H2,
       		nums,headline.toSingleString()));
        ret.addAll(sub);
        return ret;
    }
    
    /**
     * Advances level 1 once for the topic's main part and level 2 once for each supported variant
     * of commandEnum, with a gap after every part.
     */
    private static HelpParas addMainTopic(NumberGenerator nums, CommandEnum commandEnum,
    	String topic)	throws SimTreeException
    {
		nums.nextL1();
        HelpParas helpParas = new HelpParas();
        helpParas.addAll(getIntroAndSpecHelpParas(topic,"main",nums));
        helpParas.addGapAfter();
        for (CommandVariantEnum var : commandEnum.supportedVariants)
        {
			nums.nextL2();
			helpParas.addAll(getIntroAndSpecHelpParas(topic,var.commandVariantName,nums));
	        helpParas.addGapAfter();
        }
        return helpParas;
    }
    
	public static void doItStatic(CommandDesc commandDesc, UnparsedOptions unparsedOptions) throws SimTreeException
	{
        HelpParas helpParas = new HelpParas();
        NumberGenerator nums = new NumberGenerator();
        
        // Intro
		helpParas.addAll(addMainTopic(nums,CommandEnum.INTRO,"intro"));
        
		// Commands

        // Commands: Overview (command help text is added later)
		nums.nextL1();
       	addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H1,nums,"SimTree Commands"));
        nums.nextL2();
       	addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H2,nums,"Command Overview"));
        helpParas.addAll(CommandEnum.getAllListHelp(0));
        helpParas.addGapAfter();
        
        // Commands: Main part
        for (CommandGroupEnum commandGroup : CommandGroupEnum.values())
        {
	        // INTERNAL command groups are left out of the manual.
	        if (commandGroup != CommandGroupEnum.INTERNAL)
	        {
	        	nums.nextL2();
	        	addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H2,nums,commandGroup.helpText));
	        	for (CommandEnum commandEnum : CommandEnum.values())
	        	{
		        	if (commandEnum.commandGroup == commandGroup)
		        	{
	        			nums.nextL3();
	        			addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H3,nums,commandEnum.getCrossRef(),"Command "+commandEnum.commandName));
			        	helpParas.addAll(commandEnum.getFullHelp());
		                helpParas.addGapAfter();
		        	}
	        	}
	        }
        }
        
		// Options
        
        // Options overview (option help text is added later)

		nums.nextL1();
       	addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H1,nums,"SimTree Options"));
        nums.nextL2();
       	addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H2,nums,"Options Overview"));
        helpParas.addAll(OptionEnum.getAllListHelp(0));
        
        // Options: Main part
        for (OptionGroupEnum optionGroup : OptionGroupEnum.values())
        {
        	if (optionGroup != OptionGroupEnum.INTERNAL)
	        {
        		nums.nextL2();
	        	addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H2,nums,optionGroup.helpText));
	        	for (OptionEnum optionEnum : OptionEnum.values())
	        	{
	        		// Options need both the current group and isVisible, so hidden options appear
	        		// neither in a group nor in the table of contents.
	        		if (optionEnum.optionGroupEnum == optionGroup && optionEnum.isVisible)
	        		{
	        			nums.nextL3();
	        			addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H3,nums,optionEnum.getCrossRef(),"Option "+optionEnum.longNameWithStarter));
				        helpParas.addAll(optionEnum.getFullHelp(0));
		        		// Options and control objects get two gaps after their help, commands only
		        		// one.
		        		helpParas.addGapAfter();
		        		helpParas.addGapAfter();
			        }
	        	}
	        }
        }
        
        // Advanced topics and specification section
		helpParas.addAll(addMainTopic(nums,CommandEnum.ADVANCED,"advanced"));
		helpParas.addAll(addMainTopic(nums,CommandEnum.SPEC,"spec"));
        
		// Control
		
		// Control overview
		nums.nextL1();
       	addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H1,nums,"Control"));
		nums.nextL2();
		addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H2,nums,"Control overview"));
		helpParas.addAll(HelpTextExtractor.getHelpSectionParas(0,null,"control","main",null));
		
		// Control reference
		nums.nextL2();
		addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H2,nums,"Control reference"));
		helpParas.addAll(HelpTextExtractor.getHelpSectionParas(0,null,"control","reference",null));
		
		// Control object
		for (ControlObjectEnum controlObject : ControlObjectEnum.values())
		{
			nums.nextL3();
			addHeadLine(helpParas,new HeadLine(HelpParaTypeEnum.H3,nums,"Control object "+controlObject.name().toLowerCase()));
			helpParas.addAll(controlObject.getFullHelp(0));
			helpParas.addGapAfter();
			helpParas.addGapAfter();
		}
		        
        // Add headlines and table of contents
        HelpParas header = new HelpParas();
        header.add(new SimpleHelpPara(HelpParaTypeEnum.H1,0,"Documentation for SimTree (Version 2.7.0beta16)"));
        // The table of contents is built only after all headings are added, so it covers every
        // section; it goes right after the title, and the whole header then goes before the body.
        header.addAll(1,headLines.toTOCHelpParas());
        header.addGapAfter();
        helpParas.addAll(0,header);
        
        // Output
        if (commandDesc.commandVariantEnum == CommandVariantEnum.HTML)
        	(new HTMLFormatter(helpParas)).print();
   		else
   			(new TextFormatter(helpParas)).print();
	}
}
