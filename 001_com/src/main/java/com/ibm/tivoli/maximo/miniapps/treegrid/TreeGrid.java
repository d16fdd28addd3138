/*
 * Holds fixed text values, mostly setting names with a Gantt prefix and cell attribute names,
 * grouped into seven nested classes: C, Calendars, bdo, cell, Zoom, Z and XML_event. There are no
 * methods, no mutable state and no call order; every member is a public static final String read
 * by qualified name, such as TreeGrid.cell.Range. The same text often appears under several names,
 * both inside one class and across classes. Each repeated literal resolves to one interned String,
 * so == and equals agree for those fields. Spaces, underscores, angle brackets and commas inside a
 * value are part of it exactly as written, whatever the field name shows.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

/**
 * TreeGrid holds only nested classes of string constants. Each is a static final String set from a
 * literal, so it is a compile-time constant that javac copies into every class using it. After
 * changing a value, recompile all users, or they keep the old text.
 *
 * Holds nested classes that group string constants for XML node names,
 * event names and attribute names used by the grid.
 */
public final class TreeGrid
{
	/* ==================================================================
	 *	Nested Classes
	 * ================================================================== */

	public static class C
	{
		/**
		 * C holds the broadest list. Its Gantt entries are kept in name order by character code,
		 * with uppercase before lowercase, so GanttConstraintTipFormat comes ahead of
		 * GanttConstraintsAll. Each Gantt value equals its field name, except that a trailing
		 * underscore in a name stands for trailing spaces in the value. Keeping that order makes
		 * it possible to find a key, or spot a duplicate, before adding a new one.
		 */
		public final static String GanttAvailabilityUnits							= "GanttAvailabilityUnits";
		public final static String GanttAvailabilityZero							= "GanttAvailabilityZero";
		/**
		 * GanttBackground is also declared in cell with the same text. The two are separate fields
		 * holding one interned String, so editing one literal leaves the other as it was.
		 */
		public final static String GanttBackground									= "GanttBackground";
		public final static String GanttBackgroundMaxUnits							= "GanttBackgroundMaxUnits";
		public final static String GanttBackgroundRepeat							= "GanttBackgroundRepeat";
		public final static String GanttBase										= "GanttBase";
		/**
		 * The GanttBase and GanttFinish families share the same five suffixes: AutoTip, CanEdit,
		 * Preferred, Proof and Tip. A suffix added to one family has no partner in the other
		 * unless it is added there as well.
		 */
		public final static String GanttBaseAutoTip									= "GanttBaseAutoTip";
		public final static String GanttBaseCanEdit									= "GanttBaseCanEdit";
		public final static String GanttBasePreferred								= "GanttBasePreferred";
		public final static String GanttBaseProof									= "GanttBaseProof";
		public final static String GanttBaseTip										= "GanttBaseTip";
		public final static String GanttBottom										= "GanttBottom";
		public final static String GanttCalendar									= "GanttCalendar";
		public final static String GanttChangeExclude								= "GanttChangeExclude";
		/**
		 * GanttChart and the GanttChart-prefixed keys that follow are distinct strings. A lookup
		 * by "GanttChart" never matches "GanttChartRound", because String.equals compares the
		 * whole text, not a prefix.
		 */
		public final static String GanttChart										= "GanttChart";
		/**
		 * Four bound names here pair Max or Min with Start or End. The same four pairs appear
		 * again further down without the Chart part, as GanttMaxStart through GanttMinEnd, and
		 * because the texts differ the two sets never compare equal.
		 */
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
		/**
		 * GanttConstraintsAll, GanttConstraintsIcons, GanttConstraintsTip and GanttConstraintsTop
		 * use the plural Constraints. GanttConstraintTipFormat, just above, uses the singular, so
		 * a search by the plural prefix does not find it.
		 */
		public final static String GanttConstraintsAll								= "GanttConstraintsAll";
		public final static String GanttConstraintsIcons							= "GanttConstraintsIcons";
		public final static String GanttConstraintsTip								= "GanttConstraintsTip";
		public final static String GanttConstraintsTop								= "GanttConstraintsTop";
		public final static String GanttCorrectDependencies							= "GanttCorrectDependencies";
		public final static String GanttCorrectDependenciesButtons					= "GanttCorrectDependenciesButtons";
		public final static String GanttCorrectDependenciesFixed					= "GanttCorrectDependenciesFixed";
		/**
		 * GanttCount is listed in its name-order slot, after the GanttCorrect keys, because the r
		 * in Correct sorts before the u in Count.
		 */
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
		/**
		 * The four GanttDragDependencies keys differ only in their last word: Always, Between,
		 * More and Move. Each is a complete literal of its own; none is built from a shared
		 * prefix.
		 */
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
		 * The value ends in one space, which the field name shows as a trailing underscore.
		 * String.equals and hash lookups treat "GanttFlagIconList " and "GanttFlagIconList" as
		 * different keys. The same text is declared again in cell.
		 */
		public final static String GanttFlagIconList_								= "GanttFlagIconList ";
		/**
		 * This value also carries one trailing space after GanttFlagIconNames, making it 19
		 * characters long rather than 18.
		 */
		public final static String GanttFlagIconNames_								= "GanttFlagIconNames ";
		/**
		 * This value has one trailing space as well: "GanttFlagIcons " is 15 characters. Trimming
		 * the value changes which key it matches.
		 */
		public final static String GanttFlagIcons_									= "GanttFlagIcons ";
		/**
		 * GanttFlagTexts has no trailing space, unlike the three flag keys above it. The
		 * underscore on a field name is the only sign in this class that spaces follow the text.
		 */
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
		 * GanttFormat1 differs from GanttFormat only by the digit. The digit is part of the
		 * literal, so the two are unrelated keys for equals.
		 */
		public final static String GanttFormat1										= "GanttFormat1";
		public final static String GanttFormatObject								= "GanttFormatObject";
		public final static String GanttFormatWidth									= "GanttFormatWidth";
		/**
		 * For Header, HeaderHeight, HeaderId, HeaderPaging and HeaderRound, only the variants
		 * ending in the digit 1 are declared. Any other number has to be formed as text by the
		 * user or added here as a new field.
		 */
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
		/**
		 * The GanttHtml family and the GanttRunHtml family further down mirror each other. Each
		 * has eight suffixed members: DateFormat, Left, LeftClass, LeftEdge, Right, RightClass,
		 * RightEdge and Shift. A new suffix in one family has no partner in the other unless added
		 * there too.
		 */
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
		/**
		 * The capital X is part of the literal. By character code it sorts before the s of
		 * GanttLines, which is why this key comes first.
		 */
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
		/**
		 * GanttMaxCorrectingLoops and GanttRunMaxCorrectingLoops, declared lower down, are
		 * separate texts. Matching on one never picks up the other.
		 */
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
		 * One trailing space follows GanttRunAdjust, making the value 15 characters: 14 letters
		 * plus the space. GanttRunAdjustCorrect and GanttRunAdjustStart, just below, have no
		 * space.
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
		/**
		 * The four GanttRunId keys sort as IdChars, IdPostfix, IdPrefix and Ids. Postfix precedes
		 * Prefix because o sorts before r, and Ids comes last because lowercase s sorts after
		 * uppercase P.
		 */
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
		 * Two trailing spaces follow GanttRunMove here, not one. The value is 14 characters, the
		 * 12 letters plus two spaces, while the field name shows only one underscore. cell
		 * declares the same 14-character text.
		 */
		public final static String GanttRunMove_									= "GanttRunMove  ";
		/**
		 * One trailing space follows GanttRunNew, so the value is 12 characters long.
		 */
		public final static String GanttRunNew_										= "GanttRunNew ";
		/**
		 * One trailing space follows GanttRunNewStart, so the value is 17 characters long. Its
		 * name sorts after GanttRunNew_ because the underscore stands for text that is longer.
		 */
		public final static String GanttRunNewStart_								= "GanttRunNewStart ";
		public final static String GanttRunNumberId									= "GanttRunNumberId";
		/**
		 * Two trailing spaces follow GanttRunResize, giving 16 characters: 14 letters plus two
		 * spaces. Like GanttRunMove_, the single underscore in the name does not show the space
		 * count.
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
		/**
		 * One trailing space follows GanttRunTypes, so "GanttRunTypes " is 14 characters. cell
		 * holds the identical literal, and because both are interned, C.GanttRunTypes_ ==
		 * cell.GanttRunTypes_ is true.
		 */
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
		/**
		 * GanttZoomList closes the Gantt block. The groups after it are separated by blank lines
		 * rather than kept in one strict sequence.
		 */
		public final static String GanttZoomList									= "GanttZoomList";

        /**
         * These Group keys equal their field names. GroupEmpty, GroupDeleted, GroupSingle and
         * GroupSole are declared again in cell with the same text, as separate fields that must be
         * edited in both classes to stay matching.
         */
        public final static String Group 						= "Group";
        public final static String GroupChar 						= "GroupChar";
        public final static String GroupDef 						= "GroupDef";
        public final static String GroupDeleted 					= "GroupDeleted";
        public final static String GroupEmpty 						= "GroupEmpty";
        public final static String GroupSingle 						= "GroupSingle";
        public final static String GroupSole 						= "GroupSole";
        public final static String GroupWidth 						= "GroupWidth";

        /**
         * The value drops the xxx that appears in the name: the text is HeaderCursor. cell has a
         * field of the same name with the same value.
         */
        public final static String HeaderxxxCursor 					= "HeaderCursor";
        /**
         * As with the cursor key above, the xxx in the name is absent from the value, which is
         * HeaderTip.
         */
        public final static String HeaderxxxTip 					= "HeaderTip";

        /**
         * bdo.Hidden holds the same text. Since both are interned compile-time constants, C.Hidden
         * == bdo.Hidden is true even though they are separate fields.
         */
        public final static String Hidden 							= "Hidden";
        public final static String HideParentCols 					= "HideParentCols";
        public final static String HoverCell 						= "HoverCell";
        public final static String HoverRow 						= "HoverRow";
        public final static String HtmlPostfix 						= "HtmlPostfix";
        public final static String HtmlPrefix 						= "HtmlPrefix";

        /**
         * Icon, IconAlign, IconChecked, IconHeight and Icons are each declared in cell as well.
         * IconWidth is too, with the same texts.
         */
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

        /**
         * Inside C, a bare name List followed by a dot is read as this String field in preference
         * to any type named List. Code added to C that needs java.util.List must write the type
         * name in full.
         */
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
        /**
         * Z.Name holds the same text, so a check against either field gives the same result.
         */
        public final static String Name 							= "Name";
        public final static String NoColor 							= "NoColor";
        public final static String NumberSort 						= "NumberSort";

        /**
         * The value is PanelCursor, without the xxx shown in the field name.
         */
        public final static String PanelxxxCursor 					= "PanelCursor";
        /**
         * The value is PanelTip. This pattern of dropping xxx from the value holds for the Header,
         * Panel and Space cursor and tip keys alike.
         */
        public final static String PanelxxxTip 						= "PanelTip";

        public final static String PivotValue 						= "PivotValue";
        public final static String PopupIcon 						= "PopupIcon";
        public final static String Prepared 						= "Prepared";
        public final static String PrintWidth 						= "PrintWidth";
        public final static String Radio 							= "Radio";
        public final static String RadioIcon 						= "RadioIcon";
        public final static String RadioRight 						= "RadioRight";
        public final static String RadioUncheck 					= "RadioUncheck";
        /**
         * cell.Range has the same text. Many keys in the block from here to Wrap also have a
         * same-valued twin in cell.
         */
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
         * The value is SpaceCursor, without the xxx in the name.
         */
        public final static String SpacexxxCursor 					= "SpaceCursor";
        /**
         * The value is SpaceTip. OnClickSpacexxx in XML_event follows the same rule and holds
         * OnClickSpace.
         */
        public final static String SpacexxxTip 						= "SpaceTip";

        public final static String Spanned 							= "Spanned";
        public final static String Suggest 							= "Suggest";
        public final static String SuggestDelay 					= "SuggestDelay";
        public final static String SuggestMin 						= "SuggestMin";
        public final static String SuggestSeparator 				= "SuggestSeparator";
        public final static String SuggestServer 					= "SuggestServer";
        public final static String SuggestType 						= "SuggestType";
        public final static String Switch 							= "Switch";
        /**
         * Tip, TipXXX and XXXTip all hold "Tip". Whichever of the three a user picks, it is the
         * same interned String, so a change to just one of them splits values that now compare
         * equal.
         */
        public final static String Tip 								= "Tip";
        public final static String TipClass 						= "TipClass";
        public final static String TipPosition 						= "TipPosition";
        /**
         * The XXX at the end of the name is not in the value, which is Tip, identical to the Tip
         * field above.
         */
        public final static String TipXXX 							= "Tip";
        public final static String Type 							= "Type";
        public final static String Uncheck 							= "Uncheck";
        public final static String VarHeight 						= "VarHeight";
        public final static String Visible 							= "Visible";
        public final static String WhiteChars 						= "WhiteChars";
        /**
         * Width and xxxWidth, further down, hold the same text. cell.xxxWidth does as well.
         */
        public final static String Width 							= "Width";
        public final static String WidthPad 						= "WidthPad";
        public final static String Wrap 							= "Wrap";

        /**
         * The leading XXX is dropped, leaving Cursor. cell declares both XXXCursor and Cursor with
         * that same text.
         */
        public final static String XXXCursor 						= "Cursor";
        public final static String XXXTip 							= "Tip";
        public final static String xxx 								= "";
        /**
         * Fields whose names start with xxx hold only the part after it. xxxCaptionFormat is
         * CaptionFormat, and xxxFormat is Format, the same text as cell.Format.
         */
        public final static String xxxCaptionFormat 				= "CaptionFormat";
        /**
         * ChartNext and ChartPrev, like ChartSize, carry no Gantt prefix in their values. They
         * never match keys that begin with Gantt.
         */
        public final static String xxxChartNext 					= "ChartNext";
        public final static String xxxChartPrev 					= "ChartPrev";
        public final static String xxxChartSize 					= "ChartSize";
        public final static String xxxFormat 						= "Format";
        public final static String xxxPageSize 						= "PageSize";
        public final static String xxxTipFormat 					= "TipFormat";
        /**
         * xxxWidth equals Width, so the two fields are interchangeable under both == and equals.
         */
        public final static String xxxWidth 						= "Width";
	}

	/* ==================================================================
	 *	Nested Class Calendars
	 * ================================================================== */

	public static class Calendars
	{
		/**
		 * NodeName matches the simple name of its nested class exactly. Renaming the class does
		 * not change this text, and changing this text does not rename the class.
		 */
		public final static String NodeName = "Calendars";
		/**
		 * The value holds angle brackets around a capital E, which the field name replaces with
		 * underscores. When this text goes into XML, the less-than sign has to be escaped by the
		 * writer, as the XML standard requires for text and attribute values.
		 */
		public final static String _E_		= "<E>";
	}

	/**
	 * bdo lists its values in three runs. The first run is suffix pieces that begin with an
	 * underscore, the second is whole names, and the last is prefix pieces that end with one. The
	 * class name and NodeName are lowercase, and String comparison is case-sensitive.
	 */
	public static class bdo{
		/**
		 * NodeName is the lowercase text bdo, the same as the class name.
		 */
		public static final String NodeName = "bdo";
		/**
		 * Each xxx_ value is the field name with xxx removed, so it starts with an underscore.
		 * Nothing adds a separator: "Check" + xxx_Url gives "Check_Url", the same text as the
		 * Check_Url field below.
		 */
		public static final String xxx_Xml = "_Xml";
		public static final String xxx_Script = "_Script";
		public static final String xxx_Url = "_Url";
		public static final String xxx_Relative = "_Relative";
		public static final String xxx_Tag = "_Tag";
		public static final String xxx_Timeout = "_Timeout";
		public static final String xxx_Repeat = "_Repeat";
		public static final String xxx_Method = "_Method";
		public static final String xxx_Format = "_Format";
		public static final String xxx_Debug = "_Debug";
		public static final String xxx_Params = "_Params";
		public static final String xxx_Static = "_Static";
		public static final String xxx_Function = "_Function";
		public static final String xxx_Data = "_Data";
		/**
		 * xxx is stripped from both ends of the name, leaving underscores on both sides of Param.
		 * Joining text before and after it keeps both underscores as they are.
		 */
		public static final String xxx_Param_xxx = "_Param_";
		public static final String xxx_Jsonp = "_Jsonp";
		public static final String xxx_Envelope = "_Envelope";
		public static final String xxx_Namespace = "_Namespace";
		public static final String xxx_Sync = "_Sync";
		/**
		 * xxx_Cache is "_Cache" with a leading underscore, while Cache below is "Cache" without
		 * one. They are different keys under equals.
		 */
		public static final String xxx_Cache = "_Cache";
		public static final String xxx_Bonus = "_Bonus";

		/**
		 * From here the values are whole names that equal their field names. Where a name contains
		 * an underscore, the underscore appears in the value too.
		 */
		public static final String BasePath = "BasePath";
		public static final String DebugTag = "DebugTag";
		public static final String DebugWindow = "DebugWindow";
		public static final String AlertError = "AlertError";
		public static final String DebugCheckIgnore = "DebugCheckIgnore";
		public static final String CacheVersion = "CacheVersion";
		public static final String SuppressMessage = "SuppressMessage";
		/**
		 * This Hidden has the same text as C.Hidden. Both constants resolve to one interned
		 * String.
		 */
		public static final String Hidden = "Hidden";
		/**
		 * Text_ + "Start" gives "Text_Start", equal to this field. The same holds for
		 * Text_StartErr with "StartErr".
		 */
		public static final String Text_Start = "Text_Start";
		public static final String Text_StartErr = "Text_StartErr";
		public static final String Debug = "Debug";
		/**
		 * Sync, xxx_Sync, Page_Sync and Upload_Sync are four different texts. Page_ + Sync
		 * reproduces Page_Sync, and Upload_ + Sync reproduces Upload_Sync.
		 */
		public static final String Sync = "Sync";
		public static final String Page_Sync = "Page_Sync";
		public static final String Cache = "Cache";
		/**
		 * The four Check_ keys end in Url, Timeout, Interval and Repeat. Url, Timeout and Repeat
		 * also exist as xxx_ suffixes above, and "Check" + xxx_Timeout equals Check_Timeout.
		 * Interval has no suffix form.
		 */
		public static final String Check_Url = "Check_Url";
		public static final String Check_Timeout = "Check_Timeout";
		public static final String Check_Interval = "Check_Interval";
		public static final String Check_Repeat = "Check_Repeat";
		public static final String Cell_Url = "Cell_Url";
		/**
		 * The Upload_ keys from here to Upload_Sync each equal Upload_ + their last word, for
		 * example Upload_ + "Xml" = "Upload_Xml".
		 */
		public static final String Upload_Url = "Upload_Url";
		public static final String Upload_Type = "Upload_Type";
		public static final String Upload_Format = "Upload_Format";
		public static final String Upload_Attrs = "Upload_Attrs";
		public static final String Upload_Flags = "Upload_Flags";
		public static final String Upload_Xml = "Upload_Xml";
		public static final String Upload_Tag = "Upload_Tag";
		public static final String Upload_Sync = "Upload_Sync";
		/**
		 * Export_ and ExportPDF_ keys come in the same three forms, Url, Type and Data. No prefix
		 * field for Export or ExportPDF is declared.
		 */
		public static final String Export_Url = "Export_Url";
		public static final String Export_Type = "Export_Type";
		public static final String Export_Data = "Export_Data";
		public static final String ExportPDF_Url = "ExportPDF_Url";
		public static final String ExportPDF_Type = "ExportPDF_Type";
		public static final String ExportPDF_Data = "ExportPDF_Data";
		public static final String Session = "Session";
		/**
		 * The value is lowercase id. String.equals distinguishes it from Id or ID.
		 */
		public static final String id = "id";
		/**
		 * The prefix pieces end in an underscore, and the suffix pieces above begin with one.
		 * Joining one of each doubles the underscore: Data_ + xxx_Url is "Data__Url". Pair a
		 * prefix with a bare word, as Page_ + Sync does, to get a single underscore.
		 */
		public static final String Data_ = "Data_";
		/**
		 * Page_ + Sync gives "Page_Sync", equal to the Page_Sync field declared above.
		 */
		public static final String Page_ = "Page_";
		public static final String Layout_ = "Layout_";
		public static final String Upload_ = "Upload_";
		/**
		 * Defaults_ ends with an underscore, so it differs from cell.Defaults, which has none.
		 */
		public static final String Defaults_ = "Defaults_";
		public static final String Text_ = "Text_";
		public static final String Base_ = "Base_";
	}

	/**
	 * cell holds the text for a node named cell. Many of its entries repeat text already held in
	 * C, as separate fields. It also has Gantt keys that C lacks, such as GanttAncestors,
	 * GanttSummary and the GanttAvailability keys other than Units and Zero.
	 */
	public static class cell{
		/**
		 * NodeName is lowercase, matching the class name cell. C has no NodeName field.
		 */
		public static final String NodeName = "cell";
		/**
		 * Format has the same text as C.xxxFormat, so the two constants are one interned String.
		 */
		public static final String Format = "Format";
		public static final String Recalc = "Recalc";
		public static final String Range = "Range";
		public static final String WhiteChars = "WhiteChars";
		public static final String PivotValue = "PivotValue";
		public static final String SortValue = "SortValue";
		/**
		 * SortDescValue and SortValue are separate texts. Neither is a prefix-derived form of the
		 * other for equals.
		 */
		public static final String SortDescValue = "SortDescValue";
		public static final String Checked = "Checked";
		/**
		 * Formula and xxxFormula, further down in this class, both hold "Formula" and compare
		 * equal.
		 */
		public static final String Formula = "Formula";
		public static final String ResultText = "ResultText";
		public static final String Undo = "Undo";
		public static final String Changed = "Changed";
		public static final String BoolIcon = "BoolIcon";
		public static final String BoolGroup = "BoolGroup";
		public static final String RadioUncheck = "RadioUncheck";
		/**
		 * These four Group keys repeat C's entries of the same names and text. cell has no plain
		 * Group field.
		 */
		public static final String GroupEmpty = "GroupEmpty";
		public static final String GroupDeleted = "GroupDeleted";
		public static final String GroupSingle = "GroupSingle";
		public static final String GroupSole = "GroupSole";
		public static final String Buttons = "Buttons";
		public static final String CalendarButtons = "CalendarButtons";
		public static final String Clear = "Clear";
		public static final String Menu = "Menu";
		public static final String Suggest = "Suggest";
		public static final String FocusRow = "FocusRow";
		public static final String FocusCell = "FocusCell";
		/**
		 * Tip, XXXTip and TipXXX in this class all hold "Tip". Cursor and XXXCursor both hold
		 * "Cursor".
		 */
		public static final String Tip = "Tip";
		public static final String XXXCursor = "Cursor";
		public static final String XXXTip = "Tip";
		public static final String IconWidth = "IconWidth";
		public static final String CanFilter = "CanFilter";
		public static final String CaseSensitive = "CaseSensitive";
		public static final String Expanded = "Expanded";
		public static final String ExpandLevel = "ExpandLevel";
		public static final String ExportFormat = "ExportFormat";
		public static final String MaxEditHeight = "MaxEditHeight";
		public static final String LinkBase = "LinkBase";
		public static final String PrintHPage = "PrintHPage";
		public static final String LinkTarget = "LinkTarget";
		public static final String Link = "Link";
		/**
		 * The value contains two commas and three dots, which the field name cannot hold and
		 * replaces with underscores. The literal is 13 characters: sum, a comma, count, a comma
		 * and the three dots. Nothing here splits it at the commas.
		 */
		public static final String sum_count_ = "sum,count,...";
		public static final String TipXXX = "Tip";
		public static final String PageNameValue = "PageNameValue";
		public static final String CopyValue = "CopyValue";
		public static final String FilterValue = "FilterValue";
		public static final String NoColor = "NoColor";
		public static final String MaskColor = "MaskColor";
		public static final String ResultMask = "ResultMask";
		public static final String Button = "Button";
		public static final String ButtonText = "ButtonText";
		public static final String ButtonTextChecked = "ButtonTextChecked";
		public static final String ButtonWidth = "ButtonWidth";
		public static final String IconAlign = "IconAlign";
		public static final String CanEmpty = "CanEmpty";
		public static final String ExportValue = "ExportValue";
		public static final String CopyTo = "CopyTo";
		public static final String Simple = "Simple";
		public static final String Icons = "Icons";
		public static final String CharCodes = "CharCodes";
		/**
		 * The three cursor keys and three tip keys from here to PanelxxxTip hold their texts
		 * without the xxx. They equal C's fields of the same names.
		 */
		public static final String HeaderxxxCursor = "HeaderCursor";
		public static final String SpacexxxCursor = "SpaceCursor";
		public static final String PanelxxxCursor = "PanelCursor";
		public static final String HeaderxxxTip = "HeaderTip";
		public static final String SpacexxxTip = "SpaceTip";
		public static final String PanelxxxTip = "PanelTip";
		public static final String TipClass = "TipClass";
		public static final String TipPosition = "TipPosition";
		public static final String Defaults = "Defaults";
		/**
		 * DefaultsAlphabetMin and DefaultsServer, declared further down, extend Defaults as whole
		 * literals. They are not built by joining text at run time.
		 */
		public static final String DefaultsAlphabetMin = "DefaultsAlphabetMin";
		public static final String IconChecked = "IconChecked";
		public static final String EmptyValue = "EmptyValue";
		public static final String RawSort = "RawSort";
		public static final String AcceptEnters = "AcceptEnters";
		/**
		 * The trailing XXX in the name is dropped, so the value is DatesRepeat. DatesEndXXX
		 * follows the same rule and holds DatesEnd.
		 */
		public static final String DatesRepeatXXX = "DatesRepeat";
		public static final String DatesEndXXX = "DatesEnd";
		/**
		 * Here the XXX sits inside the name, and the value DatesCaption joins the text around it.
		 * DatesValueXXX holds DatesValue.
		 */
		public static final String DatesXXXCaption = "DatesCaption";
		/**
		 * DatesHeight has no XXX in its name, and its value equals the name.
		 */
		public static final String DatesHeight = "DatesHeight";
		public static final String DatesValueXXX = "DatesValue";
		/**
		 * The value is lowercase value, unlike the capitalised keys around it. A match written as
		 * "Value" fails under equals.
		 */
		public static final String value = "value";
		public static final String Type = "Type";
		public static final String EmptyIcon = "EmptyIcon";
		public static final String Uncheck = "Uncheck";
		/**
		 * Inside cell, a bare Class followed by a dot is read as this String field, not as
		 * java.lang.Class. Code added to this class that needs the type must write java.lang.Class
		 * in full.
		 */
		public static final String Class = "Class";
		public static final String ClassInner = "ClassInner";
		public static final String ClassInnerIcon = "ClassInnerIcon";
		/**
		 * xxxFormula holds Formula, the same as the Formula field above.
		 */
		public static final String xxxFormula = "Formula";
		/**
		 * xxxWidth holds Width, the same text as C.Width and C.xxxWidth.
		 */
		public static final String xxxWidth = "Width";
		public static final String DefaultDate = "DefaultDate";
		public static final String ActualDate = "ActualDate";
		public static final String Size = "Size";
		public static final String ExportStyle = "ExportStyle";
		public static final String Switch = "Switch";
		public static final String Color = "Color";
		public static final String Background = "Background";
		public static final String Align = "Align";
		public static final String Edit = "Edit";
		/**
		 * DatesStartXXX, DatesStartTimeXXX and DatesEndTimeXXX drop the trailing XXX in their
		 * values. DatesEndLast, just after them, has no XXX and equals its name.
		 */
		public static final String DatesStartXXX = "DatesStart";
		public static final String DatesStartTimeXXX = "DatesStartTime";
		public static final String DatesEndTimeXXX = "DatesEndTime";
		public static final String DatesEndLast = "DatesEndLast";
		public static final String Actions = "Actions";
		public static final String EditMask = "EditMask";
		public static final String EditFormat = "EditFormat";
		public static final String EditFormatType = "EditFormatType";
		public static final String HideParentCols = "HideParentCols";
		public static final String Radio = "Radio";
		public static final String RadioIcon = "RadioIcon";
		public static final String EditEnum = "EditEnum";
		public static final String LocaleCompare = "LocaleCompare";
		public static final String HoverRow = "HoverRow";
		public static final String HoverCell = "HoverCell";
		public static final String Rotate = "Rotate";
		public static final String ShowEnumHeader = "ShowEnumHeader";
		public static final String AutoCalendar = "AutoCalendar";
		public static final String IntFormat = "IntFormat";
		public static final String List = "List";
		public static final String Enum = "Enum";
		public static final String EnumKeys = "EnumKeys";
		public static final String Refresh = "Refresh";
		public static final String NumberSort = "NumberSort";
		public static final String Disabled = "Disabled";
		/**
		 * GMT is an uppercase literal. As with every key here, matching it is case-sensitive.
		 */
		public static final String GMT = "GMT";
		public static final String RadioRight = "RadioRight";
		public static final String CanPaste = "CanPaste";
		public static final String CanEdit = "CanEdit";
		public static final String CanPrint = "CanPrint";
		public static final String CaseSensitiveValues = "CaseSensitiveValues";
		/**
		 * The Gantt keys in cell are not kept in name order the way C's are. To check whether a
		 * key already exists, search the whole class rather than one alphabetical slot.
		 */
		public static final String GanttPoints = "GanttPoints";
		public static final String GanttTop = "GanttTop";
		public static final String GanttChart = "GanttChart";
		public static final String GanttStart = "GanttStart";
		public static final String GanttEnd = "GanttEnd";
		public static final String GanttDuration = "GanttDuration";
		public static final String GanttComplete = "GanttComplete";
		public static final String GanttDependencies = "GanttDependencies";
		/**
		 * GanttAncestors is declared only in cell. C holds GanttDescendants but not this key.
		 */
		public static final String GanttAncestors = "GanttAncestors";
		public static final String GanttDescendants = "GanttDescendants";
		/**
		 * GanttAvailability and its Type, Exclude, Shift, Format, String, TextWidth, Min and Max
		 * variants are declared only in cell. C has just GanttAvailabilityUnits and
		 * GanttAvailabilityZero.
		 */
		public static final String GanttAvailability = "GanttAvailability";
		public static final String GanttAvailabilityType = "GanttAvailabilityType";
		public static final String GanttAvailabilityExclude = "GanttAvailabilityExclude";
		/**
		 * The GanttSummary keys, along with GanttRunSummary and GanttRunSummaryDependencies, exist
		 * only here. C's nearest entry is GanttRunSummaryIdPrefix.
		 */
		public static final String GanttSummary = "GanttSummary";
		public static final String GanttRun = "GanttRun";
		public static final String GanttRunResources = "GanttRunResources";
		public static final String GanttResources = "GanttResources";
		public static final String GanttCalendar = "GanttCalendar";
		public static final String GanttClass = "GanttClass";
		public static final String GanttFormat = "GanttFormat";
		public static final String GanttTip = "GanttTip";
		public static final String GanttHeight = "GanttHeight";
		public static final String GanttJoin = "GanttJoin";
		public static final String GanttDisabled = "GanttDisabled";
		public static final String GanttManual = "GanttManual";
		public static final String GanttSummaryType = "GanttSummaryType";
		public static final String GanttRunTop = "GanttRunTop";
		public static final String GanttRunHeight = "GanttRunHeight";
		public static final String GanttRunStart = "GanttRunStart";
		public static final String GanttRunEnd = "GanttRunEnd";
		public static final String GanttRunDuration = "GanttRunDuration";
		public static final String GanttRunClass = "GanttRunClass";
		public static final String GanttRunManual = "GanttRunManual";
		public static final String GanttRunSummary = "GanttRunSummary";
		/**
		 * This holds the same one-trailing-space text as C.GanttRunTypes_. Both resolve to one
		 * interned String.
		 */
		public static final String GanttRunTypes_ = "GanttRunTypes ";
		public static final String GanttRunHtml = "GanttRunHtml";
		public static final String GanttRunHtmlLeft = "GanttRunHtmlLeft";
		public static final String GanttRunHtmlRight = "GanttRunHtmlRight";
		/**
		 * Two trailing spaces, as in C.GanttRunMove_, so the value is 14 characters long.
		 */
		public static final String GanttRunMove_ = "GanttRunMove  ";
		/**
		 * One trailing space after GanttRunNew, and GanttRunNewStart_ below also has one. They
		 * match C's fields of the same names.
		 */
		public static final String GanttRunNew_ = "GanttRunNew ";
		public static final String GanttRunNewStart_ = "GanttRunNewStart ";
		public static final String GanttRunError = "GanttRunError";
		public static final String GanttRunErrors = "GanttRunErrors";
		public static final String GanttRunTip = "GanttRunTip";
		public static final String GanttDependencyLags = "GanttDependencyLags";
		public static final String GanttRunAdjustCorrect = "GanttRunAdjustCorrect";
		public static final String GanttRunAdjustStart = "GanttRunAdjustStart";
		/**
		 * GanttRunAdjust_ has one trailing space, like its twin in C.
		 */
		public static final String GanttRunAdjust_ = "GanttRunAdjust ";
		public static final String GanttMaxStart = "GanttMaxStart";
		public static final String GanttMinStart = "GanttMinStart";
		public static final String GanttMaxEnd = "GanttMaxEnd";
		public static final String GanttMinEnd = "GanttMinEnd";
		public static final String GanttRunHtmlLeftEdge = "GanttRunHtmlLeftEdge";
		public static final String GanttRunHtmlRightEdge = "GanttRunHtmlRightEdge";
		public static final String GanttRunHtmlLeftClass = "GanttRunHtmlLeftClass";
		public static final String GanttRunHtmlRightClass = "GanttRunHtmlRightClass";
		public static final String GanttIconLeft = "GanttIconLeft";
		public static final String GanttIconRight = "GanttIconRight";
		public static final String GanttIconLeftShift = "GanttIconLeftShift";
		public static final String GanttIconRightShift = "GanttIconRightShift";
		public static final String GanttFlowTip = "GanttFlowTip";
		public static final String GanttFlowText = "GanttFlowText";
		public static final String GanttFlowComplete = "GanttFlowComplete";
		public static final String GanttFlow = "GanttFlow";
		public static final String GanttSummaryCDef = "GanttSummaryCDef";
		public static final String GanttSummaryCols = "GanttSummaryCols";
		/**
		 * The flag icon keys GanttFlagIconList_, GanttFlagIcons_ and GanttFlagIconNames_ each end
		 * in one space here, as in C. GanttFlagTexts, GanttFlagClasses and GanttFlagClassList do
		 * not.
		 */
		public static final String GanttFlagIconList_ = "GanttFlagIconList ";
		public static final String GanttFlagTexts = "GanttFlagTexts";
		public static final String GanttFlagIcons_ = "GanttFlagIcons ";
		public static final String GanttFlagIconNames_ = "GanttFlagIconNames ";
		public static final String GanttFlagClasses = "GanttFlagClasses";
		public static final String GanttFlagClassList = "GanttFlagClassList";
		public static final String GanttRunSummaryDependencies = "GanttRunSummaryDependencies";
		public static final String GanttFlags = "GanttFlags";
		public static final String GanttFlagsTip = "GanttFlagsTip";
		public static final String GanttFlagsType = "GanttFlagsType";
		public static final String GanttFlagsTop = "GanttFlagsTop";
		public static final String GanttHover = "GanttHover";
		public static final String GanttRunComplete = "GanttRunComplete";
		public static final String GanttRunSave = "GanttRunSave";
		public static final String GanttRunText = "GanttRunText";
		public static final String GanttEdit = "GanttEdit";
		public static final String GanttResourcesMenu = "GanttResourcesMenu";
		public static final String GanttRunFormat = "GanttRunFormat";
		public static final String GanttMilestoneTip = "GanttMilestoneTip";
		public static final String GanttMilestoneClass = "GanttMilestoneClass";
		public static final String GanttShowHtml = "GanttShowHtml";
		public static final String GanttRunHtmlShift = "GanttRunHtmlShift";
		public static final String GanttHtmlShift = "GanttHtmlShift";
		public static final String GanttHtmlLeft = "GanttHtmlLeft";
		public static final String GanttHtmlRight = "GanttHtmlRight";
		public static final String GanttHtmlRightClass = "GanttHtmlRightClass";
		public static final String GanttHtmlLeftClass = "GanttHtmlLeftClass";
		public static final String GanttHtmlLeftEdge = "GanttHtmlLeftEdge";
		public static final String GanttHtmlRightEdge = "GanttHtmlRightEdge";
		public static final String GanttRunErrorsShift = "GanttRunErrorsShift";
		public static final String GanttRunLevels = "GanttRunLevels";
		/**
		 * Two trailing spaces, 16 characters in all, the same literal as C.GanttRunResize_.
		 */
		public static final String GanttRunResize_ = "GanttRunResize  ";
		public static final String GanttAvailabilityShift = "GanttAvailabilityShift";
		public static final String GanttText = "GanttText";
		public static final String GanttMainTip = "GanttMainTip";
		public static final String GanttMark = "GanttMark";
		public static final String GanttBackground = "GanttBackground";
		public static final String GanttTipDateFormat = "GanttTipDateFormat";
		public static final String GanttRunHtmlDateFormat = "GanttRunHtmlDateFormat";
		public static final String GanttRunTipDateFormat = "GanttRunTipDateFormat";
		public static final String GanttHtmlDateFormat = "GanttHtmlDateFormat";
		public static final String GanttDependencyTypes = "GanttDependencyTypes";
		public static final String GanttAvailabilityFormat = "GanttAvailabilityFormat";
		public static final String GanttAvailabilityString = "GanttAvailabilityString";
		public static final String GanttRunDisabled = "GanttRunDisabled";
		public static final String GanttIcons = "GanttIcons";
		public static final String GanttFormatWidth = "GanttFormatWidth";
		public static final String GanttPointsEdit = "GanttPointsEdit";
		public static final String GanttMilestones = "GanttMilestones";
		public static final String GanttConstraintsIcons = "GanttConstraintsIcons";
		public static final String GanttConstraintsTop = "GanttConstraintsTop";
		public static final String GanttConstraintsTip = "GanttConstraintsTip";
		public static final String GanttPointsIcons = "GanttPointsIcons";
		public static final String GanttPointsTop = "GanttPointsTop";
		public static final String GanttPointsTip = "GanttPointsTip";
		public static final String GanttParts = "GanttParts";
		public static final String GanttAvailabilityTextWidth = "GanttAvailabilityTextWidth";
		public static final String GanttFlowJoin = "GanttFlowJoin";
		public static final String GanttSummarySeparators = "GanttSummarySeparators";
		public static final String GanttAvailabilityMin = "GanttAvailabilityMin";
		public static final String GanttAvailabilityMax = "GanttAvailabilityMax";
		public static final String GanttChartResource = "GanttChartResource";
		public static final String GanttChartResourceDef = "GanttChartResourceDef";
		public static final String GanttChartResourceType = "GanttChartResourceType";
		public static final String GanttChartResourceFormat = "GanttChartResourceFormat";
		/**
		 * HtmlPrefix and HtmlPostfix repeat C's entries with identical text.
		 */
		public static final String HtmlPrefix = "HtmlPrefix";
		public static final String HtmlPostfix = "HtmlPostfix";
		public static final String CanFocus = "CanFocus";
		public static final String CancelUnchanged = "CancelUnchanged";
		/**
		 * Cursor and XXXCursor in this class are the same interned String.
		 */
		public static final String Cursor = "Cursor";
		public static final String DefaultsServer = "DefaultsServer";
		public static final String EditServer = "EditServer";
		public static final String EnumMenu = "EnumMenu";
		/**
		 * Inside cell, a bare Error followed by a dot is read as this field, not java.lang.Error.
		 * Code added here that needs the exception type must qualify it.
		 */
		public static final String Error = "Error";
		public static final String ExpandCols = "ExpandCols";
		public static final String ExpandRows = "ExpandRows";
		public static final String GanttHtml = "GanttHtml";
		public static final String GanttMenu = "GanttMenu";
		public static final String Icon = "Icon";
		public static final String IconHeight = "IconHeight";
		public static final String PopupIcon = "PopupIcon";
		public static final String Related = "Related";
		public static final String ReloadData = "ReloadData";
		public static final String ResultMessage = "ResultMessage";
		public static final String ResultMessageTime = "ResultMessageTime";
		/**
		 * ShowHiddenBorder has no counterpart in C, unlike most of the non-Gantt keys around it.
		 */
		public static final String ShowHiddenBorder = "ShowHiddenBorder";
		public static final String ShowHint = "ShowHint";
		public static final String SuggestDelay = "SuggestDelay";
		public static final String SuggestMin = "SuggestMin";
		public static final String SuggestSeparator = "SuggestSeparator";
		public static final String SuggestServer = "SuggestServer";
		public static final String SuggestType = "SuggestType";
		public static final String Wrap = "Wrap";
		public static final String xxx = "";

	}

	/**
	 * Zoom carries only a node name and one bracketed text. No key in C or cell begins with Zoom;
	 * C's zoom keys begin with GanttZoom.
	 */
	public static class Zoom{
		/**
		 * NodeName equals the class name Zoom.
		 */
		public static final String NodeName = "Zoom";

		/**
		 * The value is Z.NodeName wrapped in angle brackets: "<" + Z.NodeName + ">" equals this
		 * text. If it is written into XML, the less-than sign needs escaping, as with
		 * Calendars._E_.
		 */
		public static final String _Z_ = "<Z>";

	}


	/**
	 * Z holds a node name and a single key.
	 */
	public static class Z{
		/**
		 * NodeName is the one-letter text Z, equal to the class name.
		 */
		public static final String NodeName = "Z";

		/**
		 * Name has the same text as C.Name, and the two compare equal under ==.
		 */
		public static final String Name = "Name";

	}


	/**
	 * The values here all begin with On, except NodeName. Their forms with xxx in the name drop
	 * that part in the value, as elsewhere in this class.
	 */
	public static class XML_event{
		/**
		 * NodeName keeps the underscore and the mixed case of the class name, so only the exact
		 * text XML_event matches it.
		 */
		public static final String NodeName = "XML_event";
		/**
		 * OnClick is a prefix of every OnClick key below, but each is a separate literal. A match
		 * on "OnClick" alone does not equal OnClickSide.
		 */
		public static final String OnClick = "OnClick";
		/**
		 * The value is OnClickHeader, without the xxx. OnClickSpacexxx holds OnClickSpace and
		 * OnClickPanelxxx holds OnClickPanel.
		 */
		public static final String OnClickHeaderxxx = "OnClickHeader";
		public static final String OnClickSpacexxx = "OnClickSpace";
		/**
		 * OnClickSide has no xxx in its name, and its value equals the name.
		 */
		public static final String OnClickSide = "OnClickSide";
		public static final String OnClickPanelxxx = "OnClickPanel";
		public static final String OnClickLink = "OnClickLink";
		public static final String OnChange = "OnChange";
		public static final String OnSame = "OnSame";
		/**
		 * OnCheck and OnUncheck differ by the Un. "On" + cell.Uncheck gives "OnUncheck", equal to
		 * the next field.
		 */
		public static final String OnCheck = "OnCheck";
		public static final String OnUncheck = "OnUncheck";
		/**
		 * OnFocus ends the list. cell's FocusRow and FocusCell share the word Focus but not this
		 * text.
		 */
		public static final String OnFocus = "OnFocus";

	}
}
