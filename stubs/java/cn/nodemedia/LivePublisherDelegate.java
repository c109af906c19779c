// Stand-in for NodeMedia (cn.nodemedia.LivePublisherDelegate): receives the publisher's events.
package cn.nodemedia;

public interface LivePublisherDelegate {
    void onEventCallback(int event, String msg);
}
