// Stand-in for the template render engine's event info (com.ixtavio.render.core): the on-screen
// rectangle of the rendered ad at the time of an event.
package com.ixtavio.render.core;

public class EventInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public EventInfo(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
