/*
 * Builds the resource hours grid's layout with ILogGanttModelToResourceTreeGridUIBuilder, over
 * either a project model's future or a large Gantt's schedule. It also makes the HTML tooltip for
 * a resource at a date. The tooltip asks the bean for the resource's shift, break and modified
 * availability at that date, picks a template by which of them exist, and fills its $-prefixed
 * fields through ShiftTextResolver.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogGanttModelToResourceTreeGridUIBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.ShiftTextResolver;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import psdi.webclient.system.session.WebClientSession;

/** The layout and the date tooltips of the resource hours view. */
public class ResourceHoursViewUIHelper {

	/** The grid's layout: the resource view's, over the project's model. */
	public static JSONObject getLayoutUI(WebClientSession sess, BaseTreeGridMiniAppBean bean, UIOptions options,
			SKDUIInfo skdUIInfo, Future<MXGanttModel> model) throws Exception {
		return new ILogGanttModelToResourceTreeGridUIBuilder(sess.getUserInfo(), skdUIInfo, sess).getTreeGridUI(model, options, bean);
	}

	/** The same layout over a large Gantt's schedule (all of its dates: the range is not used). */
	public static JSONObject getLayoutUI(WebClientSession sess, AbstractTreeGridMiniAppBean bean, UIOptions options,
			SKDUIInfo skdUIInfo, Schedule schedule, DateRange range) throws Exception {
		// The mode is set on the caller's options object itself, so it stays Resources after this
		// call.
		options.mode = UIOptions.UIMode.Resources;
		// The schedule is itself a model. Wrapping it in an already completed future lets the
		// future-taking builder use it without waiting.
		return new ILogGanttModelToResourceTreeGridUIBuilder(sess.getUserInfo(), skdUIInfo, sess)
				.getTreeGridUI(CompletableFuture.completedFuture((MXGanttModel) schedule), options, bean);
	}

	/**
	 * The tooltip of a resource's row at a date: its changed availability, else its break, else its
	 * shift there; none when it has none of them (or there is no such resource).
	 */
	public static DynamicTooltip getTooltipForDate(AbstractTreeGridMiniAppBean bean, MXGanttModel model, String id, Date d)
			throws IOException {
		MXResource res = (MXResource) GanttUtil.findResourceById(id, model.getRootResource(), model);
		if (res == null)
			return null;
		AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo = bean.getShiftWorkPeriodInfoForDate(res, model, d);
		AbstractTreeGridMiniAppBean.ShiftInfo breakInfo = bean.getShiftBreakInfoForDate(res, model, d);
		IMXActivity modavail = bean.getModAvailForDate(res, model, d);
		if (shiftInfo == null && breakInfo == null && modavail == null)
			return null;
		// Modified availability wins over a break, and a break wins over a shift. A date inside a
		// break of a shift, with no changed availability, gets the break template.
		String template = modavail != null ? "modavail_tooltip_template"
				: breakInfo != null ? "break_tooltip_template" : "shift_tooltip_template";
		DynamicTooltip tt = new DynamicTooltip();
		tt.htmlTip = TextReplacement.newPrefixDollarTextReplacement(
				new ShiftTextResolver(shiftInfo, breakInfo, modavail, model, bean.getUserInfo())).doReplacements(bean.loadTooltip(template));
		return tt;
	}
}
