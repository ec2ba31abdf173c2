// Stand-in for the SUD game SDK's ISudFSMStateHandle: the handle a game passes with each state it reports,
// through which the app answers it.
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
