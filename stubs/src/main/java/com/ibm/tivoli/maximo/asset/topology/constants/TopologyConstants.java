// Stand-in for the platform's asset-topology constants (the platform is not in the repository).
// TopologyModelLoader implements it and uses none of its constants.
package com.ibm.tivoli.maximo.asset.topology.constants;

public interface TopologyConstants {
}
