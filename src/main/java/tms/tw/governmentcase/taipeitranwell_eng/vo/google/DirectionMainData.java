package tms.tw.governmentcase.taipeitranwell_eng.vo.google;

/**
 * A route from a directions reply. The YouBike maps only keep an (empty) list of them.
 */
public class DirectionMainData {
}
