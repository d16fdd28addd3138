// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.srvad.app.common;

import psdi.mbo.MboRemote;

/** A record that can have service addresses (a location, a work order). */
public interface AddressableMbo extends MboRemote {
}
