package com.baidu.mapapi.search.core;

import java.util.List;

/** Stand-in for the Baidu map SDK's RouteLine (not served by any registry): a route's ends, steps and length. */
public class RouteLine<T extends RouteStep> {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<T> steps;
    private final int distance;

    protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps, int distance) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
        this.distance = distance;
    }

    public RouteNode getStarting() { return starting; }
    public RouteNode getTerminal() { return terminal; }
    public List<T> getAllStep() { return steps; }
    /** Length in metres. */
    public int getDistance() { return distance; }
}
