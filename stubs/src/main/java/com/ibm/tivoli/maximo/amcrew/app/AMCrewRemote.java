// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MboRemote;

/** A crew (AMCREW). */
public interface AMCrewRemote extends MboRemote {
}
