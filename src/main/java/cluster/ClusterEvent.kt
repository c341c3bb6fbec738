package cluster

import markers.MapMarker

/** A tap on a cluster of unit markers: the markers it holds. */
class ClusterEvent(val markers: List<MapMarker>)
