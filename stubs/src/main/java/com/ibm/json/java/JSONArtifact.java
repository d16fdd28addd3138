// Stand-in for the outside JSON library's class of the same name (the library is served by no
// registry); parsing and writing are handed on to gson.
package com.ibm.json.java;

/** What JSON.parse hands back: a JSONObject or a JSONArray. */
public interface JSONArtifact
{
}
