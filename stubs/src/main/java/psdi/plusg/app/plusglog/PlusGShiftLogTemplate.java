// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A template of shift logs. */
public class PlusGShiftLogTemplate extends Mbo implements PlusGShiftLogTemplateRemote {

	public PlusGShiftLogTemplate(MboSet ms) {
		super(ms);
	}
}
