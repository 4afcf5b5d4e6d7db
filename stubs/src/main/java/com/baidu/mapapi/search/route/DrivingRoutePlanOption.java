package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu map SDK's DrivingRoutePlanOption (not served by any registry): the ends of a driving route request. */
public class DrivingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) { this.from = from; return this; }
    public DrivingRoutePlanOption to(PlanNode to) { this.to = to; return this; }
}
