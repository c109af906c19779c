// Stand-in for NodeMedia (cn.nodemedia.LivePlayerDelegate): receives the player's events.
package cn.nodemedia;

public interface LivePlayerDelegate {
    void onEventCallback(int event, String msg);
}
