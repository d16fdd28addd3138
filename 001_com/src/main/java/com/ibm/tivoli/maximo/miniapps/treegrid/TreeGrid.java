package com.ibm.tivoli.maximo.miniapps.treegrid;

/**
 * TreeGrid holds only nested classes of string constants. Each is a static final String set from a
 * literal, so it is a compile-time constant that javac copies into every class using it. After
 * changing a value, recompile all users, or they keep the old text.
 */
public final class TreeGrid
{
	/* ==================================================================
	 *	Nested Classes
	 * ================================================================== */

	public static class C
	{
		/**
		 * The Gantt keys are kept in ascending ASCII order of their values. In that order a space
		 * comes before digits, digits before capitals, and capitals before lowercase letters. For
		 * example, "GanttConstraintTipFormat" comes before "GanttConstraintsAll" because 'T'
		 * (0x54) is less than 's' (0x73). Insert new entries at their sorted place.
		 */
		public final static String GanttAvailabilityUnits							= "GanttAvailabilityUnits";
		public final static String GanttAvailabilityZero							= "GanttAvailabilityZero";
		public final static String GanttBackground									= "GanttBackground";
		public final static String GanttBackgroundMaxUnits							= "GanttBackgroundMaxUnits";
		public final static String GanttBackgroundRepeat							= "GanttBackgroundRepeat";
		public final static String GanttBase										= "GanttBase";
		public final static String GanttBaseAutoTip									= "GanttBaseAutoTip";
		public final static String GanttBaseCanEdit									= "GanttBaseCanEdit";
		public final static String GanttBasePreferred								= "GanttBasePreferred";
		public final static String GanttBaseProof									= "GanttBaseProof";
		public final static String GanttBaseTip										= "GanttBaseTip";
		public final static String GanttBottom										= "GanttBottom";
		public final static String GanttCalendar									= "GanttCalendar";
		public final static String GanttChangeExclude								= "GanttChangeExclude";
		public final static String GanttChart										= "GanttChart";
		public final static String GanttChartMaxEnd									= "GanttChartMaxEnd";
		public final static String GanttChartMaxStart								= "GanttChartMaxStart";
		public final static String GanttChartMinEnd									= "GanttChartMinEnd";
		public final static String GanttChartMinStart								= "GanttChartMinStart";
		public final static String GanttChartResource								= "GanttChartResource";
		public final static String GanttChartResourceDef							= "GanttChartResourceDef";
		public final static String GanttChartResourceFormat							= "GanttChartResourceFormat";
		public final static String GanttChartResourceType							= "GanttChartResourceType";
		public final static String GanttChartRound									= "GanttChartRound";
		public final static String GanttCheck										= "GanttCheck";
		public final static String GanttCheckDependencies							= "GanttCheckDependencies";
		public final static String GanttCheckExclude								= "GanttCheckExclude";
		public final static String GanttCheckTime									= "GanttCheckTime";
		public final static String GanttClass										= "GanttClass";
		public final static String GanttColorDisabledDependencies					= "GanttColorDisabledDependencies";
		public final static String GanttColorIncorrectDependencies					= "GanttColorIncorrectDependencies";
		public final static String GanttComplete									= "GanttComplete";
		public final static String GanttConstraintTipFormat							= "GanttConstraintTipFormat";
		public final static String GanttConstraintsAll								= "GanttConstraintsAll";
		public final static String GanttConstraintsIcons							= "GanttConstraintsIcons";
		public final static String GanttConstraintsTip								= "GanttConstraintsTip";
		public final static String GanttConstraintsTop								= "GanttConstraintsTop";
		public final static String GanttCorrectDependencies							= "GanttCorrectDependencies";
		public final static String GanttCorrectDependenciesButtons					= "GanttCorrectDependenciesButtons";
		public final static String GanttCorrectDependenciesFixed					= "GanttCorrectDependenciesFixed";
		public final static String GanttCount										= "GanttCount";
		public final static String GanttDataModifiers								= "GanttDataModifiers";
		public final static String GanttDataUnits									= "GanttDataUnits";
		public final static String GanttDeleteDependencies							= "GanttDeleteDependencies";
		public final static String GanttDependencies								= "GanttDependencies";
		public final static String GanttDependencyColor								= "GanttDependencyColor";
		public final static String GanttDependencyIcons								= "GanttDependencyIcons";
		public final static String GanttDependencyLags								= "GanttDependencyLags";
		public final static String GanttDependencyObjects							= "GanttDependencyObjects";
		public final static String GanttDependencyTip								= "GanttDependencyTip";
		public final static String GanttDependencyTipDateFormat						= "GanttDependencyTipDateFormat";
		public final static String GanttDependencyTypes								= "GanttDependencyTypes";
		public final static String GanttDescendants									= "GanttDescendants";
		public final static String GanttDirection									= "GanttDirection";
		public final static String GanttDisabled									= "GanttDisabled";
		public final static String GanttDragDependenciesAlways						= "GanttDragDependenciesAlways";
		public final static String GanttDragDependenciesBetween						= "GanttDragDependenciesBetween";
		public final static String GanttDragDependenciesMore						= "GanttDragDependenciesMore";
		public final static String GanttDragDependenciesMove						= "GanttDragDependenciesMove";
		public final static String GanttDragLine									= "GanttDragLine";
		public final static String GanttDuration									= "GanttDuration";
		public final static String GanttEdit										= "GanttEdit";
		public final static String GanttEditDisabled								= "GanttEditDisabled";
		public final static String GanttEditStartMove								= "GanttEditStartMove";
		public final static String GanttEnd											= "GanttEnd";
		public final static String GanttEndLast										= "GanttEndLast";
		public final static String GanttErrSlack									= "GanttErrSlack";
		public final static String GanttExclude										= "GanttExclude";
		public final static String GanttExcludeComplete								= "GanttExcludeComplete";
		public final static String GanttFinish										= "GanttFinish";
		public final static String GanttFinishAutoTip								= "GanttFinishAutoTip";
		public final static String GanttFinishCanEdit								= "GanttFinishCanEdit";
		public final static String GanttFinishPreferred								= "GanttFinishPreferred";
		public final static String GanttFinishProof									= "GanttFinishProof";
		public final static String GanttFinishTip									= "GanttFinishTip";
		public final static String GanttFitVisible									= "GanttFitVisible";
		public final static String GanttFixComplete									= "GanttFixComplete";
		public final static String GanttFlagClassList								= "GanttFlagClassList";
		public final static String GanttFlagClasses									= "GanttFlagClasses";
		/**
		 * A name ending in an underscore holds a value ending in spaces. This one is
		 * "GanttFlagIconList " with one trailing space, 18 characters in all. equals() against
		 * "GanttFlagIconList" without the space is false, and trim() yields a different string.
		 */
		public final static String GanttFlagIconList_								= "GanttFlagIconList ";
		public final static String GanttFlagIconNames_								= "GanttFlagIconNames ";
		public final static String GanttFlagIcons_									= "GanttFlagIcons ";
		public final static String GanttFlagTexts									= "GanttFlagTexts";
		public final static String GanttFlags										= "GanttFlags";
		public final static String GanttFlagsMove									= "GanttFlagsMove";
		public final static String GanttFlagsTip									= "GanttFlagsTip";
		public final static String GanttFlagsTop									= "GanttFlagsTop";
		public final static String GanttFlagsType									= "GanttFlagsType";
		public final static String GanttFlow										= "GanttFlow";
		public final static String GanttFlowComplete								= "GanttFlowComplete";
		public final static String GanttFlowJoin									= "GanttFlowJoin";
		public final static String GanttFlowRound									= "GanttFlowRound";
		public final static String GanttFlowText									= "GanttFlowText";
		public final static String GanttFlowTip										= "GanttFlowTip";
		public final static String GanttFormat										= "GanttFormat";
		/**
		 * The digit '1' (0x31) sorts before any capital letter. That is why "GanttFormat1" sits
		 * between "GanttFormat" and "GanttFormatObject".
		 */
		public final static String GanttFormat1										= "GanttFormat1";
		public final static String GanttFormatObject								= "GanttFormatObject";
		public final static String GanttFormatWidth									= "GanttFormatWidth";
		public final static String GanttHeader1										= "GanttHeader1";
		public final static String GanttHeaderCount									= "GanttHeaderCount";
		public final static String GanttHeaderHeight1								= "GanttHeaderHeight1";
		public final static String GanttHeaderId1									= "GanttHeaderId1";
		public final static String GanttHeaderMaxUnits								= "GanttHeaderMaxUnits";
		public final static String GanttHeaderPaging1								= "GanttHeaderPaging1";
		public final static String GanttHeaderRound1								= "GanttHeaderRound1";
		public final static String GanttHeaderTrim									= "GanttHeaderTrim";
		public final static String GanttHeight										= "GanttHeight";
		public final static String GanttHideExclude									= "GanttHideExclude";
		public final static String GanttHover										= "GanttHover";
		public final static String GanttHoverIcons									= "GanttHoverIcons";
		public final static String GanttHtml										= "GanttHtml";
		public final static String GanttHtmlDateFormat								= "GanttHtmlDateFormat";
		public final static String GanttHtmlLeft									= "GanttHtmlLeft";
		public final static String GanttHtmlLeftClass								= "GanttHtmlLeftClass";
		public final static String GanttHtmlLeftEdge								= "GanttHtmlLeftEdge";
		public final static String GanttHtmlRight									= "GanttHtmlRight";
		public final static String GanttHtmlRightClass								= "GanttHtmlRightClass";
		public final static String GanttHtmlRightEdge								= "GanttHtmlRightEdge";
		public final static String GanttHtmlShift									= "GanttHtmlShift";
		public final static String GanttIconBottom									= "GanttIconBottom";
		public final static String GanttIconLeft									= "GanttIconLeft";
		public final static String GanttIconLeftShift								= "GanttIconLeftShift";
		public final static String GanttIconRight									= "GanttIconRight";
		public final static String GanttIconRightShift								= "GanttIconRightShift";
		public final static String GanttIcons										= "GanttIcons";
		public final static String GanttInclude										= "GanttInclude";
		public final static String GanttIncorrectDependencies						= "GanttIncorrectDependencies";
		public final static String GanttJoin										= "GanttJoin";
		public final static String GanttLastUnit									= "GanttLastUnit";
		public final static String GanttLeft										= "GanttLeft";
		public final static String GanttLineXTip									= "GanttLineXTip";
		public final static String GanttLines										= "GanttLines";
		public final static String GanttLinesTip									= "GanttLinesTip";
		public final static String GanttLinesTipDateFormat							= "GanttLinesTipDateFormat";
		public final static String GanttMainTip										= "GanttMainTip";
		public final static String GanttManual										= "GanttManual";
		public final static String GanttManualChange								= "GanttManualChange";
		public final static String GanttManualSide									= "GanttManualSide";
		public final static String GanttMark										= "GanttMark";
		public final static String GanttMarkDisabledDependencies					= "GanttMarkDisabledDependencies";
		public final static String GanttMarkIncorrectDependencies					= "GanttMarkIncorrectDependencies";
		public final static String GanttMarkPath									= "GanttMarkPath";
		public final static String GanttMarkRound									= "GanttMarkRound";
		public final static String GanttMax											= "GanttMax";
		public final static String GanttMaxCorrectingLoops							= "GanttMaxCorrectingLoops";
		public final static String GanttMaxDependencies								= "GanttMaxDependencies";
		public final static String GanttMaxEnd										= "GanttMaxEnd";
		public final static String GanttMaxExclude									= "GanttMaxExclude";
		public final static String GanttMaxStart									= "GanttMaxStart";
		public final static String GanttMenu										= "GanttMenu";
		public final static String GanttMilestoneClass								= "GanttMilestoneClass";
		public final static String GanttMilestoneTip								= "GanttMilestoneTip";
		public final static String GanttMilestoneTopMin								= "GanttMilestoneTopMin";
		public final static String GanttMilestones									= "GanttMilestones";
		public final static String GanttMin											= "GanttMin";
		public final static String GanttMinEnd										= "GanttMinEnd";
		public final static String GanttMinSlack									= "GanttMinSlack";
		public final static String GanttMinStart									= "GanttMinStart";
		public final static String GanttNewEnd										= "GanttNewEnd";
		public final static String GanttNewStart									= "GanttNewStart";
		public final static String GanttObject										= "GanttObject";
		public final static String GanttOrder										= "GanttOrder";
		public final static String GanttPageWidth									= "GanttPageWidth";
		public final static String GanttPaging										= "GanttPaging";
		public final static String GanttPagingFixed									= "GanttPagingFixed";
		public final static String GanttParts										= "GanttParts";
		public final static String GanttPoints										= "GanttPoints";
		public final static String GanttPointsEdit									= "GanttPointsEdit";
		public final static String GanttPointsIcons									= "GanttPointsIcons";
		public final static String GanttPointsShift									= "GanttPointsShift";
		public final static String GanttPointsTip									= "GanttPointsTip";
		public final static String GanttPointsTop									= "GanttPointsTop";
		public final static String GanttPrintRound									= "GanttPrintRound";
		public final static String GanttResizeBeforeMove							= "GanttResizeBeforeMove";
		public final static String GanttResizeDelete								= "GanttResizeDelete";
		public final static String GanttResources									= "GanttResources";
		public final static String GanttResourcesAssign								= "GanttResourcesAssign";
		public final static String GanttResourcesExtra								= "GanttResourcesExtra";
		public final static String GanttResourcesFilter								= "GanttResourcesFilter";
		public final static String GanttResourcesMenu								= "GanttResourcesMenu";
		public final static String GanttRight										= "GanttRight";
		public final static String GanttRound										= "GanttRound";
		public final static String GanttRoundComplete								= "GanttRoundComplete";
		public final static String GanttRoundUnits									= "GanttRoundUnits";
		public final static String GanttRun											= "GanttRun";
		/**
		 * This value ends in one space. It therefore sorts ahead of "GanttRunAdjustCorrect",
		 * because a space sorts before 'C'.
		 */
		public final static String GanttRunAdjust_									= "GanttRunAdjust ";
		public final static String GanttRunAdjustCorrect							= "GanttRunAdjustCorrect";
		public final static String GanttRunAdjustStart								= "GanttRunAdjustStart";
		public final static String GanttRunBoxMinAlign								= "GanttRunBoxMinAlign";
		public final static String GanttRunBoxMinType								= "GanttRunBoxMinType";
		public final static String GanttRunBoxMinWidth								= "GanttRunBoxMinWidth";
		public final static String GanttRunClass									= "GanttRunClass";
		public final static String GanttRunComplete									= "GanttRunComplete";
		public final static String GanttRunCorrectBox								= "GanttRunCorrectBox";
		public final static String GanttRunCorrectFixed								= "GanttRunCorrectFixed";
		public final static String GanttRunCustom									= "GanttRunCustom";
		public final static String GanttRunDisabled									= "GanttRunDisabled";
		public final static String GanttRunDuration									= "GanttRunDuration";
		public final static String GanttRunEmpty									= "GanttRunEmpty";
		public final static String GanttRunEnd										= "GanttRunEnd";
		public final static String GanttRunError									= "GanttRunError";
		public final static String GanttRunErrors									= "GanttRunErrors";
		public final static String GanttRunErrorsShift								= "GanttRunErrorsShift";
		public final static String GanttRunFormat									= "GanttRunFormat";
		public final static String GanttRunGroupHover								= "GanttRunGroupHover";
		public final static String GanttRunHeight									= "GanttRunHeight";
		public final static String GanttRunHtml										= "GanttRunHtml";
		public final static String GanttRunHtmlDateFormat							= "GanttRunHtmlDateFormat";
		public final static String GanttRunHtmlLeft									= "GanttRunHtmlLeft";
		public final static String GanttRunHtmlLeftClass							= "GanttRunHtmlLeftClass";
		public final static String GanttRunHtmlLeftEdge								= "GanttRunHtmlLeftEdge";
		public final static String GanttRunHtmlRight								= "GanttRunHtmlRight";
		public final static String GanttRunHtmlRightClass							= "GanttRunHtmlRightClass";
		public final static String GanttRunHtmlRightEdge							= "GanttRunHtmlRightEdge";
		public final static String GanttRunHtmlShift								= "GanttRunHtmlShift";
		public final static String GanttRunIdChars									= "GanttRunIdChars";
		public final static String GanttRunIdPostfix								= "GanttRunIdPostfix";
		public final static String GanttRunIdPrefix									= "GanttRunIdPrefix";
		public final static String GanttRunIds										= "GanttRunIds";
		public final static String GanttRunJoined									= "GanttRunJoined";
		public final static String GanttRunLastId									= "GanttRunLastId";
		public final static String GanttRunLevels									= "GanttRunLevels";
		public final static String GanttRunManual									= "GanttRunManual";
		public final static String GanttRunManualChange								= "GanttRunManualChange";
		public final static String GanttRunMaxCorrectingLoops						= "GanttRunMaxCorrectingLoops";
		public final static String GanttRunMilestones								= "GanttRunMilestones";
		public final static String GanttRunMinWidth									= "GanttRunMinWidth";
		/**
		 * This value is "GanttRunMove" followed by two spaces, 14 characters long. Only this entry
		 * and GanttRunResize_ end in two spaces. The other underscore names end in one.
		 */
		public final static String GanttRunMove_									= "GanttRunMove  ";
		public final static String GanttRunNew_										= "GanttRunNew ";
		/**
		 * The value "GanttRunNewStart " sorts after "GanttRunNew " because the space in the
		 * shorter value sorts before 'S'. Ordering by the names would reverse these two, since '_'
		 * (0x5F) sorts after 'S' (0x53).
		 */
		public final static String GanttRunNewStart_								= "GanttRunNewStart ";
		public final static String GanttRunNumberId									= "GanttRunNumberId";
		/**
		 * This value is "GanttRunResize" followed by two spaces, 16 characters long. It sorts
		 * before "GanttRunResources" because 'i' is less than 'o'.
		 */
		public final static String GanttRunResize_									= "GanttRunResize  ";
		public final static String GanttRunResources								= "GanttRunResources";
		public final static String GanttRunSave										= "GanttRunSave";
		public final static String GanttRunSelect									= "GanttRunSelect";
		public final static String GanttRunShowHtml									= "GanttRunShowHtml";
		public final static String GanttRunStart									= "GanttRunStart";
		public final static String GanttRunStates									= "GanttRunStates";
		public final static String GanttRunSummaryIdPrefix							= "GanttRunSummaryIdPrefix";
		public final static String GanttRunText										= "GanttRunText";
		public final static String GanttRunTip										= "GanttRunTip";
		public final static String GanttRunTipDateFormat							= "GanttRunTipDateFormat";
		public final static String GanttRunTop										= "GanttRunTop";
		public final static String GanttRunTypes_									= "GanttRunTypes ";
		public final static String GanttSeparateSlack								= "GanttSeparateSlack";
		public final static String GanttShift										= "GanttShift";
		public final static String GanttShowBounds									= "GanttShowBounds";
		public final static String GanttShowConstraints								= "GanttShowConstraints";
		public final static String GanttShowDependencies							= "GanttShowDependencies";
		public final static String GanttShowHtml									= "GanttShowHtml";
		public final static String GanttSize										= "GanttSize";
		public final static String GanttSizeFit										= "GanttSizeFit";
		public final static String GanttSizeLeft									= "GanttSizeLeft";
		public final static String GanttSizeRight									= "GanttSizeRight";
		public final static String GanttSlack										= "GanttSlack";
		public final static String GanttSmoothZoom									= "GanttSmoothZoom";
		public final static String GanttStart										= "GanttStart";
		public final static String GanttStrict										= "GanttStrict";
		public final static String GanttTask										= "GanttTask";
		public final static String GanttText										= "GanttText";
		public final static String GanttTextOverlay									= "GanttTextOverlay";
		public final static String GanttTip											= "GanttTip";
		public final static String GanttTipDateFormat								= "GanttTipDateFormat";
		public final static String GanttTop											= "GanttTop";
		public final static String GanttUnits										= "GanttUnits";
		public final static String GanttUseConstraints								= "GanttUseConstraints";
		public final static String GanttWidth										= "GanttWidth";
		public final static String GanttZoom										= "GanttZoom";
		public final static String GanttZoomChange									= "GanttZoomChange";
		public final static String GanttZoomDate									= "GanttZoomDate";
		public final static String GanttZoomDateAlign								= "GanttZoomDateAlign";
		public final static String GanttZoomFit										= "GanttZoomFit";
		public final static String GanttZoomList									= "GanttZoomList";

        public final static String Group 						= "Group";
        public final static String GroupChar 						= "GroupChar";
        public final static String GroupDef 						= "GroupDef";
        public final static String GroupDeleted 					= "GroupDeleted";
        public final static String GroupEmpty 						= "GroupEmpty";
        public final static String GroupSingle 						= "GroupSingle";
        public final static String GroupSole 						= "GroupSole";
        public final static String GroupWidth 						= "GroupWidth";

        /**
         * Constants with "xxx" in the name hold the name without those letters. For example,
         * HeaderxxxCursor holds "HeaderCursor". Searching the source for the value text therefore
         * does not find the constant's name.
         */
        public final static String HeaderxxxCursor 					= "HeaderCursor";
        public final static String HeaderxxxTip 					= "HeaderTip";

        public final static String Hidden 							= "Hidden";
        public final static String HideParentCols 					= "HideParentCols";
        public final static String HoverCell 						= "HoverCell";
        public final static String HoverRow 						= "HoverRow";
        public final static String HtmlPostfix 						= "HtmlPostfix";
        public final static String HtmlPrefix 						= "HtmlPrefix";

        public final static String Icon 							= "Icon";
        public final static String IconAlign 						= "IconAlign";
        public final static String IconChecked 						= "IconChecked";
        public final static String IconHeight 						= "IconHeight";
        public final static String IconWidth 						= "IconWidth";
        public final static String Icons 							= "Icons";

        public final static String IntFormat 						= "IntFormat";

        public final static String Link 							= "Link";
        public final static String LinkBase 						= "LinkBase";
        public final static String LinkTarget 						= "LinkTarget";

        public final static String List 							= "List";

        public final static String LocaleCompare 					= "LocaleCompare";

        public final static String MaskColor 						= "MaskColor";
        public final static String MaxCalcWidth 					= "MaxCalcWidth";
        public final static String MaxChars 						= "MaxChars";
        public final static String MaxEditHeight 					= "MaxEditHeight";
        public final static String MaxWidth 						= "MaxWidth";
        public final static String Menu 							= "Menu";
        public final static String MenuName 						= "MenuName";
        public final static String MinWidth 						= "MinWidth";
        public final static String Move 							= "Move";
        public final static String Name 							= "Name";
        public final static String NoColor 							= "NoColor";
        public final static String NumberSort 						= "NumberSort";

        /**
         * As with HeaderxxxCursor, the value leaves out the "xxx" of the name: "PanelCursor" and
         * "PanelTip".
         */
        public final static String PanelxxxCursor 					= "PanelCursor";
        public final static String PanelxxxTip 						= "PanelTip";

        public final static String PivotValue 						= "PivotValue";
        public final static String PopupIcon 						= "PopupIcon";
        public final static String Prepared 						= "Prepared";
        public final static String PrintWidth 						= "PrintWidth";
        public final static String Radio 							= "Radio";
        public final static String RadioIcon 						= "RadioIcon";
        public final static String RadioRight 						= "RadioRight";
        public final static String RadioUncheck 					= "RadioUncheck";
        public final static String Range 							= "Range";
        public final static String RawSort 							= "RawSort";
        public final static String Refresh 							= "Refresh";
        public final static String RelWidth 						= "RelWidth";
        public final static String Related 							= "Related";
        public final static String ReloadData 						= "ReloadData";
        public final static String ResultMask 						= "ResultMask";
        public final static String ResultMessage 					= "ResultMessage";
        public final static String ResultMessageTime 				= "ResultMessageTime";
        public final static String ResultText 						= "ResultText";
        public final static String SearchNames 						= "SearchNames";
        public final static String SearchText 						= "SearchText";
        public final static String Select 							= "Select";
        public final static String ShowEnumHeader 					= "ShowEnumHeader";
        public final static String ShowHint 						= "ShowHint";
        public final static String Simple 							= "Simple";
        public final static String Size 							= "Size";

        /**
         * The values here are "SpaceCursor" and "SpaceTip", again without the "xxx" of the names.
         */
        public final static String SpacexxxCursor 					= "SpaceCursor";
        public final static String SpacexxxTip 						= "SpaceTip";

        public final static String Spanned 							= "Spanned";
        public final static String Suggest 							= "Suggest";
        public final static String SuggestDelay 					= "SuggestDelay";
        public final static String SuggestMin 						= "SuggestMin";
        public final static String SuggestSeparator 				= "SuggestSeparator";
        public final static String SuggestServer 					= "SuggestServer";
        public final static String SuggestType 						= "SuggestType";
        public final static String Switch 							= "Switch";
        public final static String Tip 								= "Tip";
        public final static String TipClass 						= "TipClass";
        public final static String TipPosition 						= "TipPosition";
        /**
         * TipXXX, XXXTip and Tip all hold "Tip". They are equal compile-time constants, so one
         * switch statement cannot use two of them as case labels; javac rejects the duplicate case
         * label. Equal string literals are interned, so == between any two of these constants is
         * true.
         */
        public final static String TipXXX 							= "Tip";
        public final static String Type 							= "Type";
        public final static String Uncheck 							= "Uncheck";
        public final static String VarHeight 						= "VarHeight";
        public final static String Visible 							= "Visible";
        public final static String WhiteChars 						= "WhiteChars";
        public final static String Width 							= "Width";
        public final static String WidthPad 						= "WidthPad";
        public final static String Wrap 							= "Wrap";

        /**
         * XXXCursor holds only "Cursor". It is the shared ending of HeaderxxxCursor,
         * PanelxxxCursor and SpacexxxCursor.
         */
        public final static String XXXCursor 						= "Cursor";
        public final static String XXXTip 							= "Tip";
        public final static String xxx 								= "";
        /**
         * Constants whose names start with "xxx" hold the rest of the name as their value.
         * xxxWidth holds "Width", the same value as Width, so the duplicate case label rule given
         * for Tip also applies to that pair.
         */
        public final static String xxxCaptionFormat 				= "CaptionFormat";
        public final static String xxxChartNext 					= "ChartNext";
        public final static String xxxChartPrev 					= "ChartPrev";
        public final static String xxxChartSize 					= "ChartSize";
        public final static String xxxFormat 						= "Format";
        public final static String xxxPageSize 						= "PageSize";
        public final static String xxxTipFormat 					= "TipFormat";
        public final static String xxxWidth 						= "Width";
	}

	/* ==================================================================
	 *	Nested Class Calendars
	 * ================================================================== */

	public static class Calendars
	{
		/**
		 * NodeName holds "Calendars", the same text as the class name. Renaming the class does not
		 * change this value.
		 */
		public final static String NodeName = "Calendars";
		public final static String _E_		= "<E>";
	}
}
